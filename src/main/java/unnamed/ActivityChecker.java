package unnamed;

import android.app.Activity;

public class ActivityChecker {

    /** True for a missing activity, or one that is finishing or destroyed. */
    public static boolean isFinished(Activity activity) {
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }
}
