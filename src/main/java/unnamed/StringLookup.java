package unnamed;

import java.io.InputStream;
import java.util.Properties;

/**
 * The addresses of the app's content, from the settings file content.properties shipped with the
 * app: 1001 ad config, 1002 promo list, 1003 effects, 1004 LUT list, 1005 stickers.
 */
public class StringLookup {
    private static Properties settings;

    public static synchronized String get(int id) {
        if (settings == null) {
            Properties loaded = new Properties();
            InputStream in = StringLookup.class.getResourceAsStream("content.properties");
            try {
                loaded.load(in);
            } catch (Exception e) {
                throw new IllegalStateException("content.properties is missing", e);
            } finally {
                IoUtils.closeQuietly(in);
            }
            settings = loaded;
        }
        return settings.getProperty(String.valueOf(id));
    }
}
