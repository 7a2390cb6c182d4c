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
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.Calendar;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import standin.StandInWeb;

/**
 * Test helper: writes the pages and images a test needs into a folder that the stand-in web
 * serves (laid out as host/path, a query kept in the file name), and drives the main looper until
 * the background loads are done. Each image is a plain JPEG whose width tells it apart.
 */
final class Site {
    private final File root;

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
