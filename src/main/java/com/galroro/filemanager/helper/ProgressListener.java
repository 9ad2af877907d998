/*
 * Callbacks to show a progress dialog, with or without a message, or hide it.
 */
package com.galroro.filemanager.helper;

public interface ProgressListener {

    void showProgressDialog(String message);

    void showProgressDialog();

    void hideProgressDialog();
}
