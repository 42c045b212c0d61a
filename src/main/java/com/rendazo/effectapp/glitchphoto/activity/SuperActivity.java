/*
 * Base activity for the app's screens, built on AppOpenAdActivity. onCreate enables Firebase
 * Analytics and onResume reports the screen under its concrete class name, so subclasses must call
 * through to both. Helpers set up the toolbar, size views from screen metrics, open promo apps or
 * links, compose a feedback email and share images, falling back or showing a toast when a start
 * attempt fails. Two inner Glide targets tie image loads and file downloads to the loading and
 * progress dialogs, and download failures go through handleDownloadError.
 */
package com.rendazo.effectapp.glitchphoto.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppOpenAdActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.rendazo.effectapp.glitchphoto.R;

import java.io.File;
import java.util.Date;

import com.bumptech.glide.request.target.SimpleTarget;
import unnamed.LoadingDialogs;
import com.bumptech.glide.request.target.Target;
import unnamed.PackageUtils;
import unnamed.StringUtils;
import unnamed.PromoInfo;
import com.bumptech.glide.Glide;
import unnamed.FileDownloadTarget;
import unnamed.ToastUtils;
import com.bumptech.glide.request.transition.Transition;

public class SuperActivity extends AppOpenAdActivity {

    /**
     * Set in onCreate and read in onResume, which the activity lifecycle calls later.
     */
    private FirebaseAnalytics analytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        analytics = FirebaseAnalytics.getInstance(this);
        analytics.setAnalyticsCollectionEnabled(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // getClass() yields the runtime subclass, so each screen is reported under its own fully
        // qualified name.
        analytics.setCurrentScreen(this, getClass().getName(), null);
    }

    /**
     * The layout's toolbar as the action bar, with the title and the back arrow.
     */
    protected void setUpToolbar(int titleId) {
        // The calling layout must contain a Toolbar with id toolbar; once it is installed,
        // getSupportActionBar returns its wrapper rather than null.
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle(titleId);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_keyboard_arrow_left_white_24dp);
        // The arrow goes through onBackPressed, so it behaves like the system back button,
        // including any subclass override.
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
    }

    /**
     * Integer division truncates: a 1080 px display with part 3 gives 360, and with part 7 gives
     * 154; part 0 throws ArithmeticException.
     */
    protected int getScreenWidthDivided(int part) {
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        return displaymetrics.widthPixels / part;
    }

    public DisplayMetrics getSystemDisplayMetrics() {
        return Resources.getSystem().getDisplayMetrics();
    }

    /**
     * Show promo link or open applications
     */
    public void openLinkOrApp(PromoInfo promoInfo, boolean isChina) {
        // A null promo does nothing, and so does one with an empty package name, even if it has an
        // action URL.
        if (promoInfo == null)
            return;
        final String appPackage = promoInfo.getPackageName();

        if (!StringUtils.isEmpty(appPackage)) {
            // An installed app is launched only when isChina is true; in every other case the
            // promo URL goes to openUrl.
            if (isChina && PackageUtils.isInstalled(this, appPackage)) {
                PackageUtils.launchApp(this, appPackage);
            } else {
                openUrl(promoInfo.getActionUrl());
            }
        }
    }

    /**
     * Scales a view relative to a 720px wide layout. It will keep the ratio
     */
    public void scaleViewToScreen(View view, int originWidth, int originHeight) {
        // Ratio Rtio = originlWidth/originHeight.
        // height = new_width/Rtio.
        int screenWidth = getSystemDisplayMetrics().widthPixels;
        // Width scales by screenWidth/720 and height follows the origin ratio: origin 360x200 on a
        // 1080 px screen gives 360*1080/720 = 540 and 540*200/360 = 300. Multiplying before
        // dividing limits truncation; an originWidth of 0 divides by zero.
        int new_width = originWidth * screenWidth / 720;
        int new_height = new_width * originHeight / originWidth;

        // The view must already have layout params, which means being attached to a parent, or
        // this throws NullPointerException; the existing params object is edited in place.
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.width = new_width;
        layoutParams.height = new_height;
    }

    protected void sendFeedbackEmail() {
        String subject;
        String emailAddress;

        // The subject is the app name followed directly by the version, then the device model, the
        // Android release and the current time from Date.toString().
        subject = getString(R.string.app_name) + "1.3.0: [" + Build.MODEL + ", " + android.os.Build.VERSION.RELEASE + "] " + new Date().toString();
        emailAddress = getString(R.string.publisher_mail);

        try {

            final Intent emailIntent = new Intent();
            // Targets the Gmail compose activity explicitly; if it is not installed, startActivity
            // throws ActivityNotFoundException and the catch tries a generic send.
            emailIntent.setClassName("com.google.android.gm", "com.google.android.gm.ComposeActivityGmail");
            emailIntent.setData(Uri.parse("mailto:" + emailAddress));
            emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
            startActivity(emailIntent);

        } catch (Exception e) {
            // Fallback 1, try the default intent
            try {

                Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
                emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{emailAddress});
                // The rfc822 type and the EXTRA_EMAIL array let mail apps fill in the recipient.
                emailIntent.setDataAndType(Uri.parse(emailAddress), "message/rfc822");
                emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);

                startActivity(emailIntent);

            } catch (Exception e2) {
                // Fallback 2, try a mailto link
                Intent browserIntent = new Intent(Intent.ACTION_SENDTO);
                browserIntent.setData(Uri.parse("mailto:" + emailAddress + "?subject=" + subject));

                try {
                    // If all three attempts fail, the user gets no feedback.
                    startActivity(browserIntent);
                } catch (Exception e3) {
                    // Do nothing
                }
            }
        }
    }

    /**
     * Shares an image via another app.
     *
     * @param imageFile   file on disk
     * @param applicationPackage Package name of the application to share the image with.
     */
    public void shareImage(File imageFile, String applicationPackage) {
        try {
            final Intent intent = new Intent(Intent.ACTION_SEND);
            if (!StringUtils.isEmpty(applicationPackage)) {
                intent.setPackage(applicationPackage);
            }
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(imageFile));
            intent.putExtra(Intent.EXTRA_TEXT, "Some text you would like to share...");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            // Any exception while building or starting the chooser, such as no matching activity,
            // ends in the generic error toast.
            startActivity(Intent.createChooser(intent, getString(R.string.label_share_image)));
        } catch (final Exception e) {
            ToastUtils.show(this, R.string.toast_error);
        }
    }

    /**
     * Rate app, or show the rate dialog
     */
    public void rateAppOrShowDialog() {
        // When a0() is false, the in-app rate dialog is shown instead of calling f0().
        if (a0()) {
            f0();
        } else {
            showRateDialog();
        }
    }

    public void showRateDialog() {
        View view = getLayoutInflater().inflate(R.layout.layout_rate_title, null);

        // Later closes the whole activity, not just the dialog; Rate us opens this app's store
        // page and leaves the activity open.
        new AlertDialog.Builder(this)
                .setCustomTitle(view)
                .setMessage(R.string.dialog_message_rate)
                .setNegativeButton(R.string.dialog_button_later, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .setPositiveButton(R.string.label_rate_us, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        PackageUtils.openStorePage(SuperActivity.this, getPackageName());
                    }
                })
                .create()
                .show();
    }

    @Override
    public int V() {
        return 0x40000000;
    }

    @Override
    protected boolean i1() {
        return false;
    }


    /**
     * Target that toggles the loading dialog and shows a toast on failure
     */
    class GlideImageTarget<T> extends SimpleTarget<T> {

        /**
         * The loaded resource is not used here; the load only drives the loading dialog, which is
         * shown on start and dismissed on success, or on failure together with an error toast.
         */
        @Override
        public void onResourceReady(T resource, Transition<? super T> transition) {
            LoadingDialogs.loading(SuperActivity.this).dismiss();
        }

        @Override
        public void onLoadStarted(Drawable placeholder) {
            LoadingDialogs.loading(SuperActivity.this).show();
        }

        @Override
        public void onLoadFailed(Drawable errorDrawable) {
            LoadingDialogs.loading(SuperActivity.this).dismiss();
            ToastUtils.show(SuperActivity.this, R.string.toast_error);
        }
    }

    /**
     * Save a downloaded file target
     */
    abstract class DownloadTarget<Z> extends FileDownloadTarget<Z> {
        /**
         * Each callback runs the FileDownloadTarget behavior first and then updates the dialogs;
         * the path is handed straight to the base.
         */
        DownloadTarget(String path) {
            super(path);
        }

        @Override
        public void onResourceReady(Z resource, Transition<? super Z> transition) {
            super.onResourceReady(resource, transition);
            LoadingDialogs.loading(SuperActivity.this).dismiss();
        }

        @Override
        public void onLoadStarted(Drawable placeholder) {
            super.onLoadStarted(placeholder);
            LoadingDialogs.loading(SuperActivity.this).show();
        }

        @Override
        public void onProgress(int progressPercent) {
            LoadingDialogs.progress(SuperActivity.this).setProgress(progressPercent);
        }

        @Override
        public void onLoadFailed(Drawable errorDrawable) {
            super.onLoadFailed(errorDrawable);

            // Failure cleanup is delegated so both dialogs close and Glide drops this target.
            SuperActivity.this.handleDownloadError(this);
        }
    }

    /**
     * Called on download error
     */
    private void handleDownloadError(final Target t) {
        B0(new Runnable() {
            @Override
            public void run() {
                // Both dialogs are dismissed because a download may have shown either, and
                // clearing the target through Glide cancels its request and releases its resources
                // so no further callbacks reach it.
                LoadingDialogs.loading(SuperActivity.this).dismiss();
                LoadingDialogs.progress(SuperActivity.this).dismiss();
                ToastUtils.show(SuperActivity.this, R.string.toast_download_error);
                Glide.with(SuperActivity.this).clear(t);
            }
        });
    }
}
