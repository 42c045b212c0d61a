/*
 * Robolectric tests that reach the promo list and the settings screen through the main menu and
 * check what they show and what they start. fromMenu opens each screen from a freshly set-up menu.
 * list and row dig the promo RecyclerView out of content_view and wait for a bound row, since
 * loading finishes after setup returns. arrow finds the toolbar's navigation button. Each
 * getNextStartedActivity call consumes one started intent, so every assertion reads the intent
 * made by the click just before it.
 */
package com.rendazo.effectapp.glitchphoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.rendazo.effectapp.glitchphoto.activity.MainMenuActivity;
import com.rendazo.effectapp.glitchphoto.activity.PromoAppActivity;
import com.rendazo.effectapp.glitchphoto.activity.SettingActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import unnamed.PromoAppAdapter;

public class PromoAppTest extends AppTestBase {

    /**
     * Sets up a new MainMenuActivity on every call and clicks the given button on it. It returns
     * the base class's next result for that menu and screen class, so no menu state carries over
     * between tests.
     */
    private static <T extends Activity> T fromMenu(int button, Class<T> screen) {
        MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
        menu.findViewById(button).performClick();
        return next(menu, screen);
    }

    /** The list the screen's promo tab shows once loaded, or null while it shows something else. */
    private static RecyclerView list(Activity screen) {
        // Goes two levels down: content_view's first child is taken as the tab, and the tab's
        // first child is either the list or something else, such as the retry Button. Anything
        // that is not a list gives null, so callers can poll this.
        View child = ((ViewGroup) ((ViewGroup) screen.findViewById(R.id.content_view)).getChildAt(0)).getChildAt(0);
        return child instanceof RecyclerView ? (RecyclerView) child : null;
    }

    private static View row(Activity screen, int position) {
        // A holder for the position exists only after the adapter has items and the list has laid
        // them out, so both are awaited before itemView is read.
        assertTrue(waitFor(() -> list(screen) != null && list(screen).findViewHolderForAdapterPosition(position) != null));
        return list(screen).findViewHolderForAdapterPosition(position).itemView;
    }

    static View arrow(Activity screen) {
        Toolbar bar = screen.findViewById(R.id.toolbar);
        // Returns the first ImageButton child, which the tests click as the back arrow. The
        // toolbar must have such a child when this is called.
        for (int i = 0; ; i++) {
            if (bar.getChildAt(i) instanceof android.widget.ImageButton) return bar.getChildAt(i);
        }
    }

    @Test
    public void promoListFromMenuOpensLinks() {
        PromoAppActivity screen = fromMenu(R.id.btn_ad_bonus, PromoAppActivity.class);
        assertEquals("More apps", ((Toolbar) screen.findViewById(R.id.toolbar)).getTitle().toString());
        View row = row(screen, 1);
        assertEquals(12, list(screen).getAdapter().getItemCount());
        assertEquals("Neon Frames", ((TextView) row.findViewById(R.id.promo_title)).getText().toString());
        row.performClick();
        // The row tap and the install-button tap each start one activity whose data is the same
        // page on the content base.
        assertEquals(content.base() + "/apps/neonframes.html", shadowOf(screen).getNextStartedActivity().getDataString());
        row.findViewById(R.id.promo_button_install).performClick();
        assertEquals(content.base() + "/apps/neonframes.html", shadowOf(screen).getNextStartedActivity().getDataString());
        arrow(screen).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void blankPackageDoesNothingAndInstalledAppStartsOnlyFromButton() {
        String pkg = "com.example.promo.pixelcam";
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        // Registering the package, its .Main activity and a MAIN/LAUNCHER filter lets the shadow
        // package manager resolve a launch intent, which the install button then starts.
        shadowOf(app().getPackageManager()).installPackage(info);
        shadowOf(app().getPackageManager()).addActivityIfNotPresent(new ComponentName(pkg, pkg + ".Main"));
        shadowOf(app().getPackageManager()).addIntentFilterForActivity(new ComponentName(pkg, pkg + ".Main"),
                new android.content.IntentFilter(Intent.ACTION_MAIN) {{ addCategory(Intent.CATEGORY_LAUNCHER); }});
        // The first package is a single space. The {base} placeholder in each url comes back as
        // content.base() in the started intent.
        content.replace("promo_apps.json", "[{\"package\":\" \",\"title\":\"Blank\",\"url\":\"{base}/a.html\"},"
                + "{\"package\":\"" + pkg + "\",\"title\":\"Pixel Cam\",\"url\":\"{base}/b.html\"}]");
        PromoAppActivity screen = fromMenu(R.id.btn_ad_bonus, PromoAppActivity.class);

        View blank = row(screen, 0);
        blank.performClick();
        blank.findViewById(R.id.promo_button_install).performClick();
        // Neither tap on the blank-package row starts anything, even though the row has a url.
        assertNull(shadowOf(screen).getNextStartedActivity());

        View installed = row(screen, 1);
        installed.performClick();
        assertEquals(content.base() + "/b.html", shadowOf(screen).getNextStartedActivity().getDataString());
        installed.findViewById(R.id.promo_button_install).performClick();
        assertEquals(pkg + ".Main", shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void emptyListShowsRetryThatLoadsAgain() {
        content.replace("promo_apps.json", "[]");
        PromoAppActivity screen = fromMenu(R.id.btn_ad_bonus, PromoAppActivity.class);
        ViewGroup tab = (ViewGroup) ((ViewGroup) screen.findViewById(R.id.content_view)).getChildAt(0);
        assertTrue(waitFor(() -> tab.getChildAt(0) instanceof Button));
        // The default content is restored before the retry tap, so the reload fetches the full
        // list of 12.
        content.reset();
        tab.getChildAt(0).performClick();
        assertTrue(waitFor(() -> list(screen) != null));
        assertEquals(12, list(screen).getAdapter().getItemCount());
    }

    @Test
    public void settingsSendFeedbackRateAndShowTenPromos() {
        SettingActivity screen = fromMenu(R.id.btn_setting, SettingActivity.class);
        assertEquals("Settings", ((Toolbar) screen.findViewById(R.id.toolbar)).getTitle().toString());
        // Waiting for row 0 also ensures that the adapter is filled before its count is read.
        row(screen, 0);
        assertEquals(10, list(screen).getAdapter().getItemCount());
        assertEquals("Film Grain", ((PromoAppAdapter) list(screen).getAdapter()).getItem(9).getTitle());

        screen.findViewById(R.id.btn_feedback).performClick();
        Intent mail = shadowOf(screen).getNextStartedActivity();
        // The feedback intent's subject carries the version string.
        assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT).contains("1.3.0"));

        screen.findViewById(R.id.btn_rate).performClick();
        assertEquals(screen.getString(R.string.dialog_message_rate),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());

        arrow(screen).performClick();
        assertTrue(screen.isFinishing());
    }
}
