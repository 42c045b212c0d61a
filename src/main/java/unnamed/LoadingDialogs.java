/*
 * Two maps keyed by activity hold at most one dialog of each kind per activity. The first call
 * builds and stores the dialog, and later calls return that same instance, so showing and
 * dismissing always act on one dialog. Both methods synchronize on the class, so concurrent first
 * calls build only one dialog.
 */
package unnamed;

import android.app.Activity;
import android.app.ProgressDialog;

import com.rendazo.effectapp.glitchphoto.R;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * One loading spinner and one download progress dialog per activity, made on first use.
 */
public class LoadingDialogs {
    private static final Map<Activity, ProgressDialog> loadings = new WeakHashMap<>();
    private static final Map<Activity, ProgressDialog> progresses = new WeakHashMap<>();

    public static synchronized ProgressDialog loading(Activity activity) {
        ProgressDialog dialog = loadings.get(activity);
        if (dialog == null) {
            dialog = new ProgressDialog(activity);
            dialog.setMessage(activity.getString(R.string.label_loading));
            // Not cancelable, so back or outside taps leave it showing until code dismisses it.
            dialog.setCancelable(false);
            loadings.put(activity, dialog);
        }
        return dialog;
    }

    public static synchronized ProgressDialog progress(Activity activity) {
        ProgressDialog dialog = progresses.get(activity);
        if (dialog == null) {
            dialog = new ProgressDialog(activity);
            dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            dialog.setMessage(activity.getString(R.string.label_downloading));
            // A max of 100 lets whole percents, such as those from FileDownloadTarget.onProgress,
            // be set directly.
            dialog.setMax(100);
            dialog.setCancelable(false);
            progresses.put(activity, dialog);
        }
        return dialog;
    }
}
