/*
 * STAND-IN web, test side only (the start and the tests use it; the app's code never does): a
 * local HTTP server on 127.0.0.1 that serves files from a folder laid out as <host>/<path>, in
 * place of the newspapers' sites, which cannot be reached here. StandInWeb starts it.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.file.Files;
import java.util.concurrent.Executors;

/**
 * File rule: a request for http(s)://HOST/PATH (sent by StandInWeb's handler as a proxy request),
 * or for /HOST/PATH on the server itself, is answered with the file FOLDER/HOST/PATH, the path
 * decoded. With a query, the file name is the path plus "?" plus the raw query verbatim
 * (https://edicola.lasicilia.it/lasicilia/fpext.jsp?t=catania&h=1200 is the file
 * FOLDER/edicola.lasicilia.it/lasicilia/fpext.jsp?t=catania&h=1200). A path ending in "/" or
 * naming a folder is answered with that folder's index.html (the query is then ignored); a
 * missing file with 404. FOLDER is read from the system property standin.web.folder at each
 * request, so the server can be re-pointed without a restart.
 */
final class StandInServer {
    private StandInServer() {}

    static HttpServer start() throws IOException {
        HttpServer server = HttpServer.create(
                new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", StandInServer::handle);
        server.setExecutor(Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "stand-in web");
            t.setDaemon(true);
            return t;
        }));
        // Started from a daemon thread, so the dispatcher thread it makes is a daemon too.
        Thread starter = new Thread(server::start);
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return server;
    }

    /** The file that answers a request, or null if the address leaves the folder. */
    static File fileFor(File folder, URI uri) throws IOException {
        String host = uri.getHost();
        String path = uri.getPath() == null || uri.getPath().isEmpty() ? "/" : uri.getPath();
        if (host != null && !host.equals("127.0.0.1") && !host.equals("localhost")) {
            path = "/" + host + path;
        }
        File file = new File(folder, path);
        if (path.endsWith("/") || file.isDirectory()) {
            file = new File(file, "index.html");
        } else if (uri.getRawQuery() != null) {
            file = new File(file.getPath() + "?" + uri.getRawQuery());
        }
        String root = folder.getCanonicalPath() + File.separator;
        return file.getCanonicalPath().startsWith(root) ? file : null;
    }

    static String type(String name) {
        name = name.toLowerCase();
        int q = name.indexOf('?');
        if (q >= 0) name = name.substring(0, q);
        if (name.endsWith(".html") || name.endsWith(".htm")) return "text/html";
        if (name.endsWith(".jpg") || name.endsWith(".jpeg")) return "image/jpeg";
        if (name.endsWith(".png")) return "image/png";
        return "application/octet-stream";
    }

    private static void handle(HttpExchange exchange) throws IOException {
        try {
            String folder = System.getProperty(StandInWeb.FOLDER);
            File file = folder == null ? null : fileFor(new File(folder), exchange.getRequestURI());
            if (file == null || !file.isFile()) {
                exchange.sendResponseHeaders(404, -1);
                return;
            }
            byte[] body = Files.readAllBytes(file.toPath());
            exchange.getResponseHeaders().set("Content-Type", type(file.getName()));
            boolean head = "HEAD".equals(exchange.getRequestMethod());
            exchange.sendResponseHeaders(200, head ? -1 : body.length);
            if (!head) exchange.getResponseBody().write(body);
        } finally {
            exchange.close();
        }
    }
}
