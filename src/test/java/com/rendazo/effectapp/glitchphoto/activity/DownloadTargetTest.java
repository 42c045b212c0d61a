/*
 * Checks SuperActivity.DownloadTarget end to end with Glide. The download helper registers a
 * target as a progress listener and starts a downloadOnly load into it. The test then checks that
 * a served file lands byte for byte at the target path, with the progress dialog at 100 and the
 * loading dialog closed. A missing file gives the download-error toast and leaves nothing on disk.
 */
package com.rendazo.effectapp.glitchphoto.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.bumptech.glide.Glide;
import com.rendazo.effectapp.glitchphoto.AppTestBase;
import com.rendazo.effectapp.glitchphoto.R;
import com.rendazo.effectapp.glitchphoto.glide.MyAppGlideModule;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;

import unnamed.LoadingDialogs;
import unnamed.StringLookup;

public class DownloadTargetTest extends AppTestBase {

    private void download(SuperActivity activity, String path, File saved) throws Exception {
        // The path is resolved relative to the URL from StringLookup.get(1001), so it replaces
        // that URL's last path segment.
        String url = new URL(new URL(StringLookup.get(1001)), path).toString();
        SuperActivity.DownloadTarget<File> target = activity.new DownloadTarget<File>(saved.getPath()) {
        };
        // Registered under the exact URL before the load starts, so every progress update for that
        // URL reaches this target.
        MyAppGlideModule.addProgressListener(url, target);
        Glide.with(activity).downloadOnly().load(url).into(target);
    }

    @Test
    public void downloadIsSavedWithProgressAndFailureIsToasted() throws Exception {
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class,
                new Intent(app(), SettingActivity.class)).setup().get();
        byte[] served = Files.readAllBytes(new File("stubs/server/content/images/cover.png").toPath());
        File saved = new File(activity.getFilesDir(), "cover.png");
        download(activity, "images/cover.png", saved);
        // Polls until all three hold at once: file length equal to the served bytes, progress at
        // 100, and the loading dialog dismissed.
        assertTrue(waitFor(() -> saved.length() == served.length
                && LoadingDialogs.progress(activity).getProgress() == 100
                && !LoadingDialogs.loading(activity).isShowing()));
        assertArrayEquals(served, Files.readAllBytes(saved.toPath()));

        File missing = new File(activity.getFilesDir(), "missing.png");
        download(activity, "images/missing.png", missing);
        String error = activity.getString(R.string.toast_download_error);
        assertTrue(waitFor(() -> error.equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(LoadingDialogs.loading(activity).isShowing());
        assertFalse(missing.exists());
    }
}
