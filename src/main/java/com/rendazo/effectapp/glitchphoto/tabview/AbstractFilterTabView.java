package com.rendazo.effectapp.glitchphoto.tabview;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.rendazo.effectapp.glitchphoto.R;
import com.rendazo.effectapp.glitchphoto.gpuimage.GPUImageView;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import unnamed.LoadingDialogs;
import unnamed.IoUtils;
import unnamed.StorageDirs;
import unnamed.TaskRunner;
import unnamed.ToastUtils;

/**
 * Base for tabs that apply GPU image filters. It holds the image view, seek bar, recycler view,
 * base filter and busy flag that subclasses and their helper runnables read and write, plus a
 * Handler for posting results back. The constructor calls reload, so the parent class loads the
 * tab's items in the background. downloadFilter returns a file from a local cache folder or
 * fetches it with DownloadTask, driving a progress dialog through the task's start, progress,
 * success and error callbacks. logAnalyticsEvent packs parallel name and value arrays into one
 * Firebase event.
 */
public abstract class AbstractFilterTabView<T> extends AbstractTabView<T> {
    /**
     * A no-argument Handler binds to the looper of the constructing thread; worker threads post
     * through it to reach that thread.
     */
    protected Handler handler = new Handler();
    protected GPUImageView imageView;
    protected SeekBar seekBar;
    protected RecyclerView recyclerView;
    /**
     * A plain GPUImageFilter adds no effect; ApplyResultRunnable puts this filter back on the
     * image after a filtered result is baked in.
     */
    protected GPUImageFilter filter;
    /**
     * Set by the worker thread just before it reads the bitmap and cleared on the main thread once
     * the result is shown; item clicks are ignored while it is set.
     */
    protected boolean busy;
    protected FirebaseAnalytics analytics;

    public AbstractFilterTabView(Activity activity, GPUImageView imageView, SeekBar seekBar) {
        super(activity);
        this.imageView = imageView;
        this.seekBar = seekBar;
        this.filter = new GPUImageFilter();
        this.analytics = FirebaseAnalytics.getInstance(activity);
        // reload only posts the start, so loading begins after the whole constructor chain has
        // finished.
        reload();
    }

    protected void downloadFilter(String url, SimpleDownloadListener listener) {
        File dir = StorageDirs.get(activity, "filter");
        // The cache file is named after the last path segment of the URL string; for example a URL
        // ending in /luts/a.png is stored as a.png. Two URLs ending in the same name share one
        // file.
        File target = new File(dir, new File(url).getName());
        // A cached file is reported at once, with no dialog and no network request.
        if (target.exists()) {
            if (listener != null) {
                listener.onSuccess(target);
            }
        } else {
            TaskRunner.execute(new DownloadTask(new DownloadListener() {
                public void onSuccess(File file) {
                    // Success is passed on only when the task produced an existing file. A non-200
                    // response gives a null file with no error message, so it ends here without
                    // calling the listener, though the dialog still closes.
                    if (file != null && file.exists() && listener != null) {
                        listener.onSuccess(file);
                    }
                    LoadingDialogs.progress(activity).dismiss();
                }

                public void onProgress(int progress) {
                    LoadingDialogs.progress(activity).setProgress(progress);
                }

                public void onError(String message) {
                    ToastUtils.show(activity, R.string.toast_download_error);
                    LoadingDialogs.progress(activity).dismiss();
                }

                public void onStart() {
                    LoadingDialogs.progress(activity).show();
                }
            }), new String[]{url, target.getPath()});
        }
    }

    /**
     * Names and values pair by index, and the event is sent only when both arrays are non-null,
     * non-empty and the same length. Values that are not a String, Long, Integer or Float are
     * skipped, so their names are missing from the bundle: names {"a","b"} with values {"x", 2.0}
     * send only a.
     */
    protected void logAnalyticsEvent(String event, String[] names, Object... values) {
        if (analytics != null && names != null && values != null && names.length > 0 && names.length == values.length) {
            Bundle bundle = new Bundle();
            for (int i = 0, n = names.length; i < n; ++i) {
                try {
                    Object value = values[i];
                    if (value instanceof String) {
                        bundle.putString(names[i], (String)value);
                    } else if (value instanceof Long) {
                        bundle.putLong(names[i], (Long)value);
                    } else if (value instanceof Integer) {
                        bundle.putInt(names[i], (Integer)value);
                    } else if (value instanceof Float) {
                        bundle.putFloat(names[i], (Float)value);
                    }
                } catch (Throwable ignore) {}
            }
            analytics.logEvent(event, bundle);
        }
    }

    /**
     * Callback order is onStart, then any onProgress values, then one of onSuccess or onError.
     */
    private interface DownloadListener {
        void onSuccess(File file);

        void onProgress(int progress);

        void onError(String message);

        void onStart();
    }

    private static class DownloadTask extends AsyncTask<String, Integer, File> {
        private DownloadListener listener;
        private String errorMessage;

        DownloadTask(DownloadListener l) {
            listener = l;
        }

        protected File doInBackground(String... uri) {
            HttpURLConnection connection = null;
            FileOutputStream output = null;
            InputStream input = null;
            File target = null;
            try {
                connection = (HttpURLConnection) new URL(uri[0]).openConnection();
                // Fifteen-second limits on connecting and on each read bound how long a stalled
                // server can hold the task.
                connection.setConnectTimeout(15000);
                connection.setReadTimeout(15000);
                connection.setDoInput(true);
                connection.connect();
                if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    target = new File(uri[1]);
                    // Any older file at the path is removed before the new one is written.
                    target.delete();
                    input = new BufferedInputStream(connection.getInputStream());
                    output = new FileOutputStream(target);
                    // getContentLength gives -1 when the server sends no length; then no
                    // percentages are published, only the final 100.
                    float len = 0.0f, total = connection.getContentLength();
                    int read, preProgress = 0;
                    byte[] data = new byte[16384];
                    while ((read = input.read(data)) != -1) {
                        output.write(data, 0, read);
                        len += read;
                        if (total > 0) {
                            // For example 8192 of 16384 bytes gives 50. A value is published only
                            // when the integer percent changes, and 100 is held back as 99 until
                            // the stream is fully written and flushed.
                            int progress = (int) (len / total * 100.0f);
                            if (preProgress != progress) {
                                publishProgress(progress >= 100 ? 99 : progress);
                                preProgress = progress;
                            }
                        }
                    }
                    output.flush();
                    publishProgress(100);
                } else {
                    target = null;
                }
            } catch (Exception ex) {
                // onPostExecute picks onError only from this message; an exception with a null or
                // empty message is reported as success with a null file.
                errorMessage = ex.getMessage();
                // A file cut short would pass for the cached table on the next pick.
                if (target != null) {
                    target.delete();
                }
                return null;
            } finally {
                // The streams and the connection are closed on every path, success or failure.
                IoUtils.closeQuietly(input);
                IoUtils.closeQuietly(output);
                IoUtils.disconnect(connection);
            }
            return target;
        }

        protected void onProgressUpdate(Integer... values) {
            if (listener != null) {
                listener.onProgress(values[0]);
            }
        }

        protected void onPostExecute(File target) {
            if (listener != null) {
                if (!TextUtils.isEmpty(errorMessage)) {
                    listener.onError(errorMessage);
                } else {
                    listener.onSuccess(target);
                }
            }
        }

        protected void onPreExecute() {
            if (listener != null) {
                listener.onStart();
            }
        }
    }

    /**
     * onStart always comes before onFinish. onFinish(true) means a filtered image was applied.
     */
    public interface FilterCallback {
        void onStart();
        void onFinish(boolean newFilter);
    }

    /**
     * downloadFilter only ever calls onSuccess on this listener, so only onSuccess needs an
     * implementation; the other callbacks are no-ops.
     */
    public abstract class SimpleDownloadListener implements DownloadListener {
        public void onError(String message) {
        }

        public void onStart() {
        }

        public void onProgress(int progress) {}
    }
}
