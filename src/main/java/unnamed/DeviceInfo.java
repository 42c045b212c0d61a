package unnamed;

import android.content.Context;

class DeviceInfo {

    /** Free bytes where the app keeps its files. */
    static long getFreeStorage(Context context) {
        return context.getFilesDir().getFreeSpace();
    }

    static String getLocale(Context context) {
        return context.getResources().getConfiguration().getLocales().get(0).toString();
    }
}
