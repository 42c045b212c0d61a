/*
 * Small helpers for streams and HTTP connections. closeQuietly and disconnect do nothing on null,
 * and copy moves bytes in 16 KB chunks until the end of the stream.
 */
package unnamed;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;

public class IoUtils {

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            // Any exception from close is swallowed, so a call in a finally block cannot replace
            // an earlier exception.
            try {
                closeable.close();
            } catch (Exception ignore) {
            }
        }
    }

    /** Copies the rest of the input to the output; closes neither. */
    public static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[16384];
        int read;
        // read returns -1 only at the end of the stream. Each write uses the count actually read,
        // because one read may fill less than the buffer.
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }

    public static void disconnect(HttpURLConnection connection) {
        if (connection != null) {
            connection.disconnect();
        }
    }
}
