/*
 * Static helpers for the views and dialogs: a font loaded from the assets on first request and
 * then handed to every caller, hiding the soft keyboard, and short toasts.
 */
package com.galroro.filemanager.helper;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

/**
 * Small helpers shared by the custom views and dialogs.
 */
public class Function {

    // Every custom view asks for the font, so it is read from the assets once
    private static Typeface typeface;

    public static Typeface getTypeFace(Context context) {
        if (typeface == null) {
            // The font is loaded through the application context's assets. Later calls return this
            // same object, whatever context they pass.
            typeface = Typeface.createFromAsset(context.getApplicationContext().getAssets(), "fonts/DejaVuSans.ttf");
        }
        return typeface;
    }

    public static void hideKeyPad(Context context, View view) {
        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The view only supplies the window token, and flag 0 asks for no special hide conditions.
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
