/*
 * True for a null activity or one already destroyed; an activity that is only finishing counts as
 * alive.
 */
package unnamed;

import android.app.Activity;

public class ActivityUtils {

    public static boolean isDestroyed(Activity activity) {
        return activity == null || activity.isDestroyed();
    }
}
