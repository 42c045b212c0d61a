/*
 * Lists promoted apps, either as a horizontal strip of at most ten or as a full vertical list.
 * loadItems fetches entries through a PromoRepository keyed by a hash of the URL it loads from.
 * showContent picks the layout manager and item layout from the horizontal flag. Taps on a row and
 * on an item's action button both end in onPromoClicked. That method hands the entry to the host
 * SuperActivity with fromAdapter false or true respectively.
 */
package com.rendazo.effectapp.glitchphoto.tabview;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rendazo.effectapp.glitchphoto.R;
import com.rendazo.effectapp.glitchphoto.activity.SuperActivity;

import java.util.ArrayList;

import unnamed.StringUtils;
import unnamed.PromoAppAdapter;
import unnamed.PromoRepository;
import unnamed.PromoInfo;
import unnamed.ItemListAdapter;
import unnamed.StringLookup;

public class PromoAppTabView extends AbstractTabView<PromoInfo> implements ItemListAdapter.OnItemClickListener {
    private PromoAppAdapter adapter;
    /**
     * Fixed at construction; it decides the item cap, the scroll direction and the item layout.
     */
    private boolean horizontal;

    public PromoAppTabView(Activity activity, boolean horizontal) {
        super(activity);
        this.horizontal = horizontal;
        setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        reload();
    }

    @Override
    public void onItemClick(View view, final int position) {
        if (adapter == null) {
            return;
        }

        PromoInfo item = adapter.getItem(position);
        onPromoClicked(item, false);
    }

    public void onPromoClicked(PromoInfo item, boolean fromAdapter){
        SuperActivity context = (SuperActivity) activity;
        // The activity must be a SuperActivity, or the cast fails.
        context.openLinkOrApp(item, fromAdapter);
    }


    @Override
    public void onItemLongClick(View view, int position) {

    }

    @Override
    protected ArrayList<PromoInfo> loadItems() {
        // create repo
        String promoUrl = StringLookup.get(1002);
        // The repository is keyed by the hash of the same URL that load receives.
        PromoRepository repo = new PromoRepository(activity, StringUtils.hash(promoUrl));

        ArrayList<PromoInfo> items = (ArrayList<PromoInfo>) repo.load(promoUrl);

        if (horizontal && !items.isEmpty()) {
            // max show use just 10 first app
            int max = Math.min(items.size(), 10);
            ArrayList<PromoInfo> promos = new ArrayList<>();
            for (int i = 0; i < max; i++) {
                promos.add(items.get(i));
            }
            // The full list is emptied once the first entries have been copied out.
            items.clear();
            return promos;
        }

        return items;
    }

    @Override
    protected void showContent(ArrayList<PromoInfo> data) {
        super.showContent(data);

        RecyclerView listView = new RecyclerView(activity);
        listView.setHasFixedSize(true);

        if (horizontal) {
            listView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        } else {
            listView.setLayoutManager(new LinearLayoutManager(activity));
        }

        // This anonymous subclass routes the action button to onPromoClicked with fromAdapter
        // true, while row taps arrive through onItemClick with false.
        adapter = new PromoAppAdapter(activity, horizontal ? R.layout.layout_promo_h_item : R.layout.layout_promo_v_item, data) {
            @Override
            public void onActionClick(View view, PromoInfo info) {
                onPromoClicked(info, true);
            }
        };
        adapter.setOnItemClickListener(this);
        listView.setAdapter(adapter);

        setGravity(Gravity.TOP);
        addView(listView);
    }
}
