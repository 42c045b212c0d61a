/*
 * Sends info and warning messages to the Android log under one shared tag, so they can be filtered
 * together.
 */
package unnamed;

import android.util.Log;

class Logger {
    private static final String TAG = "Experiments";

    static void info(String message) {
        Log.i(TAG, message);
    }

    static void warn(String message) {
        Log.w(TAG, message);
    }
}
