package com.rendazo.effectapp.glitchphoto.glide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bumptech.glide.Glide;
import com.rendazo.effectapp.glitchphoto.AppTestBase;

import org.junit.Test;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;

import unnamed.StringLookup;

public class MyAppGlideModuleTest extends AppTestBase {
    private static final int SIZE = 100_000;

    /** Downloads the document through Glide, recording each update (bytes read, on the UI thread). */
    private List<Long> download(String url, float percentScale) {
        List<Long> updates = new ArrayList<>();
        MyAppGlideModule.addProgressListener(url, new MyAppGlideModule.ProgressCallback() {
            @Override
            public void update(long bytesRead, long expectedSize) {
                assertEquals(SIZE, expectedSize);
                updates.add(Looper.myLooper() == Looper.getMainLooper() ? bytesRead : -1);
            }

            @Override
            public float getPercentScale() {
                return percentScale;
            }
        });
        Future<File> file = Glide.with(app()).downloadOnly().load(url).submit();
        assertTrue(waitFor(file::isDone));
        shadowOf(Looper.getMainLooper()).idle();
        return updates;
    }

    @Test
    public void progressIsReportedPerBucketAndTheListenerLeavesAtCompletion() throws Exception {
        content.replace("big.bin", "x".repeat(SIZE));
        String url = new URL(new URL(StringLookup.get(1001)), "big.bin").toString();

        // Scale 0: every read is reported.
        List<Long> everyRead = download(url + "?all", 0);
        assertTrue(everyRead.size() > 10);

        // Scale 50: the first read, the first read past half, completion; reads in between are
        // suppressed, and so is the end-of-stream read after completion (the listener has left).
        List<Long> halves = download(url, 50);
        assertEquals(3, halves.size());
        assertTrue(halves.get(0) > 0 && halves.get(0) <= 8192);
        assertTrue(halves.get(1) >= SIZE / 2 && halves.get(1) < SIZE / 2 + 8192);
        assertEquals(SIZE, (long) halves.get(2));
    }
}
