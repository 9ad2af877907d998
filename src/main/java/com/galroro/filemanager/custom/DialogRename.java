/*
 * Shows a dialog to rename one File, filled in with the file's name minus its last extension, and
 * passes an accepted new base name to the caller's OnRename callback. The constructor shows the
 * dialog from init(), wires the buttons in actionListener(), and then builds the special-character
 * list that the Rename click reads. On Rename the trimmed input must be non-empty and hold no
 * listed character. The original extension is added back only to test whether that name already
 * exists in the same folder. The callback gets the name without that extension, and no file is
 * renamed here.
 */
package com.galroro.filemanager.custom;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.galroro.filemanager.R;
import com.galroro.filemanager.helper.Function;

import java.io.File;
import java.util.ArrayList;

public class DialogRename extends Dialog {

    private String regex = "^[A-Za-z0-9]+$";
    private View view;
    private final Context context;
    private final File file;
    private EditText edtRename;
    private Button btnCancel, btnRename;
    /**
     * Receives the trimmed base name with no extension, after the dialog has been dismissed.
     */
    private OnRename onRename;
    /**
     * Filled after init() and actionListener() in the constructor; that order works because the
     * list is read only inside the Rename click handler, which runs after construction.
     */
    private final ArrayList<String> specialCharacter;

    public interface OnRename {
        void onRename(String newName);
    }

    public DialogRename(@NonNull Context context, File file, OnRename onRename) {
        super(context);

        this.context = context;
        this.file = file;
        this.onRename = onRename;

        init();
        actionListener();

        specialCharacter = new ArrayList<>();
        specialCharacter.add("@");
        specialCharacter.add("%");
        specialCharacter.add("!");
        specialCharacter.add("#");
        specialCharacter.add("$");
        specialCharacter.add("%");
        specialCharacter.add("^");
        specialCharacter.add("&");
        specialCharacter.add("*");
        specialCharacter.add(";");
        specialCharacter.add(":");
        specialCharacter.add(",");
        specialCharacter.add("{");
        specialCharacter.add("}");
        specialCharacter.add("|");
        specialCharacter.add("/");
        specialCharacter.add("?");
        specialCharacter.add("<");
        specialCharacter.add(">");
        specialCharacter.add("~");
        specialCharacter.add("`");
        specialCharacter.add(".");
    }

    private void actionListener() {
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Function.hideKeyPad(context, v);
                dismiss();
            }
        });

        btnRename.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Function.hideKeyPad(context, v);

                if (edtRename.getText().toString().trim().length() > 0) {

                    // A name holding any listed character, such as "." or "/", is refused.
                    for (String character : specialCharacter) {
                        if (edtRename.getText().toString().trim().contains(character)) {
                            Function.showToast(context, "Please enter valid file name. Special character not allowed");
                            return;
                        }
                    }

                    // The extension is taken from the current file name, from its last dot to the
                    // end, so "notes.txt" keeps ".txt" and "archive.tar.gz" keeps only ".gz"; a
                    // name with no dot gets none.
                    String extension = "";
                    if (file.getName().contains(".")) {
                        extension = file.getName().substring(file.getName().lastIndexOf("."));
                    }

                    File f = new File(file.getParent(), edtRename.getText().toString().trim() + extension);
                    Log.e("path", f.getAbsolutePath());
                    if (f.exists()) {
                        Function.showToast(context, "File name already exist");
                    } else {
                        // The dialog closes before the callback runs.
                        dismiss();
                        onRename.onRename(edtRename.getText().toString().trim());
                    }

                } else {
                    Function.showToast(context, "Please enter file name");
                }
            }
        });
    }

    private void init() {

        // requestWindowFeature has to come before setContentView; Android throws if a window
        // feature is requested after content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        view = LayoutInflater.from(context).inflate(R.layout.dialog_rename, null);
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

        edtRename = view.findViewById(R.id.edtRename);
        btnCancel = view.findViewById(R.id.btnCancel);
        btnRename = view.findViewById(R.id.btnRename);

        // Only the last extension is removed for the prefilled text: "archive.tar.gz" shows as
        // "archive.tar", which the Rename check refuses because of its dot, and ".nomedia" leaves
        // the field empty.
        String fileName = file.getName();
        if (fileName.contains(".")) {
            String extension = fileName.substring(fileName.lastIndexOf("."));
            fileName = fileName.substring(0, fileName.length() - extension.length());
        }
        edtRename.setText(fileName);

        // show() is called from the constructor, so building a DialogRename displays it at once.
        show();

    }
}
