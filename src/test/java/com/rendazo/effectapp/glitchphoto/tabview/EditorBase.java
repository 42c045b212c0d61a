package com.rendazo.effectapp.glitchphoto.tabview;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.*;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.rendazo.effectapp.glitchphoto.AppTestBase;
import com.rendazo.effectapp.glitchphoto.R;
import com.rendazo.effectapp.glitchphoto.activity.GPUImageActivity;
import com.rendazo.effectapp.glitchphoto.gpuimage.GPUImageView;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

/** Photos made for the editor, the editor opened as the menu opens it, and its views. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w640dp") // the whole tool strip on screen
public abstract class EditorBase extends AppTestBase {
    static final int[] QUARTERS = {Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW};

    /** A w x h PNG in the public folder, its quarters coloured as QUARTERS. */
    static File photo(String folder, String name, int w, int h) throws Exception {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Paint p = new Paint();
        for (int i = 0; i < 4; i++) {
            p.setColor(QUARTERS[i]);
            new Canvas(b).drawRect(i % 2 * w / 2f, i / 2 * h / 2f, (i % 2 + 1) * w / 2f, (i / 2 + 1) * h / 2f, p);
        }
        File f = new File(Environment.getExternalStoragePublicDirectory(folder), name);
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }

    static GPUImageActivity editor(File photo) {
        return Robolectric.buildActivity(GPUImageActivity.class, new Intent(app(), GPUImageActivity.class)
                .putExtra("KEY_DATA_RESULT", photo.getPath())).setup().get();
    }

    static GPUImageView image(Activity a) {
        return a.findViewById(R.id.gpu_image);
    }

    /** The photo's size and the QUARTERS colour at each corner, e.g. "40x20 0123". */
    static String corners(Activity a) {
        Bitmap b = image(a).getImage();
        int w = b.getWidth(), h = b.getHeight();
        String s = w + "x" + h + " ";
        for (int p : new int[]{b.getPixel(1, 1), b.getPixel(w - 2, 1), b.getPixel(1, h - 2), b.getPixel(w - 2, h - 2)}) {
            for (int i = 0; i < 4; i++) {
                s += QUARTERS[i] == p ? i : "";
            }
        }
        return s;
    }

    /** Taps a view by id (tools and edit options have their icon as id). */
    static void tap(Activity a, int id) {
        assertTrue(waitFor(() -> a.findViewById(id) != null));
        a.findViewById(id).performClick();
        waitFor(() -> true);
    }

    @SuppressWarnings("unchecked")
    static <T extends View> T panel(Activity a) {
        return (T) ((ViewGroup) a.findViewById(R.id.tool_panel)).getChildAt(0);
    }

    static RecyclerView list(View v) {
        return find(v, RecyclerView.class);
    }

    /** The first view of that class in the tree, depth first. */
    static <T> T find(View v, Class<T> type) {
        if (type.isInstance(v)) {
            return type.cast(v);
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T found = find(((ViewGroup) v).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The row at pos of the first list under root, once loaded and laid out. */
    static View row(View root, int pos) {
        View[] row = new View[1];
        assertTrue(waitFor(() -> {
            RecyclerView list = list(root);
            RecyclerView.ViewHolder h = list == null ? null : list.findViewHolderForAdapterPosition(pos);
            return (row[0] = h == null ? null : h.itemView) != null;
        }));
        return row[0];
    }

    static void click(View root, int pos) {
        row(root, pos).performClick();
    }

    static float field(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.getFloat(o);
    }
}
