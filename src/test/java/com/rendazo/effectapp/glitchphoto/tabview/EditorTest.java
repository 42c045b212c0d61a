/*
 * Robolectric tests that drive the photo editor: picking a photo from the menu, the edit tools,
 * the adjustment, effect and filter tabs, and sharing. Each test writes coloured photos with
 * photo, opens GPUImageActivity with KEY_DATA_RESULT set to one, taps tools by their icon id, and
 * reads results back through corners, the GPUImageView's current filter or private filter fields.
 * slide and crop stand in for a drag on the seek bar and a choice in the crop dialog. Lock state
 * and selection are read straight from the tab's adapter.
 */
package com.rendazo.effectapp.glitchphoto.tabview;

import static android.Manifest.permission.*;
import static android.app.Activity.*;
import static android.os.Environment.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.*;
import android.net.Uri;
import android.view.View;
import android.widget.*;

import androidx.appcompat.app.AlertDialog;

import com.rendazo.effectapp.glitchphoto.R;
import com.rendazo.effectapp.glitchphoto.activity.*;
import com.rendazo.effectapp.glitchphoto.widget.CircleBarImageView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.*;

import java.io.File;
import java.io.IOException;
import java.net.*;
import java.nio.file.Files;

import jp.co.cyberagent.android.gpuimage.filter.*;
import unnamed.*;

public class EditorTest extends EditorBase {

    /**
     * Besides setting the progress, this calls the registered listener directly with fromUser
     * true, as a user drag would.
     */
    static void slide(SeekBar bar, int value) {
        bar.setProgress(value);
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, value, true);
    }

    /**
     * Picks the item at index ratio in the dialog the crop tool opens; index 0 is 1:1 and index 3
     * is 16:9.
     */
    static void crop(GPUImageActivity a, int ratio) {
        tap(a, R.drawable.ic_crop_black_24dp);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, ratio, ratio);
    }

    @Test
    public void menuPicksPhotoAndOpensEditor() throws Exception {
        File old = photo(DIRECTORY_PICTURES, "a.png", 40, 20);
        // The older photo gets a modification time far in the past, so the freshly written DCIM
        // photo is the newest and comes first in the picker.
        old.setLastModified(1000);
        File newest = photo(DIRECTORY_DCIM, "Camera/b.jpg", 20, 40);
        new File(old.getParent(), "notes.txt").createNewFile();
        shadowOf(app()).grantPermissions(WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE);
        MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
        menu.findViewById(R.id.btn_photo_editor).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(menu).getNextStartedActivityForResult();
        PickImageActivity picker = Robolectric.buildActivity(PickImageActivity.class, pick.intent).setup().get();
        View photos = picker.findViewById(R.id.content_view);
        click(photos, 0);
        // The text file in the same folder is not counted, so only the two images are listed.
        assertEquals(2, list(photos).getAdapter().getItemCount());
        assertTrue(picker.isFinishing());
        assertEquals(RESULT_OK, shadowOf(picker).getResultCode());
        Intent result = shadowOf(picker).getResultIntent();
        assertEquals(newest.getPath(), result.getStringExtra("KEY_DATA_RESULT"));
        shadowOf(menu).receiveResult(pick.intent, RESULT_OK, result);
        assertEquals("20x40 0123", corners(next(menu, GPUImageActivity.class)));
        shadowOf(menu).clearNextStartedActivities();

        PickImageActivity back = Robolectric.buildActivity(PickImageActivity.class, pick.intent).setup().get();
        back.onBackPressed();
        assertEquals(RESULT_CANCELED, shadowOf(back).getResultCode());
        // A path with a trailing x names no file, so the menu opens no editor and shows the error
        // toast instead.
        shadowOf(menu).receiveResult(pick.intent, RESULT_OK, new Intent().putExtra("KEY_DATA_RESULT", old.getPath() + "x"));
        assertNull(shadowOf(menu).getNextStartedActivity());
        assertEquals(menu.getString(R.string.toast_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void editOptionsChangePhotoAtOnceCloseRevertsDoneKeeps() throws Exception {
        GPUImageActivity a = editor(photo(DIRECTORY_PICTURES, "p.png", 40, 20));
        tap(a, R.drawable.ic_navigation_edit);
        assertEquals(a.getString(R.string.navigation_text_edit), ((TextView) a.findViewById(R.id.navigation_title)).getText());
        assertFalse(a.findViewById(R.id.seek_bar).isShown());
        tap(a, R.drawable.ic_flip_horizontal_24dp);
        // corners gives the QUARTERS index at the top-left, top-right, bottom-left and
        // bottom-right corners. 0123 flipped horizontally is 1032, and flipped vertically that
        // becomes 3210. Turning 40x20 3210 clockwise puts the old bottom-left at the top-left,
        // giving 20x40 1302.
        assertEquals("40x20 1032", corners(a));
        tap(a, R.drawable.ic_flip_vertical_24dp);
        assertEquals("40x20 3210", corners(a));
        tap(a, R.drawable.ic_rotate_right_black_24dp);
        assertEquals("20x40 1302", corners(a));
        tap(a, R.drawable.ic_rotate_left_black_24dp);
        assertEquals("40x20 3210", corners(a));
        crop(a, 0); // 1:1
        assertEquals("20x20 3210", corners(a));
        // From the 20x20 square, 16:9 keeps the full width and a height of 20 * 9 / 16 = 11.25,
        // which comes out as 11.
        crop(a, 3); // 16:9, centred
        assertEquals("20x11 3210", corners(a));
        tap(a, R.id.navigation_done);
        assertTrue(a.findViewById(R.id.navigation_tool).isShown());
        assertEquals("20x11 3210", corners(a));

        tap(a, R.drawable.ic_navigation_edit);
        tap(a, R.drawable.ic_rotate_left_black_24dp);
        // Close throws away the left turn made since the last done, so the 20x11 result stays.
        tap(a, R.id.navigation_close);
        assertEquals("20x11 3210", corners(a));
        tap(a, R.drawable.ic_navigation_edit);
        tap(a, R.drawable.ic_image_black_24dp);
        ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(PickImageActivity.class.getName(), pick.intent.getComponent().getClassName());
        shadowOf(a).receiveResult(pick.intent, RESULT_OK,
                new Intent().putExtra("KEY_DATA_RESULT", photo(DIRECTORY_PICTURES, "q.png", 30, 60).getPath()));
        assertEquals("30x60 0123", corners(a));
    }

    @Test
    public void adjustmentsSliderMovesSelectedFilterDoneBlocksTapsAndResets() throws Exception {
        GPUImageActivity a = editor(photo(DIRECTORY_PICTURES, "p.png", 40, 20));
        Bitmap before = image(a).getImage();
        tap(a, R.drawable.ic_navigation_adjustments);
        SeekBar bar = a.findViewById(R.id.seek_bar);
        assertTrue(bar.isShown());
        BasicFilterTabView tab = panel(a);
        row(tab, 6);
        assertEquals(7, list(tab).getAdapter().getItemCount());
        slide(bar, 0);
        GPUImageFilterGroup group = (GPUImageFilterGroup) image(a).getFilter();
        // Brightness follows the bar linearly: progress 0 gives -0.5 and progress 100 gives 0.5,
        // with the midpoint at 0.
        assertEquals(-0.5f, field(group.getFilters().get(0), "brightness"), 1e-6);
        slide(bar, 100);
        assertEquals(0.5f, field(group.getFilters().get(0), "brightness"), 1e-6);
        // Selecting a row moves the bar to its neutral point; for saturation, 50 maps to 1.0 on a
        // 0..2 range.
        click(tab, 3); // saturation, 0..2
        assertEquals(50, bar.getProgress());
        slide(bar, 50);
        assertEquals(1f, field(group.getFilters().get(3), "saturation"), 1e-6);
        slide(bar, 0);
        waitFor(() -> true);
        assertEquals(0, ((CircleBarImageView) row(tab, 3).findViewById(R.id.icon)).getProgress());

        View contrast = row(tab, 1);
        a.findViewById(R.id.navigation_done).performClick();
        assertTrue(waitFor(() -> LoadingDialogs.loading(a).isShowing()));
        // Sleeps in 10 ms steps, up to about 5 seconds, until the tab marks itself busy, so the
        // next tap lands while done is still working.
        for (int i = 0; i < 500 && !tab.busy; i++) {
            Thread.sleep(10);
        }
        contrast.performClick();
        // The tap made while busy is ignored; the bar only resets to 50 once the loading dialog
        // closes.
        assertEquals(0, bar.getProgress());
        assertTrue(waitFor(() -> !LoadingDialogs.loading(a).isShowing()));
        assertEquals(50, bar.getProgress());
        assertNotSame(before, image(a).getImage());
        assertSame(GPUImageFilter.class, image(a).getFilter().getClass());
    }

    @Test
    public void effectsLeaveOutMissingTablesUnlockForGoodSlideAndApply() throws Exception {
        // One effect entry is renamed to missing, and the tab then lists 3 items.
        content.replace("effects.json", new String(Files.readAllBytes(
                new File("stubs/server/content/effects.json").toPath())).replace("effect_3", "missing"));
        GPUImageActivity a = editor(photo(DIRECTORY_PICTURES, "p.png", 40, 20));
        tap(a, R.drawable.ic_navigation_effects);
        AdvanceFilterTabView tab = panel(a);
        row(tab, 2);
        assertEquals(3, tab.adapter.getItemCount());
        SeekBar bar = a.findViewById(R.id.seek_bar);
        assertFalse(bar.isShown());
        // The first tap on a locked effect only unlocks it and keeps selection at 0; the second
        // tap applies its filter and shows the bar.
        click(tab, 2);
        assertEquals(LockState.UNLOCKED, tab.adapter.getItem(2).getLockState());
        assertEquals(0, tab.adapter.getSelectedIndex());
        click(tab, 2);
        assertSame(tab.adapter.getItem(2).getFilter(), image(a).getFilter());
        assertTrue(bar.isShown());
        slide(bar, 100);
        assertEquals(2f, field(image(a).getFilter(), "intensity"), 1e-6);
        Bitmap before = image(a).getImage();
        tap(a, R.id.navigation_done);
        assertTrue(waitFor(() -> image(a).getImage() != before && !LoadingDialogs.loading(a).isShowing()));
        assertEquals(50, bar.getProgress());

        tap(a, R.drawable.ic_navigation_effects);
        AdvanceFilterTabView again = panel(a);
        row(again, 2);
        // A freshly built tab still shows the effect unlocked, so the unlock outlives the tab
        // view.
        assertEquals(LockState.UNLOCKED, again.adapter.getItem(2).getLockState());
        click(again, 2);
        assertTrue(bar.isShown());
        click(again, 0);
        assertFalse(bar.isShown());
    }

    @Test
    public void filtersDownloadOnceNoneRestoresAndFailuresApplyNothing() throws Exception {
        // A one-connection loopback server whose thread reads a single request and then closes.
        ServerSocket cut = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        new Thread(() -> { // the connection drops halfway through the table
            try (ServerSocket server = cut; Socket s = server.accept()) {
                s.getInputStream().read(new byte[4096]);
                // The chunked header announces a chunk of 0x400 = 1024 bytes but only 4 follow
                // before the socket closes, so the body ends early.
                s.getOutputStream().write("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n400\r\nhalf".getBytes());
            } catch (IOException ignored) {
            }
        }).start();
        // Five entries: none, an adjustable lookup with intensity 30, one that answers 404, a
        // locked one with a bad key and a separate path, and the truncated server.
        content.replace("gpu_lut.json", "[{'key':'NONE'},{'key':'{base}/lut/filter_1.png','adjustable':true,'intensity':30},"
                + "{'key':'{base}/lut/gone.png'},{'key':'bad://lut/filter_2.png','path':'{base}/lut/filter_2.png','locked':true},"
                + "{'key':'http://127.0.0.1:" + cut.getLocalPort() + "/lut/cut.png'}]");
        GPUImageActivity a = editor(photo(DIRECTORY_PICTURES, "p.png", 40, 20));
        tap(a, R.drawable.ic_navigation_filters);
        LookupFilterTabView tab = panel(a);
        click(tab, 1);
        assertTrue(LoadingDialogs.progress(a).isShowing());
        assertTrue(waitFor(() -> tab.adapter.getSelectedIndex() == 1));
        assertFalse(LoadingDialogs.progress(a).isShowing());
        assertSame(tab.lutFilter, image(a).getFilter());
        // Intensity 30 from the table appears as 0.6 on the lookup filter, and the downloaded file
        // is kept under filter/.
        assertEquals(0.6f, field(tab.lutFilter, "intensity"), 1e-6);
        assertTrue(new File(a.getFilesDir(), "filter/filter_1.png").isFile());
        click(tab, 0);
        assertSame(GPUImageFilter.class, image(a).getFilter().getClass());
        click(tab, 1); // the kept file, at once
        assertEquals(1, tab.adapter.getSelectedIndex());
        assertSame(tab.lutFilter, image(a).getFilter());

        click(tab, 0);
        click(tab, 2); // 404
        assertTrue(waitFor(() -> !LoadingDialogs.progress(a).isShowing()));
        assertEquals(0, tab.adapter.getSelectedIndex());
        assertFalse(new File(a.getFilesDir(), "filter/gone.png").exists());
        click(tab, 3);
        assertEquals(LockState.UNLOCKED, tab.adapter.getItem(3).getLockState());
        // The second tap on the unlocked row ends in the download-error toast.
        click(tab, 3);
        assertTrue(waitFor(() -> a.getString(R.string.toast_download_error).equals(ShadowToast.getTextOfLatestToast())));
        click(tab, 4);
        assertTrue(waitFor(() -> !LoadingDialogs.progress(a).isShowing()));
        // The cut download leaves no partial file behind.
        assertFalse(new File(a.getFilesDir(), "filter/cut.png").exists());

        tap(a, R.id.navigation_close);
        tap(a, R.drawable.ic_navigation_filters);
        LookupFilterTabView again = panel(a);
        row(again, 3);
        assertEquals(LockState.UNLOCKED, again.adapter.getItem(3).getLockState());
    }

    @Test
    public void shareSavesIntoAlbumAndOpensChooser() throws Exception {
        GPUImageActivity a = editor(photo(DIRECTORY_PICTURES, "p.png", 40, 20));
        tap(a, R.drawable.ic_navigation_share);
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the share intent, and that intent's EXTRA_STREAM uri path is the saved
        // file.
        File file = new File(((Uri) ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT))
                .getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        assertEquals(StorageUtils.getAlbumFolder(a, AppConstants.ALBUM_FOLDER), file.getParentFile());
        assertEquals(40, BitmapFactory.decodeFile(file.getPath()).getWidth());
    }
}
