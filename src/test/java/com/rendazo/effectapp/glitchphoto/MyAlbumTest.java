/*
 * Tests MyAlbumActivity and MyPhotoActivity on files in the album folder under the public Pictures
 * folder. The album tests cover the listing, newest first with only image names, rereading on
 * window focus and finishing with -EMPTY_ALBUM once the folder is empty. The viewer tests cover
 * share, edit, promo and delete, and closing on bad extras or after its last photo is deleted. The
 * album is opened through the main menu after its startup dialog appears, so the ad config is
 * loaded first; photo writes real files whose times set the order.
 */
package com.rendazo.effectapp.glitchphoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.rendazo.effectapp.glitchphoto.activity.GPUImageActivity;
import com.rendazo.effectapp.glitchphoto.activity.MainMenuActivity;
import com.rendazo.effectapp.glitchphoto.activity.MyAlbumActivity;
import com.rendazo.effectapp.glitchphoto.activity.MyPhotoActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.AlbumAdapter;
import unnamed.AppConstants;
import unnamed.PhotoItem;
import unnamed.ResultCodes;
import unnamed.StorageUtils;

public class MyAlbumTest extends AppTestBase {

    private File photo(String name, long time) throws Exception {
        File folder = StorageUtils.getAlbumFolder(app(), AppConstants.ALBUM_FOLDER);
        folder.mkdirs();
        File file = new File(folder, name);
        // Every file gets the same PNG bytes, so only the name and the time set below tell files
        // apart.
        Files.copy(new File("stubs/server/content/images/icon_1.png").toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        // The modification time is what the album sorts by, newest first.
        file.setLastModified(time);
        return file;
    }

    /** The album as the menu opens it, with the menu's ad config loaded. */
    private static ActivityController<MyAlbumActivity> album() {
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
        // The startup dialog appearing shows the config has loaded; the test fails if none appears
        // within 10 s.
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != null));
        menu.findViewById(R.id.btn_my_photo).performClick();
        return Robolectric.buildActivity(MyAlbumActivity.class, shadowOf(menu).getNextStartedActivity()).setup();
    }

    private static View tabChild(Activity screen) {
        // The content view's first child holds one view: an empty-state Button, the RecyclerView
        // grid, or the viewer's ViewPager.
        return ((ViewGroup) ((ViewGroup) screen.findViewById(R.id.content_view)).getChildAt(0)).getChildAt(0);
    }

    private static List<String> names(Activity screen) {
        List<String> names = new ArrayList<>();
        for (PhotoItem item : ((AlbumAdapter) ((RecyclerView) tabChild(screen)).getAdapter()).getItems()) {
            names.add(item.getName());
        }
        return names;
    }

    private static boolean shows(Activity screen, String... names) {
        // True only when the grid is shown and its names match the given ones exactly, in order.
        return tabChild(screen) instanceof RecyclerView && names(screen).equals(Arrays.asList(names));
    }

    @Test
    public void albumListsImagesNewestFirstAndRereadsOnFocus() throws Exception {
        ActivityController<MyAlbumActivity> controller = album();
        MyAlbumActivity screen = controller.get();
        assertEquals("My album", ((Toolbar) screen.findViewById(R.id.toolbar)).getTitle().toString());
        // The folder is still empty, so a button shows instead of the grid.
        assertTrue(waitFor(() -> tabChild(screen) instanceof Button));

        File old = photo("a.jpg", 1_000_000L);
        photo("b.PNG", 3_000_000L);
        // notes.txt is the newest file but is left out, and b.PNG is listed: an image name is
        // accepted in either case.
        photo("notes.txt", 9_000_000L);
        // Clicking the empty-state button rereads the folder, which now lists b.PNG (3,000,000)
        // before a.jpg (1,000,000).
        tabChild(screen).performClick();
        assertTrue(waitFor(() -> shows(screen, "b.PNG", "a.jpg")));
        RecyclerView grid = (RecyclerView) tabChild(screen);
        assertTrue(waitFor(() -> grid.findViewHolderForAdapterPosition(0) != null
                && ((ImageView) grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.image_thumb)).getDrawable() != null));
        // Each cell is a quarter of the screen width, so a 320 px wide screen gives 80 px cells.
        assertEquals(screen.getResources().getDisplayMetrics().widthPixels / 4,
                grid.findViewHolderForAdapterPosition(0).itemView.getWidth());

        photo("c.jpg", 5_000_000L);
        old.delete();
        // Losing and regaining window focus rereads the folder: c.jpg (5,000,000) is added and
        // a.jpg is gone.
        controller.windowFocusChanged(false).windowFocusChanged(true);
        assertTrue(waitFor(() -> shows(screen, "c.jpg", "b.PNG")));

        for (File file : StorageUtils.getAlbumFolder(app(), AppConstants.ALBUM_FOLDER).listFiles()) {
            file.delete();
        }
        controller.windowFocusChanged(false).windowFocusChanged(true);
        assertTrue(waitFor(screen::isFinishing));
        // Once the folder is empty, the album finishes itself with result code -2.
        assertEquals(-ResultCodes.EMPTY_ALBUM, shadowOf(screen).getResultCode());

        // Opened from a bare VIEW intent rather than the menu, the arrow starts the main menu and
        // finishes the album.
        MyAlbumActivity viewed = Robolectric.buildActivity(MyAlbumActivity.class, new Intent(Intent.ACTION_VIEW)).setup().get();
        PromoAppTest.arrow(viewed).performClick();
        next(viewed, MainMenuActivity.class);
        assertTrue(viewed.isFinishing());
    }

    @Test
    public void viewerSharesEditsDeletesAndOpensPromo() throws Exception {
        photo("a.jpg", 1_000_000L);
        File b = photo("b.jpg", 2_000_000L);
        photo("c.jpg", 3_000_000L);
        MyAlbumActivity album = album().get();
        assertTrue(waitFor(() -> shows(album, "c.jpg", "b.jpg", "a.jpg")));
        RecyclerView grid = (RecyclerView) tabChild(album);
        assertTrue(waitFor(() -> grid.findViewHolderForAdapterPosition(1) != null));
        // The second cell is b.jpg, so the viewer opens at index 1 with that title.
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        MyPhotoActivity viewer = next(album, MyPhotoActivity.class);
        Toolbar bar = viewer.findViewById(R.id.toolbar);
        assertTrue(waitFor(() -> "b.jpg".equals(String.valueOf(bar.getTitle()))));
        ViewPager pager = (ViewPager) tabChild(viewer);
        assertEquals(1, pager.getCurrentItem());
        assertTrue(waitFor(() -> ((ImageView) pager.getChildAt(0)).getDrawable() != null));

        viewer.findViewById(R.id.btn_share).performClick();
        Intent chooser = shadowOf(viewer).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // Sharing wraps a send intent in a chooser, with the file uri of b.jpg as the stream.
        assertEquals(Uri.fromFile(b), ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM));

        viewer.findViewById(R.id.btn_edit).performClick();
        Intent edit = shadowOf(viewer).getNextStartedActivity();
        assertEquals(GPUImageActivity.class.getName(), edit.getComponent().getClassName());
        // Editing passes the photo's path to GPUImageActivity under KEY_DATA_RESULT.
        assertEquals(b.getPath(), edit.getStringExtra("KEY_DATA_RESULT"));

        View promo = viewer.findViewById(R.id.btn_promo);
        assertTrue(promo.isShown());
        promo.performClick();
        // The promo link comes from the ad config loaded when the menu started.
        assertEquals(content.base() + "/apps/pixelcam.html", shadowOf(viewer).getNextStartedActivity().getDataString());

        viewer.findViewById(R.id.btn_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // After confirming, b.jpg is deleted, the pager drops from 3 to 2 pages and the title
        // moves to a.jpg.
        assertFalse(b.exists());
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("a.jpg", String.valueOf(bar.getTitle()));

        viewer.onBackPressed();
        assertTrue(viewer.isFinishing());
        // 0 is RESULT_CANCELED.
        assertEquals(0, shadowOf(viewer).getResultCode());
    }

    @Test
    public void viewerClosesOnBadStartAndAfterLastDelete() throws Exception {
        String path = photo("a.jpg", 1_000_000L).getPath();
        ArrayList<String> one = new ArrayList<>(Arrays.asList(path));
        // Four starts that can't show a photo: no list, an empty list, index 1 past a one-photo
        // list, and index -1. Each finishes before its layout is set, so no toolbar exists.
        Intent[] bad = {
                new Intent(app(), MyPhotoActivity.class),
                new Intent(app(), MyPhotoActivity.class).putStringArrayListExtra("KEY_DATA_RESULT", new ArrayList<>()),
                new Intent(app(), MyPhotoActivity.class).putStringArrayListExtra("KEY_DATA_RESULT", one).putExtra("KEY_INDEX", 1),
                new Intent(app(), MyPhotoActivity.class).putStringArrayListExtra("KEY_DATA_RESULT", one).putExtra("KEY_INDEX", -1)};
        for (Intent intent : bad) {
            MyPhotoActivity viewer = Robolectric.buildActivity(MyPhotoActivity.class, intent).setup().get();
            assertTrue(viewer.isFinishing());
            assertNull(viewer.findViewById(R.id.toolbar));
        }

        // putExtra changes bad[2] in place, so the index becomes 0 and the start is valid.
        MyPhotoActivity viewer = Robolectric.buildActivity(MyPhotoActivity.class, bad[2].putExtra("KEY_INDEX", 0)).setup().get();
        assertTrue(waitFor(() -> tabChild(viewer) instanceof ViewPager));
        viewer.findViewById(R.id.btn_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Deleting the only photo removes the file and closes the viewer.
        assertTrue(waitFor(viewer::isFinishing));
        assertFalse(new File(path).exists());
    }
}
