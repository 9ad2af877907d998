/*
 * Shows a list of file entries as rows in a RecyclerView, each with a name, a size text and an
 * icon picked from the file extension or folder status. Taps on a row's name or picture go to the
 * OnClickItem listener's onClickItem method. Each row also gets a popup menu whose chosen item id
 * is passed to onMoreClick together with that row's entry. Picking the cut item shows an overlay
 * view on the row. setDataList swaps in a new list and redraws every row.
 */
package com.galroro.filemanager.adapter;

import android.content.Context;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galroro.filemanager.R;
import com.galroro.filemanager.model.FileItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Row adapter over a list of FileItem whose views are filled by MyViewHolder.setValues, while
 * click and menu events go back through OnClickItem.
 */
public class MyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    private List<FileItem> list;
    private OnClickItem onClickItem;
    /**
     * Extensions include the leading dot and are matched exactly, case included, so ".JPG" does
     * not count as an image here.
     */
    private List<String> imageTypeList;
    private final ArrayList<String> videoTypeList;


    /**
     * Keeps the caller's list object itself, so edits made to it show up after a notify call on
     * this adapter.
     */
    public MyAdapter(Context context, List<FileItem> list, OnClickItem onClickItem) {
        this.context = context;
        this.list = list;
        this.onClickItem = onClickItem;
        imageTypeList = new ArrayList<>();
        imageTypeList.add(".jpg");
        imageTypeList.add(".jpeg");
        imageTypeList.add(".png");

        videoTypeList = new ArrayList<>();
        videoTypeList.add(".mkv");
        videoTypeList.add(".mp4");
        videoTypeList.add(".avi");
        videoTypeList.add(".3g2");
        videoTypeList.add(".3gp");
        videoTypeList.add(".wmv");


    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent is passed for layout params, but with false so the RecyclerView itself
        // attaches the row.
        View view = LayoutInflater.from(context).inflate(R.layout.item_row, parent, false);

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        final MyViewHolder myViewHolder = ((MyViewHolder) holder);
        myViewHolder.setValues(list.get(position));

        // The name and the picture both report the same entry, so either one opens it.
        myViewHolder.txtName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickItem.onClickItem(list.get(position));
            }
        });

        myViewHolder.imgPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickItem.onClickItem(list.get(position));
            }
        });

        // A fresh popup is built on every bind, so share and properties visibility always matches
        // the entry now bound to this row.
        final PopupMenu popupMenu = new PopupMenu(context, myViewHolder.imgMore);
        popupMenu.inflate(R.menu.copy_menu);
        MenuItem shareMenu = popupMenu.getMenu().findItem(R.id.menu_share);
        MenuItem propertiesMenu = popupMenu.getMenu().findItem(R.id.menu_properties);

        // Folders can be neither shared nor shown with properties
        if (new File(list.get(position).getLocation()).isDirectory()) {
            shareMenu.setVisible(false);
            propertiesMenu.setVisible(false);
        } else {

            shareMenu.setVisible(true);
            propertiesMenu.setVisible(true);
        }

        myViewHolder.imgMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                popupMenu.show();
            }
        });
        // Recycled holders may still show the cut overlay from another entry, so each bind starts
        // with it hidden.
        myViewHolder.tempView.setVisibility(View.GONE);
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {

                // Overlay marks the row as cut
                if(menuItem.getItemId() == R.id.menu_cut){

                    myViewHolder.tempView.setVisibility(View.VISIBLE);
                }else{

                    myViewHolder.tempView.setVisibility(View.GONE);
                }
                // Every menu choice is forwarded, cut included, after the overlay has been
                // updated.
                onClickItem.onMoreClick(menuItem.getItemId(), list.get(position));
                // Returns false, so the click is not reported as handled by this listener.
                return false;
            }
        });

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Holds the row's views, looked up once per inflated row and then reused across binds.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        private View view;
        private ImageView imgPic, imgMore;
        private TextView txtName, txtFileSize;
        private View tempView;

        public MyViewHolder(View itemView) {
            super(itemView);
            this.view = itemView;
            txtName = itemView.findViewById(R.id.txtName);
            txtFileSize = itemView.findViewById(R.id.txtFileSize);
            imgPic = itemView.findViewById(R.id.imgPic);
            imgMore = itemView.findViewById(R.id.imgMore);
            tempView= itemView.findViewById(R.id.tempView);

        }

        /**
         * Fills the row from one entry: size and type icon for files, a folder icon and hidden
         * size for directories, and the name in both cases.
         */
        public void setValues(FileItem fileItem) {

            File file = new File(fileItem.getLocation());

            // A thumbnail still loading for the item this row showed before would cover its icon
            Glide.clear(imgPic);

            if (!file.isDirectory()) {


                String extension = "";

                // The extension is taken from the last dot of the whole absolute path and keeps
                // the dot, e.g. "/x/a.b.png" gives ".png".
                if (file.getAbsolutePath().contains(".")) {

                    extension = file.getAbsolutePath().substring(file.getAbsolutePath().lastIndexOf("."));
                }

                long fileSizeInByte;
                long fileSizeInKB;
                long fileSizeInMB;
                long fileSizeInGB;
                // Each unit is whole-number division of the one below, and the largest non-zero
                // unit is shown, truncated. For example, 1,500,000 bytes gives 1464 KB and 1 MB,
                // so "1 MB" is shown.
                fileSizeInByte = file.length();
                fileSizeInKB = fileSizeInByte / 1024;
                fileSizeInMB = fileSizeInKB / 1024;
                fileSizeInGB = fileSizeInMB / 1024;

                String file_size;
                if (fileSizeInGB == 0) {
                    if (fileSizeInMB == 0) {
                        if (fileSizeInKB == 0) {
                            file_size = fileSizeInByte + " Byte";
                        } else {
                            file_size = fileSizeInKB + " KB";
                        }
                    } else {
                        file_size = fileSizeInMB + " MB";
                    }
                } else {
                    file_size = fileSizeInGB + " GB";
                }
                txtFileSize.setText(file_size);
                txtFileSize.setVisibility(View.VISIBLE);

                // Images get a loaded thumbnail. Videos, ".mp3" and all other files get a fixed
                // icon on a round background.
                if (imageTypeList.contains(extension)) {

                    Glide.with(context)
                            .load(new File(fileItem.getLocation()))
                            .into(imgPic);
                } else if (videoTypeList.contains(extension)) {

                    imgPic.setBackgroundResource(R.drawable.circle_bg);
                    imgPic.setImageResource(R.drawable.ic_video);
                } else if (extension.equals(".mp3")) {

                    imgPic.setBackgroundResource(R.drawable.circle_bg);
                    imgPic.setImageResource(R.drawable.ic_audio);
                } else {

                    imgPic.setBackgroundResource(R.drawable.circle_bg);
                    imgPic.setImageResource(R.drawable.ic_file);
                }
            } else {

                // The size is cleared as well as hidden, so a recycled row keeps no old size text.
                txtFileSize.setVisibility(View.GONE);
                txtFileSize.setText("");
                imgPic.setBackgroundResource(R.drawable.circle_bg);
                imgPic.setImageResource(R.drawable.ic_folder);


            }
            txtName.setText(fileItem.getFileName());


        }
    }

    /**
     * Callbacks from row taps and from popup menu choices, which receive the menu item id.
     */
    public interface OnClickItem {
        public void onClickItem(FileItem fileItem);

        public void onMoreClick(int menuId, FileItem fileItem);
    }

    /**
     * Replaces the list reference and redraws every row, because no per-item change information is
     * available.
     */
    public void setDataList(List<FileItem> list) {

        this.list = list;

        notifyDataSetChanged();
    }

    /**
     * Reads straight from the current list, so the position must be valid for the list set last.
     */
    public FileItem getItem(int position) {

        return list.get(position);
    }


}
