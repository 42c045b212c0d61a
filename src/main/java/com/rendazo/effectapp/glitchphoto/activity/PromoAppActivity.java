package com.rendazo.effectapp.glitchphoto.activity;

import android.os.Bundle;
import android.widget.LinearLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.rendazo.effectapp.glitchphoto.R;
import com.rendazo.effectapp.glitchphoto.tabview.PromoAppTabView;

/**
 * The full list of promoted apps.
 */
public class PromoAppActivity extends SuperActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The album's layout: a toolbar over a content area.
        setContentView(R.layout.activity_my_album);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(R.string.label_more_apps);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.ic_keyboard_arrow_left_white_24dp);
        }
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
        LinearLayout layout = findViewById(R.id.content_view);
        layout.addView(new PromoAppTabView(this, false));
    }
}
