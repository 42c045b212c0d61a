package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;

import java.util.ArrayList;

/**
 * The recently picked stickers, newest first, kept across restarts of the app.
 */
public class StickerManager {
    private static final int MAX_RECENT = 30;
    private static final String KEY_RECENT = "recent_stickers";
    private final SharedPreferences prefs;

    private StickerManager(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("stickers", Context.MODE_PRIVATE);
    }

    /** A view of the stored list; the preferences behind it are shared. */
    public static StickerManager getInstance(Context context) {
        return new StickerManager(context);
    }

    /** Puts the sticker first; a sticker picked before moves up instead of showing twice. */
    public void saveRecent(StickerItem item) {
        JSONArray saved = new JSONArray();
        saved.put(item.getValue());
        for (StickerItem old : getStickers()) {
            if (saved.length() < MAX_RECENT && !StringUtils.equalsNonNull(old.getValue(), item.getValue())) {
                saved.put(old.getValue());
            }
        }
        prefs.edit().putString(KEY_RECENT, saved.toString()).apply();
    }

    public ArrayList<StickerItem> getStickers() {
        ArrayList<StickerItem> items = new ArrayList<>();
        try {
            JSONArray saved = new JSONArray(prefs.getString(KEY_RECENT, "[]"));
            for (int i = 0; i < saved.length(); i++) {
                items.add(new StickerItem(saved.getString(i)));
            }
        } catch (Exception ignore) {
        }
        return items;
    }
}
