/*
 * Base activity for the storage permission flow, with subclasses overriding
 * getRequiredPermissions, getPermissionMessage and onPermissionGranted. showPermissionRationale
 * shows a dialog whose OK button calls requestStoragePermissions. That method either asks the
 * system at once or first shows a snackbar, and always uses request code 1003.
 * onRequestPermissionsResult calls onPermissionGranted only when every result is granted;
 * otherwise it offers the app's settings screen.
 */
package com.rendazo.effectapp.glitchphoto.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.google.android.material.snackbar.Snackbar;
import com.rendazo.effectapp.glitchphoto.R;

import unnamed.PermissionChecker;
import unnamed.PermissionHelper;

public class PermissionActivity extends SuperActivity {

    /**
     * Below Android M there are no runtime permissions, so access counts as granted. On M and
     * above, a null or empty list returns false, and the loop stops at the first permission not
     * granted.
     */
    protected boolean hasPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boolean ret = false;
            String[] permissions = getRequiredPermissions();
            if (permissions != null && permissions.length > 0) {
                ret = true;
                for (String permission : permissions) {
                    ret = PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(this, permission);
                    if (!ret) break;
                }
            }
            return ret;
        } else return true;
    }

    /**
     * The default is both storage permissions; subclasses may replace the list.
     */
    protected String[] getRequiredPermissions() {
        return new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    }

    /**
     * An empty hook that subclasses fill in. It runs only after every requested permission is
     * granted.
     */
    protected void onPermissionGranted() {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only code 1003, the code requestStoragePermissions uses, is handled. A null or empty
        // result array is ignored, so onPermissionGranted does not run.
        if (requestCode == 1003 && (grantResults != null && grantResults.length > 0)) {
            boolean granted = true;
            // Stops at the first denial, so at most one settings dialog is shown per result.
            for (int i = 0; i < grantResults.length; i++) {
                granted = grantResults[i] == PackageManager.PERMISSION_GRANTED;
                if (!granted) {
                    try {
                        // The Exit button has no listener, so it only closes the dialog. Any
                        // failure while showing the dialog is swallowed.
                        new AlertDialog.Builder(this)
                                .setTitle(R.string.dialog_title_permissions)
                                .setMessage(R.string.dialog_message__permission)
                                .setCancelable(false)
                                .setNegativeButton(R.string.dialog_button_exit, null)
                                .setPositiveButton(R.string.dialog_button_settings, new AlertDialog.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        try {
                                            // Opens this app's details page in system settings.
                                            // Failures to start it are only printed.
                                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                                    Uri.parse("package:" + getPackageName()));
                                            intent.addCategory(Intent.CATEGORY_DEFAULT);
                                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            startActivity(intent);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                })
                                .show();
                    } catch (Throwable ignored) {
                    }
                    break;
                }
            }
            // Stays true only when the loop saw every result granted.
            if (granted) {
                onPermissionGranted();
            }
        }
    }

    protected int getPermissionMessage() {
        return R.string.dialog_message_grant_permission;
    }

    protected void showPermissionRationale() {
        // Returns without a dialog when PermissionChecker reports every permission held. This
        // check is separate from hasPermissions.
        boolean hasPermissions = PermissionChecker.hasAllPermissions(this);
        if (hasPermissions) {
            return;
        }
        try {
            new AlertDialog.Builder(this)
                    .setTitle(R.string.dialog_title_permissions)
                    .setMessage(getPermissionMessage())
                    .setNegativeButton(R.string.dialog_button_exit, null)
                    .setPositiveButton(R.string.dialog_button_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            requestStoragePermissions();
                        }
                    })
                    .show();
        } catch (Throwable ignored) {
        }
    }

    /**
     * When any permission should show its rationale, an indefinite snackbar comes first and
     * the request happens from its OK action. Otherwise the request is made at once.
     */
    private void requestStoragePermissions() {
        try {
            // The flags are ORed, so one permission needing a rationale is enough to show the
            // snackbar.
            boolean requestPermissions = false;
            String[] permissions = getRequiredPermissions();
            if (permissions != null && permissions.length > 0) {
                for (String permission : permissions) {
                    requestPermissions |= PermissionHelper.shouldShowRationale(this, permission);
                }
            }
            if (requestPermissions) {
                final Snackbar permissionsSnackbar = Snackbar.make(getWindow().getDecorView(), R.string.dialog_message__permission, Snackbar.LENGTH_INDEFINITE)
                        .setActionTextColor(ContextCompat.getColor(this, R.color.colorPrimary))
                        .setAction(R.string.dialog_button_ok, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                PermissionHelper.requestPermissions(PermissionActivity.this, getRequiredPermissions(), 1003);
                            }
                        });
                permissionsSnackbar.show();
            } else {
                PermissionHelper.requestPermissions(this, getRequiredPermissions(), 1003);
            }
        } catch (Throwable e) {
            PermissionHelper.requestPermissions(this, getRequiredPermissions(), 1003);
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after the superclass setup; native_setup has an empty body.
        NativeLoader.native_setup(this);
    }
}
