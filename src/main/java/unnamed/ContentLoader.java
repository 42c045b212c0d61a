package unnamed;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The loading shared by the content loaders: fetch the source, keep a copy in the app's files
 * under the key, parse it. When the source can't be fetched, the kept copy is parsed instead.
 */
abstract class ContentLoader<T> {
    private final File copy;

    ContentLoader(Context context, String key) {
        copy = new File(StorageDirs.get(context, "content"), key);
    }

    abstract T parse(String text) throws Exception;

    interface JsonItem<E> {
        E from(JSONObject json) throws JSONException;
    }

    /** A JSON array of objects, each made into an item. */
    static <E> List<E> list(String text, JsonItem<E> item) throws JSONException {
        JSONArray array = new JSONArray(text);
        List<E> items = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            items.add(item.from(array.getJSONObject(i)));
        }
        return items;
    }

    /** Off the UI thread, unless fromCopy: then no network is touched. Null when nothing parses. */
    T fetch(String source, boolean fromCopy) {
        String text = fromCopy ? null : download(source);
        if (text != null) {
            write(copy, text);
        } else {
            text = read(copy);
        }
        try {
            return text == null ? null : parse(text);
        } catch (Exception e) {
            return null;
        }
    }

    private static String download(String source) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(source).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            return connection.getResponseCode() == HttpURLConnection.HTTP_OK ? readAll(connection.getInputStream()) : null;
        } catch (Exception e) {
            return null;
        } finally {
            IoUtils.disconnect(connection);
        }
    }

    private static String read(File file) {
        try {
            return file.isFile() ? readAll(new FileInputStream(file)) : null;
        } catch (Exception e) {
            return null;
        }
    }

    private static void write(File file, String text) {
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            out.write(text.getBytes("UTF-8"));
        } catch (Exception e) {
            file.delete();
        } finally {
            IoUtils.closeQuietly(out);
        }
    }

    private static String readAll(InputStream in) throws Exception {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            IoUtils.copy(in, out);
            return out.toString("UTF-8");
        } finally {
            IoUtils.closeQuietly(in);
        }
    }
}
