/*
 * Shows the settings screen with two buttons, wired to the inherited sendFeedbackEmail and
 * showRateDialog, and a PromoAppTabView added below them.
 */
package com.rendazo.effectapp.glitchphoto.activity;

import android.os.Bundle;
import android.widget.LinearLayout;


import com.rendazo.effectapp.glitchphoto.R;
import com.rendazo.effectapp.glitchphoto.tabview.PromoAppTabView;

/**
 * Send feedback, rate the app, and a strip of promoted apps.
 */
public class SettingActivity extends SuperActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        setUpToolbar(R.string.label_settings);
        findViewById(R.id.btn_feedback).setOnClickListener(v -> sendFeedbackEmail());
        findViewById(R.id.btn_rate).setOnClickListener(v -> showRateDialog());
        LinearLayout strip = findViewById(R.id.content_view);
        // The true argument sets a different form of the list from the false one PromoAppActivity
        // passes.
        strip.addView(new PromoAppTabView(this, true));
    }
}
