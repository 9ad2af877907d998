/*
 * Shows a read-only dialog describing one File: its name, absolute path, a size in the largest
 * whole unit, a type label and its last-modified time. The constructor fills three extension
 * lists, then init() inflates the layout, computes and sets every field and shows the dialog, and
 * actionListener() makes OK dismiss it. Nothing in the dialog changes the file.
 */
package com.galroro.filemanager.custom;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.galroro.filemanager.R;
import com.galroro.filemanager.helper.GetFileType;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class DialogProperties extends Dialog {

    private View view;
    private final Context context;
    private final File file;
    private Button btnOk;
    private TextView txtName, txtType, txtSize, txtModifiedTime, txtPath;
    private final ArrayList<String> imageTypeList, videoTypeList, audioTypeList;

    public DialogProperties(Context context, File file) {
        super(context);
        this.context = context;
        this.file = file;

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

        audioTypeList = new ArrayList<>();
        audioTypeList.add(".mp3");

        init();
        actionListener();
    }

    /**
     * OK only closes the dialog; tapping outside also closes it because of
     * setCanceledOnTouchOutside in init().
     */
    private void actionListener() {
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private void init() {

        // requestWindowFeature has to come before setContentView; Android throws if a window
        // feature is requested after content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        view = LayoutInflater.from(context).inflate(R.layout.dialog_properties, null);
        setContentView(view);

        // Copying the current window attributes first keeps the dialog's other settings while it
        // is widened to full width, sized to its content and centered.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        getWindow().setAttributes(lp);
        setCanceledOnTouchOutside(true);

        btnOk = view.findViewById(R.id.btnOk);
        txtName = view.findViewById(R.id.txtName);
        txtPath = view.findViewById(R.id.txtPath);
        txtType = view.findViewById(R.id.txtType);
        txtSize = view.findViewById(R.id.txtSize);
        txtModifiedTime = view.findViewById(R.id.txtModifiedTime);

        /**
         *
         * Setting File Size
         */

        long fileSizeInByte = file.length();
        // Each unit is the previous one divided by 1024 with integer division, so values round
        // down: 1,500,000 bytes gives 1464 KB, then 1 MB, then 0 GB.
        long fileSizeInKB = file.length() / 1024;
        long fileSizeInMB = fileSizeInKB / 1024;
        long fileSizeInGB = fileSizeInMB / 1024;

        String file_size;

        // The largest nonzero unit is chosen, so 1,500,000 bytes shows as "1 MB" and 900 bytes as
        // "900 Byte"; File.length() returns 0 for a missing file, which shows as "0 Byte".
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

        String extension = "";
        // The extension runs from the last dot in the whole absolute path to its end, dot
        // included, so "/sdcard/photo.jpg" gives ".jpg"; a path with no dot leaves it empty.
        if (file.getAbsolutePath().contains(".")) {
            extension = file.getAbsolutePath().substring(file.getAbsolutePath().lastIndexOf("."));
        }

        /**
         *
         * Setting file details to textview
         */
        txtName.setText(file.getName());
        txtPath.setText(file.getAbsolutePath());
        txtSize.setText(file_size);
        txtType.setText(GetFileType.getFileTypeString(context, extension));

        // File.lastModified() is in milliseconds since the epoch and is 0 for a missing file; the
        // pattern prints day/month/year, then hours and minutes on a 12-hour clock with an AM/PM
        // marker, in the default locale and time zone.
        Date lastModified = new Date(file.lastModified());
        SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy hh:mm a");
        String formattedDateString = formatter.format(lastModified);

        txtModifiedTime.setText(formattedDateString);

        /**
         *
         * Show dialog
         */
        show();

    }
}
