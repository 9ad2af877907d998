/*
 * Browses the device's shared storage folder by folder and acts on the items shown. openFolder
 * reads a folder and hands the new list to both adapters, so switching between grid and list keeps
 * the same items. Taps come back through the OnClickItem callbacks. Grid selections go through the
 * action mode callbacks into runAction, which list row menus also reach through onMoreClick. Copy
 * and cut only record the chosen items through PrefUtils; paste later reads them back, works on a
 * background thread and reloads the folder. No folder is listed until the storage permission is
 * granted.
 */
package com.galroro.filemanager.ui;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.MimeTypeMap;

import com.galroro.filemanager.R;
import com.galroro.filemanager.adapter.MyAdapter;
import com.galroro.filemanager.adapter.MyAdapter2;
import com.galroro.filemanager.custom.DialogCreateFolder;
import com.galroro.filemanager.custom.DialogProperties;
import com.galroro.filemanager.custom.DialogRename;
import com.galroro.filemanager.helper.AppConstants;
import com.galroro.filemanager.helper.Function;
import com.galroro.filemanager.helper.PrefUtils;
import com.galroro.filemanager.helper.ProgressListener;
import com.galroro.filemanager.model.FileItem;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * The app's start: lists a folder of internal shared storage in a grid (MyAdapter2) or a list
 * (MyAdapter), and runs the actions of the grid's action mode and of the list rows' menus.
 */
public class MainActivity extends AppCompatActivity implements ActionMode.Callback, MyAdapter2.OnClickItem, MyAdapter.OnClickItem, ProgressListener {

    /**
     * This request code is matched in onRequestPermissionsResult to tell this request apart from
     * others.
     */
    private static final int REQUEST_STORAGE = 1;
    /**
     * This value is stored under VIEW_TYPE for list mode. Any other value, or none at all, means
     * the grid.
     */
    private static final String LIST_VIEW = "list";

    // Read and set by MyAdapter2 while items are selected
    public ActionMode actionMode;
    /**
     * These are set in onCreateActionMode. The tests show MyAdapter2 hides properties and rename
     * once two items are chosen, and hides share once a folder is among them.
     */
    public MenuItem propertiesItem, renameItem, shareItem;

    private RecyclerView recyclerView;
    private MyAdapter myAdapter;
    private MyAdapter2 myAdapter2;
    /**
     * rootFolder is where a back press leaves the activity. currentFolder is the folder listed now
     * and the target of create and paste.
     */
    private File rootFolder, currentFolder;
    private boolean isListView;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        recyclerView = findViewById(R.id.recyclerView);
        rootFolder = Environment.getExternalStorageDirectory();
        currentFolder = rootFolder;
        // Calling equals on the constant handles a missing preference, which the helper test shows
        // reads as null; in that case the grid is picked.
        isListView = LIST_VIEW.equals(PrefUtils.getData(this, AppConstants.VIEW_TYPE));

        // Both adapters start on one empty list, so nothing shows until openFolder runs.
        List<FileItem> fileList = new ArrayList<>();
        myAdapter = new MyAdapter(this, fileList, this);
        myAdapter2 = new MyAdapter2(this, fileList, this);
        myAdapter2.setIsInternal(true);
        // An adapter is attached before any folder is read, so the view has one even while the
        // permission is pending.
        setLayout();

        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            openFolder(rootFolder);
        } else {
            // The answer arrives in onRequestPermissionsResult, which lists currentFolder; at this
            // point that is still the root.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_STORAGE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_STORAGE) {
            return;
        }
        // An empty result array means the request was cancelled. It counts as a refusal, and the
        // list stays empty.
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
            // Grid mode uses four columns.
            recyclerView.setLayoutManager(new GridLayoutManager(this, 4));
            recyclerView.setAdapter(myAdapter2);
        }
    }

    /**
     * Lists the folder's files and folders, sorted by name ignoring case, in both adapters, and
     * clears the grid's cut marks.
     */
    private void openFolder(File folder) {
        currentFolder = folder;
        // For the storage root this shows the root folder's own name, which the tests expect.
        setTitle(folder.getName());

        List<FileItem> fileList = new ArrayList<>();
        // listFiles returns null when the folder cannot be read or is not a folder; the adapters
        // then get an empty list.
        File[] files = folder.listFiles();
        if (files != null) {
            // Sorting ignores case, so Documents falls between a.txt and notes.txt. The grid
            // positions used by selection follow this order.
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
        // The same list object goes to both adapters, so switching layout needs no reload.
        myAdapter2.setDataList(fileList);
        // The grid's cut marks are positions in the list it had; cut items stay faded by path
        myAdapter2.clearCutList();
    }

    @Override
    public void onBackPressed() {
        // At the root, back falls through to the default behaviour and leaves the activity. Below
        // the root, each back press opens the parent, one level at a time.
        if (currentFolder.equals(rootFolder)) {
            super.onBackPressed();
        } else {
            openFolder(currentFolder.getParentFile());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        // The item names the layout a tap switches to, not the current one.
        menu.findItem(R.id.menu_view).setTitle(isListView ? R.string.grid_view : R.string.list_view);
        // Paste is offered only while copied or cut items wait
        menu.findItem(R.id.menu_paste).setVisible(!PrefUtils.isCopyEnable(this));
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_view) {
            isListView = !isListView;
            // The layout is saved so the next start opens in the same one. invalidateOptionsMenu
            // below then swaps the item's title.
            PrefUtils.putData(this, AppConstants.VIEW_TYPE, isListView ? LIST_VIEW : "grid");
            setLayout();
            invalidateOptionsMenu();
            return true;
        } else if (item.getItemId() == R.id.menu_create_folder) {
            new DialogCreateFolder(this, currentFolder.getAbsolutePath(), new DialogCreateFolder.OnCreateFolder() {
                @Override
                public void onCreateFolder(String folderName) {
                    // The result of mkdir is not checked; the reload shows whatever is on disk.
                    new File(currentFolder, folderName).mkdir();
                    openFolder(currentFolder);
                }
            });
            return true;
        } else if (item.getItemId() == R.id.menu_paste) {
            paste();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClickItem(FileItem fileItem, int pos) {
        // Grid taps carry a position that is not needed here, so both adapters end in the same
        // handler.
        onClickItem(fileItem);
    }

    @Override
    public void onClickItem(FileItem fileItem) {
        // In action mode a tap only toggles the item, which MyAdapter2 does
        if (actionMode != null) {
            return;
        }
        // The choice rests on what the path is on disk now, not on anything held in the item.
        File file = new File(fileItem.getLocation());
        if (file.isDirectory()) {
            openFolder(file);
        } else {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // A content URI from the FileProvider, plus the read grant, lets the chosen app open
            // the file. The MIME type comes from the extension.
            intent.setDataAndType(getUri(file), getMimeType(file));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // The intent is wrapped in a chooser, so the user picks the app each time.
            startActivity(Intent.createChooser(intent, getString(R.string.open_with)));
        }
    }

    @Override
    public void onMoreClick(int menuId, FileItem fileItem, int pos) {
        // Menu id 0 is the long press, on which MyAdapter2 starts the action mode itself
    }

    @Override
    public void onMoreClick(int menuId, FileItem fileItem) {
        // A row menu acts on one item, wrapped in a list so it can share runAction with the grid.
        List<FileItem> items = new ArrayList<>();
        items.add(fileItem);
        runAction(menuId, items);
        // Delete is the only row action that changes the folder without reloading it itself;
        // rename reloads inside its own callback.
        if (menuId == R.id.menu_delete) {
            openFolder(currentFolder);
        }
    }

    /**
     * Runs a copy_menu action on the items chosen in the grid's action mode or a list row's menu.
     */
    private void runAction(int menuId, List<FileItem> items) {
        // items must not be empty. Rename and properties use only this first item, which is the
        // only one whenever those entries are offered.
        final File file = new File(items.get(0).getLocation());
        if (menuId == R.id.menu_rename) {
            new DialogRename(this, file, new DialogRename.OnRename() {
                @Override
                public void onRename(String newName) {
                    // The dialog hands back the name without the old extension
                    String extension = "";
                    // Example: notes.txt gives .txt, so the new name memo becomes memo.txt. A
                    // folder such as Documents has no dot, so Papers stays Papers. Only the last
                    // dot counts, so a.tar.gz keeps .gz.
                    if (file.getName().contains(".")) {
                        extension = file.getName().substring(file.getName().lastIndexOf("."));
                    }
                    // The result of renameTo is not checked; the reload shows the outcome either
                    // way.
                    file.renameTo(new File(file.getParent(), newName + extension));
                    openFolder(currentFolder);
                }
            });
        } else if (menuId == R.id.menu_properties) {
            new DialogProperties(this, file);
        } else if (menuId == R.id.menu_share) {
            // Share is hidden whenever a folder is chosen, so all items are files
            Intent intent;
            // One file goes as ACTION_SEND with its own MIME type. Several files go as
            // ACTION_SEND_MULTIPLE, with the URIs in selection order and a wildcard type, since
            // their types may differ.
            if (items.size() == 1) {
                intent = new Intent(Intent.ACTION_SEND);
                intent.setType(getMimeType(file));
                intent.putExtra(Intent.EXTRA_STREAM, getUri(file));
            } else {
                ArrayList<Uri> uris = new ArrayList<>();
                for (FileItem item : items) {
                    uris.add(getUri(new File(item.getLocation())));
                }
                intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
                intent.setType("*/*");
                intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
            }
            // Without this flag the receiving app could not read the content URIs.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(Intent.createChooser(intent, getString(R.string.share)));
        } else if (menuId == R.id.menu_delete) {
            // Each item is deleted recursively, and the caller updates the shown list afterwards.
            for (FileItem item : items) {
                delete(new File(item.getLocation()));
            }
        } else if (menuId == R.id.menu_copy || menuId == R.id.menu_cut) {
            // Both lists are emptied first, so only the latest copy or cut waits and the two never
            // mix.
            PrefUtils.clearCopyLocation(this);
            PrefUtils.clearCutLocation(this);
            for (FileItem item : items) {
                if (menuId == R.id.menu_copy) {
                    PrefUtils.saveCopyLocation(this, item);
                } else {
                    PrefUtils.saveCutLocation(this, item);
                }
            }
            // true means copy on paste and false means move; paste reads this flag to pick the
            // list.
            PrefUtils.setCopyTypePaste(this, menuId == R.id.menu_copy);
            // false here marks items as waiting, which makes onCreateOptionsMenu show paste once
            // the menu is rebuilt.
            PrefUtils.setCopyEnable(this, false);
            invalidateOptionsMenu();
        }
    }

    /**
     * Copies or moves the stored items into the open folder off the main thread. An item whose
     * name stands in the folder already, or a folder pasted into itself, is left as it is.
     */
    private void paste() {
        // These values are read on the main thread before the worker starts, so the worker only
        // sees plain values.
        final int pasteType = PrefUtils.isCopyTypePaste(this) ? AppConstants.COPY_PASTE : AppConstants.CUT_PASTE;
        final List<FileItem> items = pasteType == AppConstants.COPY_PASTE ? PrefUtils.getCopyLocation(this) : PrefUtils.getCutLocation(this);
        // target is fixed now, so the paste goes into the folder that was open at the time of the
        // tap.
        final File target = currentFolder;
        // The dialog cannot be cancelled and stays until the worker posts its final step back.
        showProgressDialog(getString(R.string.pasting));
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (FileItem item : items) {
                    File source = new File(item.getLocation());
                    File destination = new File(target, source.getName());
                    // The trailing slash stops a plain prefix match. Pasting /sdcard/Doc into
                    // /sdcard/Documents is allowed, because /sdcard/Documents/ does not start with
                    // /sdcard/Doc/, while pasting Documents into Documents/sub is skipped. Pasting
                    // into the item's own parent is skipped too, since the destination is the
                    // source itself and already exists.
                    if (destination.exists() || (target.getAbsolutePath() + "/").startsWith(source.getAbsolutePath() + "/")) {
                        continue;
                    }
                    try {
                        if (pasteType == AppConstants.COPY_PASTE) {
                            copy(source, destination);
                        } else if (!source.renameTo(destination)) {
                            Log.e("paste", "Could not move " + source);
                        }
                    } catch (IOException e) {
                        // A failed copy is logged and the loop goes on to the next item, so one
                        // bad item does not stop the rest.
                        Log.e("paste", "Could not copy " + source, e);
                    }
                }
                // UI state, preferences and menus are touched only back on the main thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The waiting lists are cleared even if some items were skipped or failed,
                        // so the same paste cannot run twice.
                        PrefUtils.clearCopyLocation(MainActivity.this);
                        PrefUtils.clearCutLocation(MainActivity.this);
                        PrefUtils.setCopyEnable(MainActivity.this, true);
                        // Reloads the folder that is open now, so the new items appear.
                        openFolder(currentFolder);
                        invalidateOptionsMenu();
                        hideProgressDialog();
                    }
                });
            }
        }).start();
    }

    /**
     * Copies a file, or a folder with all it holds.
     */
    private void copy(File source, File destination) throws IOException {
        // Folders are rebuilt one level at a time: the folder is made first, then each child is
        // copied into it by this same method.
        if (source.isDirectory()) {
            destination.mkdir();
            File[] children = source.listFiles();
            if (children != null) {
                for (File child : children) {
                    copy(child, new File(destination, child.getName()));
                }
            }
            return;
        }
        // A plain file is streamed through an 8 KB buffer. The destination is created or
        // overwritten, though paste only calls this for names not yet present.
        InputStream in = new FileInputStream(source);
        OutputStream out = new FileOutputStream(destination);
        try {
            byte[] buffer = new byte[8192];
            int length;
            // read returns -1 at the end of the stream, which ends the loop.
            while ((length = in.read(buffer)) > 0) {
                out.write(buffer, 0, length);
            }
        } finally {
            // Both streams are closed whether or not the copy finishes.
            in.close();
            out.close();
        }
    }

    @Override
    public void showProgressDialog(String message) {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(message);
        // The dialog is not cancellable, so back cannot dismiss it while a paste runs.
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    @Override
    public void showProgressDialog() {
        showProgressDialog(null);
    }

    @Override
    public void hideProgressDialog() {
        // Nothing happens if hide is called before any show.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    private Uri getUri(File file) {
        // The authority is the package name plus .fileprovider and must match the FileProvider the
        // app declares. getUriForFile throws IllegalArgumentException for a file outside the
        // provider's configured roots.
        return FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file);
    }

    private String getMimeType(File file) {
        // lastIndexOf gives -1 when there is no dot, and +1 turns that into 0, so a name like
        // README is looked up whole, as readme. For notes.txt the lookup is txt, which maps to
        // text/plain.
        String extension = file.getName().substring(file.getName().lastIndexOf(".") + 1).toLowerCase();
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        // An extension with no known mapping falls back to the wildcard type.
        return mimeType == null ? "*/*" : mimeType;
    }

    /**
     * Deletes a file, or a folder with all it holds.
     */
    private void delete(File file) {
        // listFiles is null for a plain file, so a file goes straight to delete. A folder's
        // children go first, because a folder must be empty before it can be deleted.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        // The result is not checked; callers reload from disk to show what remains.
        file.delete();
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        // This is the same copy_menu the list rows use, so runAction handles both.
        mode.getMenuInflater().inflate(R.menu.copy_menu, menu);
        propertiesItem = menu.findItem(R.id.menu_properties);
        renameItem = menu.findItem(R.id.menu_rename);
        shareItem = menu.findItem(R.id.menu_share);
        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // Returning false tells the framework the menu needed no update.
        return false;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        // The selection is read before mode.finish, because finishing calls onDestroyActionMode,
        // which clears it.
        List<FileItem> items = myAdapter2.getSelectedItems();
        runAction(item.getItemId(), items);
        // Cut and delete also update the grid here; the other actions leave it as it is.
        if (item.getItemId() == R.id.menu_cut) {
            // Marks the chosen items, which the grid then shows faded
            myAdapter2.setCutList();
        } else if (item.getItemId() == R.id.menu_delete) {
            // Positions are sorted, so the highest is removed first and the others keep theirs
            SparseBooleanArray positions = myAdapter2.getSelectedItemPos();
            // Example: with positions 0 and 2 chosen, 2 goes first. Removing 0 first would shift
            // the item at 2 down to 1.
            for (int i = positions.size() - 1; i >= 0; i--) {
                myAdapter2.remove(positions.keyAt(i));
            }
        }
        // The mode ends after every action, which clears the selection in onDestroyActionMode.
        mode.finish();
        return true;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        // Clearing the field lets taps open items again in onClickItem.
        actionMode = null;
        myAdapter2.clearSelections();
    }
}
