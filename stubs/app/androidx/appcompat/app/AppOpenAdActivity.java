// Stand-in for the ad SDK's app-open activity (the SDK can't be had and is not rebuilt). It shows
// no ads, but calls the app's hooks where the SDK does: the ad config is loaded off the UI thread
// when the screen is created, then showPromoOrUpdate runs on the UI thread.
package androidx.appcompat.app;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import unnamed.PackageUtils;

public class AppOpenAdActivity extends AdActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new Thread(() -> {
            loadAdConfig();
            runOnUiThread(() -> {
                if (!isFinishing()) {
                    showPromoOrUpdate();
                }
            });
        }).start();
    }

    /** Runs on a worker thread when the screen is created. */
    protected void loadAdConfig() {
    }

    /** Runs on the UI thread once loadAdConfig has returned. */
    protected void showPromoOrUpdate() {
    }

    /** The SDK would put an ad beside the dialog; the dialog itself is shown by the caller. */
    public void showDialogInAdSlot(Dialog dialog, int adSlotId) {
    }

    public int getAdSlotId() {
        return 0;
    }

    public void openUrl(String url) {
        PackageUtils.openLink(this, url);
    }

    /** Banner ads: none to load or destroy. */
    public void loadAds() {
    }

    public void destroyAds() {
    }

    /** Whether an exit ad is ready: never, without an ad network. */
    public boolean a0() {
        return false;
    }

    /** Shows the exit ad, then leaves the screen. */
    public void f0() {
        finish();
    }

    /** Window flags the SDK gives its full-screen ads. */
    public int V() {
        return 0;
    }

    /** Whether the SDK shows an app-open ad when the app comes back to this screen. */
    protected boolean i1() {
        return false;
    }

    /** Runs the action on the UI thread after the current work (the SDK may show an ad first). */
    public void B0(Runnable action) {
        new Handler(Looper.getMainLooper()).post(action);
    }
}
