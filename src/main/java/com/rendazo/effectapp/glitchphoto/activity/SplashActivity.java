/*
 * Splash screen that sets its layout and a version label; q1 closes it and opens the main menu,
 * and s1 passes its ad info on to the base class.
 */
package com.rendazo.effectapp.glitchphoto.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.SplashOpenAdActivity;

import com.rendazo.effectapp.glitchphoto.R;

import unnamed.AdInfo;

public class SplashActivity extends SplashOpenAdActivity {

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_splash);
        TextView versionLabel = findViewById(R.id.app_version);
        versionLabel.setText("v1.3.0");

       t1(30000L);
    }

    @Override
    protected void q1() {
        try {
            // Any Throwable from either call is caught and dropped.
            finish();
            startActivity(new Intent(this, MainMenuActivity.class));
        } catch (Throwable ignore) {
        }

    }

    @Override
    public void s1(AdInfo adInfo, int flags) {
        // Whatever flags the caller passes, the base class receives 0.
        super.s1(adInfo, 0);
    }

}
