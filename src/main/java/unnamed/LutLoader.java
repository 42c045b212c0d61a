/*
 * Loads the list of lookup filters through ContentLoader. parse turns the fetched text into
 * LutItems through the constructor that reads a JSON object.
 */
package unnamed;

import android.content.Context;

import java.util.List;

public class LutLoader extends ContentLoader<List<LutItem>> {

    public LutLoader(Context context, String key) {
        super(context, key);
    }

    public List<LutItem> load(String source) {
        return fetch(source, false);
    }

    @Override
    List<LutItem> parse(String text) throws Exception {
        return list(text, LutItem::new);
    }
}
