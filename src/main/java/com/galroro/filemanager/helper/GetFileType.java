/*
 * Maps a file extension to an icon resource id or to a readable type label by testing it against
 * twenty string-array resources, and picks a folder icon from a File's state on disk. The two
 * extension methods test the arrays in the same order, so for any extension found in an array, the
 * icon and the label come from the same array. Matching uses exact string equality, so callers
 * must pass the extension in the spelling and case used by the resource entries.
 */
package com.galroro.filemanager.helper;

import android.content.Context;

import com.galroro.filemanager.R;

import java.io.File;
import java.util.Arrays;

public class GetFileType {

    /**
     * Returns a drawable id for the extension. The first array in the chain that holds the
     * extension decides the icon, so an extension listed in two arrays gets the earlier array's
     * icon.
     */
    public static int getFileType(Context context, String extension) {

        // All twenty arrays are read from resources on every call, before any comparison runs,
        // even when the first list would match.
        String[] jpgList = context.getResources().getStringArray(R.array.jpg);
        String[] pngList = context.getResources().getStringArray(R.array.png);
        String[] aiList = context.getResources().getStringArray(R.array.ai);
        String[] aviList = context.getResources().getStringArray(R.array.avi);
        String[] cssList = context.getResources().getStringArray(R.array.css);
        String[] dbList = context.getResources().getStringArray(R.array.db);
        String[] docList = context.getResources().getStringArray(R.array.doc);
        String[] exeList = context.getResources().getStringArray(R.array.exe);
        String[] mp3List = context.getResources().getStringArray(R.array.mp3);
        String[] pdfList = context.getResources().getStringArray(R.array.pdf);
        String[] psdList = context.getResources().getStringArray(R.array.psd);
        String[] txtList = context.getResources().getStringArray(R.array.txt);
        String[] pptList = context.getResources().getStringArray(R.array.ppt);
        String[] htmlList = context.getResources().getStringArray(R.array.html);
        String[] mp4List = context.getResources().getStringArray(R.array.mp4);
        String[] mkvList = context.getResources().getStringArray(R.array.mkv);
        String[] zipList = context.getResources().getStringArray(R.array.zip);
        String[] jsonList = context.getResources().getStringArray(R.array.json);
        String[] svgList = context.getResources().getStringArray(R.array.svg);
        String[] xmlList = context.getResources().getStringArray(R.array.xml);

        // If no array matches, a substring test on apk runs last, so an extension such as xapk
        // also gets the apk icon; anything else gets the generic file icon. The list checks treat
        // a null extension as a non-match, but extension.contains is then called on it, so null
        // throws NullPointerException here. Tests run in a different order from the loads: zip is
        // checked after json and svg.
        return (Arrays.asList(jpgList).contains(extension) ? R.drawable.ic_jpg :
                Arrays.asList(pngList).contains(extension) ? R.drawable.ic_png :
                        Arrays.asList(aiList).contains(extension) ? R.drawable.ic_ai :
                                Arrays.asList(aviList).contains(extension) ? R.drawable.ic_avi :
                                        Arrays.asList(cssList).contains(extension) ? R.drawable.ic_css :
                                                Arrays.asList(dbList).contains(extension) ? R.drawable.ic_dbf :
                                                        Arrays.asList(docList).contains(extension) ? R.drawable.ic_doc :
                                                                Arrays.asList(exeList).contains(extension) ? R.drawable.ic_exe :
                                                                        Arrays.asList(mp3List).contains(extension) ? R.drawable.ic_mp3 :
                                                                                Arrays.asList(pdfList).contains(extension) ? R.drawable.ic_pdf :
                                                                                        Arrays.asList(psdList).contains(extension) ? R.drawable.ic_psd :
                                                                                                Arrays.asList(txtList).contains(extension) ? R.drawable.ic_txt :
                                                                                                        Arrays.asList(pptList).contains(extension) ? R.drawable.ic_ppt :
                                                                                                                Arrays.asList(htmlList).contains(extension) ? R.drawable.ic_html :
                                                                                                                        Arrays.asList(mp4List).contains(extension) ? R.drawable.ic_mp4 :
                                                                                                                                Arrays.asList(mkvList).contains(extension) ? R.drawable.ic_mkv :
                                                                                                                                        Arrays.asList(jsonList).contains(extension) ? R.drawable.ic_json :
                                                                                                                                                Arrays.asList(svgList).contains(extension) ? R.drawable.ic_svg :
                                                                                                                                                        Arrays.asList(zipList).contains(extension) ? R.drawable.ic_zip :
                                                                                                                                                                Arrays.asList(xmlList).contains(extension) ? R.drawable.ic_xml :
                                                                                                                                                                        extension.contains("apk") ? R.drawable.ic_apk :R.drawable.ic_file);
    }

    /**
     * Returns a label for the extension, using the same array order as getFileType. Several arrays
     * share one label: jpg and png both give Image File, and avi, mp4 and mkv all give Video File.
     */
    public static String getFileTypeString(Context context, String extension) {

        // These are the same twenty resource reads as in getFileType, repeated on each call.
        String[] jpgList = context.getResources().getStringArray(R.array.jpg);
        String[] pngList = context.getResources().getStringArray(R.array.png);
        String[] aiList = context.getResources().getStringArray(R.array.ai);
        String[] aviList = context.getResources().getStringArray(R.array.avi);
        String[] cssList = context.getResources().getStringArray(R.array.css);
        String[] dbList = context.getResources().getStringArray(R.array.db);
        String[] docList = context.getResources().getStringArray(R.array.doc);
        String[] exeList = context.getResources().getStringArray(R.array.exe);
        String[] mp3List = context.getResources().getStringArray(R.array.mp3);
        String[] pdfList = context.getResources().getStringArray(R.array.pdf);
        String[] psdList = context.getResources().getStringArray(R.array.psd);
        String[] txtList = context.getResources().getStringArray(R.array.txt);
        String[] pptList = context.getResources().getStringArray(R.array.ppt);
        String[] htmlList = context.getResources().getStringArray(R.array.html);
        String[] mp4List = context.getResources().getStringArray(R.array.mp4);
        String[] mkvList = context.getResources().getStringArray(R.array.mkv);
        String[] zipList = context.getResources().getStringArray(R.array.zip);
        String[] jsonList = context.getResources().getStringArray(R.array.json);
        String[] svgList = context.getResources().getStringArray(R.array.svg);
        String[] xmlList = context.getResources().getStringArray(R.array.xml);

        // There is no apk case here, so an extension that getFileType shows with the apk icon is
        // labelled Unknown Type unless one of the arrays lists it. No method is called on the
        // extension itself, so a null extension also yields Unknown Type instead of throwing.
        return (Arrays.asList(jpgList).contains(extension) ? "Image File" :
                Arrays.asList(pngList).contains(extension) ? "Image File" :
                        Arrays.asList(aiList).contains(extension) ? "Illustrator File" :
                                Arrays.asList(aviList).contains(extension) ? "Video File" :
                                        Arrays.asList(cssList).contains(extension) ? "CSS File" :
                                                Arrays.asList(dbList).contains(extension) ? "Database File" :
                                                        Arrays.asList(docList).contains(extension) ? "Word File" :
                                                                Arrays.asList(exeList).contains(extension) ? "Executable File" :
                                                                        Arrays.asList(mp3List).contains(extension) ? "Audio File" :
                                                                                Arrays.asList(pdfList).contains(extension) ? "PDF File" :
                                                                                        Arrays.asList(psdList).contains(extension) ? "Photoshop File" :
                                                                                                Arrays.asList(txtList).contains(extension) ? "Text File" :
                                                                                                        Arrays.asList(pptList).contains(extension) ? "PPT File" :
                                                                                                                Arrays.asList(htmlList).contains(extension) ? "HTML File" :
                                                                                                                        Arrays.asList(mp4List).contains(extension) ? "Video File" :
                                                                                                                                Arrays.asList(mkvList).contains(extension) ? "Video File" :
                                                                                                                                        Arrays.asList(jsonList).contains(extension) ? "Json File" :
                                                                                                                                                Arrays.asList(svgList).contains(extension) ? "SVG File" :
                                                                                                                                                        Arrays.asList(zipList).contains(extension) ? "ZIP File" :
                                                                                                                                                                Arrays.asList(xmlList).contains(extension) ? "XML File" : "Unknown Type");
    }

    /**
     * Chooses among three icons. A path that does not exist, or an empty or unreadable directory,
     * gets the empty-folder icon. An existing non-directory gets the file icon. A directory with
     * at least one entry gets the filled folder icon; for example, a directory holding only one
     * hidden file counts as non-empty, because listFiles includes hidden entries.
     */
    public static int getFolderIcon(Context context,File file) {
        // This default covers the missing-path case, and it also stays in place for an empty or
        // unreadable directory in the branches below.
        int resId = R.drawable.ic_folder_empty;
        if (file.exists()) {
            // The file check comes before listing, because listFiles on a regular file returns
            // null, and without this check such a file would fall into the empty-folder case.
            if (!file.isDirectory()) {
                resId = R.drawable.ic_file;
            } else {
                // listFiles() returns null for directories that cannot be read
                File[] children = file.listFiles();
                // A zero-length array means the directory is empty, which keeps the empty-folder
                // default.
                if (children != null && children.length > 0) {
                    resId = R.drawable.ic_folder;
                }
            }
        }
        return resId;
    }
}
