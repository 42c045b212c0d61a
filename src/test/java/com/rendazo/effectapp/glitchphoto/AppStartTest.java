/*
 * Checks that the app starts: the application object is MyApplication, and the launcher intent
 * names SplashActivity. The splash shows the version label and finishes during setup. The activity
 * it starts is MainMenuActivity, with the photo editor button visible.
 */
package com.rendazo.effectapp.glitchphoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.rendazo.effectapp.glitchphoto.activity.MainMenuActivity;
import com.rendazo.effectapp.glitchphoto.activity.MyApplication;
import com.rendazo.effectapp.glitchphoto.activity.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class AppStartTest extends AppTestBase {

    @Test
    public void launcherShowsVersionThenMainMenu() {
        assertTrue(app() instanceof MyApplication);
        Intent launcher = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        assertEquals(SplashActivity.class.getName(), launcher.getComponent().getClassName());

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        assertEquals("v1.3.0", ((TextView) splash.findViewById(R.id.app_version)).getText().toString());
        // The splash has already finished by the end of setup. next then reads the intent it
        // started and builds that activity, because Robolectric doesn't launch it by itself.
        assertTrue(splash.isFinishing());
        MainMenuActivity menu = next(splash, MainMenuActivity.class);
        assertTrue(menu.findViewById(R.id.btn_photo_editor).isShown());
    }
}
