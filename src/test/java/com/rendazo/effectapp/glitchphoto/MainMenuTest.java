/*
 * Drives MainMenuActivity against the local content server. The tests cover button navigation, the
 * storage permission flow (rationale dialog, request, results, settings page), asking again
 * through a snackbar, the startup dialog chosen from the served ad_config.json, and the rate
 * dialog on back. Each test sets the config by replacing ad_config.json before building the menu.
 * startupDialog polls for up to two seconds, because the dialog comes from a config thread.
 * ShadowDialog.reset and PrefUtils.setLastShownTime keep one dialog from hiding the next.
 */
package com.rendazo.effectapp.glitchphoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.rendazo.effectapp.glitchphoto.activity.MainMenuActivity;
import com.rendazo.effectapp.glitchphoto.activity.MyAlbumActivity;
import com.rendazo.effectapp.glitchphoto.activity.PickImageActivity;
import com.rendazo.effectapp.glitchphoto.activity.PromoAppActivity;
import com.rendazo.effectapp.glitchphoto.activity.SettingActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import unnamed.PrefUtils;

public class MainMenuTest extends AppTestBase {
    /**
     * Both storage permissions, used to grant them up front and as the names in simulated
     * permission results.
     */
    private static final String[] STORAGE = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    /**
     * Format template: %d version code, %s title, %s package and %b forced. Single quotes are
     * used, which org.json accepts. The tests expect the {base} url values to come back as
     * content.base().
     */
    private static final String UPDATE = "{'update': {'id': 3, 'version_code': %d, 'title': '%s', 'message': 'New',"
            + " 'url': '{base}/update', 'package': '%s', 'forced': %b}, 'promo': {'package': 'com.example.promo',"
            + " 'title': '<b>Promo</b>', 'publisher': 'Studio', 'body': 'Body', 'url': '{base}/promo'}}";

    private MainMenuActivity menu() {
        return Robolectric.buildActivity(MainMenuActivity.class).setup().get();
    }

    private void serveConfig(int versionCode, String title, String packageName, boolean forced) {
        // For example, serveConfig(6, "Title", this app's package, false) serves a non-forced
        // update with version code 6 next to the fixed promo.
        content.replace("ad_config.json", String.format(UPDATE, versionCode, title, packageName, forced));
    }

    /** The dialog the config thread shows, or null after two seconds. */
    private static AlertDialog startupDialog() {
        // The boolean result is ignored; whatever dialog is latest gets returned, and that is null
        // only when none was ever created.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 2000);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static String url(Intent intent) {
        // Both the update and the promo links are expected as plain VIEW intents whose data is the
        // url.
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        return intent.getDataString();
    }

    @Test
    public void buttonsOpenTheirScreens() {
        // With storage already granted, the storage-gated buttons open their screens directly,
        // with no rationale dialog.
        shadowOf(app()).grantPermissions(STORAGE);
        MainMenuActivity menu = menu();
        ShadowActivity shadow = shadowOf(menu);
        menu.findViewById(R.id.btn_photo_editor).performClick();
        ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
        assertEquals(PickImageActivity.class.getName(), pick.intent.getComponent().getClassName());
        // The photo editor opens the picker for a result with request code 1001.
        assertEquals(1001, pick.requestCode);
        menu.findViewById(R.id.btn_my_photo).performClick();
        assertEquals(MyAlbumActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        menu.findViewById(R.id.btn_ad_bonus).performClick();
        assertEquals(PromoAppActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        menu.findViewById(R.id.btn_setting).performClick();
        assertEquals(SettingActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void storagePermissionAskedThenGrantedOrDenied() {
        // An empty config object gives no startup dialog, so the next dialog seen is the
        // permission rationale.
        content.replace("ad_config.json", "{}");
        MainMenuActivity menu = menu();
        assertNull(startupDialog());
        ShadowActivity shadow = shadowOf(menu);

        menu.findViewById(R.id.btn_my_photo).performClick();
        AlertDialog rationale = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(menu.getString(R.string.dialog_message_storage_permission),
                ((TextView) rationale.findViewById(android.R.id.message)).getText().toString());
        // Declining the rationale requests nothing and starts nothing.
        rationale.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(rationale.isShowing());
        assertNull(shadow.getLastRequestedPermission());
        assertNull(shadow.getNextStartedActivity());

        menu.findViewById(R.id.btn_my_photo).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Accepting asks for the permissions with request code 1003.
        assertEquals(1003, shadow.getLastRequestedPermission().requestCode);
        // Empties the started-activity queue so the next check sees only what the permission
        // result starts.
        shadow.getNextStartedActivity();
        // 0 is PERMISSION_GRANTED: both granted, so the album opens.
        menu.onRequestPermissionsResult(1003, STORAGE, new int[]{0, 0});
        assertEquals(MyAlbumActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());

        // -1 is PERMISSION_DENIED: one denial opens nothing and shows a dialog whose positive
        // button leads to the app details settings for this package.
        menu.onRequestPermissionsResult(1003, STORAGE, new int[]{0, -1});
        assertNull(shadow.getNextStartedActivity());
        AlertDialog denied = (AlertDialog) ShadowDialog.getLatestDialog();
        denied.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent settings = shadow.getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + menu.getPackageName(), settings.getDataString());
    }

    @Test
    public void permissionAskedAgainThroughSnackbar() {
        content.replace("ad_config.json", "{}");
        // Setting the rationale flag makes the positive button lead to a snackbar instead of an
        // immediate request, which the next lines check.
        shadowOf(app().getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE[0], true);
        MainMenuActivity menu = menu();
        assertNull(startupDialog());
        menu.findViewById(R.id.btn_photo_editor).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertNull(shadowOf(menu).getLastRequestedPermission());
        // Polled, because the snackbar view appears only after queued main-thread work has run.
        waitFor(() -> menu.findViewById(com.google.android.material.R.id.snackbar_action) != null);
        menu.findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        assertEquals(1003, shadowOf(menu).getLastRequestedPermission().requestCode);
    }

    @Test
    public void updateDialogFromServedConfig() {
        // Relies on the stub ad_config.json, which must produce an update titled "Version 1.4.0"
        // with a dismissable negative button.
        MainMenuActivity menu = menu();
        AlertDialog dialog = startupDialog();
        assertEquals("Version 1.4.0", ((TextView) dialog.findViewById(R.id.alertTitle)).getText().toString());
        assertTrue(dialog.getButton(DialogInterface.BUTTON_NEGATIVE).isShown());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(content.base() + "/apps/update.html", url(shadowOf(menu).getNextStartedActivity()));
    }

    @Test
    public void promoDialogWhenNoUpdateApplies() {
        // The test expects version code 6 for this app's own package not to count as an update, so
        // the promo part is shown instead.
        serveConfig(6, "Title", "com.rendazo.effectapp.glitchphoto", false);
        MainMenuActivity menu = menu();
        AlertDialog dialog = startupDialog();
        // The title '<b>Promo</b>' is rendered from HTML, so only the text "Promo" remains.
        assertEquals("Promo", ((TextView) dialog.findViewById(R.id.promo_title)).getText().toString());
        assertEquals("Studio", ((TextView) dialog.findViewById(R.id.promo_puslisher)).getText().toString());
        dialog.findViewById(R.id.promo_button_install).performClick();
        assertEquals(content.base() + "/promo", url(shadowOf(menu).getNextStartedActivity()));
        // The icon opens the same url as the install button, and neither tap closes the dialog.
        dialog.findViewById(R.id.promo_icon).performClick();
        assertEquals(content.base() + "/promo", url(shadowOf(menu).getNextStartedActivity()));
        assertTrue(dialog.isShowing());
        // Only the exit button closes the dialog, and it leaves the menu running.
        dialog.findViewById(R.id.promo_button_exit).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(menu.isFinishing());
    }

    @Test
    public void startupDialogRules() {
        // A blank title or another installed app: the promo instead of the update.
        serveConfig(7, " ", "com.rendazo.effectapp.glitchphoto", false);
        menu();
        assertTrue(startupDialog().findViewById(R.id.promo_title) != null);
        // Forgets the previous dialog so startupDialog can't return the one from the step before.
        ShadowDialog.reset();
        // With the named package installed, the update is skipped in favour of the promo.
        shadowOf(app().getPackageManager()).installPackage(packageInfo("com.example.other"));
        serveConfig(7, "Title", "com.example.other", false);
        // A last-shown time of 0 is far in the past, so the interval can't suppress this dialog.
        PrefUtils.setLastShownTime(app(), 0L);
        menu();
        assertTrue(startupDialog().findViewById(R.id.promo_title) != null);

        // Shown a moment ago: nothing until the interval has passed, unless forced.
        ShadowDialog.reset();
        serveConfig(7, "Title", "com.rendazo.effectapp.glitchphoto", false);
        // A time of just now means the interval hasn't passed, so a non-forced update shows
        // nothing.
        PrefUtils.setLastShownTime(app(), System.currentTimeMillis());
        menu();
        assertNull(startupDialog());
        serveConfig(7, "Title", "com.rendazo.effectapp.glitchphoto", true);
        menu();
        AlertDialog forced = startupDialog();
        // A forced update shows even inside the interval, has no negative button and can't be
        // cancelled.
        assertFalse(forced.getButton(DialogInterface.BUTTON_NEGATIVE).isShown());
        assertFalse(shadowOf(forced).isCancelable());

        // No update part: nothing, not even the promo.
        ShadowDialog.reset();
        PrefUtils.setLastShownTime(app(), 0L);
        // A config with a promo but no update part shows no dialog at all.
        content.replace("ad_config.json", "{'promo': {'package': 'com.example.promo', 'title': 'P'}}");
        menu();
        assertNull(startupDialog());
    }

    @Test
    public void backShowsRateDialog() {
        // An empty config keeps the startup dialog out of the way of the rate dialog.
        content.replace("ad_config.json", "{}");
        MainMenuActivity menu = menu();
        assertNull(startupDialog());
        // No store app answers, a browser does.
        String page = "https://play.google.com/store/apps/details?id=" + menu.getPackageName();
        android.content.pm.ResolveInfo browser = new android.content.pm.ResolveInfo();
        browser.activityInfo = new android.content.pm.ActivityInfo();
        browser.activityInfo.packageName = "com.example.browser";
        browser.activityInfo.name = "Browser";
        // Only a browser resolves the store page intent.
        shadowOf(app().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(page)), browser);
        // With activity checking on, Robolectric throws ActivityNotFoundException for intents
        // nothing resolves, so only the browser-resolved page can be started.
        shadowOf(app()).checkActivities(true);
        menu.onBackPressed();
        AlertDialog rate = (AlertDialog) ShadowDialog.getLatestDialog();
        rate.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Rating opens the store details page for this package and keeps the menu open.
        assertEquals(page, url(shadowOf(menu).getNextStartedActivity()));
        assertFalse(menu.isFinishing());
        menu.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(menu.isFinishing());
    }

    private static android.content.pm.PackageInfo packageInfo(String name) {
        // A PackageInfo with only a package name is enough for installPackage.
        android.content.pm.PackageInfo info = new android.content.pm.PackageInfo();
        info.packageName = name;
        return info;
    }
}
