/*
 * Shows a list of image paths as a swipeable full-screen pager and acts on the page currently
 * shown. The constructor stores the path list, and loadItems hands back that same list.
 * showContent builds the ViewPager and wires the host activity's share, edit, delete and promo
 * buttons to onClick. Edit, share and delete all read viewPager.getCurrentItem() and index
 * photoPaths with it. Delete also removes entries from that list, which PhotoPagerAdapter reads
 * directly. The action bar title follows the current page's file name, and the promo button's
 * visibility comes from the stored ad config.
 */
package com.rendazo.effectapp.glitchphoto.tabview;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AdActivity;
import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.rendazo.effectapp.glitchphoto.R;
import com.rendazo.effectapp.glitchphoto.activity.GPUImageActivity;
import com.rendazo.effectapp.glitchphoto.activity.MainMenuActivity;

import java.io.File;
import java.util.ArrayList;

import unnamed.ImageTouchListener;
import unnamed.AppUtils;
import unnamed.PackageUtils;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import unnamed.StringUtils;
import unnamed.PromoInfo;
import com.bumptech.glide.Glide;
import unnamed.ImageOptions;
import unnamed.AdConfig;
import unnamed.ToastUtils;

public class MyPhotoTabView extends AbstractTabView<String> implements ViewPager.OnPageChangeListener, View.OnClickListener {
    private ViewPager viewPager;
    private int startIndex;
    /**
     * This is the same list object the caller passed in, so deletions here shrink it for the
     * caller too.
     */
    private ArrayList<String> photoPaths;
    private TextView promoText;
    private PhotoPagerAdapter pagerAdapter;
    private ActionBar actionBar;

    public MyPhotoTabView(Activity activity, ActionBar actionBar, ArrayList<String> paths, int startIndex) {
        super(activity);
        this.actionBar = actionBar;
        this.photoPaths = paths;
        this.startIndex = startIndex;
        reload();
    }

    @Override
    protected ArrayList<String> loadItems() {
        // Returns the stored list itself, not a copy; the pager adapter reads photoPaths rather
        // than the data argument.
        return photoPaths;
    }

    @Override
    protected void showContent(ArrayList<String> data) {
        super.showContent(data);

        // The title is set up front for the starting photo and does not rely on any onPageSelected
        // call from setCurrentItem below.
        setTitle(startIndex);

        // create view pager
        viewPager = new ViewPager(activity);
        viewPager.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        viewPager.addOnPageChangeListener(this);
        // One page is kept on each side of the current one, so at most three pages exist at once.
        viewPager.setOffscreenPageLimit(1);
        pagerAdapter = new PhotoPagerAdapter();
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(startIndex, true);

        setGravity(Gravity.CENTER);
        addView(viewPager);

        // The buttons are looked up in the activity's layout, not in this view, so any of them may
        // be absent; the null checks below leave a missing one unwired.
        View btnShare = activity.findViewById(R.id.btn_share);
        View btnEdit = activity.findViewById(R.id.btn_edit);
        View btnDel = activity.findViewById(R.id.btn_delete);
        promoText = activity.findViewById(R.id.btn_promo);

        if (btnShare != null) btnShare.setOnClickListener(this);
        if (btnEdit != null) btnEdit.setOnClickListener(this);
        if (btnDel != null) btnDel.setOnClickListener(this);
        if (promoText != null) promoText.setOnClickListener(this);

        updatePromoVisibility();
    }

    private class PhotoPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            // Counts photoPaths live, so removing a path shrinks the pager on the next
            // notifyDataSetChanged.
            return photoPaths.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            LayoutInflater inflater = activity.getLayoutInflater();
            // Each page is inflated fresh, and destroyItem removes it again once it falls outside
            // the offscreen limit.
            View mainView = inflater.inflate(R.layout.layout_my_photo, null);
            ImageView photoView = mainView.findViewById(R.id.image_thumb);
            photoView.setOnTouchListener(new ImageTouchListener(activity));

            // Glide is bound to the application context rather than the activity. It loads from
            // the file path with the shared default options and fade transition.
            Glide.with(getContext().getApplicationContext())
                    .asBitmap()
                    .load(photoPaths.get(position))
                    .apply(ImageOptions.defaultOptions())
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                    .transition(ImageOptions.fade())
                    .into(photoView);

            container.addView(mainView);
            // The page view itself is the key object that isViewFromObject and destroyItem later
            // receive.
            return mainView;
        }

        @Override
        public boolean isViewFromObject(View v, Object obj) {
            return AppUtils.isSame(v, obj);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes notifyDataSetChanged rebuild every page. After a deletion, each
            // index then shows the path now at that position instead of a stale image.
            return POSITION_NONE;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return "";
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageSelected(int position) {
        setTitle(position);
    }

    private void setTitle(int position) {
        // The size check guards against an index past the end, such as one read during a deletion.
        // The title is the bare file name, so a path ending in glitch_01.jpg shows glitch_01.jpg.
        if (actionBar != null && photoPaths != null && position < photoPaths.size()) {
            try {
                File file = new File(photoPaths.get(position));
                actionBar.setTitle(file.getName());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v == null) return;

        // Ids not listed here fall through with no action.
        switch (v.getId()) {
            case R.id.btn_edit:
                editImage();
                break;
            case R.id.btn_delete:
                confirmDelete();
                break;
            case R.id.btn_share:
                shareImage();
                break;
            case R.id.btn_promo:
                openPromo();
                break;
        }
    }

    private void editImage() {
        int position = viewPager.getCurrentItem();
        // Only the current path is sent, as a single string, under the same KEY_DATA_RESULT key
        // that the album uses for its path list.
        if (position < photoPaths.size()) {
            Intent intent = new Intent(activity, GPUImageActivity.class);
            intent.putExtra("KEY_DATA_RESULT", photoPaths.get(position));
            activity.startActivity(intent);
        }
    }

    private void shareImage() {
        try {
            int position = viewPager.getCurrentItem();
            if (position < photoPaths.size()) {
                File file = new File(photoPaths.get(position));
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("image/*");
                // The stream is a file URI; the text extra and the read and write grant flags
                // travel with it to whichever app is chosen.
                shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
                shareIntent.putExtra(Intent.EXTRA_TEXT, "Some text you would like to share...");
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                activity.startActivity(Intent.createChooser(shareIntent, activity.getString(R.string.label_share_image)));
            }
        } catch (Throwable e) {
            // Any failure while building or starting the share intent ends in the error toast.
            ToastUtils.show(activity, R.string.toast_error);
        }
    }

    private void confirmDelete() {
        // The negative button has no listener and only dismisses the dialog; all work happens in
        // the positive button's handler.
        new AlertDialog.Builder(activity)
                .setTitle(R.string.dialog_title_warning)
                .setMessage(R.string.dialog_message_delete)
                .setNegativeButton(R.string.dialog_button_exit, null)
                .setPositiveButton(R.string.dialog_button_delete, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            // The index is read when the user confirms, not when the dialog
                            // opened.
                            int position = viewPager.getCurrentItem();
                            if (position < photoPaths.size()) {
                                File file = new File(photoPaths.get(position));
                                // Nothing changes when the file is already gone. Otherwise the
                                // path is dropped from the shared list right after the delete
                                // call.
                                if (file.exists()) {
                                    file.delete();
                                    // reload
                                    photoPaths.remove(position);
                                    // Example: with three photos and the pager on index 1,
                                    // removing it leaves two paths with the pager still at index
                                    // 1, which now shows the photo that was at index 2.
                                    pagerAdapter.notifyDataSetChanged();
                                    // The pager may stay on the same index, which fires no onPageSelected.
                                    setTitle(viewPager.getCurrentItem());
                                    AdActivity context = (AdActivity) activity;
                                    // Deleting the last photo closes the activity; otherwise the
                                    // activity's H0 is called with null. The activity must be an
                                    // AdActivity for the cast above.
                                    if (photoPaths.isEmpty()) {
                                        activity.finish();
                                    } else {
                                        context.H0(null);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                })
                .show();
    }

    private void openPromo() {
        try {
            // The config is fetched again here rather than kept from updatePromoVisibility.
            AdConfig config = MainMenuActivity.loadConfig(activity, true);
            if (config != null && config.getPromoInfo() != null) {
                PromoInfo promoInfo = config.getPromoInfo();
                // An installed promo app is launched by package name; otherwise its action URL is
                // opened. Any exception is swallowed, so a failed launch shows nothing.
                if (PackageUtils.isInstalled(activity, promoInfo.getPackageName())) {
                    PackageUtils.launchApp(activity, promoInfo.getPackageName());
                } else {
                    PackageUtils.openLink(activity, promoInfo.getActionUrl());
                }
            }
        } catch (Exception e) {

        }
    }

    private void updatePromoVisibility() {
        try {
            AdConfig config = MainMenuActivity.loadConfig(activity, true);
            // Without config or promo info, the button keeps whatever visibility the layout gave
            // it.
            if (config != null && config.getPromoInfo() != null) {
                PromoInfo promoInfo = config.getPromoInfo();
                // A blank package hides the button. An uninstalled app also hides it unless
                // isAlwaysShown is set. Otherwise the button shows, using getButtonText when that
                // is not blank; for example, an installed app with blank button text shows the
                // button with its existing label.
                if (!StringUtils.isBlank(promoInfo.getPackageName())) {
                    // promo app
                    if (!PackageUtils.isInstalled(activity, promoInfo.getPackageName()) && !promoInfo.isAlwaysShown()) {
                        promoText.setVisibility(View.GONE);
                    } else {
                        if (!StringUtils.isBlank(promoInfo.getButtonText())) {
                            promoText.setText(promoInfo.getButtonText());
                        }
                        promoText.setVisibility(View.VISIBLE);
                    }
                } else {
                    promoText.setVisibility(View.GONE);
                }
            }
        } catch (Throwable e) {
        }
    }
}
