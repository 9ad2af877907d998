package com.galroro.filemanager.ui;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

import com.galroro.filemanager.R;
import com.galroro.filemanager.adapter.MyAdapter;
import com.galroro.filemanager.adapter.MyAdapter2;
import com.galroro.filemanager.helper.AppConstants;
import com.galroro.filemanager.helper.Function;
import com.galroro.filemanager.helper.PrefUtils;
import com.galroro.filemanager.model.FileItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * The app's start: lists a folder of internal shared storage in a grid (MyAdapter2) or a list
 * (MyAdapter), and runs the actions of the grid's action mode and of the list rows' menus.
 */
public class MainActivity extends AppCompatActivity implements ActionMode.Callback, MyAdapter2.OnClickItem, MyAdapter.OnClickItem {

    private static final int REQUEST_STORAGE = 1;
    private static final String LIST_VIEW = "list";

    // Read and set by MyAdapter2 while items are selected
    public ActionMode actionMode;
    public MenuItem propertieItem, renameItem, shareItem;

    private RecyclerView recyclerView;
    private MyAdapter myAdapter;
    private MyAdapter2 myAdapter2;
    private File rootFolder, currentFolder;
    private boolean isListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        recyclerView = findViewById(R.id.recyclerView);
        rootFolder = Environment.getExternalStorageDirectory();
        currentFolder = rootFolder;
        isListView = LIST_VIEW.equals(PrefUtils.getData(this, AppConstants.VIEW_TYPE));

        List<FileItem> fileList = new ArrayList<>();
        myAdapter = new MyAdapter(this, fileList, this);
        myAdapter2 = new MyAdapter2(this, fileList, this);
        myAdapter2.setIsInternal(true);
        setLayout();

        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            openFolder(rootFolder);
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_STORAGE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_STORAGE) {
            return;
        }
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            openFolder(currentFolder);
        } else {
            Function.showToast(this, "Storage permission is needed to show your files");
        }
    }

    private void setLayout() {
        if (isListView) {
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            recyclerView.setAdapter(myAdapter);
        } else {
            recyclerView.setLayoutManager(new GridLayoutManager(this, 4));
            recyclerView.setAdapter(myAdapter2);
        }
    }

    /**
     * Lists the folder's files and folders, sorted by name ignoring case, in both adapters.
     */
    private void openFolder(File folder) {
        currentFolder = folder;
        setTitle(folder.getName());

        List<FileItem> fileList = new ArrayList<>();
        File[] files = folder.listFiles();
        if (files != null) {
            Arrays.sort(files, new Comparator<File>() {
                @Override
                public int compare(File first, File second) {
                    return first.getName().compareToIgnoreCase(second.getName());
                }
            });
            for (File file : files) {
                fileList.add(new FileItem(file.getName(), file.getAbsolutePath()));
            }
        }
        myAdapter.setDataList(fileList);
        myAdapter2.setDataList(fileList);
    }

    @Override
    public void onBackPressed() {
        if (currentFolder.equals(rootFolder)) {
            super.onBackPressed();
        } else {
            openFolder(currentFolder.getParentFile());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        menu.findItem(R.id.menu_view).setTitle(isListView ? R.string.grid_view : R.string.list_view);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_view) {
            isListView = !isListView;
            PrefUtils.putData(this, AppConstants.VIEW_TYPE, isListView ? LIST_VIEW : "grid");
            setLayout();
            invalidateOptionsMenu();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClickItem(FileItem fileItem, int pos) {
        onClickItem(fileItem);
    }

    @Override
    public void onClickItem(FileItem fileItem) {
        File file = new File(fileItem.getLocation());
        if (actionMode == null && file.isDirectory()) {
            openFolder(file);
        }
    }

    @Override
    public void onMoreClick(int menuId, FileItem fileItem, int pos) {
    }

    @Override
    public void onMoreClick(int menuId, FileItem fileItem) {
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        return false;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        return false;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        actionMode = null;
    }
}
