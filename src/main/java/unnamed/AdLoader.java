package unnamed;

import android.content.Context;

import org.json.JSONObject;

public class AdLoader extends ContentLoader<AdConfig> {

    public AdLoader(Context context, String key) {
        super(context, key);
    }

    /** recompile: build the config again from the kept copy, without the network. */
    public AdConfig load(String source, boolean recompile) {
        return fetch(source, recompile);
    }

    @Override
    AdConfig parse(String text) throws Exception {
        return new AdConfig(new JSONObject(text));
    }
}
