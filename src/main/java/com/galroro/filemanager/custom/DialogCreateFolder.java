/*
 * Shows a centered, titleless dialog that asks for a new folder name under a given directory path
 * and passes a valid name to the caller's OnCreateFolder callback. The constructor builds and
 * shows the window in init(), wires the two buttons in actionListener(), and then fills the
 * special-character list that the Create click reads. Checks run only when Create is clicked: the
 * trimmed name must be non-empty, must hold no listed character and must not already exist under
 * the path. The dialog creates nothing on disk itself.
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

import com.galroro.filemanager.R;
import com.galroro.filemanager.helper.Function;

import java.io.File;
import java.util.ArrayList;

public class DialogCreateFolder extends Dialog {

    private String regex = "^[A-Za-z0-9]+$";
    private View view;
    private final Context context;
    private final String path;
    private CEditText edtName;
    private CButton btnCancel, btnCreate;
    /**
     * Called once for each accepted Create click, with the trimmed name; making the folder is left
     * to this callback.
     */
    private OnCreateFolder onCreateFolder;
    /**
     * Filled after init() and actionListener() in the constructor; that order works because the
     * list is read only inside the Create click handler, which runs after construction.
     */
    private final ArrayList<String> specialCharacter;

    public interface OnCreateFolder {
        void onCreateFolder(String folderName);
    }

    public DialogCreateFolder(@NonNull Context context, String path, OnCreateFolder onCreateFolder) {
        super(context);

        this.path = path;
        this.context = context;
        this.onCreateFolder = onCreateFolder;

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

        btnCreate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Function.hideKeyPad(context, v);

                // The text is trimmed at every read, so an input of "  docs " is checked, tested
                // for existence and passed on as "docs"; an input of only spaces counts as empty.
                if (edtName.getText().toString().trim().length() > 0) {

                    // A name holding any listed character, such as "." or "/", is refused.
                    for (String character : specialCharacter) {
                        if (edtName.getText().toString().trim().contains(character)) {
                            Function.showToast(context, "Please enter valid file name. Special character not allowed");
                            return;
                        }
                    }

                    // The existence test uses the same trimmed name joined to path, so an existing
                    // file or folder of that name keeps the dialog open with a message.
                    File f = new File(path, edtName.getText().toString().trim());
                    Log.e("f", f.getAbsolutePath());

                    if (f.exists()) {
                        Function.showToast(context, "File containing this name already exist.");
                    } else {
                        // The callback runs while the dialog is still showing, and dismiss()
                        // follows it.
                        onCreateFolder.onCreateFolder(edtName.getText().toString().trim());
                        dismiss();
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
        view = LayoutInflater.from(context).inflate(R.layout.dialog_create_folder, null);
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

        edtName = view.findViewById(R.id.edtName);
        btnCancel = view.findViewById(R.id.btnCancel);
        btnCreate = view.findViewById(R.id.btnCreate);

        // show() is called from the constructor, so building a DialogCreateFolder displays it at
        // once.
        show();

    }
}
