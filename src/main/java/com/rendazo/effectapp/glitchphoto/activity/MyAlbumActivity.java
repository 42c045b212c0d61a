/*
 * Shows the user's album as a four-column grid under a transparent toolbar with a back arrow.
 * onCreate adds a MyAlbumTabView sized from the screen width split by the column count.
 */
package com.rendazo.effectapp.glitchphoto.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.rendazo.effectapp.glitchphoto.R;
import com.rendazo.effectapp.glitchphoto.tabview.MyAlbumTabView;

import unnamed.StringUtils;

public class MyAlbumActivity extends SuperActivity {

    /**
     * When the activity was launched with a VIEW intent, the back arrow starts a fresh
     * MainMenuActivity and finishes this one, so the menu comes next. Any other launch uses normal
     * back handling.
     */
    private final View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = getIntent();
            if (intent != null && StringUtils.equalsNonNull(intent.getAction(), Intent.ACTION_VIEW)) {
                startActivity(new Intent(MyAlbumActivity.this, MainMenuActivity.class));
                finish();
            } else {
                onBackPressed();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_album);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(R.string.navigation_text_my_album);
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.ic_keyboard_arrow_left_white_24dp);
        }
        toolbar.setBackgroundColor(Color.TRANSPARENT);
        toolbar.setNavigationOnClickListener(backClickListener);
        // The same column count both sets the cell size through getScreenWidthDivided and goes to
        // the tab view, so the two always agree.
        int GRID_COL = 4;
        int gridSize = getScreenWidthDivided(GRID_COL);
        LinearLayout layout = findViewById(R.id.content_view);
        layout.addView(new MyAlbumTabView(this, gridSize, GRID_COL));
    }
}
