package com.rendazo.effectapp.glitchphoto.tabview;

import android.app.Activity;
import android.os.AsyncTask;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.rendazo.effectapp.glitchphoto.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import unnamed.ActivityChecker;
import unnamed.AppConstants;
import unnamed.StringUtils;
import unnamed.TaskRunner;

/**
 * Vertical LinearLayout base for tabs whose content is loaded off the UI thread. reload posts
 * startLoading, which replaces the children with a spinner and runs a LoadTask. The task calls the
 * subclass's loadItems in the background, then either hands a non-empty list to showContent or
 * shows a retry button whose click reloads. The task holds the view weakly and skips all work once
 * the view is gone or its activity has finished, and detaching the view cancels it.
 */
public abstract class AbstractTabView<T> extends LinearLayout {
    protected Activity activity;
    private LoadTask<T> loadTask;

    public AbstractTabView(Activity activity) {
        super(activity);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setOrientation(VERTICAL);
        this.activity = activity;
    }

    /**
     * Cancels with interruption and forgets the task, so a later detach has nothing left to
     * cancel.
     */
    private void cancelLoad() {
        try {
            if (loadTask != null) {
                loadTask.cancel(true);
                loadTask = null;
            }
        } catch (Exception ignore) {}
    }

    private void startLoading() {
        // Clearing first removes old content or a retry button, so only the spinner shows while
        // loading.
        removeAllViews();
        ProgressBar progress = new ProgressBar(activity);
        setGravity(Gravity.CENTER);
        addView(progress, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // The task is stored as it is started so cancelLoad can reach it on detach.
        TaskRunner.execute(loadTask = new LoadTask<>(this), new Void[0]);
    }

    /**
     * Runs on a background thread; returning null or an empty list brings up the retry button.
     */
    protected abstract ArrayList<T> loadItems();

    /**
     * Only the hash of the text is stored, and isInHistory hashes the same way to look it up; null
     * text is ignored.
     */
    protected void addToHistory(String text) {
        if (text != null) {
            // add to history
            AppConstants.history.add(StringUtils.hash(text));
        }
    }

    protected void cancelTask(AsyncTask task) {
        if (task != null) {
            try {
                task.cancel(true);
            } catch (Exception ignore) {}
        }
    }

    protected void reload() {
        // Posting defers the start to the view's message queue, so a call from a constructor does
        // not build children during construction.
        post(() -> startLoading());
    }

    protected boolean isInHistory(String text) {
        if (text != null && AppConstants.history != null) {
            return AppConstants.history.contains(StringUtils.hash(text));
        }
        return false;
    }

    protected void showRetryButton() {
        removeAllViews();
        Button button = new Button(activity);
        button.setGravity(Gravity.CENTER);
        button.setText(R.string.label_touch_retry);
        button.setOnClickListener(
            new OnClickListener() {
                public void onClick(View v) {
                    reload();
                }
            });
        setGravity(Gravity.CENTER);
        addView(button, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Subclasses call this first to drop the spinner or retry button before adding their own
     * views.
     */
    protected void showContent(ArrayList<T> items) {
        removeAllViews();
    }

    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        cancelLoad();
    }

    protected int getCurrentTabIndex() {
        return 0;
    }

    static class LoadTask<T> extends AsyncTask<Void, Void, ArrayList<T>> {
        private WeakReference<AbstractTabView<T>> viewRef;

        LoadTask(AbstractTabView<T> view) {
            viewRef = new WeakReference<>(view);
        }

        protected ArrayList<T> doInBackground(Void... args) {
            try {
                AbstractTabView<T> view = viewRef.get();
                // A collected view or a finished activity skips loading and yields null; any
                // throwable from loadItems also becomes null. Both lead to the retry button.
                return view == null || ActivityChecker.isFinished(view.activity) ? null : view.loadItems();
            } catch (Throwable e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(ArrayList<T> values) {
            AbstractTabView<T> view = viewRef.get();
            // Nothing in the UI is touched once the view is gone or its activity has finished.
            if (view == null || ActivityChecker.isFinished(view.activity)) return;
            try {
                if (values != null && !values.isEmpty()) {
                    view.showContent(values);
                } else {
                    view.showRetryButton();
                }
            } catch (Throwable e) {
                e.printStackTrace();
                // A failure while building the content also falls back to the retry button.
                view.showRetryButton();
            }
        }
    }
}
