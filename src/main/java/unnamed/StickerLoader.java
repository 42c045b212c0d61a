/*
 * Loads the sticker list: load hands the source to ContentLoader.fetch, and parse builds the
 * entries through list with StickerItem's JSON constructor.
 */
package unnamed;

import android.content.Context;

import java.util.List;

public class StickerLoader extends ContentLoader<List<StickerItem>> {

    public StickerLoader(Context context, String key) {
        super(context, key);
    }

    public List<StickerItem> load(String source) {
        return fetch(source, false);
    }

    @Override
    List<StickerItem> parse(String text) throws Exception {
        return list(text, StickerItem::new);
    }
}
