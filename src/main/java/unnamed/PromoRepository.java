/*
 * Loads the promo list: load hands the source to ContentLoader.fetch, and parse builds the entries
 * through list with PromoInfo's JSON constructor.
 */
package unnamed;

import android.content.Context;

import java.util.List;

public class PromoRepository extends ContentLoader<List<PromoInfo>> {

    public PromoRepository(Context context, String key) {
        super(context, key);
    }

    public List<PromoInfo> load(String source) {
        return fetch(source, false);
    }

    @Override
    List<PromoInfo> parse(String text) throws Exception {
        return list(text, PromoInfo::new);
    }
}
