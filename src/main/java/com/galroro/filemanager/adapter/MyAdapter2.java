/*
 * Shows file entries as a grid and supports multi-selection through the host MainActivity's action
 * mode. Selected positions are kept in selectedItems. A long press starts the action mode, while a
 * tap toggles an item once it is running. toggleSelection then updates the check mark, the mode
 * title and the share, properties and rename menu items on the activity. setCutList snapshots the
 * selection into selectedCutList. During binding, items in that snapshot or in the cut locations
 * stored in preferences are drawn faded, unless the paste type is copy.
 */
package com.galroro.filemanager.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.galroro.filemanager.R;
import com.galroro.filemanager.custom.CTextView;
import com.galroro.filemanager.helper.GetFileType;
import com.galroro.filemanager.helper.PrefUtils;
import com.galroro.filemanager.model.FileItem;
import com.galroro.filemanager.ui.MainActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Grid adapter whose selection logic reads and changes fields of MainActivity directly, so it
 * works only inside that activity.
 */
public class MyAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    private List<FileItem> list;
    private OnClickItem onClickItem;

    private final MainActivity main;
    /**
     * Only selected positions are stored, always with the value true, because deselecting deletes
     * the key. This means size() equals the selection count.
     */
    private SparseBooleanArray selectedItems;

    /**
     * Positions that were selected when setCutList was last called. They are used only while
     * binding to fade those items.
     */
    private SparseBooleanArray selectedCutList;

    /**
     * When true, the rename menu item follows the selection count in toggleSelection. When false,
     * rename visibility is left unchanged.
     */
    private boolean isInternal = false;



    public MyAdapter2(Context context, List<FileItem> list, OnClickItem onClickItem) {
        this.context = context;
        this.list = list;
        this.onClickItem = onClickItem;
        selectedItems = new SparseBooleanArray();
        selectedCutList = new SparseBooleanArray();

        // The cast throws ClassCastException if the adapter is built with any context other than
        // MainActivity.
        main = (MainActivity) context;
    }


    public void setIsInternal(boolean value){

        this.isInternal = value;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context)
                .inflate(R.layout.item_grid, null);


        return new MyAdapter2.MyViewHolder(v);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        final MyViewHolder myViewHolder = ((MyViewHolder) holder);
        myViewHolder.setValues(list.get(position));

        myViewHolder.view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {

                // The bound position goes stale once an item before this row is removed
                int adapterPosition = myViewHolder.getAdapterPosition();
                if (adapterPosition == RecyclerView.NO_POSITION) {
                    return true;
                }

                // A long press starts a new action mode from an empty selection; while one runs,
                // it toggles the item as a tap does.
                // Menu id 0 tells the listener that the item was long-pressed.
                onClickItem.onMoreClick(0,list.get(adapterPosition), adapterPosition);

                // The old selection is cleared before the mode starts, and main serves as its
                // callback. The toggle below then makes this item the first one selected.
                if (main.actionMode == null) {
                    clearSelections();
                    main.actionMode = main.startActionMode(main);

                }
                // If the mode was already running, the long press only flips this item, just as a
                // tap does.
                toggleSelection(adapterPosition, myViewHolder.imgCheckIcon, myViewHolder.imgFileIcon);


                return true;
            }
        });

        myViewHolder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                int adapterPosition = myViewHolder.getAdapterPosition();
                if (adapterPosition == RecyclerView.NO_POSITION) {
                    return;
                }

                // The listener is told about every tap, while toggling happens only while the
                // action mode is running.
                onClickItem.onClickItem(list.get(adapterPosition), adapterPosition);

                if (main.actionMode != null) {

                    toggleSelection(adapterPosition, myViewHolder.imgCheckIcon, myViewHolder.imgFileIcon);

                }

            }
        });


        // Check mark and background are restored from selectedItems on each bind, because recycled
        // holders keep the look of their previous item.
        if (selectedItems.get(position, false)) {
            myViewHolder.imgCheckIcon.setVisibility(View.VISIBLE);
            myViewHolder.imgFileIcon.setBackgroundResource(R.drawable.circle_bg);
        } else {
            myViewHolder.imgCheckIcon.setVisibility(View.INVISIBLE);
            myViewHolder.imgFileIcon.setBackgroundResource(0);

        }

        // In cut mode, items waiting to be moved are shown faded
        if(!PrefUtils.isCopyTypePaste(context)){


            if(selectedCutList.size() > 0) {


                // Positions missing from the snapshot read as false, so they get the normal
                // colours.
                if(selectedCutList.get(position)){

                    myViewHolder.imgFileIcon.setColorFilter(Color.parseColor("#90ffffff"));
                    myViewHolder.txtFileName.setTextColor(Color.parseColor("#b5b5b5"));

                }else{

                    myViewHolder.imgFileIcon.clearColorFilter();
                    myViewHolder.txtFileName.setTextColor(Color.parseColor("#919191"));
                }



            }else{
                myViewHolder.imgFileIcon.clearColorFilter();
                myViewHolder.txtFileName.setTextColor(Color.parseColor("#919191"));
            }



            // Stored cut entries are compared by trimmed path, and a match fades the item even if
            // its position is not in selectedCutList.
            ArrayList<FileItem> cutLocationList = PrefUtils.getCutLocation(context);

            for(int i=0;i<cutLocationList.size();i++){


                if(cutLocationList.get(i).getLocation().trim().equals(list.get(position).getLocation().trim())){

                    myViewHolder.imgFileIcon.setColorFilter(Color.parseColor("#90ffffff"));
                    myViewHolder.txtFileName.setTextColor(Color.parseColor("#b5b5b5"));
                }
            }


        }else{
            myViewHolder.imgFileIcon.clearColorFilter();
            myViewHolder.txtFileName.setTextColor(Color.parseColor("#919191"));

        }


        // The activated state follows the same selection lookup, for drawables that react to it.
        holder.itemView.setActivated(selectedItems.get(position, false));

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * The backing list is changed in place and only the removed row is animated. Later rows rely
     * on getAdapterPosition in their listeners.
     */
    public void remove(int position) {
        list.remove(position);
        notifyItemRemoved(position);
    }

    public void setDataList(List<FileItem> list) {

        this.list = list;

        notifyDataSetChanged();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        private View view;
        private ImageView imgFileIcon, imgCheckIcon;
        private CTextView txtFileName;

        public MyViewHolder(View itemView) {
            super(itemView);
            this.view = itemView;

            imgFileIcon = itemView.findViewById(R.id.imgFileIcon);
            imgCheckIcon = itemView.findViewById(R.id.check_icon);
            txtFileName = itemView.findViewById(R.id.txtFileName);

        }

        /**
         * Entries whose path is missing or is a directory both take the folder-icon branch.
         */
        public void setValues(FileItem fileItem) {

            File file = new File(fileItem.getLocation());
            // A thumbnail still loading for the item this row showed before would cover its icon
            Glide.clear(imgFileIcon);

            if (file.exists() && !file.isDirectory()) {
                String extension = "";

                if (file.getAbsolutePath().contains(".")) {

                    extension = file.getAbsolutePath().substring(file.getAbsolutePath().lastIndexOf("."));

                }

                long fileSizeInByte;
                long fileSizeInKB;
                long fileSizeInMB;
                long fileSizeInGB;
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


                // This is a substring test on the lower-cased extension, so ".JPG" and ".jpeg"
                // both load a centre-cropped thumbnail.
                if (extension.toLowerCase().contains("jpg") || extension.toLowerCase().contains("jpeg") || extension.toLowerCase().contains("png")) {

                    Glide.with(context).load(new File(fileItem.getLocation())).centerCrop().into(imgFileIcon);
                } else {

                    // A path with no dot leaves the extension empty, and such a file gets the
                    // empty-folder icon.
                    if(extension.trim().length() > 0){

                        imgFileIcon.setImageResource(GetFileType.getFileType(context, extension.toLowerCase()));

                    }else{

                        imgFileIcon.setImageResource(R.drawable.ic_folder_empty);
                    }

                }


            } else {

                imgFileIcon.setImageResource(GetFileType.getFolderIcon(context, new File(fileItem.getLocation())));



            }

            // Long names are cut to 8 characters
            if(fileItem.getFileName().trim().length() > 8){
                // For example, "presentation.pdf" is shown as "presenta..".
                String tempFileName = fileItem.getFileName().substring(0, 8);
                tempFileName += "..";
                txtFileName.setText(tempFileName);



            }else{

                txtFileName.setText(fileItem.getFileName());
            }


        }
    }

    public interface OnClickItem {
        public void onClickItem(FileItem fileItem, int pos);

        public void onMoreClick(int menuId, FileItem fileItem, int pos);
    }



    /**
     * Flips the selection of one position, animates its check mark in or out, and then updates the
     * action mode and the menu items on MainActivity to match the new selection. The views may be
     * null, in which case only the state and the menus change.
     */
    public void toggleSelection(int pos, ImageView imgCheckIcon, ImageView imgFileIcon) {

        if (selectedItems.get(pos, false)) {
            selectedItems.delete(pos);
            Animation icon = AnimationUtils.loadAnimation(context, R.anim.check_out);

            if (imgCheckIcon != null) {
                imgCheckIcon.setAnimation(icon);
                imgCheckIcon.setVisibility(View.INVISIBLE);
            }

            if (imgFileIcon != null)
                imgFileIcon.setBackgroundResource(0);

        } else {

            selectedItems.put(pos, true);
            Animation icon = AnimationUtils.loadAnimation(context, R.anim.check_in);

            if (imgCheckIcon != null) {

                imgCheckIcon.setVisibility(View.VISIBLE);

                imgCheckIcon.setAnimation(icon);

            }
            if (imgFileIcon != null)
                imgFileIcon.setBackgroundResource(R.drawable.circle_bg);


        }
        // An empty selection ends the action mode. The title update below runs only if
        // main.actionMode is still set.
        if(selectedItems.size() == 0){
            main.actionMode.finish();
        }

        if(main.actionMode != null){
            main.actionMode.setTitle(selectedItems.size() + " Selected");
        }


        Log.e("isInternal", "" + isInternal);
        // Properties, and rename when isInternal is true, are offered only when exactly one item
        // is selected.
        if (getSelectedItemCount() == 1) {
            main.propertiesItem.setVisible(true);
            if (isInternal) {

                main.renameItem.setVisible(true);
            }

        } else {
            main.propertiesItem.setVisible(false);
            if (isInternal) {

                main.renameItem.setVisible(false);
            }


        }

        // Folders can't be shared
        main.shareItem.setVisible(true);
        // Any selected directory hides share, even if every other selected item is a file.
        for(int i = 0  ; i < selectedItems.size() ; i++){

            if(new File(list.get(selectedItems.keyAt(i)).getLocation()).isDirectory()){

                main.shareItem.setVisible(false);
            }

        }


        // Rebinds this position, which reapplies the check state and the cut colours from the
        // updated data.
        notifyItemChanged(pos);

    }

    /**
     * Full redraw, because any number of rows may lose their check marks.
     */
    public void clearSelections() {

        selectedItems.clear();
        notifyDataSetChanged();
    }

    public int getSelectedItemCount() {
        return selectedItems.size();
    }

    /**
     * Returns the live array, so changes made by the caller alter the adapter's selection.
     */
    public SparseBooleanArray getSelectedItemPos() {
        return selectedItems;
    }

    /**
     * Items come back in ascending position order, because SparseBooleanArray keeps its keys
     * sorted. The positions must still be valid for the current list.
     */
    public List<FileItem> getSelectedItems() {


        List<FileItem> items = new ArrayList<>(selectedItems.size());


        for (int i = 0; i < selectedItems.size(); i++) {

            items.add(list.get(selectedItems.keyAt(i)));

        }
        return items;
    }

    /**
     * Copies the current selection into a new array but does not notify, so the faded look appears
     * only when rows are next bound.
     */
    public void setCutList(){

        selectedCutList = new SparseBooleanArray();
        for (int i = 0; i < selectedItems.size(); i++) {

            selectedCutList.put(selectedItems.keyAt(i), selectedItems.valueAt(i));
        }


    }

    /**
     * Clears the snapshot and redraws every row, so faded items return to normal colours unless
     * they still match a stored cut location.
     */
    public void clearCutList(){

        selectedCutList.clear();
        notifyDataSetChanged();
    }


}
