/*
 * Shows a list of photo paths passed under KEY_DATA_RESULT, starting at the KEY_INDEX position, in
 * a MyPhotoTabView. Bad input closes the screen before any layout is set. Both the toolbar arrow
 * and system back finish with result 0.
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
import com.rendazo.effectapp.glitchphoto.tabview.MyPhotoTabView;

import java.util.ArrayList;

public class MyPhotoActivity extends SuperActivity {

    private final View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onBackPressed();
        }
    };

    @Override
    public void onBackPressed() {
        // Result code 0 equals Activity.RESULT_CANCELED. The toolbar arrow also lands here through
        // its listener.
        finishWithResult(0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }
        ArrayList<String> data = intent.getStringArrayListExtra("KEY_DATA_RESULT");
        int currentIndex = intent.getIntExtra("KEY_INDEX", 0);
        // The index defaults to 0 and must fall inside the list. For a list of 3, only 0 to 2
        // pass, while -1 or 3 close the screen.
        if (data == null || data.isEmpty() || currentIndex < 0 || currentIndex >= data.size()) {
            finish();
            return;
        }
        setContentView(R.layout.activity_my_photo);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // The title is left empty, and the ActionBar, which may be null, is handed on to the
            // tab view.
            actionBar.setTitle("");
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.ic_keyboard_arrow_left_white_24dp);
        }
        toolbar.setBackgroundColor(Color.TRANSPARENT);
        toolbar.setNavigationOnClickListener(backClickListener);
        LinearLayout layout = findViewById(R.id.content_view);
        layout.addView(new MyPhotoTabView(this, actionBar, data, currentIndex));
    }
}
