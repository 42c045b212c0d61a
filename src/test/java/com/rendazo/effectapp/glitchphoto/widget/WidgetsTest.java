/*
 * Renders some of the app's custom views with Robolectric's native graphics inside a
 * SettingActivity and checks single pixels and sizes. The checks cover a filter row's progress
 * ring, the LUT row's lock badge and no-filter sign, the rate title's star bar and the promo
 * cover's proportions. draw lays out a whole row and paints only the area of one of its views into
 * a bitmap of that view's size.
 */
package com.rendazo.effectapp.glitchphoto.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.rendazo.effectapp.glitchphoto.R;
import com.rendazo.effectapp.glitchphoto.activity.SettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.Collections;

import unnamed.FilterAdapter;
import unnamed.FilterItem;
import unnamed.ItemListAdapter;

/** Native graphics run in a sandbox of their own, where AppTestBase's content server can't bind. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "xhdpi")
public class WidgetsTest {

    /** Lays the row out at the given width and draws it, as its parent would, cut to one of its views. */
    private static Bitmap draw(View row, int width, View view) {
        // The width is exact and the height unspecified, so the row takes the height its content
        // needs.
        row.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        row.layout(0, 0, row.getMeasuredWidth(), row.getMeasuredHeight());
        // This must come after layout, since a view's width and height stay 0 until then and a
        // 0-sized bitmap cannot be created.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The canvas is shifted by each offset from the view up to the row, so the view's top-left
        // corner lands at (0, 0). For example, a view at left 24 inside a child at left 16 shifts
        // the canvas by -40. The view must be the row or lie inside it, or the walk runs past the
        // row.
        for (View v = view; v != row; v = (View) v.getParent()) {
            canvas.translate(-v.getLeft(), -v.getTop());
        }
        // The whole row is drawn so that parents' backgrounds appear too, and the bitmap's bounds
        // clip everything outside the view.
        row.draw(canvas);
        return bitmap;
    }

    @Test
    public void widgetsReadTheirAttributesAndDraw() {
        Activity activity = Robolectric.buildActivity(SettingActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class)).setup().get();
        ViewGroup parent = new FrameLayout(activity);

        // Filter row at slider 75: a 90-degree arc from 12 to 3 o'clock inside the ring.
        FilterItem filter = new FilterItem(R.drawable.lock_locked, "Contrast", null);
        filter.setProgress(75);
        FilterAdapter filters = new FilterAdapter(activity, Collections.singletonList(filter), -1);
        ItemListAdapter.Holder holder = filters.onCreateViewHolder(parent, 0);
        filters.onBindViewHolder(holder, 0);
        Bitmap circle = draw(holder.itemView, 160, holder.find(R.id.icon));
        // The width is 112 px, which is 56 dp at xhdpi's 2x scale.
        assertEquals(112, circle.getWidth());
        // (85, 26) lies up and to the right of the icon's middle, within the filled quarter.
        assertEquals(Color.parseColor("#FF4081"), circle.getPixel(85, 26));
        assertEquals(Color.parseColor("#78909C"), circle.getPixel(24, 24));
        // (24, 24) and (26, 26) are only 2 px apart diagonally, yet one carries the ring's colour
        // and the other is transparent, which pins the ring's inner edge between them.
        assertEquals(0, Color.alpha(circle.getPixel(26, 26)));

        // LUT row: the lock badge fills its corner in the state's colour; the no-filter sign has a
        // 3dp (6 px) stroke.
        View lut = activity.getLayoutInflater().inflate(R.layout.layout_lut_item, parent, false);
        LockShapeView lock = lut.findViewById(R.id.lock_state);
        lock.setLockType(1);
        // (46, 1) is a pixel at the top of the badge. Lock types 1 and 2 must colour it
        // differently.
        assertEquals(Color.parseColor("#FFB300"), draw(lut, 160, lock).getPixel(46, 1));
        lock.setLockType(2);
        assertEquals(Color.parseColor("#43A047"), draw(lut, 160, lock).getPixel(46, 1));
        Bitmap sign = draw(lut, 160, lut.findViewById(R.id.no_filter));
        // x=3 lies inside the 6 px stroke and x=6 just past it.
        assertEquals(Color.parseColor("#ECEFF1"), sign.getPixel(3, 64));
        assertNotEquals(Color.parseColor("#ECEFF1"), sign.getPixel(6, 64));

        // Rate title: five stars, all filled.
        ViewGroup rate = (ViewGroup) activity.getLayoutInflater().inflate(R.layout.layout_rate_title, parent, false);
        SvgRatingBar stars = (SvgRatingBar) rate.getChildAt(1);
        Bitmap starBitmap = draw(rate, 640, stars);
        // A tenth of the bar's width at mid-height falls inside the first of the five stars, which
        // must be opaque.
        assertEquals(255, Color.alpha(starBitmap.getPixel(starBitmap.getWidth() / 10, starBitmap.getHeight() / 2)));

        // Promo cover: 16:9.
        View promo = activity.getLayoutInflater().inflate(R.layout.layout_promo_content, parent, false);
        View cover = promo.findViewById(R.id.promo_cover);
        // The bitmap is thrown away: this call is made only to lay out the promo and give the
        // cover its size.
        draw(promo, 640, cover);
        // The check uses integer division, matching how the cover's height would be derived from
        // its width.
        assertEquals(cover.getWidth() * 9 / 16, cover.getHeight());
    }
}
