/*
 * Runs the photo editor: onCreate decodes the photo whose path arrives in the intent, and
 * GPUImageView keeps it as the current bitmap that every tool reads and replaces. Clicks from the
 * tool strip, the bottom bar and the panels all arrive in onNavigationItemClick, told apart by a
 * source number. openPanel snapshots the photo into before and swaps the tool strip for the panel
 * and bottom bar; closePanel swaps them back and restores the snapshot when reverting, while
 * applyPanel first lets the two filter panels render their filter in. Crops, flips, rotations,
 * stickers and text each build a new bitmap and set it as the photo.
 */
package com.rendazo.effectapp.glitchphoto.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import androidx.appcompat.app.AlertDialog;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.rendazo.effectapp.glitchphoto.R;
import com.rendazo.effectapp.glitchphoto.gpuimage.GPUImageView;
import com.rendazo.effectapp.glitchphoto.navigation.NavigationBottomView;
import com.rendazo.effectapp.glitchphoto.navigation.NavigationToolView;
import com.rendazo.effectapp.glitchphoto.tabview.AbstractFilterTabView;
import com.rendazo.effectapp.glitchphoto.tabview.AdvanceFilterTabView;
import com.rendazo.effectapp.glitchphoto.tabview.BasicFilterTabView;
import com.rendazo.effectapp.glitchphoto.tabview.EditOptionTabView;
import com.rendazo.effectapp.glitchphoto.tabview.IndicatorStickerTabView;
import com.rendazo.effectapp.glitchphoto.tabview.LookupFilterTabView;

import java.io.File;
import java.io.FileOutputStream;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import unnamed.AppConstants;
import unnamed.IoUtils;
import unnamed.LoadingDialogs;
import unnamed.OnNavigationItemListener;
import unnamed.StorageUtils;
import unnamed.ToastUtils;

/**
 * The editor: the photo from "KEY_DATA_RESULT" in the GPUImageView over the tool strip. A tool
 * opens its panel with the bottom bar; Close puts back the photo as it was before the tool, Done
 * keeps the tool's result.
 */
public class GPUImageActivity extends SuperActivity implements OnNavigationItemListener,
        SeekBar.OnSeekBarChangeListener {
    /**
     * Longest side, in pixels, that a decoded photo may keep; openPhoto halves the decode until it
     * fits.
     */
    private static final int MAX_SIZE = 2048;
    /**
     * Width and height pairs for the crop dialog; showCropDialog labels them by index and
     * cropCenter uses the chosen pair.
     */
    private static final int[][] CROP_RATIOS = {{1, 1}, {4, 3}, {3, 4}, {16, 9}, {9, 16}};

    private GPUImageView imageView;
    private SeekBar seekBar;
    private FrameLayout toolPanel;
    private NavigationToolView toolView;
    private NavigationBottomView bottomView;
    /** The open tool's panel, null when the tool strip shows. */
    private View panel;
    /** The photo as it was when the panel opened. */
    private Bitmap before;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gpuimage);
        imageView = findViewById(R.id.gpu_image);
        seekBar = findViewById(R.id.seek_bar);
        toolPanel = findViewById(R.id.tool_panel);
        toolView = findViewById(R.id.navigation_tool);
        bottomView = findViewById(R.id.navigation_bottom);
        seekBar.setOnSeekBarChangeListener(this);
        toolView.setOnNavigationItemListener(this);
        bottomView.setOnNavigationItemListener(this);
        // A null or unreadable path finishes the editor at once, since there is no photo to edit.
        if (!openPhoto(getIntent().getStringExtra("KEY_DATA_RESULT"))) {
            finish();
        }
    }

    /** Shows the photo at path, scaled down to at most MAX_SIZE a side; false when unreadable. */
    private boolean openPhoto(String path) {
        // Reads only the size first, so the sample size is picked before any pixels are decoded.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = 1;
        // Doubles the sample size until the longest side fits: a 5000 x 3000 photo goes 5000,
        // 2500, then 1250, so it decodes at inSampleSize 4, about 1250 x 750.
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIZE) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        // The null check comes here because the size pass above has already run with whatever path
        // was given.
        Bitmap bitmap = path == null ? null : BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            ToastUtils.show(this, R.string.toast_error);
            return false;
        }
        // Through GPUImageView this also becomes what getImage returns to every tool.
        imageView.setImage(bitmap);
        return true;
    }

    public void setSeekBarVisible(boolean visible) {
        seekBar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onNavigationItemClick(int source, int id) {
        // Source 1 is handled as a tool id, 2 as Done (apply) or anything else (revert), 3 as an
        // edit option, and 4 as a sticker pick, which only acts while the sticker panel is open.
        if (source == 1) {
            onToolClick(id);
        } else if (source == 2) {
            if (id == R.id.navigation_done) {
                applyPanel();
            } else {
                closePanel(true);
            }
        } else if (source == 3) {
            onEditOptionClick(id);
        } else if (source == 4 && panel instanceof IndicatorStickerTabView) {
            addSticker(((IndicatorStickerTabView) panel).getSelectedName());
        }
    }

    private void onToolClick(int id) {
        // Text and share act at once without a panel; only the adjustments panel shows the seek
        // bar from the start. Unknown ids do nothing.
        if (id == R.drawable.ic_navigation_edit) {
            EditOptionTabView options = new EditOptionTabView(this);
            options.setOnNavigationItemListener(this);
            openPanel(options, id, false);
        } else if (id == R.drawable.ic_navigation_adjustments) {
            openPanel(new BasicFilterTabView(this, imageView, seekBar), id, true);
        } else if (id == R.drawable.ic_navigation_effects) {
            openPanel(new AdvanceFilterTabView(this, imageView, seekBar), id, false);
        } else if (id == R.drawable.ic_navigation_filters) {
            openPanel(new LookupFilterTabView(this, imageView, seekBar), id, false);
        } else if (id == R.drawable.ic_navigation_sticker) {
            IndicatorStickerTabView stickers = new IndicatorStickerTabView(this);
            stickers.setOnNavigationItemListener(this);
            openPanel(stickers, id, false);
        } else if (id == R.drawable.ic_navigation_text) {
            showTextDialog();
        } else if (id == R.drawable.ic_navigation_share) {
            saveAndShare();
        }
    }

    private void openPanel(View view, int toolId, boolean seekBarVisible) {
        panel = view;
        // Snapshot taken before the tool changes anything, so closePanel(true) can put it back.
        before = imageView.getImage();
        // Resets the bar to its midpoint, e.g. 50 of 100; onProgressChanged ignores this because
        // it isn't from the user.
        seekBar.setProgress(seekBar.getMax() / 2);
        setSeekBarVisible(seekBarVisible);
        // Clears any earlier panel so at most one sits in the holder.
        toolPanel.removeAllViews();
        toolPanel.addView(view);
        toolPanel.setVisibility(View.VISIBLE);
        bottomView.setNavigationTitle(toolView.getDescription(toolId));
        bottomView.setVisibility(View.VISIBLE);
        toolView.setVisibility(View.GONE);
    }

    /** Back to the tool strip; revert puts back the photo from before the tool. */
    private void closePanel(boolean revert) {
        // Done or Back with no panel open does nothing, so before, already null, is never set as
        // the photo.
        if (panel == null) {
            return;
        }
        if (revert) {
            // Puts back the snapshot from openPanel; with revert false the photo keeps every
            // change made while the panel was open.
            imageView.setImage(before);
        }
        // Resets to GPUImage's pass-through filter so a previewed filter no longer tints the shown
        // photo.
        imageView.setFilter(new GPUImageFilter());
        panel = null;
        before = null;
        toolPanel.removeAllViews();
        toolPanel.setVisibility(View.GONE);
        setSeekBarVisible(false);
        bottomView.setVisibility(View.GONE);
        toolView.setVisibility(View.VISIBLE);
    }

    /** Filter tools render their filter into the photo first; the others have changed it already. */
    private void applyPanel() {
        // One callback serves both filter panels: a loading dialog while they render, then the
        // panel closes without reverting so the rendered photo stays.
        AbstractFilterTabView.FilterCallback callback = new AbstractFilterTabView.FilterCallback() {
            @Override
            public void onStart() {
                LoadingDialogs.loading(GPUImageActivity.this).show();
            }

            @Override
            public void onFinish(boolean newFilter) {
                LoadingDialogs.loading(GPUImageActivity.this).dismiss();
                closePanel(false);
            }
        };
        if (panel instanceof BasicFilterTabView) {
            ((BasicFilterTabView) panel).applyFiltersAsync(callback);
        } else if (panel instanceof AdvanceFilterTabView) {
            ((AdvanceFilterTabView) panel).applyFilterAsync(callback);
        } else {
            // Every other panel closes at once, keeping whatever photo is current.
            closePanel(false);
        }
    }

    @Override
    public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
        // Skips values set in code, such as the midpoint reset in openPanel, so only drags reach a
        // filter.
        if (!fromUser) {
            return;
        }
        // Adjustments take the value and reapply their filter; effects take it as an intensity.
        // Other panels ignore the bar.
        if (panel instanceof BasicFilterTabView) {
            ((BasicFilterTabView) panel).setFilterValue(progress);
            ((BasicFilterTabView) panel).applyProgressToFilter();
        } else if (panel instanceof AdvanceFilterTabView) {
            ((AdvanceFilterTabView) panel).setIntensity(progress);
            ((AdvanceFilterTabView) panel).applyIntensity();
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar bar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar bar) {
    }

    private void onEditOptionClick(int id) {
        // Read before the branches; picking and cropping return early and never use it.
        Bitmap image = imageView.getImage();
        Matrix matrix = new Matrix();
        if (id == R.drawable.ic_image_black_24dp) {
            // Request code 1001 is the one onActivityResult matches.
            startActivityForResult(new Intent(this, PickImageActivity.class), 1001);
            return;
        } else if (id == R.drawable.ic_crop_black_24dp) {
            showCropDialog();
            return;
        } else if (id == R.drawable.ic_flip_horizontal_24dp) {
            // A flip scales one axis by -1; createBitmap shifts the mirrored pixels back to the
            // origin, so the size is unchanged.
            matrix.preScale(-1, 1);
        } else if (id == R.drawable.ic_flip_vertical_24dp) {
            matrix.preScale(1, -1);
        } else if (id == R.drawable.ic_rotate_left_black_24dp) {
            // Quarter turns swap width and height, e.g. 1200 x 900 becomes 900 x 1200.
            matrix.postRotate(-90);
        } else if (id == R.drawable.ic_rotate_right_black_24dp) {
            matrix.postRotate(90);
        }
        // Ids that match no branch leave the matrix as identity.
        imageView.setImage(Bitmap.createBitmap(image, 0, 0, image.getWidth(), image.getHeight(), matrix, true));
    }

    private void showCropDialog() {
        // Labels follow CROP_RATIOS order, so the dialog's which index picks the matching pair.
        String[] labels = new String[CROP_RATIOS.length];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = CROP_RATIOS[i][0] + ":" + CROP_RATIOS[i][1];
        }
        new AlertDialog.Builder(this)
                .setTitle(R.string.navigation_text_crop)
                .setItems(labels, (dialog, which) -> imageView.setImage(
                        cropCenter(imageView.getImage(), CROP_RATIOS[which][0], CROP_RATIOS[which][1])))
                .show();
    }

    /** The largest centred part of the picture with the aspect ratio ratioW:ratioH. */
    static Bitmap cropCenter(Bitmap image, int ratioW, int ratioH) {
        int width = image.getWidth();
        // Tries the full width first and derives the height from the ratio; integer division
        // rounds down.
        int height = width * ratioH / ratioW;
        // Too tall, so the full height is used and the width follows. On 4000 x 3000 at 16:9 the
        // height 2250 fits and the crop starts at y 375; at 9:16 the height 7111 is too tall,
        // giving 1687 x 3000 from x 1156.
        if (height > image.getHeight()) {
            height = image.getHeight();
            width = height * ratioW / ratioH;
        }
        return Bitmap.createBitmap(image, (image.getWidth() - width) / 2, (image.getHeight() - height) / 2, width, height);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a completed pick with data loads; a failed decode shows a toast and keeps the
        // current photo instead of finishing as onCreate does.
        if (requestCode == 1001 && resultCode == RESULT_OK && data != null) {
            openPhoto(data.getStringExtra("KEY_DATA_RESULT"));
        }
    }

    private void addSticker(String location) {
        if (location == null) {
            return;
        }
        Glide.with(this).asBitmap().load(location).into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap sticker, Transition<? super Bitmap> transition) {
                if (panel instanceof IndicatorStickerTabView) {
                    // Checked again because the load can end after the panel has closed; each pick
                    // then adds one more sticker on the current photo, and Close removes them all
                    // by restoring before.
                    imageView.setImage(drawSticker(imageView.getImage(), sticker));
                }
            }

            @Override
            public void onLoadCleared(Drawable placeholder) {
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                ToastUtils.show(GPUImageActivity.this, R.string.toast_download_error);
            }
        });
    }

    /** A copy of the photo with the sticker centred on it, a third of the photo's shorter side. */
    static Bitmap drawSticker(Bitmap image, Bitmap sticker) {
        // Drawing needs a mutable copy; the input bitmap is left untouched.
        Bitmap result = image.copy(Bitmap.Config.ARGB_8888, true);
        float size = Math.min(image.getWidth(), image.getHeight()) / 3f;
        // Fits the sticker's longer side to a third of the photo's shorter side: a 1200 x 900
        // photo and a 600 x 400 sticker give size 300, scale 0.5, and 300 x 200 drawn from (450,
        // 350) to (750, 550).
        float scale = size / Math.max(sticker.getWidth(), sticker.getHeight());
        float w = sticker.getWidth() * scale;
        float h = sticker.getHeight() * scale;
        RectF target = new RectF((image.getWidth() - w) / 2, (image.getHeight() - h) / 2,
                (image.getWidth() + w) / 2, (image.getHeight() + h) / 2);
        // A null source rectangle draws the whole sticker; the bitmap filter flag smooths the
        // scaling.
        new Canvas(result).drawBitmap(sticker, null, target, new Paint(Paint.FILTER_BITMAP_FLAG));
        return result;
    }

    private void showTextDialog() {
        final EditText field = new EditText(this);
        new AlertDialog.Builder(this)
                .setTitle(R.string.navigation_text_text)
                .setView(field)
                .setNegativeButton(R.string.dialog_button_exit, null)
                .setPositiveButton(R.string.dialog_button_ok, (dialog, which) -> {
                    // Blank or whitespace-only input draws nothing.
                    String text = field.getText().toString().trim();
                    if (!text.isEmpty()) {
                        // Drawn outside any panel, so there is no snapshot to revert to.
                        imageView.setImage(drawText(imageView.getImage(), text));
                    }
                })
                .show();
    }

    /** A copy of the photo with the text centred on it: white with a black outline. */
    static Bitmap drawText(Bitmap image, String text) {
        Bitmap result = image.copy(Bitmap.Config.ARGB_8888, true);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextAlign(Paint.Align.CENTER);
        // Starts at an eighth of the width, e.g. 100 px on an 800-wide photo.
        paint.setTextSize(image.getWidth() / 8f);
        float textWidth = paint.measureText(text);
        // Wide text shrinks to 90% of the width: measuring 1000 px there, the size becomes 100 *
        // 720 / 1000 = 72.
        if (textWidth > image.getWidth() * 0.9f) {
            paint.setTextSize(paint.getTextSize() * image.getWidth() * 0.9f / textWidth);
        }
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        float x = image.getWidth() / 2f;
        // exactCenterY is negative for text above the baseline, so subtracting it lowers the
        // baseline until the text's box centres vertically.
        float y = image.getHeight() / 2f - bounds.exactCenterY();
        Canvas canvas = new Canvas(result);
        // Outline first, then the white fill over it, which hides the stroke's inner half and
        // leaves a black rim.
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(paint.getTextSize() / 10f);
        paint.setColor(Color.BLACK);
        canvas.drawText(text, x, y, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        canvas.drawText(text, x, y, paint);
        return result;
    }

    /** Saves the photo into the album folder and opens the share chooser on it. */
    private void saveAndShare() {
        File folder = StorageUtils.getAlbumFolder(this, AppConstants.ALBUM_FOLDER);
        folder.mkdirs();
        // Millisecond timestamps keep successive saves from sharing a name.
        File file = new File(folder, "IMG_" + System.currentTimeMillis() + ".jpg");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // A false return from compress is sent to the same catch as an IO error.
            if (!imageView.getImage().compress(Bitmap.CompressFormat.JPEG, 95, out)) {
                throw new IllegalStateException("not saved");
            }
        } catch (Exception e) {
            // Closes the stream and deletes the partial file; the user gets a toast and nothing is
            // shared.
            IoUtils.closeQuietly(out);
            file.delete();
            ToastUtils.show(this, R.string.toast_error);
            return;
        }
        IoUtils.closeQuietly(out);
        shareImage(file, null);
    }

    @Override
    public void onBackPressed() {
        // Back with a panel open acts like Close and reverts; otherwise it leaves the editor.
        if (panel != null) {
            closePanel(true);
        } else {
            super.onBackPressed();
        }
    }
}
