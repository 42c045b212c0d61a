/*
 * Shows the images in the app's album folder as a grid, newest first, and opens the photo viewer
 * on the tapped one. loadItems scans the folder, and showContent builds a RecyclerView with an
 * AlbumAdapter over the loaded list. Whenever the window regains focus, an AlbumLoadTask reruns
 * loadItems off the main thread. Once showContent has created the adapter, the task replaces the
 * adapter's contents with the fresh list. The adapter field is the shared state: clicks and
 * refresh results are ignored while it is null.
 */
package com.rendazo.effectapp.glitchphoto.tabview;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AdActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rendazo.effectapp.glitchphoto.activity.MyPhotoActivity;
import com.rendazo.effectapp.glitchphoto.activity.PickImageActivity;

import java.io.File;
import java.io.FilenameFilter;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import unnamed.TaskRunner;
import unnamed.AppConstants;
import unnamed.AlbumAdapter;
import unnamed.ActivityUtils;
import unnamed.PhotoItem;
import unnamed.StorageUtils;
import unnamed.ItemListAdapter;
import unnamed.ResultCodes;

public class MyAlbumTabView extends AbstractTabView<PhotoItem> implements ItemListAdapter.OnItemClickListener {
    /**
     * Album directory, resolved once in the constructor; loadItems rescans it on every call.
     */
    private File folder;
    private int columnCount;
    /**
     * Cell size handed to AlbumAdapter, while columnCount sets the grid's span count.
     */
    private int cellSize;
    private AlbumAdapter adapter;

    public MyAlbumTabView(Activity activity, int cellSize, int columnCount) {
        super(activity);
        this.columnCount = columnCount;
        this.cellSize = cellSize;
        // loadItems reads folder and showContent reads columnCount and cellSize, so all three are
        // assigned before reload().
        this.folder = StorageUtils.getAlbumFolder(activity, AppConstants.ALBUM_FOLDER);

        setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        reload();
    }

    @Override
    public void onItemClick(View view, int position) {
        if (adapter == null) {
            return;
        }

        // The path list is built in adapter order, so position indexes straight into it; tapping
        // the third cell sends index 2 along with every path.
        ArrayList<String> paths = new ArrayList<>();
        List<PhotoItem> photos = adapter.getItems();
        for (PhotoItem photo : photos) {
            paths.add(photo.getPath());
        }

        activity.startActivity(new Intent(activity, MyPhotoActivity.class)
                .putStringArrayListExtra("KEY_DATA_RESULT", paths)
                .putExtra("KEY_INDEX", position));
    }

    @Override
    public void onItemLongClick(View view, int position) {

    }

    @Override
    protected ArrayList<PhotoItem> loadItems() {
        ArrayList<PhotoItem> photos = new ArrayList<>();
        // A missing folder, or a path that is a plain file, yields an empty list rather than an
        // error.
        if (folder.isDirectory()) {
            // filter list
            File[] files = folder.listFiles(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String name) {
                    return PickImageActivity.isImageFile(name);
                }
            });

            // listFiles returns null when the folder cannot be read, which also leaves the list
            // empty.
            if (files != null) {
                for (File file : files) {
                    String path = file.getAbsolutePath();
                    photos.add(new PhotoItem(file.getName(), path, null));
                }
            }

            if (!photos.isEmpty()) {
                // If the sort throws, for instance because a timestamp changes mid-sort, the list
                // is returned in whatever order it had reached.
                try {
                    // newest first
                    Collections.sort(photos, new Comparator<PhotoItem>() {
                        @Override
                        public int compare(PhotoItem p1, PhotoItem p2) {
                            File file1 = new File(p1.getPath());
                            File file2 = new File(p2.getPath());
                            // The arguments are swapped to sort descending. With p1 modified at
                            // 100 and p2 at 200, compare(200, 100) is positive, so p2 comes first.
                            // A file that has vanished reports 0 and sinks to the end.
                            return Long.compare(file2.lastModified(), file1.lastModified());
                        }
                    });
                } catch (Throwable e) {
                }
            }
        }

        return photos;
    }

    @Override
    protected void showContent(ArrayList<PhotoItem> data) {
        super.showContent(data);

        RecyclerView listView = new RecyclerView(activity);
        listView.setHasFixedSize(true);
        listView.setLayoutManager(new GridLayoutManager(activity, columnCount));

        // adapter is assigned here; until then onItemClick and AlbumLoadTask do nothing.
        adapter = new AlbumAdapter(activity, data, cellSize);
        adapter.setOnItemClickListener(this);
        listView.setAdapter(adapter);

        setGravity(Gravity.TOP);
        addView(listView);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // refreshTask is still null if the window never gained focus.
        cancelTask(refreshTask);
    }

    private AlbumLoadTask refreshTask;

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if (hasWindowFocus) {
            // Each focus gain starts a new scan. Only the latest task is kept for cancelTask, and
            // earlier ones keep running.
            refreshTask = new AlbumLoadTask(this);
            TaskRunner.execute(refreshTask, new Void[0]);
        }
    }

    static class AlbumLoadTask extends AsyncTask<Void, Void, ArrayList<PhotoItem>> {
        /**
         * Weak reference, so a running task does not keep the view, and through it the activity,
         * alive.
         */
        private WeakReference<MyAlbumTabView> viewRef;

        AlbumLoadTask(MyAlbumTabView view) {
            viewRef = new WeakReference<MyAlbumTabView>(view);
        }

        @Override
        protected ArrayList<PhotoItem> doInBackground(Void... params) {
            try {
                MyAlbumTabView view = viewRef.get();
                // A null result, from a collected view or a failed scan, makes onPostExecute skip
                // the update.
                if (view == null) return null;
                return view.loadItems();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(ArrayList<PhotoItem> items) {
            MyAlbumTabView view = viewRef.get();
            // Results are dropped if showContent has not run yet or the activity is already
            // destroyed.
            if (view == null || view.adapter == null || ActivityUtils.isDestroyed(view.activity)) {
                return;
            }

            if (items != null) {
                // An empty scan leaves the grid untouched and passes the negated EMPTY_ALBUM code
                // to the activity's r0. The activity must be an AdActivity, or the cast fails.
                if (items.isEmpty()) {
                    ((AdActivity) view.activity).r0(-ResultCodes.EMPTY_ALBUM);
                } else {
                    // reset items
                    view.adapter.clear();
                    // The adapter is refilled in place, so the RecyclerView and its click listener
                    // stay as built in showContent.
                    view.adapter.addAll(items);
                    view.adapter.notifyDataSetChanged();
                }
            }
        }
    }
}
