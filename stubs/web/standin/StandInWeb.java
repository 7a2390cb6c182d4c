/*
 * STAND-IN web, test side only (the start and the tests use it; the app's code never does): the
 * entry point. serve(folder) sends every http and https address that java.net.URL opens in this
 * JVM (jsoup's and the fragments' own URL.openConnection() calls alike) to StandInServer, which
 * answers from that folder, laid out as <host>/<path>.
 */
package standin;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.ConnectException;
import java.net.ContentHandler;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;

/**
 * Both URL factories may be set once per JVM, and Robolectric loads this class again in each
 * sandbox (so its static fields are per-sandbox copies while the factories stay JVM-wide): the
 * install is guarded by a system property, and the installed handler reads the server's port
 * from a system property at connect time, as the server reads its folder at each request.
 */
public final class StandInWeb {
    static final String PORT = "standin.web.port";
    static final String FOLDER = "standin.web.folder";
    private static final String INSTALLED = "standin.web.installed";
    /** The server this copy of the class started, if any. */
    private static HttpServer server;

    private StandInWeb() {}

    /** Installs the factories (once per JVM) and serves folder; returns the server's port. */
    public static synchronized int serve(File folder) throws IOException {
        install();
        System.setProperty(FOLDER, folder.getAbsolutePath());
        if (System.getProperty(PORT) == null) {
            server = StandInServer.start();
            System.setProperty(PORT, String.valueOf(server.getAddress().getPort()));
        }
        return Integer.parseInt(System.getProperty(PORT));
    }

    /** Stops the server this copy started; the next serve() starts a new one. */
    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
            System.clearProperty(PORT);
        }
    }

    private static void install() throws IOException {
        if (System.getProperty(INSTALLED) != null) return;
        // First: URLConnection.getContent() gives the response stream for every type, as on
        // Android (the JDK would give an image producer for image/*, and caches it per type).
        URLConnection.setContentHandlerFactory(type -> new ContentHandler() {
            @Override
            public Object getContent(URLConnection connection) throws IOException {
                return connection.getInputStream();
            }
        });
        // Made before the factory, so it and every URL made against it with the same protocol
        // keep the JDK's own http handler instead of recursing into the factory.
        URL context = new URL("http://127.0.0.1/");
        URL.setURLStreamHandlerFactory(protocol ->
                "http".equals(protocol) || "https".equals(protocol) ? new ToServer(context) : null);
        System.setProperty(INSTALLED, "true");
    }

    /**
     * Opens http(s)://HOST/PATH as the plain http://HOST/PATH through the stand-in server used as
     * an HTTP proxy: the server gets the whole address, and the connection's getURL() (jsoup's
     * base for relative links) keeps the original host; https comes back as plain http.
     */
    private static final class ToServer extends URLStreamHandler {
        private final URL context;

        ToServer(URL context) { this.context = context; }

        @Override
        protected URLConnection openConnection(URL url) throws IOException {
            String port = System.getProperty(PORT);
            if (port == null) throw new ConnectException("stand-in web not serving: " + url);
            URL plain = new URL(context, "http://" + url.getAuthority() + url.getFile());
            return plain.openConnection(new Proxy(Proxy.Type.HTTP, new InetSocketAddress(
                    InetAddress.getLoopbackAddress(), Integer.parseInt(port))));
        }

        @Override
        protected URLConnection openConnection(URL url, Proxy proxy) throws IOException {
            return openConnection(url);
        }

        /** No DNS look-up in URL.equals() and hashCode(): host names are compared as text. */
        @Override
        protected InetAddress getHostAddress(URL url) { return null; }
    }
}
