/*
 * Checks the helpers under Robolectric: the file type tables for icons and labels, the folder icon
 * for each state of a folder, and the defaults and lists kept by PrefUtils.
 */
package com.galroro.filemanager.helper;

import android.content.Context;
import android.os.Environment;

import com.galroro.filemanager.R;
import com.galroro.filemanager.model.FileItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Robolectric provides an application context and a storage folder without a device.
 */
@RunWith(RobolectricTestRunner.class)
public class HelperTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void fileTypeIconAndLabelAgreeForEachList() {
        // The three arrays run in parallel: index i pairs an extension with its expected icon and
        // label. So .jpeg and .png share the Image File label but keep their own icons.
        String[] extensions = {".jpeg", ".png", ".docx", ".mkv", ".json", ".svg", ".zip", ".xml"};
        int[] icons = {R.drawable.ic_jpg, R.drawable.ic_png, R.drawable.ic_doc, R.drawable.ic_mkv, R.drawable.ic_json, R.drawable.ic_svg, R.drawable.ic_zip, R.drawable.ic_xml};
        String[] labels = {"Image File", "Image File", "Word File", "Video File", "Json File", "SVG File", "ZIP File", "XML File"};
        for (int i = 0; i < extensions.length; i++) {
            assertEquals(icons[i], GetFileType.getFileType(context, extensions[i]));
            assertEquals(labels[i], GetFileType.getFileTypeString(context, extensions[i]));
        }
    }

    @Test
    public void unknownExtensionsFallBackAndApkIsMatchedAsSubstring() {
        // apk is matched anywhere in the extension, so .xapk also gets the apk icon, yet neither
        // has a label of its own.
        assertEquals(R.drawable.ic_apk, GetFileType.getFileType(context, ".apk"));
        assertEquals(R.drawable.ic_apk, GetFileType.getFileType(context, ".xapk"));
        assertEquals("Unknown Type", GetFileType.getFileTypeString(context, ".apk"));
        // Matching is case sensitive and expects the leading dot, so .JPG and jpg both fall back
        // to the plain file icon.
        assertEquals(R.drawable.ic_file, GetFileType.getFileType(context, ".JPG"));
        assertEquals(R.drawable.ic_file, GetFileType.getFileType(context, "jpg"));
        // An empty extension gets the unknown label.
        assertEquals("Unknown Type", GetFileType.getFileTypeString(context, ""));
    }

    @Test
    public void folderIconTellsFilledEmptyMissingAndFile() throws Exception {
        File folder = new File(Environment.getExternalStorageDirectory(), "folder");
        // A folder that does not exist yet shows as empty, the same as a real empty folder.
        assertEquals(R.drawable.ic_folder_empty, GetFileType.getFolderIcon(context, folder));
        folder.mkdir();
        assertEquals(R.drawable.ic_folder_empty, GetFileType.getFolderIcon(context, folder));
        File file = new File(folder, "a.txt");
        file.createNewFile();
        // One file inside is enough for the filled icon, and a plain file gets the generic file
        // icon.
        assertEquals(R.drawable.ic_folder, GetFileType.getFolderIcon(context, folder));
        assertEquals(R.drawable.ic_file, GetFileType.getFolderIcon(context, file));
    }

    @Test
    public void prefsDefaultsAndCopyAndCutListsKeepTheirItems() {
        // With nothing saved, copy is enabled, the paste type is copy and the view type is null,
        // which MainActivity reads as the grid.
        assertTrue(PrefUtils.isCopyEnable(context));
        assertTrue(PrefUtils.isCopyTypePaste(context));
        assertNull(PrefUtils.getData(context, AppConstants.VIEW_TYPE));
        assertTrue(PrefUtils.getCopyLocation(context).isEmpty());

        PrefUtils.saveCopyLocation(context, new FileItem("a.txt", "/sdcard/a.txt"));
        PrefUtils.saveCopyLocation(context, new FileItem("b", "/sdcard/b"));
        PrefUtils.saveCutLocation(context, new FileItem("c", "/sdcard/c"));
        PrefUtils.setCopyEnable(context, false);
        PrefUtils.setCopyTypePaste(context, false);

        // Items come back in the order they were saved, with names and paths intact.
        ArrayList<FileItem> copied = PrefUtils.getCopyLocation(context);
        assertEquals(2, copied.size());
        assertEquals("a.txt", copied.get(0).getFileName());
        assertEquals("/sdcard/b", copied.get(1).getLocation());
        assertEquals("c", PrefUtils.getCutLocation(context).get(0).getFileName());
        assertFalse(PrefUtils.isCopyEnable(context));
        assertFalse(PrefUtils.isCopyTypePaste(context));

        // Clearing one list leaves the other alone: the cut item stays until its own clear.
        PrefUtils.clearCopyLocation(context);
        assertTrue(PrefUtils.getCopyLocation(context).isEmpty());
        assertEquals(1, PrefUtils.getCutLocation(context).size());
        PrefUtils.clearCutLocation(context);
        assertTrue(PrefUtils.getCutLocation(context).isEmpty());
    }
}
