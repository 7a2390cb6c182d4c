package com.zendevik.primepaginepro;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.widget.ImageView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URL;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.Calendar;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import com.sun.net.httpserver.HttpServer;

import standin.StandInWeb;

/**
 * Test helper: writes the pages and images a test needs into a folder that the stand-in web
 * serves (laid out as host/path, a query kept in the file name), and drives the main looper until
 * the background loads are done. Each image is a plain JPEG whose width tells it apart.
 */
final class Site {
    private final File root;
    private HttpServer holder;
    private String port;
    private final CountDownLatch released = new CountDownLatch(1);
    /** 0 until the held address is asked for, 1 while its answer waits, 2 once it is given. */
    volatile int held;

    /** Serves root and resets the fragments' static state, as a new process has it. */
    Site(File root) throws IOException {
        this.root = root;
        StandInWeb.serve(root);
        Preferiti.bitmap = null; Preferiti.id = "01";
        Nazionali.bitmap = null; Nazionali.id = "101";
        Arrays.fill(Nazionali.urlG, null); Arrays.fill(Nazionali.urlM, null);
        Sportivi.bitmap = null; Sportivi.id = "201";
        Economici.bitmap = null; Economici.id = "301";
        Esteri.bitmap = null; Esteri.id = "401";
        Locali.bitmap = null; Locali.id = "501";
        Riviste.bitmap = null; Riviste.id = "601";
    }

    /** A JPEG of the given width (and 3/2 of it as height) at the address. */
    Site jpeg(String address, int width) throws IOException {
        BufferedImage image = new BufferedImage(width, width * 3 / 2, BufferedImage.TYPE_INT_RGB);
        ImageIO.write(image, "jpg", file(address));
        return this;
    }

    Site page(String address, String html) throws IOException {
        Files.write(file(address).toPath(), html.getBytes(StandardCharsets.UTF_8));
        return this;
    }

    /**
     * A giornalone paper page: its element "giornale" holds the full page, whose thumbnail is the
     * address that Parsing derives (/giornali/ to /thumbs/, /g/ to /t/).
     */
    Site giornalone(String page, String full, int width, int thumbWidth) throws IOException {
        page(page, "<div id=\"giornale\"><img src=\"" + full + "\"></div>");
        jpeg(full, width);
        return jpeg(full.replace("/giornali/", "/thumbs/").replace("/g/", "/t/"), thumbWidth);
    }

    /**
     * A slow network for one address: a server put in front of the stand-in one holds its answer
     * until release(), 5 s at the most, and passes every other request on at once.
     */
    Site hold(String address) throws IOException {
        String slow = address.replace("https:", "http:");
        port = System.getProperty("standin.web.port");
        HttpClient client = HttpClient.newBuilder().version(HttpClient.Version.HTTP_1_1).build();
        holder = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        holder.createContext("/", exchange -> {
            URI uri = exchange.getRequestURI();
            try {
                if (uri.toString().equals(slow)) {
                    held = 1;
                    released.await(5, TimeUnit.SECONDS);
                    held = 2;
                }
                HttpResponse<byte[]> answer = client.send(HttpRequest.newBuilder(URI.create(
                        "http://127.0.0.1:" + port + "/" + uri.getHost() + uri.getRawPath()
                        + (uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery()))).build(),
                        HttpResponse.BodyHandlers.ofByteArray());
                answer.headers().firstValue("Content-Type")
                        .ifPresent(type -> exchange.getResponseHeaders().set("Content-Type", type));
                byte[] body = answer.body();
                exchange.sendResponseHeaders(answer.statusCode(), body.length == 0 ? -1 : body.length);
                exchange.getResponseBody().write(body);
            } catch (InterruptedException e) {
                throw new IOException(e);
            } finally {
                exchange.close();
            }
        });
        holder.setExecutor(Executors.newCachedThreadPool());
        holder.start();
        System.setProperty("standin.web.port", String.valueOf(holder.getAddress().getPort()));
        return this;
    }

    /** Gives the held answer and puts the stand-in server back in front. */
    void release() {
        released.countDown();
        if (holder == null) return;
        System.setProperty("standin.web.port", port);
        holder.stop(1);
        holder = null;
    }

    private File file(String address) throws IOException {
        URL url = new URL(address);
        String path = url.getPath().endsWith("/") ? url.getPath() + "index.html" : url.getPath();
        File file = new File(root, url.getHost() + path
                + (url.getQuery() == null ? "" : "?" + url.getQuery()));
        file.getParentFile().mkdirs();
        return file;
    }

    /** Today's date as the fragments' dated addresses hold it: yyyy/mm/dd. */
    static String today() {
        Calendar c = Calendar.getInstance();
        return String.format("%d/%02d/%02d", c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1,
                c.get(Calendar.DAY_OF_MONTH));
    }

    /** Runs the main looper, its clock too (animations), until the condition holds; fails after 15 s. */
    static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The width of the image a view shows, 0 when it shows none. */
    static int width(ImageView view) {
        Drawable d = view.getDrawable();
        return d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap() != null
                ? ((BitmapDrawable) d).getBitmap().getWidth() : 0;
    }
}
