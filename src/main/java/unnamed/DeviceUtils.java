package unnamed;

import android.os.Build;

public class DeviceUtils {

    /** Emulators and test hosts report a generic or robolectric fingerprint. */
    public static boolean isTestDevice() {
        String fingerprint = Build.FINGERPRINT;
        return fingerprint != null && (fingerprint.startsWith("generic") || fingerprint.contains("robolectric"));
    }
}
