package unnamed;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

public class PackageUtils {

    public static boolean isInstalled(Context context, String packageName) {
        if (StringUtils.isBlank(packageName)) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Starts the app's launcher screen, or its store page when it has none. */
    public static void launchApp(Context context, String packageName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            openStorePage(context, packageName);
        } else {
            start(context, intent);
        }
    }

    /** The store app's page, or the store's web page where no store app answers. */
    public static void openStorePage(Context context, String packageName) {
        try {
            start(context, new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            openLink(context, "https://play.google.com/store/apps/details?id=" + packageName);
        }
    }

    public static void openLink(Context context, String url) {
        if (StringUtils.isBlank(url)) {
            return;
        }
        try {
            start(context, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            ToastUtils.show(context, com.rendazo.effectapp.glitchphoto.R.string.toast_error);
        }
    }

    private static void start(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** The installed version code of the package, or the default when it is not installed. */
    static long getValue(Context context, String packageName, long defaultValue) {
        PackageInfo info = packageInfo(context, packageName);
        return info == null ? defaultValue : info.getLongVersionCode();
    }

    /** First install and last update times of the package, 0 when it is not installed. */
    static long[] getStats(Context context, String packageName) {
        PackageInfo info = packageInfo(context, packageName);
        return info == null ? new long[]{0, 0} : new long[]{info.firstInstallTime, info.lastUpdateTime};
    }

    private static PackageInfo packageInfo(Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (Exception e) {
            return null;
        }
    }
}
