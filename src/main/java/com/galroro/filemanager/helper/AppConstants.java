/*
 * Names the keys used for stored settings and paste state, plus the codes that tell a copy paste
 * (0) from a cut paste (1).
 */
package com.galroro.filemanager.helper;

public class AppConstants {

    public static String COPY_LOCATION = "copy_location";
    public static String CUT_LOCATION = "cut_location";
    public static int COPY_PASTE = 0;
    public static int CUT_PASTE = 1;
    public static String IS_COPY_TYPE_PASTE = "isCopyTypePaste";
    public static String IS_COPY_ENABLE = "isCopyEnable";
    public static String VIEW_TYPE = "view_type";

}
