/*
 * Local stand-in for the servers the app reads (the tutorials, the app list, the store pages and
 * their icons), which can't be reached here. An HTTP server on loopback serves the files under
 * stubs/server/files: https://host/path?query is answered with files/host/path, or with
 * files/host/path/query where files/host/path is a folder. Once started, every https URL of this
 * JVM goes to it; the port is kept in the system property stubs.port, so a test may point it
 * elsewhere.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.nio.file.Files;

public final class StubServer {

    public static final String PORT = "stubs.port";

    private static final File FILES = new File("stubs/server/files");

    private StubServer() {
    }

    /**
     * Starts the server and points https at it, once a JVM; returns its port.
     */
    public static synchronized int start() throws IOException {
        if (System.getProperty(PORT) == null) {
            HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            server.createContext("/", StubServer::serve);
            server.start();
            System.setProperty(PORT, String.valueOf(server.getAddress().getPort()));

            URL.setURLStreamHandlerFactory(protocol -> !"https".equals(protocol) ? null : new URLStreamHandler() {
                @Override
                protected URLConnection openConnection(URL url) throws IOException {
                    return new URL("http", "127.0.0.1", Integer.parseInt(System.getProperty(PORT)),
                            "/" + url.getHost() + url.getFile()).openConnection();
                }
            });
        }
        return Integer.parseInt(System.getProperty(PORT));
    }

    private static void serve(HttpExchange exchange) throws IOException {
        File file = new File(FILES, exchange.getRequestURI().getPath());
        String query = exchange.getRequestURI().getQuery();
        if (file.isDirectory() && query != null) {
            file = new File(file, query);
        }
        if (!file.isFile()) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] body = Files.readAllBytes(file.toPath());
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
