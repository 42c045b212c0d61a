package com.rendazo.effectapp.glitchphoto.activity;

import android.os.Bundle;
import android.widget.LinearLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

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
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(R.string.label_settings);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.ic_keyboard_arrow_left_white_24dp);
        }
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
        findViewById(R.id.btn_feedback).setOnClickListener(v -> sendFeedbackEmail());
        findViewById(R.id.btn_rate).setOnClickListener(v -> showRateDialog());
        LinearLayout strip = findViewById(R.id.content_view);
        strip.addView(new PromoAppTabView(this, true));
    }
}
