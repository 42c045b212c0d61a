// Stand-in for the maker's content server, which can't be had: a static HTTP server on loopback
// serving the JSON documents and placeholder images of a folder (stubs/server/content). In the
// JSON, {base} stands for the server's own address. Not part of the app: the tests and
// tools/start.sh start it on the port of src/main/resources/unnamed/content.properties.
package contentserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class ContentServer {
    private static ContentServer running;
    private final HttpServer server;
    private final File folder;
    private final String base;
    /** Documents put in place of the folder's files, by path. */
    private final Map<String, String> replaced = new ConcurrentHashMap<>();

    private ContentServer(int port, File folder) throws IOException {
        this.folder = folder;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/", this::serve);
        server.start();
    }

    /** The server on this port, started on first use. */
    public static synchronized ContentServer start(int port, File folder) throws IOException {
        if (running == null) {
            running = new ContentServer(port, folder);
        }
        return running;
    }

    public String base() {
        return base;
    }

    /** Serves text at path instead of the folder's file; null puts the file back. */
    public void replace(String path, String text) {
        if (text == null) {
            replaced.remove(path);
        } else {
            replaced.put(path, text);
        }
    }

    /** Every file served from the folder again. */
    public void reset() {
        replaced.clear();
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        File file = new File(folder, path);
        byte[] body;
        if (replaced.containsKey(path)) {
            body = replaced.get(path).replace("{base}", base).getBytes(StandardCharsets.UTF_8);
        } else if (!path.contains("..") && file.isFile()) {
            body = Files.readAllBytes(file.toPath());
            if (path.endsWith(".json")) {
                body = new String(body, StandardCharsets.UTF_8).replace("{base}", base).getBytes(StandardCharsets.UTF_8);
            }
        } else {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", path.endsWith(".json") ? "application/json"
                : path.endsWith(".png") ? "image/png" : "application/octet-stream");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** Runs the server until the process ends: [port] [folder]. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18765;
        File folder = new File(args.length > 1 ? args[1] : "stubs/server/content");
        System.out.println("content stand-in at " + start(port, folder).base() + " serving " + folder);
    }
}
