// Stand-in for the ad SDK's splash activity (the SDK can't be had and is not rebuilt): no app-open
// ad is ever found, so the splash moves on at once.
package androidx.appcompat.app;

import unnamed.AdInfo;

public class SplashOpenAdActivity extends AppCompatActivity {

    /** Waits up to timeoutMs for an app-open ad; with none to load, q1 runs at once. */
    protected void t1(long timeoutMs) {
        q1();
    }

    /** Called when the splash is done: the ad was shown, failed or never came. */
    protected void q1() {
        finish();
    }

    /** Shows a loaded ad; an ad that can't be shown moves on like a closed one. */
    public void s1(AdInfo adInfo, int flags) {
        q1();
    }
}
