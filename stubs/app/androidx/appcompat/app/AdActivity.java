// Stand-in for the ad SDK's base activity (the SDK can't be had and is not rebuilt): no
// interstitial ads, so each hook goes straight to what follows the ad.
package androidx.appcompat.app;

public class AdActivity extends AppCompatActivity {

    /**
     * Ends the screen with the given result; the SDK would show its closing interstitial first.
     */
    public void r0(int resultCode) {
        finishWithResult(resultCode);
    }

    /**
     * The SDK would show an interstitial here, then run the action (may be null).
     */
    public void H0(Runnable afterAd) {
        if (afterAd != null) {
            runOnUiThread(afterAd);
        }
    }

    public void finishWithResult(int resultCode) {
        setResult(resultCode);
        finish();
    }
}
