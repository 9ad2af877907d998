/*
 * Exercises copy, cut and paste end to end through MainActivity on a root holding a.txt,
 * Documents/inner.txt and an empty Target. Sorted, those sit at positions 0, 1 and 2, which the
 * helpers rely on. chooseFileAndFolder selects a.txt and Documents in action mode and runs copy or
 * cut, a click on Target opens it, and paste() waits for the background paste dialog to close.
 * pasteShown rebuilds the options menu to see whether a pending clipboard still offers Paste.
 */
package com.galroro.filemanager.ui;

import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.galroro.filemanager.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Copy, cut and paste. Storage: a.txt, Documents/inner.txt, Target.
 */
@RunWith(RobolectricTestRunner.class)
public class PasteTest {

    private File root;
    private MainActivity activity;

    @Before
    public void setUp() throws IOException {
        root = Environment.getExternalStorageDirectory();
        // 3000 bytes makes the a.txt source distinguishable from the 7-byte clash file in the last
        // test.
        MainActivityTest.write(new File(root, "a.txt"), 3000);
        new File(root, "Documents").mkdir();
        MainActivityTest.write(new File(root, "Documents/inner.txt"), 20);
        new File(root, "Target").mkdir();
        activity = MainActivityTest.start();
    }

    private void chooseFileAndFolder(int menuId) {
        // A long click opens selection mode on a.txt; the plain click that follows adds Documents
        // instead of opening it.
        MainActivityTest.cell(activity, 0).performLongClick();
        MainActivityTest.cell(activity, 1).performClick();
        activity.actionMode.getMenu().performIdentifierAction(menuId, 0);
    }

    private void paste() throws InterruptedException {
        shadowOf(activity).clickMenuItem(R.id.menu_paste);
        // Polls up to 500 times at 10 ms, about five seconds, idling the main looper so work
        // posted back from the paste can close the dialog.
        for (int i = 0; i < 500 && ShadowDialog.getLatestDialog().isShowing(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    private boolean pasteShown() {
        // A fresh menu is inflated each call, so the result reflects the activity's current
        // clipboard state rather than a stale menu.
        RoboMenu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        return menu.findItem(R.id.menu_paste).isVisible();
    }

    private static byte[] read(File file) throws IOException {
        return Files.readAllBytes(file.toPath());
    }

    @Test
    public void copyAndPasteCopiesFileAndFolderAndKeepsSources() throws Exception {
        assertFalse(pasteShown());
        chooseFileAndFolder(R.id.menu_copy);
        assertTrue(pasteShown());

        // Position 2 is Target; the paste lands in the folder currently open.
        MainActivityTest.cell(activity, 2).performClick();
        paste();
        assertArrayEquals(read(new File(root, "a.txt")), read(new File(root, "Target/a.txt")));
        assertArrayEquals(read(new File(root, "Documents/inner.txt")), read(new File(root, "Target/Documents/inner.txt")));
        assertTrue(new File(root, "a.txt").exists() && new File(root, "Documents/inner.txt").exists());
        // Paste disappears after a successful paste, so the clipboard is emptied.
        assertFalse(pasteShown());
    }

    @Test
    public void cutAndPasteMovesAndClearsTheFade() throws Exception {
        chooseFileAndFolder(R.id.menu_cut);
        ImageView icon = MainActivityTest.cell(activity, 0).findViewById(R.id.imgFileIcon);
        // A cut item's icon is faded with a color filter until the paste completes.
        assertNotNull(icon.getColorFilter());

        MainActivityTest.cell(activity, 2).performClick();
        paste();
        assertTrue(new File(root, "Target/a.txt").exists());
        assertTrue(new File(root, "Target/Documents/inner.txt").exists());
        assertFalse(new File(root, "a.txt").exists() || new File(root, "Documents").exists());
        assertFalse(pasteShown());

        activity.onBackPressed();
        // After the move the root holds only Target, so cell 0 is now Target and its icon must
        // carry no fade.
        icon = MainActivityTest.cell(activity, 0).findViewById(R.id.imgFileIcon);
        assertNull(icon.getColorFilter());
    }

    @Test
    public void pasteFromListOverwritesNothingAndKeepsAFolderOutOfItself() throws Exception {
        MainActivityTest.write(new File(root, "Target/a.txt"), 7);
        shadowOf(activity).clickMenuItem(R.id.menu_view);
        View row = MainActivityTest.cell(activity, 0);
        row.findViewById(R.id.imgMore).performClick();
        ActionsTest.clickPopupItem("Cut");
        // In list mode the cut mark is the tempView overlay rather than an icon filter.
        assertEquals(View.VISIBLE, row.findViewById(R.id.tempView).getVisibility());

        MainActivityTest.cell(activity, 2).findViewById(R.id.txtName).performClick();
        paste();
        // A name clash is skipped: the existing 7-byte file survives and the cut source keeps its
        // 3000 bytes.
        assertEquals(7, new File(root, "Target/a.txt").length());
        assertEquals(3000, new File(root, "a.txt").length());

        activity.onBackPressed();
        // Position 2 is still Target because a.txt was not moved; Target is copied and then pasted
        // into itself, which must create nothing inside it.
        MainActivityTest.cell(activity, 2).findViewById(R.id.imgMore).performClick();
        ActionsTest.clickPopupItem("Copy");
        MainActivityTest.cell(activity, 2).findViewById(R.id.txtName).performClick();
        paste();
        assertArrayEquals(new String[]{"a.txt"}, new File(root, "Target").list());
    }
}
