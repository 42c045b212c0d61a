/*
 * Base class for the app's Robolectric tests. Before each test it starts a local content server
 * that serves stubs/server/content on the port of the ad config address (id 1001 in StringLookup),
 * and it clears the static AppConstants.history. After each test it resets the server and tears
 * down Glide. waitFor, idle and next drive the main looper and follow the activities a screen
 * starts.
 */
package com.rendazo.effectapp.glitchphoto;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.bumptech.glide.Glide;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.URL;
import java.util.function.BooleanSupplier;

import contentserver.ContentServer;
import unnamed.AppConstants;
import unnamed.StringLookup;

/** Robolectric with the content stand-in serving stubs/server/content on the app's port. */
@RunWith(AppTestRunner.class)
public abstract class AppTestBase {
    protected ContentServer content;

    @Before
    public void startContent() throws Exception {
        content = ContentServer.start(new URL(StringLookup.get(1001)).getPort(), new File("stubs/server/content"));
        // Static state survives between tests that share a sandbox, so it is cleared here to keep
        // one test's history out of the next.
        AppConstants.history.clear();
    }

    @After
    public void cleanUp() {
        content.reset();
        // Resets Glide's singleton so the next test doesn't reuse requests or caches from this
        // one.
        Glide.tearDown();
    }

    /** Runs the main looper, with background work going on, until the condition holds (10 s). */
    protected static boolean waitFor(BooleanSupplier condition) {
        return waitFor(condition, 10000);
    }

    protected static boolean waitFor(BooleanSupplier condition, int millis) {
        // Polls in 20 ms steps: 10000 ms gives 500 rounds and 2000 ms gives 100. Time spent idling
        // is added on top, so the real wait can run past millis.
        for (int i = 0; i < millis / 20; i++) {
            // Idling runs work posted to the main thread, such as results handed back by
            // background tasks, before each check.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        return false;
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The activity the given one started last, created and resumed. */
    protected static <T extends Activity> T next(Activity from, Class<T> expected) {
        // The intent is taken off Robolectric's queue, so a second call sees the activity started
        // after it.
        Intent intent = shadowOf(from).getNextStartedActivity();
        org.junit.Assert.assertNotNull("nothing started", intent);
        org.junit.Assert.assertEquals(expected.getName(), intent.getComponent().getClassName());
        // Builds the expected activity from the same intent and runs it to resumed, as the system
        // would.
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    protected static android.app.Application app() {
        return RuntimeEnvironment.getApplication();
    }
}
