/*
 * Drives MainActivity under Robolectric the way a user would: long presses and taps on grid cells,
 * action mode items, the options menu, list row popups and dialog fields. The helpers find the
 * latest dialog, unwrap the chooser that every view and share goes through, and click popup items
 * by title. The sorted order fixes the grid positions: 0 a.txt, 1 Documents, 2 notes.txt, 3
 * song.mp3.
 */
package com.galroro.filemanager.ui;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galroro.filemanager.R;
import com.galroro.filemanager.adapter.MyAdapter2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The actions of the grid's action mode and of a list row's menu, read back from storage or from
 * the started intent. Storage: a.txt, Documents/inner.txt, notes.txt, song.mp3.
 */
@RunWith(RobolectricTestRunner.class)
public class ActionsTest {

    /**
     * The storage root, which setUp fills before the activity starts.
     */
    private File root;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        // FileProvider keeps its roots in a static cache, which outlives the storage folder of
        // the test before (on a device that folder never changes)
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map) cache.get(null)).clear();
        root = Environment.getExternalStorageDirectory();
        // The files are written before the activity starts, so its first listing already holds all
        // four.
        MainActivityTest.write(new File(root, "a.txt"), 3);
        new File(root, "Documents").mkdir();
        MainActivityTest.write(new File(root, "Documents/inner.txt"), 3);
        // notes.txt gets 1023, which the properties test reads back as 1023 Byte.
        MainActivityTest.write(new File(root, "notes.txt"), 1023);
        MainActivityTest.write(new File(root, "song.mp3"), 3);
        activity = MainActivityTest.start();
    }

    private void longPress(int position) {
        // A long press starts the action mode or adds the item to its selection.
        MainActivityTest.cell(activity, position).performLongClick();
    }

    private void tap(int position) {
        // A tap opens the item, or toggles it while the action mode is on.
        MainActivityTest.cell(activity, position).performClick();
    }

    private void action(int menuId) {
        // This goes through the action mode's own menu, so it reaches onActionItemClicked like a
        // real click.
        activity.actionMode.getMenu().performIdentifierAction(menuId, 0);
    }

    private int gridCount() {
        // Counts the items in whichever adapter the layout uses now, grid or list.
        return ((RecyclerView) activity.findViewById(R.id.recyclerView)).getAdapter().getItemCount();
    }

    /**
     * Types the name into the latest dialog's field and presses its confirm button.
     */
    static void answer(int editId, int buttonId, String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(editId)).setText(text);
        dialog.findViewById(buttonId).performClick();
    }

    static Intent chosen(MainActivity activity) {
        // Each call takes the next entry from the queue of started activities, so a later call
        // sees the next one or none.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // MainActivity wraps each intent in a chooser, so the real intent is the chooser's extra.
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    /**
     * Clicks the item with this title in the popup menu that is showing.
     */
    static void clickPopupItem(String title) {
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        // Each popup is its own root window, so all of them are searched; an item's title is
        // compared through its toString.
        for (String name : windows.getViewRootNames()) {
            ListView list = findList(windows.getRootView(name));
            for (int i = 0; list != null && i < list.getAdapter().getCount(); i++) {
                if (list.getAdapter().getItem(i).toString().equals(title)) {
                    list.performItemClick(null, i, 0);
                    return;
                }
            }
        }
        // The test fails when no showing window holds the title.
        throw new AssertionError("no popup item " + title);
    }

    /**
     * A depth-first search that returns the first ListView below the view, or null.
     */
    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView list = findList(((ViewGroup) view).getChildAt(i));
            if (list != null) {
                return list;
            }
        }
        return null;
    }

    @Test
    public void selectingCountsItemsAndShowsOnlyTheActionsThatFit() {
        // Position 0 is a.txt, a single file, so all three single-item actions show.
        longPress(0);
        assertNotNull(activity.actionMode);
        assertEquals("1 Selected", activity.actionMode.getTitle().toString());
        assertTrue(activity.propertiesItem.isVisible() && activity.renameItem.isVisible() && activity.shareItem.isVisible());

        // With notes.txt added, two items are chosen: properties and rename hide but share stays,
        // and the tap opened nothing.
        tap(2);
        assertEquals("2 Selected", activity.actionMode.getTitle().toString());
        assertFalse(activity.propertiesItem.isVisible() || activity.renameItem.isVisible());
        assertTrue(activity.shareItem.isVisible());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Documents is a folder, so share hides. A long press during the mode adds to the
        // selection.
        longPress(1);
        assertEquals("3 Selected", activity.actionMode.getTitle().toString());
        assertFalse(activity.shareItem.isVisible());

        // Untapping the folder brings share back, and the unchanged title shows the tap did not
        // open Documents.
        tap(1);
        assertEquals("2 Selected", activity.actionMode.getTitle().toString());
        assertTrue(activity.shareItem.isVisible());
        assertEquals(root.getName(), activity.getTitle().toString());

        // Removing the last two selections ends the action mode by itself.
        tap(0);
        tap(2);
        assertNull(activity.actionMode);
    }

    @Test
    public void createFolderMakesItInTheOpenFolder() {
        shadowOf(activity).clickMenuItem(R.id.menu_create_folder);
        // The spaces around the name are dropped, and the grid grows from four items to five.
        answer(R.id.edtName, R.id.btnCreate, " Photos ");

        assertTrue(new File(root, "Photos").isDirectory());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(5, gridCount());
    }

    @Test
    public void dialogsRefuseEmptySpecialAndExistingNames() {
        shadowOf(activity).clickMenuItem(R.id.menu_create_folder);
        // Each bad name leaves the dialog open with a toast: a blank name, a name with a slash,
        // and the name of a folder already there.
        String[] names = {" ", "x/y", "Documents"};
        String[] toasts = {"Please enter file name", "Please enter valid file name. Special character not allowed", "File containing this name already exist."};
        for (int i = 0; i < names.length; i++) {
            answer(R.id.edtName, R.id.btnCreate, names[i]);
            assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
        }
        ShadowDialog.getLatestDialog().dismiss();

        longPress(2);
        action(R.id.menu_rename);
        // When renaming notes.txt, an empty name, a lone dot, and a name that becomes a.txt with
        // the kept extension are all refused.
        names = new String[]{"", ".", "a"};
        toasts[2] = "File name already exist";
        for (int i = 0; i < names.length; i++) {
            answer(R.id.edtRename, R.id.btnRename, names[i]);
            assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
        }
        // Nothing was created or renamed: there are still four entries, and notes.txt is in place.
        assertEquals(4, root.list().length);
        assertTrue(new File(root, "notes.txt").exists());
    }

    @Test
    public void rowAfterARemovedItemActsOnItsOwnItem() {
        ((MyAdapter2) ((RecyclerView) activity.findViewById(R.id.recyclerView)).getAdapter()).remove(0);
        tap(2);
        assertTrue(chosen(activity).getData().getPath().endsWith("/song.mp3"));
    }

    @Test
    public void tapOnFileOpensItInAnotherApp() {
        // Position 2 is notes.txt, a file, so a tap starts a chooser rather than opening a folder.
        tap(2);
        Intent view = chosen(activity);

        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("content", view.getData().getScheme());
        assertEquals("com.galroro.filemanager.fileprovider", view.getData().getAuthority());
        assertTrue(view.getData().getPath().endsWith("/notes.txt"));
        // The txt extension maps to text/plain.
        assertEquals("text/plain", view.getType());
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void renameKeepsTheExtensionFromGridAndList() {
        longPress(2);
        action(R.id.menu_rename);
        // Choosing an action ends the mode before the dialog is answered.
        assertNull(activity.actionMode);
        // The field shows the name without its extension, which rename adds back.
        assertEquals("notes", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.edtRename)).getText().toString());
        answer(R.id.edtRename, R.id.btnRename, "memo");
        assertTrue(new File(root, "memo.txt").exists());
        assertFalse(new File(root, "notes.txt").exists());

        // Switches to the list layout. Cell 1 is the Documents row, whose more button opens the
        // popup.
        shadowOf(activity).clickMenuItem(R.id.menu_view);
        MainActivityTest.cell(activity, 1).findViewById(R.id.imgMore).performClick();
        clickPopupItem("Rename");
        answer(R.id.edtRename, R.id.btnRename, "Papers");
        assertTrue(new File(root, "Papers/inner.txt").exists());
        // Sorted, the names are a.txt, memo.txt, Papers and song.mp3, so the renamed folder lands
        // at position 2.
        assertEquals("Papers", MainActivityTest.name(MainActivityTest.cell(activity, 2)));
    }

    @Test
    public void propertiesShowOneFile() {
        longPress(2);
        action(R.id.menu_properties);
        Dialog dialog = ShadowDialog.getLatestDialog();

        assertEquals("notes.txt", ((TextView) dialog.findViewById(R.id.txtName)).getText().toString());
        assertEquals("Text File", ((TextView) dialog.findViewById(R.id.txtType)).getText().toString());
        // The 1023 bytes written in setUp are shown with the unit Byte.
        assertEquals("1023 Byte", ((TextView) dialog.findViewById(R.id.txtSize)).getText().toString());
    }

    @Test
    public void shareSendsOneFileOrSeveral() {
        // One selected file is sent alone with ACTION_SEND.
        longPress(0);
        action(R.id.menu_share);
        Intent send = chosen(activity);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath().endsWith("/a.txt"));

        // a.txt and song.mp3 together go as ACTION_SEND_MULTIPLE, with the URIs in the order
        // chosen, so song.mp3 is second.
        longPress(0);
        tap(3);
        action(R.id.menu_share);
        Intent sendMultiple = chosen(activity);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, sendMultiple.getAction());
        ArrayList<Uri> uris = sendMultiple.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(2, uris.size());
        assertTrue(uris.get(1).getPath().endsWith("/song.mp3"));
    }

    @Test
    public void deleteRemovesFilesAndFoldersFromGridAndList() {
        longPress(1);
        // Documents and a.txt are deleted from disk and from the grid, leaving notes.txt at
        // position 0; the grid shortens its long name.
        tap(0);
        action(R.id.menu_delete);
        assertFalse(new File(root, "Documents").exists());
        assertFalse(new File(root, "a.txt").exists());
        assertEquals(2, gridCount());
        assertEquals("notes.tx..", MainActivityTest.name(MainActivityTest.cell(activity, 0)));

        // In the list, cell 1 is now song.mp3. Deleting it from its row menu reloads the folder
        // and leaves one item.
        shadowOf(activity).clickMenuItem(R.id.menu_view);
        MainActivityTest.cell(activity, 1).findViewById(R.id.imgMore).performClick();
        clickPopupItem("Delete");
        assertFalse(new File(root, "song.mp3").exists());
        assertEquals(1, ((RecyclerView) activity.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
    }
}
