/*
 * Runs the main menu screen, sending each button tap to image picking, the album, a promo screen
 * or settings. The storage-gated buttons pass through the inherited permission checks, and
 * selectedViewId remembers which one was tapped so that onPermissionGranted can open the right
 * screen, either at once or after the system grant. A path picked under request code 1001 comes
 * back through onActivityResult and is handed to GPUImageActivity. loadAdConfig fills a static
 * AdConfig, which showPromoOrUpdate reads to choose an update dialog or a promo dialog. Both
 * dialogs are rate-limited by one last-shown time kept in preferences.
 */
package com.rendazo.effectapp.glitchphoto.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.ViewUtil;

import com.rendazo.effectapp.glitchphoto.R;

import java.io.File;

import static unnamed.StringUtils.anyBlank;

import unnamed.DeviceUtils;
import unnamed.AppUtils;
import unnamed.PackageUtils;
import unnamed.UpdateConfig;
import unnamed.StringUtils;
import unnamed.PrefUtils;
import unnamed.PromoInfo;
import com.bumptech.glide.Glide;
import unnamed.ImageOptions;
import unnamed.AdLoader;
import unnamed.AdConfig;
import unnamed.ToastUtils;
import unnamed.StringLookup;

public class MainMenuActivity extends PermissionActivity implements View.OnClickListener {

    /**
     * Holds the id of the last tapped menu view. It is set in onClick before the permission check,
     * so onPermissionGranted can still tell which screen was asked for when it runs later, after
     * the system permission dialog.
     */
    private int selectedViewId;
    /**
     * Being static, it is shared by all instances and outlives a recreated activity while the
     * process lives. It stays null until loadAdConfig runs, and showPromoOrUpdate returns early
     * while it is null, so the config must load first for any dialog to appear.
     */
    private static AdConfig adConfig;

    /**
     * Reads the config text stored under key 1001 and has an AdLoader, keyed by that text's hash,
     * turn it into an AdConfig. The recompile flag is passed straight to the loader.
     */
    public static AdConfig loadConfig(Context context, boolean recompile) {
        String configString = StringLookup.get(1001);
        AdLoader adLoader = new AdLoader(context, StringUtils.hash(configString));
        return adLoader.load(configString, recompile);
    }

    /**
     * hasPermissions counts the app as granted only when every entry in this array is granted.
     */
    @Override
    protected String[] getRequiredPermissions() {
        return new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    }

    @Override
    protected int getPermissionMessage() {
        return R.string.dialog_message_storage_permission;
    }

    /**
     * Only the editor and album ids open anything here; any other stored id does nothing. The
     * editor uses request code 1001 so that the picked path returns through onActivityResult.
     */
    @Override
    protected void onPermissionGranted() {
        if (selectedViewId == R.id.btn_photo_editor) {
            Intent intent = new Intent(this, PickImageActivity.class);
            startActivityForResult(intent, 1001);
        } else if (selectedViewId == R.id.btn_my_photo) {
            Intent intent = new Intent(this, MyAlbumActivity.class);
            startActivity(intent);
        }
    }

    @Override
    protected void loadAdConfig() {
        // Runs the superclass step first, then stores a config loaded with recompile false in the
        // static field.
        super.loadAdConfig();
        adConfig = loadConfig(getApplicationContext(), false);
    }

    @Override
    protected void showPromoOrUpdate() {
        super.showPromoOrUpdate();
        if (adConfig == null) {
            return;
        }
        final UpdateConfig updateConfig = adConfig.getUpdateConfig();
        if (updateConfig == null) {
            return;
        }
        Context context = getApplicationContext();
        // The config id is saved whenever an update config exists, even if no dialog ends up
        // shown.
        PrefUtils.saveConfigId(context, updateConfig.getConfigId());
        // The update dialog is chosen only when the version code is above 6, none of the title,
        // message or URL is blank, and the target package is either not installed or matches this
        // app's package name. For example, version code 7 with all three texts set and aimed at
        // this app picks the update path. Version code 6 falls through to the promo path.
        if (updateConfig.getVersionCode() > 6
                && !anyBlank(new String[]{updateConfig.getTitle(), updateConfig.getMessage(), updateConfig.getUpdateUrl()})
                && (!PackageUtils.isInstalled(context, updateConfig.getPackageName())
                || AppUtils.isPackageMatch(updateConfig.getPackageName(), "com.rendazo.effectapp.glitchphoto"))) {
            showUpdateDialog(updateConfig);
        } else {
            PromoInfo promoInfo = adConfig.getPromoInfo();
            if (promoInfo == null) {
                return;
            }
            // A promo is offered only for a package that is not installed on the device.
            if (!PackageUtils.isInstalled(context, promoInfo.getPackageName())) {
                // A default of 0 means no dialog has been shown yet, so the first check passes
                // because the current time minus 0 exceeds any interval.
                long lastTime = PrefUtils.getLastShownTime(context, 0L);
                // The interval comes from updateConfig, not promoInfo. Zero or a negative value
                // falls back to 30 × 60 × 1000 = 1,800,000 ms, which is 30 minutes.
                int intervalMillis = updateConfig.getIntervalMs();
                if (intervalMillis <= 0) {
                    intervalMillis = 30 * 60 * 1000;
                }
                // A negative stored time blocks the promo. The new time is saved before showing,
                // so this one key throttles both the promo and the update dialog.
                if ((lastTime >= 0 && System.currentTimeMillis() - lastTime >= intervalMillis)) {
                    PrefUtils.setLastShownTime(context, System.currentTimeMillis());
                    showPromoDialog(promoInfo, false);
                }
            }
        }
    }

    /**
     * exitApp decides whether the Cancel button shows and whether Exit also finishes the activity.
     * The only call in this class passes false, so Cancel is hidden and Exit just dismisses the
     * dialog.
     */
    private void showPromoDialog(final PromoInfo promoInfo, final boolean exitApp) {
        TextView titleView = (TextView) getLayoutInflater().inflate(R.layout.layout_promo_title, null);
        View contentView = getLayoutInflater().inflate(R.layout.layout_promo_content, null);
        ImageView icon = contentView.findViewById(R.id.promo_icon);
        TextView title = contentView.findViewById(R.id.promo_title);
        TextView publisher = contentView.findViewById(R.id.promo_puslisher);
        ImageView cover = contentView.findViewById(R.id.promo_cover);
        TextView body = contentView.findViewById(R.id.promo_body);
        TextView buttonExit = contentView.findViewById(R.id.promo_button_exit);
        TextView buttonCancel = contentView.findViewById(R.id.promo_button_cancel);
        TextView buttonInstall = contentView.findViewById(R.id.promo_button_install);
        buttonExit.setText(R.string.dialog_button_exit);
        buttonInstall.setText(R.string.dialog_button_ok);
        buttonCancel.setVisibility(exitApp ? View.VISIBLE : View.GONE);
        title.setText(StringUtils.fromHtml(promoInfo.getTitle()));
        publisher.setText(promoInfo.getPublisher());
        body.setText(StringUtils.fromHtml(promoInfo.getBody()));
        // Glide loads the icon and cover asynchronously, so both views stay empty until their
        // images arrive.
        Glide.with(getApplicationContext())
                .asBitmap()
                .load(promoInfo.getIconUrl())
                .apply(ImageOptions.defaultOptions())
                .into(icon);
        Glide.with(getApplicationContext())
                .asBitmap()
                .load(promoInfo.getCoverUrl())
                .apply(ImageOptions.defaultOptions())
                .into(cover);
        // The dialog is not cancelable, so back or an outside tap won't close it; only the Exit or
        // Cancel buttons dismiss it.
        final AlertDialog dialog = new AlertDialog.Builder(this)
                .setCustomTitle(titleView)
                .setView(contentView)
                .setCancelable(false)
                .create();
        // One listener dispatches by view id. Install, icon, title and cover all open the action
        // URL and leave the dialog open.
        View.OnClickListener buttonClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.promo_button_exit:
                        dialog.dismiss();
                        if (exitApp) {
                            finish();
                        }
                        break;
                    case R.id.promo_button_cancel:
                        dialog.dismiss();
                        break;
                    case R.id.promo_button_install:
                    case R.id.promo_icon:
                    case R.id.promo_title:
                    case R.id.promo_cover:
                        openUrl(promoInfo.getActionUrl());
                        break;
                }
            }
        };
        icon.setOnClickListener(buttonClickListener);
        title.setOnClickListener(buttonClickListener);
        cover.setOnClickListener(buttonClickListener);
        buttonExit.setOnClickListener(buttonClickListener);
        buttonInstall.setOnClickListener(buttonClickListener);
        buttonCancel.setOnClickListener(buttonClickListener);
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * Uses the same last-shown preference and 30-minute fallback as the promo. A forced update
     * skips the interval check.
     */
    private void showUpdateDialog(final UpdateConfig updateConfig) {
        long lastTime = PrefUtils.getLastShownTime(this, 0L);
        int intervalMillis = updateConfig.getIntervalMs();
        if (intervalMillis <= 0) {
            intervalMillis = 30 * 60 * 1000;
        }
        // Because && binds tighter than ||, this reads as (time stored and interval elapsed) or
        // forced. A forced update therefore shows even a second after the last dialog.
        if (lastTime >= 0 && System.currentTimeMillis() - lastTime >= intervalMillis || updateConfig.isForced()) {
            PrefUtils.setLastShownTime(this, System.currentTimeMillis());
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this)
                    .setCancelable(!updateConfig.isForced())
                    .setTitle(StringUtils.fromHtml(updateConfig.getTitle()))
                    .setMessage(StringUtils.fromHtml(updateConfig.getMessage()))
                    .setPositiveButton(R.string.dialog_button_update, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            openUrl(updateConfig.getUpdateUrl());
                        }
                    });
            // A forced update is not cancelable and gets no Later button, so the Update button is
            // the only way to act on it.
            if (!updateConfig.isForced()) {
                dialogBuilder.setNegativeButton(R.string.dialog_button_later, null);
            }
            AlertDialog dialog = dialogBuilder.create();
            // The isShowing check stops show from being called a second time if showDialogInAdSlot
            // has already displayed the dialog.
            showDialogInAdSlot(dialog, getAdSlotId());
            if (!dialog.isShowing()) {
                dialog.show();
            }
        }
    }

    // Debug helper: opens the editor on a fixed sample image.
    private void testActivity() {
        // Picks one of two fixed paths depending on DeviceUtils.isTestDevice. It then passes the
        // path under the same KEY_DATA_RESULT extra that onActivityResult uses, and closes the
        // menu.
        String path = DeviceUtils.isTestDevice() ? "/storage/emulated/0/Pictures/CAM00003.jpg"
                : "/storage/emulated/0/DCIM/Camera/PANO_20190222_151215.jpg";
        Intent intent = new Intent(this, GPUImageActivity.class);
        intent.putExtra("KEY_DATA_RESULT", path);
        startActivity(intent);
        finish();
    }

    /**
     * This fixed slot id is passed to showDialogInAdSlot for the update dialog.
     */
    @Override
    public int getAdSlotId() {
        return 1090519039;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or a result without data is ignored without any message.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (data == null) {
            return;
        }
        // Code 1001 matches the request started in onPermissionGranted.
        if (requestCode == 1001) {

            String filepath = data.getStringExtra("KEY_DATA_RESULT");
            // The path must be non-null and name an existing file. Otherwise an error toast shows
            // and no editor opens.
            if (filepath == null || !new File(filepath).exists()) {
                ToastUtils.show(this, R.string.toast_error);
                return;
            }
            // The menu is not finished here, so back from the editor returns to it.
            Intent startPhotoIntent = new Intent(this, GPUImageActivity.class);
            startPhotoIntent.putExtra("KEY_DATA_RESULT", filepath);
            startActivity(startPhotoIntent);
        }
    }

    @Override
    public void onBackPressed() {
        // If rateAppOrShowDialog throws anything, the default back behaviour runs instead.
        try {
            rateAppOrShowDialog();
        } catch (Throwable e) {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        // The id is stored on every tap, including buttons that need no permission.
        selectedViewId = v.getId();
        switch (v.getId()) {
            case R.id.btn_photo_editor:
            case R.id.btn_my_photo:
                // When access is already granted, the screen opens at once. Otherwise the
                // rationale dialog starts the request flow, which ends in
                // onRequestPermissionsResult calling onPermissionGranted.
                if (hasPermissions()) {
                    onPermissionGranted();
                } else {
                    showPermissionRationale();
                }
                break;
            case R.id.btn_ad_bonus:
                Intent intent = new Intent(this, PromoAppActivity.class);
                startActivity(intent);
                break;
            case R.id.btn_setting:
                Intent intentSetting = new Intent(this, SettingActivity.class);
                startActivity(intentSetting);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_menu);
        View btnPhotoEditor = findViewById(R.id.btn_photo_editor);
        View btnAdBonus = findViewById(R.id.btn_ad_bonus);
        View btnSetting = findViewById(R.id.btn_setting);
        View btnMyPhoto = findViewById(R.id.btn_my_photo);
        View imgAdBonus = findViewById(R.id.img_ad_bonus);
        View imgSetting = findViewById(R.id.img_setting);
        View logoHeader = findViewById(R.id.logo_header);
        // The editor and album buttons are wired through ViewUtil.setOnClickListener, while the
        // other two buttons set their listener directly.
        ViewUtil.setOnClickListener(btnPhotoEditor, this);
        ViewUtil.setOnClickListener(btnMyPhoto, this);
        btnAdBonus.setOnClickListener(this);
        btnSetting.setOnClickListener(this);
        // Each view gets a fixed width and height pair: both big buttons use 324 by 172 and both
        // icons 62 by 62. How a pair maps to pixels is decided by scaleViewToScreen.
        scaleViewToScreen(btnPhotoEditor, 324, 172);
        scaleViewToScreen(btnMyPhoto, 324, 172);
        scaleViewToScreen(imgAdBonus, 62, 62);
        scaleViewToScreen(imgSetting, 62, 62);
        scaleViewToScreen(logoHeader, 253, 45);
        // Ads loaded here are released by destroyAds in onDestroy.
        loadAds();
    }

    @Override
    protected void onDestroy() {
        // Ads are released before the superclass tears down the activity.
        destroyAds();
        super.onDestroy();
    }
}
