package com.galroro.filemanager.helper;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.galroro.filemanager.model.FileItem;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * Static accessors over Prefs for the paste settings and for the copy and cut lists, which are
 * stored as Gson JSON strings.
 */
public class PrefUtils {

    private static String COPY_HISTORY = "copy_history";

    /**
     * saving data to preference file
     *
     * @param ctx   context
     * @param key   key name for data
     * @param value data value
     */
    public static void putData(Context ctx, String key, String value) {
        Prefs.with(ctx).save(key, value);
    }

    /**
     * getting data from preference file
     *
     * @param ctx context
     * @param key key for data
     * @return data from preference file
     */
    public static String getData(Context ctx, String key) {
        // Returns null when the key was never saved.
        return Prefs.with(ctx).getString(key, null);
    }

    /**
     * saving copy state to shared pref
     *
     * @param ctx
     * @param isEnable
     */
    public static void setCopyEnable(Context ctx, boolean isEnable) {
        Prefs.with(ctx).save(AppConstants.IS_COPY_ENABLE, isEnable);
    }

    /**
     * getting copy state from shared pref
     *
     * @param ctx
     */
    public static boolean isCopyEnable(Context ctx) {
        // Defaults to true until setCopyEnable has been called.
        return Prefs.with(ctx).getBoolean(AppConstants.IS_COPY_ENABLE, true);
    }

    /**
     * saving copy state to shared pref
     *
     * @param ctx
     * @param isCopyPaste
     */
    public static void setCopyTypePaste(Context ctx, boolean isCopyPaste) {
        Prefs.with(ctx).save(AppConstants.IS_COPY_TYPE_PASTE, isCopyPaste);
    }

    /**
     * getting copy state from shared pref
     *
     * @param ctx
     */
    public static boolean isCopyTypePaste(Context ctx) {
        // Defaults to true, so copy is the assumed paste type until one is set.
        return Prefs.with(ctx).getBoolean(AppConstants.IS_COPY_TYPE_PASTE, true);
    }

    /**
     * save copy location list
     * @param context
     * @param fileItem
     */
    public static void saveCopyLocation(Context context, FileItem fileItem) {
        // Read, append, write: the whole list is reserialized on each save, and duplicates are
        // kept.
        ArrayList<FileItem> copyHistory = getCopyLocation(context);

        if (copyHistory.isEmpty() || copyHistory == null) {
            copyHistory = new ArrayList<>();
        }
        copyHistory.add(fileItem);
        String json = MyApplication.getGson().toJson(copyHistory);
        Prefs.with(context).save(AppConstants.COPY_LOCATION, json);
    }

    /**
     * get copy location list
     * @param context
     * @return
     */
    public static ArrayList<FileItem> getCopyLocation(Context context) {
        ArrayList<FileItem> copyHistory = new ArrayList<>();
        // Both a missing key and the "" written by clearCopyLocation yield an empty list.
        String json = Prefs.with(context).getString(AppConstants.COPY_LOCATION, "");
        if (!TextUtils.isEmpty(json)) {
            Type type = new TypeToken<ArrayList<FileItem>>() {}.getType();
            // The TypeToken keeps FileItem as the element type; a raw ArrayList class would make
            // Gson build maps instead of FileItem objects.
            copyHistory = MyApplication.getGson().fromJson(json, type);
        }
        return copyHistory;
    }

    /**
     * save cut location list
     * @param context
     * @param fileItem
     */
    public static void saveCutLocation(Context context, FileItem fileItem) {
        // Same as saveCopyLocation but stored under CUT_LOCATION; the copy and cut lists are
        // independent.
        ArrayList<FileItem> cutHistory = getCutLocation(context);

        if (cutHistory.isEmpty() || cutHistory == null) {
            cutHistory = new ArrayList<>();
        }
        cutHistory.add(fileItem);
        String json = MyApplication.getGson().toJson(cutHistory);
        Prefs.with(context).save(AppConstants.CUT_LOCATION, json);
    }

    /**
     * get cut location list
     * @param context
     * @return
     */
    public static ArrayList<FileItem> getCutLocation(Context context) {
        ArrayList<FileItem> cutHistory = new ArrayList<>();
        String json = Prefs.with(context).getString(AppConstants.CUT_LOCATION, "");
        if (!TextUtils.isEmpty(json)) {
            Type type = new TypeToken<ArrayList<FileItem>>() {}.getType();
            cutHistory = MyApplication.getGson().fromJson(json, type);
        }
        return cutHistory;
    }

    /**
     * clearing copy data
     * @param context
     */
    public static void clearCopyLocation(Context context){
        // Stores "" instead of removing the key; getCopyLocation reads that as an empty list.
        Prefs.with(context).save(AppConstants.COPY_LOCATION, "");
    }

    /**
     * clearing cut data
     * @param context
     */
    public static void clearCutLocation(Context context){
        Prefs.with(context).save(AppConstants.CUT_LOCATION, "");
    }
}
