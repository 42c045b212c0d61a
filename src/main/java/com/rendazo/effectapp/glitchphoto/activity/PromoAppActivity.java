package com.rendazo.effectapp.glitchphoto.activity;

import android.os.Bundle;
import android.widget.LinearLayout;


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
        setUpToolbar(R.string.label_more_apps);
        LinearLayout layout = findViewById(R.id.content_view);
        layout.addView(new PromoAppTabView(this, false));
    }
}
