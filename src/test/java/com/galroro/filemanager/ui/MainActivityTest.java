/*
 * Robolectric tests that drive MainActivity over files written into the emulated external storage
 * root, checking its grid listing, folder navigation, list mode and the denied-permission path.
 * setUp builds a fixed tree before each test, and start() grants both storage permissions before
 * creating the activity so the listing loads at once. cell() forces a layout so item views exist,
 * and name() and icon() read a cell the same way in either layout, so every test asserts on what
 * is drawn rather than on adapter internals.
 */
package com.galroro.filemanager.ui;

import android.Manifest;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galroro.filemanager.R;
import com.galroro.filemanager.helper.Function;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private File root;

    @Before
    public void setUp() throws IOException {
        // Root holds seven entries: Documents (with letter.doc), the empty folder, and the files
        // notes.txt, song.mp3, Report_final.pdf, app.apk and photo.jpg.
        root = Environment.getExternalStorageDirectory();
        new File(root, "Documents").mkdir();
        write(new File(root, "Documents/letter.doc"), 10);
        new File(root, "empty").mkdir();
        write(new File(root, "notes.txt"), 1023);
        write(new File(root, "song.mp3"), 4096);
        write(new File(root, "Report_final.pdf"), 5);
        write(new File(root, "app.apk"), 5);
        write(new File(root, "photo.jpg"), 5);
    }

    /**
     * Fills the file with size zero bytes, so only its length matters to the size labels.
     */
    static void write(File file, int size) throws IOException {
        FileOutputStream out = new FileOutputStream(file);
        out.write(new byte[size]);
        out.close();
    }

    static MainActivity start() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * The RecyclerView is never attached to a real window, so without this explicit measure and
     * layout no view holders are bound and findViewHolderForAdapterPosition would return null.
     */
    static View cell(MainActivity activity, int position) {
        RecyclerView recyclerView = activity.findViewById(R.id.recyclerView);
        recyclerView.measure(0, 0);
        recyclerView.layout(0, 0, 1000, 3000);
        return recyclerView.findViewHolderForAdapterPosition(position).itemView;
    }

    static String name(View cell) {
        // Grid cells carry txtFileName and list rows carry txtName, so whichever id this cell has
        // is used.
        TextView name = cell.findViewById(cell.findViewById(R.id.txtName) != null ? R.id.txtName : R.id.txtFileName);
        return name.getText().toString();
    }

    static int icon(View cell) {
        ImageView icon = cell.findViewById(R.id.imgFileIcon);
        // Yields the drawable resource the icon was loaded from, letting icons be compared by
        // R.drawable id.
        return shadowOf(icon.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void startListsStorageInGridSortedWithTypeIcons() {
        MainActivity activity = start();
        RecyclerView recyclerView = activity.findViewById(R.id.recyclerView);

        assertTrue(recyclerView.getLayoutManager() instanceof GridLayoutManager);
        assertEquals(root.getName(), activity.getTitle().toString());
        // Listing is case-insensitive with folders mixed among files: app.apk, Documents, empty,
        // notes.txt, photo.jpg, Report_final.pdf, song.mp3.
        assertEquals(7, recyclerView.getAdapter().getItemCount());
        // Grid names longer than eight characters are cut to eight plus "..", so "Documents"
        // becomes "Document.." and "song.mp3" stays whole.
        String[] names = {"app.apk", "Document..", "empty", "notes.tx..", "Report_f..", "song.mp3"};
        int[] icons = {R.drawable.ic_apk, R.drawable.ic_folder, R.drawable.ic_folder_empty, R.drawable.ic_txt, R.drawable.ic_pdf, R.drawable.ic_mp3};
        for (int i = 0; i < names.length; i++) {
            // Skips position 4 (photo.jpg), so index 4 in these arrays maps to adapter position 5.
            View cell = cell(activity, i < 4 ? i : i + 1);
            assertEquals(names[i], name(cell));
            assertEquals(icons[i], icon(cell));
        }
        TextView name = cell(activity, 0).findViewById(R.id.txtFileName);
        assertEquals(Function.getTypeFace(activity), name.getTypeface());
    }

    @Test
    public void tapOpensFolderAndBackReturnsThenLeaves() {
        MainActivity activity = start();

        cell(activity, 1).performClick();
        assertEquals("Documents", activity.getTitle().toString());
        assertEquals("letter.d..", name(cell(activity, 0)));

        // The first back press climbs from Documents to the root; only a back press at the root
        // finishes the activity.
        activity.onBackPressed();
        assertEquals(root.getName(), activity.getTitle().toString());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void listViewShowsSizesAndIsKeptForNextStart() {
        MainActivity activity = start();
        shadowOf(activity).clickMenuItem(R.id.menu_view);

        RecyclerView recyclerView = activity.findViewById(R.id.recyclerView);
        assertFalse(recyclerView.getLayoutManager() instanceof GridLayoutManager);
        // Position 3 is notes.txt in the same sorted order; 1023 bytes stays in bytes, while
        // song.mp3 at position 6, 4096 bytes, shows as 4 KB.
        View notes = cell(activity, 3);
        assertEquals("notes.txt", name(notes));
        assertEquals("1023 Byte", ((TextView) notes.findViewById(R.id.txtFileSize)).getText().toString());
        assertEquals("4 KB", ((TextView) cell(activity, 6).findViewById(R.id.txtFileSize)).getText().toString());

        cell(activity, 1).findViewById(R.id.txtName).performClick();
        assertEquals("Documents", activity.getTitle().toString());

        // A second activity opening in list mode shows the chosen layout outlives the first
        // instance.
        RecyclerView next = start().findViewById(R.id.recyclerView);
        assertFalse(next.getLayoutManager() instanceof GridLayoutManager);
    }

    @Test
    public void refusedPermissionListsNothingAndSaysWhy() {
        // Permissions are not granted here, so the activity must ask for storage access itself.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);

        // Feeds back a denial (-1 is PackageManager.PERMISSION_DENIED), then idles the main looper
        // so the queued toast is shown.
        activity.onRequestPermissionsResult(1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{-1});
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Storage permission is needed to show your files", ShadowToast.getTextOfLatestToast());
        RecyclerView recyclerView = activity.findViewById(R.id.recyclerView);
        assertEquals(0, recyclerView.getAdapter().getItemCount());
    }
}
