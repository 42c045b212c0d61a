/*
 * Reads the startup config JSON into two optional parts. optJSONObject gives null when "update" or
 * "promo" is absent or isn't an object, so that part stays null; each getter can return null and
 * callers must check.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The startup config: an optional update notice and an optional promoted app.
 */
public class AdConfig {
    private final UpdateConfig updateConfig;
    private final PromoInfo promoInfo;

    AdConfig(JSONObject json) throws JSONException {
        JSONObject update = json.optJSONObject("update");
        JSONObject promo = json.optJSONObject("promo");
        updateConfig = update == null ? null : new UpdateConfig(update);
        promoInfo = promo == null ? null : new PromoInfo(promo);
    }

    public UpdateConfig getUpdateConfig() {
        return updateConfig;
    }

    public PromoInfo getPromoInfo() {
        return promoInfo;
    }
}
