/*
 * Loads the sticker catalogue from the address given by StringLookup.get(1005), with the loader
 * keyed by a hash of that address. When the catalogue is non-empty it adds a recent page in front.
 * Each entry becomes an IconStickerTabView page in a ViewPager with an icon tab indicator. A tap
 * on a page stores the sticker's value in selectedName and calls the navigation listener with 4
 * and the position. Picks from a non-recent page whose key is not in history are also pushed into
 * the recent page. reset drops the name and the listener.
 */
package com.rendazo.effectapp.glitchphoto.tabview;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.rendazo.effectapp.glitchphoto.R;
import com.rendazo.effectapp.glitchphoto.indicator.TabIconIndicator;

import java.util.ArrayList;

import unnamed.IconPagerAdapter;
import unnamed.OnNavigationItemListener;
import unnamed.StickerItem;
import unnamed.StickerLoader;
import unnamed.StringLookup;
import unnamed.StringUtils;

public class IndicatorStickerTabView extends AbstractTabView<StickerItem> {

    private String selectedName;
    private OnNavigationItemListener navigationListener;

    public IndicatorStickerTabView(Activity activity) {
        super(activity);
        reload();
    }

    @Override
    protected ArrayList<StickerItem> loadItems() {
        String stickersUrl = StringLookup.get(1005);
        StickerLoader loader = new StickerLoader(activity, StringUtils.hash(stickersUrl));
        // load may return null. In that case no recent page is added and null is returned.
        ArrayList<StickerItem> items = (ArrayList<StickerItem>) loader.load(stickersUrl);
        if (items != null && items.size() > 0) {
            // The recent page takes position 0, so every catalogue page moves one place to the
            // right.
            items.add(0, new StickerItem(true, activity.getString(R.string.navigation_recent)));
        }
        return items;
    }

    @Override
    protected void showContent(ArrayList<StickerItem> items) {
        super.showContent(items);
        View rootView = activity.getLayoutInflater().inflate(R.layout.layout_indicator_sticker_view, this, false);
        ViewPager pager = rootView.findViewById(R.id.view_pager);
        TabIconIndicator indicator = rootView.findViewById(R.id.tab_indicator);

        StickerPagerAdapter adapter = new StickerPagerAdapter(items);
        pager.setAdapter(adapter);
        // Keeps up to five pages on each side attached, so switching tabs nearby does not rebuild
        // grids or replace recentTab.
        pager.setOffscreenPageLimit(5);
        indicator.setViewPager(pager, 1);

        setGravity(Gravity.CENTER);
        addView(rootView);
    }

    public void reset() {
        selectedName = null;
        navigationListener = null;
    }

    public String getSelectedName() {
        return selectedName;
    }

    public void setOnNavigationItemListener(OnNavigationItemListener navigationListener) {
        this.navigationListener = navigationListener;
    }

    private class StickerPagerAdapter extends PagerAdapter implements IconPagerAdapter {

        /**
         * Set when the recent page is created and null before that, so picks made earlier are not
         * copied to it.
         */
        private IconStickerTabView recentTab;
        private ArrayList<StickerItem> items;

        StickerPagerAdapter(ArrayList<StickerItem> items) {
            this.items = items;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Tab titles are the page keys.
            return items.get(position).getKey();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            final StickerItem item = items.get(position);
            final boolean isRecent = item != null && item.isRecent();
            // The anonymous page captures item. Its position parameter hides instantiateItem's
            // position and is the sticker's index within the page.
            IconStickerTabView tab = new IconStickerTabView(activity, item) {
                @Override
                public void onStickerSelected(StickerItem sticker, int position, boolean showingLibrary) {
                    super.onStickerSelected(sticker, position, showingLibrary);
                    if (navigationListener != null) {
                        // selectedName is updated only when a listener is set, just before the
                        // listener is told.
                        selectedName = (sticker != null ? sticker.getValue() : null);
                        navigationListener.onNavigationItemClick(4, position);
                    }
                    // Stickers picked from an unlocked page are also added to the recent page
                    if (!showingLibrary && recentTab != null && item != null && !isInHistory(item.getKey())) {
                        // sticker can be null here, and addSticker returns at once in that case.
                        recentTab.addSticker(sticker);
                    }
                }
            };
            if (isRecent) {
                recentTab = tab;
            }
            container.addView(tab);
            return tab;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        /**
         * The recent page returns a drawable resource. Other pages return their value formatted
         * with 1 (the first sticker of the set), or the raw value when formatting throws.
         */
        @Override
        public Object getPageIcon(int position) {
            StickerItem item = items.get(position);
            if (item.isRecent()) {
                return R.drawable.ic_access_time_black_24dp;
            }
            try {
                return String.format(item.getValue(), 1);
            } catch (Throwable th) {
            }
            return item.getValue();
        }
    }
}
