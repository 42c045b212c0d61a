/*
 * Reads and writes two values in the private preference file app_prefs. Writes use apply, so they
 * are queued to disk without the caller waiting.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The ad config id and the time a startup dialog was last shown.
 */
public class PrefUtils {
    private static final String NAME = "app_prefs";
    private static final String KEY_CONFIG_ID = "config_id";
    private static final String KEY_LAST_SHOWN = "last_shown";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static void saveConfigId(Context context, int configId) {
        prefs(context).edit().putInt(KEY_CONFIG_ID, configId).apply();
    }

    /**
     * defaultValue comes back when no time has been stored yet, for example before
     * setLastShownTime is first called.
     */
    public static long getLastShownTime(Context context, long defaultValue) {
        return prefs(context).getLong(KEY_LAST_SHOWN, defaultValue);
    }

    public static void setLastShownTime(Context context, long value) {
        prefs(context).edit().putLong(KEY_LAST_SHOWN, value).apply();
    }
}
