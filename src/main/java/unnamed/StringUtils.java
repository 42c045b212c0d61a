/*
 * Static string helpers for null and blank checks, HTML parsing across API levels, hashing text
 * and reading a stream into a string. A string table filled once at class load supplies the digest
 * algorithm, format pattern, charset names and message used by hash and readStream. alwaysRead is
 * a public flag, read here and in ReportClient, that lets the do-while loops start without
 * checking the first result.
 */
package unnamed;

import android.os.Build;
import android.text.Html;
import android.text.Spanned;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigInteger;
import java.security.MessageDigest;

public class StringUtils {

    /**
     * Ten entries; indices 0, 1, 2, 5 and 9 are used in this class.
     */
    private static final String[] strings;

    static {
        String[] decoded = new String[10];
        String encoded = "";
        int limit = 94;
        int position = -1;
        int length = 3;
        int count = 0;
        boolean lastBlock = false;
        // Entries are XOR-masked; the length of each following entry is the character before it.
        while (!encoded.isEmpty()) {
            int start = position + 1;
            char[] chars = encoded.substring(start, start + length).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 40;
                        break;
                    case 1:
                        mask = 56;
                        break;
                    case 2:
                        mask = 25;
                        break;
                    case 3:
                        mask = 85;
                        break;
                    case 4:
                        mask = 38;
                        break;
                    case 5:
                        mask = 55;
                        break;
                    default:
                        mask = 127;
                        break;
                }
                chars[index] = (char) (mask ^ chars[index]);
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            position = start + length;
            if (position < limit) {
                length = encoded.charAt(position);
                continue;
            }
            if (lastBlock) {
                break;
            }
            // After the first block the loop moves once to the second (limit 13, first entry 7
            // chars), and lastBlock ends the loop after it.
            encoded = "";
            limit = 13;
            position = -1;
            length = 7;
            lastBlock = true;
        }
        strings = decoded;
    }

    /**
     * Public and mutable, so any class can change how readStream and ReportClient.encodeForm loop.
     */
    public static boolean alwaysRead;

    public static boolean equalsNonNull(String src, String dst) {
        // Two nulls are not equal here: equalsNonNull(null, null) is false.
        return src != null && dst != null && src.equals(dst);
    }

    public static Spanned fromHtml(String html) {
        // On API 24 and up the two-argument form with FROM_HTML_MODE_LEGACY replaces the
        // one-argument overload, which is deprecated there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        } else {
            return Html.fromHtml(html);
        }
    }

    /** Blank counts as empty: the callers skip a package name of spaces like a missing one. */
    public static boolean isEmpty(String cs) {
        return isBlank(cs);
    }

    public static boolean isBlank(String cs) {
        // trim drops every char up to U+0020, so a string of only tabs or newlines also counts as
        // blank.
        return cs == null || cs.trim().isEmpty();
    }

    public static boolean anyBlank(String... css) {
        // No arguments counts as blank, so anyBlank() returns true.
        if (css == null || css.length <= 0) {
            return true;
        }
        for (String cs : css) {
            if (isBlank(cs)) {
                return true;
            }
        }
        return false;
    }

    public static String hash(String content) {
        // Blank input throws NullPointerException instead of being hashed, so callers must check
        // first.
        if (isBlank(content)) {
            throw new NullPointerException(strings[2]);
        }
        // Makes up to three attempts, and any failure, such as an unknown algorithm or charset,
        // starts the next one. After three failures it returns String.hashCode as decimal text,
        // whose format differs from the digest output.
        for (int i = 0; i < 3; i++) {
            try {
                MessageDigest digest = MessageDigest.getInstance(strings[0]);
                digest.update(content.getBytes(strings[9]));
                // Signum 1 reads the digest bytes as a non-negative number.
                BigInteger bigInt = new BigInteger(1, digest.digest());
                return String.format(strings[1], bigInt);
            } catch (Throwable e) {
            }
        }
        return String.valueOf(content.hashCode());
    }

    public static String readStream(InputStream stream, int bufferSize) {
        char[] buffer = new char[bufferSize];
        // Each read is appended to out, so the result can be longer than bufferSize.
        StringBuilder out = new StringBuilder();
        InputStreamReader in = null;
        try {
            in = new InputStreamReader(stream, strings[5]);

            int readCount = in.read(buffer);
            if (alwaysRead || readCount != -1) {
                do {
                    out.append(buffer, 0, readCount);
                    readCount = in.read(buffer);
                } while (readCount != -1);
            }
        } catch (Throwable ignored) {
             // The error is printed and swallowed, and the text read before it is still returned,
             // so a partial body looks the same as a complete one.
             ignored.printStackTrace();
        } finally {
            // Closes both the reader and the stream, so the stream is closed even when the reader
            // could not be created.
            IoUtils.closeQuietly(in);
            IoUtils.closeQuietly(stream);
        }
        return out.toString();
    }

    public static boolean startsWith(String wholeString, String searchedString) {
        // Null in either argument gives false, including startsWith(null, null).
        return wholeString != null && searchedString != null && wholeString
                .startsWith(searchedString);
    }

}
