/*
 * Sends device and package statistics as a form-encoded POST and returns the response body. The
 * static block fills a string table once, at class load. postStats gathers values from
 * PackageUtils and DeviceInfo into a map keyed by table entries, then post opens the connection
 * and writes the body built by encodeForm. A non-200 status or any thrown error yields null after
 * a verbose log.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import java.io.DataOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class ReportClient {
    /**
     * Eighteen entries, indexed throughout the class for parameter keys, request header names and
     * values, the request method and log text; each index's meaning is fixed by its order in the
     * static block.
     */
    private static final String[] strings;

    static {
        String[] decoded = new String[18];
        String encoded = "";
        // Limit bounds the first block, and length is the size of its first entry.
        int limit = 195;
        int position = -1;
        int length = 36;
        int count = 0;
        boolean lastBlock = false;
        // Entries are XOR-masked; the length of each following entry is the character before it.
        while (true) {
            int start = position + 1;
            char[] chars = encoded.substring(start, start + length).toCharArray();
            int index = 0;
            do {
                int mask;
                // The mask cycles with period 7 over the character index and restarts at 0 for
                // each entry.
                switch (index % 7) {
                    case 0:
                        mask = 51;
                        break;
                    case 1:
                        mask = 110;
                        break;
                    case 2:
                        mask = 47;
                        break;
                    case 3:
                        mask = 37;
                        break;
                    case 4:
                        mask = 104;
                        break;
                    case 5:
                        mask = 64;
                        break;
                    default:
                        mask = 61;
                        break;
                }
                chars[index] = (char) (mask ^ chars[index]);
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            // Position now points at the length character of the next entry, so that entry starts
            // one past it.
            position = start + length;
            if (position < limit) {
                length = encoded.charAt(position);
                continue;
            }
            if (lastBlock) {
                break;
            }
            // After the first block reaches its limit, the loop switches once to the second block
            // (limit 38, first entry 12 chars), and lastBlock ends the loop after that block.
            encoded = "";
            limit = 38;
            position = -1;
            length = 12;
            lastBlock = true;
        }
        strings = decoded;
    }

    protected static String postStats(Context context, String url, String channel, String tag) {
        if (context == null) {
            return null;
        }
        // ConcurrentHashMap rejects null keys and values, so a null tag, channel or locale throws
        // NullPointerException here. Its iteration order also fixes the parameter order in the
        // body, not the order of the puts.
        Map<String, String> params = new ConcurrentHashMap<>();
        params.put(strings[11], tag);
        params.put(strings[4], channel);

        long value = PackageUtils.getValue(context, tag, 1L);
        params.put(strings[5], String.valueOf(value));
        params.put(strings[6], String.valueOf(Build.VERSION.SDK_INT));

        long[] stats = PackageUtils.getStats(context, tag);
        // getStats must return at least two elements, or this throws
        // ArrayIndexOutOfBoundsException.
        params.put(strings[12], String.valueOf(stats[0]));
        params.put(strings[10], String.valueOf(stats[1]));

        params.put(strings[9], String.valueOf(DeviceInfo.getFreeStorage(context)));

        params.put(strings[1], DeviceInfo.getLocale(context));

        return post(url, params);
    }

    private static String post(String spec, Map<String, String> params) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(spec).openConnection();
            // setFollowRedirects is a static, process-wide default, but the next line turns
            // redirects off for this connection only. A 3xx answer therefore comes back as a
            // non-200 code and yields null.
            HttpURLConnection.setFollowRedirects(true);
            conn.setInstanceFollowRedirects(false);
            conn.setRequestProperty(strings[16], strings[17]);
            conn.setRequestProperty(strings[3], strings[15]);

            // Both connect and read wait at most 30 seconds.
            conn.setConnectTimeout(30000);
            conn.setReadTimeout(30000);
            conn.setRequestMethod(strings[2]);
            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.connect();

            DataOutputStream os = new DataOutputStream(conn.getOutputStream());
            os.writeBytes(encodeForm(params));
            os.flush();
            os.close();

            int code = conn.getResponseCode();
            // Only 200 counts as success, so other 2xx codes such as 201 also yield null.
            if (code != HttpURLConnection.HTTP_OK) {
                Log.v(strings[7], new StringBuilder(strings[0]).append(code).toString());
                return null;
            }

            // readStream reads the body in 8192-char chunks and closes the stream.
            return StringUtils.readStream(conn.getInputStream(), 8192);
        } catch (Throwable e) {
            Log.v(strings[8], new StringBuilder(strings[14]).append(e.getMessage()).toString());
            return null;
        } finally {
            // Runs on every path, including the early null returns.
            IoUtils.disconnect(conn);
        }
    }

    private static String encodeForm(Map<String, String> params) {
        // Entry 13 starts the body, and each map entry then adds its key and value.
        StringBuilder out = new StringBuilder(strings[13]);
        if (params != null) {
            boolean firstOne = true;
            Iterator<Map.Entry<String, String>> iter = params.entrySet().iterator();
            if (StringUtils.alwaysRead || iter.hasNext()) {
                do {
                    Map.Entry<String, String> entry = iter.next();
                    if (firstOne) {
                        firstOne = false;
                        out.append(entry.getKey());
                        if (StringUtils.alwaysRead) {
                            out.append("").append(entry.getKey());
                        }
                    } else {
                        out.append("").append(entry.getKey());
                    }

                    out.append("");

                    // Only the value is percent-encoded through Uri.encode, and a null value
                    // becomes empty; keys are appended as they are.
                    out.append(entry.getValue() == null ? "" : Uri.encode(entry.getValue()));
                } while (iter.hasNext());
            }
        }
        return out.toString();
    }
}
