/*
 * Builds one square icon tab per adapter page inside a horizontal scroll row. setViewPager fills
 * the row from the adapter, listens to the pager, and jumps to the starting page; onPageSelected
 * then marks the tab whose index equals the page, dimming the rest.
 */
package com.rendazo.effectapp.glitchphoto.indicator;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;

import unnamed.DimenUtils;
import unnamed.IconPagerAdapter;

/**
 * A row of icon tabs for a pager whose adapter is an IconPagerAdapter: a tap on a tab shows its
 * page, and the current page's tab is selected.
 */
public class TabIconIndicator extends HorizontalScrollView implements ViewPager.OnPageChangeListener {
    private final LinearLayout tabs;
    private ViewPager pager;

    public TabIconIndicator(Context context) {
        this(context, null);
    }

    public TabIconIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        tabs = new LinearLayout(context);
        // The inner row holds the tabs; the scroll view itself only ever has this one child.
        addView(tabs, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setViewPager(ViewPager viewPager, int initialPosition) {
        // Stops the old pager from still reporting pages to this indicator.
        if (pager != null) {
            pager.removeOnPageChangeListener(this);
        }
        pager = viewPager;
        pager.addOnPageChangeListener(this);
        // The adapter must be an IconPagerAdapter set before this call, or the cast fails.
        IconPagerAdapter adapter = (IconPagerAdapter) pager.getAdapter();
        tabs.removeAllViews();
        // Tabs are 48 dp squares with 8 dp padding on each side.
        int size = DimenUtils.dpToPx(getContext(), 48);
        int padding = DimenUtils.dpToPx(getContext(), 8);
        for (int i = 0; i < adapter.getCount(); i++) {
            ImageView tab = new ImageView(getContext());
            tab.setPadding(padding, padding, padding, padding);
            Object icon = adapter.getPageIcon(i);
            // An Integer icon is a drawable resource id; anything else goes to Glide.
            if (icon instanceof Integer) {
                tab.setImageResource((Integer) icon);
            } else {
                Glide.with(getContext()).load(icon).fitCenter().into(tab);
            }
            // Copied to a final local so each click handler keeps its own index.
            final int position = i;
            tab.setOnClickListener(v -> pager.setCurrentItem(position));
            tabs.addView(tab, new LinearLayout.LayoutParams(size, size));
        }
        pager.setCurrentItem(initialPosition, false);
        // Called directly so the tabs get their state even when setCurrentItem leaves the page
        // unchanged.
        onPageSelected(pager.getCurrentItem());
    }

    @Override
    public void onPageSelected(int position) {
        for (int i = 0; i < tabs.getChildCount(); i++) {
            tabs.getChildAt(i).setSelected(i == position);
            // The current tab is opaque and the others half transparent.
            tabs.getChildAt(i).setAlpha(i == position ? 1f : 0.5f);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
