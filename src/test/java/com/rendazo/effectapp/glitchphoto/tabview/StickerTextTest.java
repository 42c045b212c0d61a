/*
 * Drives the photo editor's sticker panel and text tool through a GPUImageActivity and checks what
 * they show and what they paint on the photo. stickers opens the sticker panel and hands back its
 * ViewPager, page picks one laid-out page out of that pager, and names turns a page's sticker list
 * into a string of file names that the tests compare. The tests cover the tab icons and the grid,
 * a locked group that stays unlocked after the panel is reopened, a picked sticker painted at the
 * centre and kept in the recent page, a bad group pattern that empties only its own page, and text
 * that is drawn centred while blank input is ignored.
 */
package com.rendazo.effectapp.glitchphoto.tabview;

import static android.os.Environment.DIRECTORY_PICTURES;
import static org.junit.Assert.*;

import android.content.DialogInterface;
import android.graphics.*;
import android.view.*;
import android.widget.*;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.viewpager.widget.ViewPager;

import com.rendazo.effectapp.glitchphoto.R;
import com.rendazo.effectapp.glitchphoto.activity.GPUImageActivity;
import com.rendazo.effectapp.glitchphoto.indicator.TabIconIndicator;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import unnamed.*;

public class StickerTextTest extends EditorBase {

    static ViewPager stickers(GPUImageActivity a) {
        tap(a, R.drawable.ic_navigation_sticker);
        View panel = panel(a);
        // If the pager never shows up, waitFor's result fails the test here. The pager is then
        // looked up a second time because the lambda cannot hand its result out.
        assertTrue(waitFor(() -> find(panel, ViewPager.class) != null));
        return find(panel, ViewPager.class);
    }

    /** The page at pos, once laid out, while the first current page shows. */
    static View page(ViewPager pager, int pos) {
        // This is a one-slot array because the lambda may only write into the contents of an
        // effectively final variable.
        View[] page = new View[1];
        assertTrue(waitFor(() -> {
            for (int i = 0; i < pager.getChildCount(); i++) {
                // A child counts as page pos when its left edge sits whole pager widths away from
                // the current item. For example, with item 1 current and a width of 480, page 2
                // must sit at left 480 and page 0 at -480.
                if (pager.getChildAt(i).getLeft() == (pos - pager.getCurrentItem()) * pager.getWidth()) {
                    page[0] = pager.getChildAt(i);
                }
            }
            return page[0] != null;
        }));
        return page[0];
    }

    /** The file names of a page's stickers, or of the kept recent stickers. */
    static String names(Iterable<StickerItem> items) {
        String s = "";
        for (StickerItem item : items) {
            // Each value is cut after its last '/' and given a trailing space, so
            // ".../stickers/shape_1.png" adds "shape_1.png ". A value without '/' is kept whole,
            // since lastIndexOf gives -1.
            s += item.getValue().substring(item.getValue().lastIndexOf('/') + 1) + " ";
        }
        return s;
    }

    static String names(View page) {
        // A page with no list, such as the page of a broken group, gives an empty string instead
        // of failing.
        return list(page) == null ? "" : names(((StickerAdapter) list(page).getAdapter()).getItems());
    }

    @Test
    public void stickerGroupsShowInTabbedPagerAndLockedGroupUnlocksForGood() throws Exception {
        GPUImageActivity a = editor(photo(DIRECTORY_PICTURES, "p.png", 60, 30));
        ViewPager pager = stickers(a);
        IconPagerAdapter icons = (IconPagerAdapter) pager.getAdapter();
        // Page 0, the recent page, uses a drawable resource as its icon, while group pages use the
        // URL of their first sticker.
        assertEquals(R.drawable.ic_access_time_black_24dp, icons.getPageIcon(0));
        assertEquals(content.base() + "/stickers/shape_1.png", icons.getPageIcon(1));
        ViewGroup tabs = (ViewGroup) find(panel(a), TabIconIndicator.class).getChildAt(0);
        assertTrue(waitFor(() -> ((ImageView) tabs.getChildAt(2)).getDrawable() != null));
        // The pager opens on the first sticker group, not on the recent page.
        assertEquals(1, pager.getCurrentItem());
        // Both pages are fetched before the tab click, because page compares offsets against
        // whichever item is current at the time of the call.
        View shapes = page(pager, 1), stars = page(pager, 2);
        row(shapes, 3);
        assertEquals(5, ((GridLayoutManager) list(shapes).getLayoutManager()).getSpanCount());
        assertEquals("shape_1.png shape_2.png shape_3.png shape_4.png ", names(shapes));
        tabs.getChildAt(2).performClick();
        assertEquals(2, pager.getCurrentItem());

        assertTrue(stars.findViewById(R.id.lock_view).isShown());
        stars.findViewById(R.id.btn_unlock).performClick();
        assertEquals(View.GONE, stars.findViewById(R.id.lock_view).getVisibility());
        tap(a, R.id.navigation_close);
        // Closing and reopening the panel gives a fresh pager. A group that is still unlocked
        // there shows the unlock outlived the panel.
        View reloaded = page(stickers(a), 2);
        row(reloaded, 2);
        assertEquals(View.GONE, reloaded.findViewById(R.id.lock_view).getVisibility());
    }

    @Test
    public void pickedStickerIsDrawnCentredAndKeptOnceInRecent() throws Exception {
        GPUImageActivity a = editor(photo(DIRECTORY_PICTURES, "p.png", 96, 96));
        // The bitmap reference is kept so that the wait below can detect a new image object, not
        // only changed pixels.
        Bitmap before = image(a).getImage();
        ViewPager pager = stickers(a);
        click(page(pager, 1), 0);
        assertTrue(waitFor(() -> image(a).getImage() != before));
        // The expected colour is read from the centre of the same file that the content folder
        // serves.
        int red = BitmapFactory.decodeFile("stubs/server/content/stickers/shape_1.png").getPixel(32, 32);
        Bitmap after = image(a).getImage();
        // a third of the shorter side: 32 px, from 32 to 64
        assertEquals(red, after.getPixel(48, 48));
        // x=36 lies just inside the sticker's left edge at 32.
        assertEquals(red, after.getPixel(36, 48));
        // x=30 lies left of the sticker, so the photo's own pixel must be untouched there.
        assertEquals(before.getPixel(30, 48), after.getPixel(30, 48));

        click(page(pager, 1), 0);
        click(page(pager, 1), 2);
        // After picks of shape 1, shape 1 again and shape 3, the recent page lists the newest
        // first and shape 1 only once.
        assertTrue(waitFor(() -> names(page(pager, 0)).equals("shape_3.png shape_1.png ")));
        assertEquals("shape_3.png shape_1.png ", names(StickerManager.getInstance(a).getStickers()));
        // A new editor builds its recent page from the kept list, so the order survives a fresh
        // activity.
        View recent = page(stickers(editor(photo(DIRECTORY_PICTURES, "p.png", 96, 96))), 0);
        row(recent, 1);
        assertEquals("shape_3.png shape_1.png ", names(recent));
    }

    @Test
    public void badStickerPatternLeavesOnlyItsGroupEmpty() throws Exception {
        // The first group's pattern has %q where the working group has %d.
        content.replace("stickers.json", "[{'key':'bad','value':'{base}/stickers/shape_%q.png','count':2},"
                + "{'key':'stars','value':'{base}/stickers/star_%d.png','count':3}]");
        ViewPager pager = stickers(editor(photo(DIRECTORY_PICTURES, "p.png", 60, 30)));
        assertEquals(content.base() + "/stickers/shape_%q.png", ((IconPagerAdapter) pager.getAdapter()).getPageIcon(1));
        row(page(pager, 2), 2);
        assertEquals("star_1.png star_2.png star_3.png ", names(page(pager, 2)));
        // The broken group still gets a page and a tab, but its page holds no sticker list.
        assertNull(list(page(pager, 1)));
    }

    static void text(GPUImageActivity a, String text) {
        tap(a, R.drawable.ic_navigation_text);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        find(dialog.getWindow().getDecorView(), EditText.class).setText(text);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> true);
    }

    @Test
    public void textToolDrawsCentredOutlinedTextAndIgnoresEmpty() throws Exception {
        GPUImageActivity a = editor(photo(DIRECTORY_PICTURES, "p.png", 200, 100));
        Bitmap before = image(a).getImage();
        text(a, "  ");
        // Blank text must leave the very same Bitmap object in place, not merely an equal copy.
        assertSame(before, image(a).getImage());
        text(a, "Hi");
        Bitmap after = image(a).getImage();
        // The box starts inverted (left 200, right 0) so that the first changed pixel sets all
        // four edges.
        int left = 200, right = 0, top = 100, bottom = 0, white = 0, black = 0;
        for (int x = 0; x < 200; x++) {
            for (int y = 0; y < 100; y++) {
                int p = after.getPixel(x, y);
                if (p != before.getPixel(x, y)) {
                    left = Math.min(left, x);
                    right = Math.max(right, x);
                    top = Math.min(top, y);
                    bottom = Math.max(bottom, y);
                    white += p == Color.WHITE ? 1 : 0;
                    black += p == Color.BLACK ? 1 : 0;
                }
            }
        }
        // The centre of the changed box must lie within 2 px of the photo's centre, (100, 50).
        assertEquals(100, (left + right) / 2f, 2);
        assertEquals(50, (top + bottom) / 2f, 2);
        // Both white and black pixels are needed, the fill and its outline, across more than 20
        // px.
        assertTrue(white > 20 && black > 20 && right - left > 20);
    }
}
