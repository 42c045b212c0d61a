/*
 * Walks the public Pictures and DCIM folders for image files, sorts them newest first and shows
 * them in a grid of square cells. An anonymous AbstractTabView does the work: its loadItems builds
 * the list, its showContent creates the grid and the AlbumAdapter, and onItemClick reads that
 * adapter to answer the caller.
 */
package com.rendazo.effectapp.glitchphoto.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rendazo.effectapp.glitchphoto.R;
import com.rendazo.effectapp.glitchphoto.tabview.AbstractTabView;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

import unnamed.AlbumAdapter;
import unnamed.ItemListAdapter;
import unnamed.PhotoItem;

/**
 * Lists the photos in the device's public Pictures and DCIM folders, newest first, and returns the
 * tapped one's path as "KEY_DATA_RESULT" with RESULT_OK. Back cancels.
 */
public class PickImageActivity extends SuperActivity implements ItemListAdapter.OnItemClickListener {
    /**
     * Columns in the grid; also passed to getScreenWidthDivided for the cell size.
     */
    private static final int GRID_COL = 4;
    /**
     * Assigned in showContent, the only place the grid that triggers onItemClick is created.
     */
    private AlbumAdapter adapter;

    /**
     * Matches on the extension alone, ignoring case, so "IMG.JPG" counts; Locale.US keeps the
     * lowercasing the same whatever the device language. A null name is not an image.
     */
    public static boolean isImageFile(String name) {
        if (name == null) {
            return false;
        }
        String lower = name.toLowerCase(Locale.US);
        return lower.endsWith(".jpg") || lower.endsWith(".jpeg") || lower.endsWith(".png")
                || lower.endsWith(".webp") || lower.endsWith(".bmp");
    }

    /** The image files under the folder and its subfolders. */
    private static void findImages(File folder, ArrayList<File> found) {
        // A null listing, such as for a missing or unreadable folder, is skipped silently.
        File[] files = folder.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                // Recurses into every subfolder with no depth limit; the order found here doesn't
                // matter since loadItems sorts afterwards.
                findImages(file, found);
            } else if (isImageFile(file.getName())) {
                found.add(file);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The album's layout: a toolbar over a content area.
        setContentView(R.layout.activity_my_album);
        setUpToolbar(R.string.label_pick_photo);
        // Side of each square cell in pixels, handed to AlbumAdapter.
        final int cellSize = getScreenWidthDivided(GRID_COL);
        LinearLayout layout = findViewById(R.id.content_view);
        layout.addView(new AbstractTabView<PhotoItem>(this) {
            {
                // Runs after AbstractTabView's constructor, so the base is built before reload is
                // called.
                setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                reload();
            }

            @Override
            protected ArrayList<PhotoItem> loadItems() {
                ArrayList<File> files = new ArrayList<>();
                findImages(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), files);
                findImages(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), files);
                // Comparing b to a reverses lastModified order, putting the newest first.
                files.sort((a, b) -> Long.compare(b.lastModified(), a.lastModified()));
                ArrayList<PhotoItem> items = new ArrayList<>();
                for (File file : files) {
                    items.add(new PhotoItem(file.getName(), file.getAbsolutePath(), null));
                }
                return items;
            }

            @Override
            protected void showContent(ArrayList<PhotoItem> items) {
                super.showContent(items);
                RecyclerView list = new RecyclerView(activity);
                list.setLayoutManager(new GridLayoutManager(activity, GRID_COL));
                // Replaces the adapter that onItemClick reads positions from.
                adapter = new AlbumAdapter(activity, items, cellSize);
                adapter.setOnItemClickListener(PickImageActivity.this);
                list.setAdapter(adapter);
                setGravity(Gravity.TOP);
                addView(list);
            }
        });
    }

    @Override
    public void onItemClick(View view, int position) {
        // A null item sends no result and leaves the picker open.
        PhotoItem item = adapter.getItem(position);
        if (item != null) {
            setResult(RESULT_OK, new Intent().putExtra("KEY_DATA_RESULT", item.getPath()));
            finish();
        }
    }

    @Override
    public void onItemLongClick(View view, int position) {
    }
}
