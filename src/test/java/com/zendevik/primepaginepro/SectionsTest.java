/*
 * Opens each section from the bottom bar against images registered with a Site, and checks the
 * page it opens on and the effect of tapping another paper's thumbnail. It also checks Preferiti
 * with and without favourites, single and double taps on the page, the error overlay for a missing
 * page and how the Nazionali list fills its slots. Images are told apart only by width: FIRST for
 * the page a section opens on, OTHER for the tapped paper's page, and small widths for thumbnails.
 * switchPaper waits for both starting images, taps, and waits for OTHER, after which getPref
 * checks the code stored for that section.
 */
package com.zendevik.primepaginepro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Matrix;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import java.io.IOException;
import java.time.Duration;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The section screens as a user reaches them from the bottom bar: papers, taps, errors, rules. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SectionsTest {
    /**
     * Base address shared by most registered pages and images.
     */
    private static final String G = "https://www.giornalone.it/";
    private static final String CDS = "https://www.corrieredellosport.it/edicola/";
    /** Widths of the page a section opens on and of the paper tapped next. */
    private static final int FIRST = 40, OTHER = 60;

    /**
     * A new empty folder per test for that test's Site.
     */
    @Rule public TemporaryFolder folder = new TemporaryFolder();
    Site site;

    @Before
    public void serve() throws Exception {
        // A new Site per test; each test registers its own content before start().
        site = new Site(folder.getRoot());
    }

    /**
     * Nazionali is left for Sportivi and then opened again. Slot 2's thumbnail (30) is tapped, its
     * page (OTHER) shows, and 102 is stored.
     */
    @Test
    public void nazionaliTapsLaStampa() throws Exception {
        // The logo image, 5 wide, sits on the list page after the two thumbnails.
        site.page(G + "quotidiani-italiani/", images("thumbs/corriere-della-sera/t/p.jpg", 20,
                        "thumbs/la-stampa/t/p.jpg", 30, "img/logo.jpg", 5))
            .jpeg(G + "giornali/corriere-della-sera/g/p.jpg", FIRST)
            .jpeg(G + "giornali/la-stampa/g/p.jpg", OTHER);
        MainPage main = start();
        open(main, R.id.LaySpo);
        open(main, R.id.LayNaz);
        switchPaper(main, R.id.imageView, R.id.naz2, 30);
        assertEquals("102", Nazionali.getPref());
    }

    /**
     * The first Sportivi paper opens at FIRST with a 20-wide thumbnail. The second paper has a
     * large image (OTHER) and a small one (30), and tapping the small one stores 202.
     */
    @Test
    public void sportiviTapsCorriereDelloSport() throws Exception {
        site.giornalone(G + "prima-pagina-la-gazzetta-dello-sport/", G + "giornali/gazzetta/g/p.jpg", FIRST, 20)
            .jpeg(CDS + "prima_pagina_xl.jpg", OTHER).jpeg(CDS + "prima_pagina_s.jpg", 30);
        MainPage main = start();
        open(main, R.id.LaySpo);
        switchPaper(main, R.id.imageView2, R.id.spo2, 30);
        assertEquals("202", Sportivi.getPref());
    }

    /**
     * Economici works like Sportivi: the second paper's large and small images come from dated
     * addresses, and a tap stores 302.
     */
    @Test
    public void economiciTapsMilanoFinanza() throws Exception {
        site.giornalone(G + "prima-pagina-il-sole-24-ore/", G + "giornali/il-sole-24-ore/g/p.jpg", FIRST, 20)
            .jpeg(kiosko("it/milano_finanza.jpg"), OTHER).jpeg(kiosko("it/milano_finanza.200.jpg"), 30);
        MainPage main = start();
        open(main, R.id.LayEco);
        switchPaper(main, R.id.imageView3, R.id.eco2, 30);
        assertEquals("302", Economici.getPref());
    }

    /**
     * The fifth Esteri paper has only its page image, so its thumbnail and its page are both OTHER
     * wide. A tap stores 405.
     */
    @Test
    public void esteriTapsTheTimes() throws Exception {
        String times = "https://giornali.it/img/prime-pagine/the-times.jpg";
        site.jpeg(kiosko("uk/guardian.jpg"), FIRST).jpeg(kiosko("uk/guardian.200.jpg"), 20)
            .page("https://giornali.it/quotidiani-esteri/the-times/prima-pagina/",
                    "<img src=\"" + times + "\"><img src=\"/img/logo.jpg\">")
            .jpeg(times, OTHER);
        MainPage main = start();
        open(main, R.id.LayEst);
        switchPaper(main, R.id.imageView4, R.id.est5, OTHER);
        assertEquals("405", Esteri.getPref());
    }

    /**
     * The first Locali paper has a 1024 and a 200 variant, used here as page and thumbnail. The
     * second comes from a scraped page, and a tap stores 502.
     */
    @Test
    public void localiTapsIlGiorno() throws Exception {
        String prealpina = "https://edicoladigitale.prealpina.it/sev/fpext.jsp?t=laprealpina&h=";
        site.jpeg(prealpina + "1024", FIRST).jpeg(prealpina + "200", 20)
            .giornalone(G + "prima-pagina-il-giorno/", G + "giornali/il-giorno/g/p.jpg", OTHER, 30);
        MainPage main = start();
        open(main, R.id.LayLoc);
        switchPaper(main, R.id.imageView5, R.id.loc2, 30);
        assertEquals("502", Locali.getPref());
    }

    /**
     * Riviste already reports 601 when it opens. Slot 3's thumbnail is the cover itself (OTHER),
     * and a tap stores 603.
     */
    @Test
    public void rivisteTapsSorrisi() throws Exception {
        site.jpeg("https://cover.mondadori.it/panorama_cover.jpg", FIRST)
            .jpeg("https://cover.mondadori.it/sorrisi_cover.jpg", OTHER);
        MainPage main = start();
        open(main, R.id.LayRiv);
        assertEquals("601", Riviste.getPref());
        switchPaper(main, R.id.imageView6, R.id.riv3, OTHER);
        assertEquals("603", Riviste.getPref());
    }

    /**
     * Favourites 205 and 417 are stored. The second favourite's scrape is held so the test can
     * check that the screen starts while exactly one request waits.
     */
    @Test
    public void preferitiOpensOnFirstFavouriteAndTapsSecond() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
            .putString("pref", "[\"205\",\"417\"]").putBoolean("isPref", true).commit();
        site.jpeg(kiosko("es/marca.jpg"), FIRST).jpeg(kiosko("es/marca.200.jpg"), 20)
            .giornalone(G + "prima-pagina-la-vanguardia/", G + "giornali/la-vanguardia/g/p.jpg", OTHER, 30)
            .hold(G + "prima-pagina-la-vanguardia/");
        MainPage main;
        // release runs in finally, so it happens even when the assertion fails.
        try {
            main = start();
            Site.waitFor("the second favourite's scrape", () -> site.held != 0);
            assertEquals("the screen runs while the scrape waits", 1, site.held);
        } finally {
            site.release();
        }
        // After release, tapping the second favourite shows its page and 417 becomes the stored
        // choice.
        switchPaper(main, R.id.imageView0, R.id.pre2, 30);
        assertEquals("417", main.p.getPref());
    }

    /**
     * With nothing stored, Preferiti ends up showing its empty text.
     */
    @Test
    public void preferitiWithoutFavouritesSaysSo() {
        MainPage main = start();
        open(main, R.id.LayPre);
        View empty = main.findViewById(R.id.textViewpref);
        Site.waitFor("empty favourites text", () -> empty.getVisibility() == View.VISIBLE);
    }

    /**
     * One tap hides the thumbnail strip and the bottom bar, and a second tap shows them again. The
     * 500 ms idle goes past the double-tap window, so each tap counts as a single tap.
     */
    @Test
    public void tapOnPageTogglesStripAndBar() throws Exception {
        MainPage main = rivisteShown();
        View page = main.findViewById(R.id.imageView6), strip = main.findViewById(R.id.scroll6),
                bar = main.findViewById(R.id.sections);
        tap(page);
        idle(500);
        assertEquals(View.INVISIBLE, strip.getVisibility());
        assertEquals(View.INVISIBLE, bar.getVisibility());
        tap(page);
        idle(500);
        assertEquals(View.VISIBLE, strip.getVisibility());
        assertEquals(View.VISIBLE, bar.getVisibility());
    }

    /**
     * Two taps 100 ms apart fall within the double-tap window, zoom the page by more than 1.5
     * times and hide the strip and the bar.
     */
    @Test
    public void doubleTapZoomsAndHidesStripAndBar() throws Exception {
        MainPage main = rivisteShown();
        ImageView page = main.findViewById(R.id.imageView6);
        float before = scale(page);
        tap(page);
        idle(100);
        tap(page);
        run(1000); // the zoom animation steps on frames but times itself by the wall clock
        assertTrue("zoomed in", scale(page) > before * 1.5f);
        assertEquals(View.INVISIBLE, main.findViewById(R.id.scroll6).getVisibility());
        assertEquals(View.INVISIBLE, main.findViewById(R.id.sections).getVisibility());
    }

    /**
     * The second Sportivi paper has a thumbnail but no page. Tapping it shows the error overlay
     * and text, and tapping the third paper, whose page exists, hides both again.
     */
    @Test
    public void missingPageShowsErrorUntilAnExistingOneIsTapped() throws Exception {
        site.giornalone(G + "prima-pagina-la-gazzetta-dello-sport/", G + "giornali/gazzetta/g/p.jpg", FIRST, 20)
            .jpeg(CDS + "prima_pagina_s.jpg", 30) // its page, prima_pagina_xl.jpg, is missing
            .jpeg("https://www.tuttosport.com/edicola/prima_pagina_xl.jpg", OTHER)
            .jpeg("https://www.tuttosport.com/edicola/prima_pagina_s.jpg", 35);
        MainPage main = start();
        open(main, R.id.LaySpo);
        ImageView page = main.findViewById(R.id.imageView2), spo2 = main.findViewById(R.id.spo2),
                spo3 = main.findViewById(R.id.spo3);
        View error = main.findViewById(R.id.error2), text = main.findViewById(R.id.textView2);
        Site.waitFor("page and thumbnails", () -> Site.width(page) == FIRST
                && Site.width(spo2) == 30 && Site.width(spo3) == 35);
        assertEquals(View.INVISIBLE, error.getVisibility());
        spo2.performClick();
        Site.waitFor("error overlay", () -> error.getVisibility() == View.VISIBLE
                && text.getVisibility() == View.VISIBLE);
        spo3.performClick();
        Site.waitFor("tuttosport", () -> Site.width(page) == OTHER);
        assertEquals(View.INVISIBLE, error.getVisibility());
        assertEquals(View.INVISIBLE, text.getVisibility());
    }

    /**
     * Each list rule puts a thumbnail into a fixed slot. Slots 1, 4, 5 and 15 must end at widths
     * 11, 14, 15 and 16, while slot 6 must stay empty.
     */
    @Test
    public void nazionaliListRulesFillSlotsWithTheirExclusions() throws Exception {
        site.page(G + "quotidiani-italiani/", images(
                "thumbs/corriere-della-sera/t/old.jpg", 10,
                "thumbs/corriere-della-sera/t/p.jpg", 11, // a later match takes the slot
                "thumbs/il-mattino/t/p.jpg", 14,
                "thumbs/il-messaggero/t/p.jpg", 15,
                "thumbs/la-gazzetta-del-mezzogiorno/t/p.jpg", 16,
                // excluded ones after the genuine ones: a broken exclusion would overwrite
                "thumbs/corriere-sera-bergamo/t/p.jpg", 91,
                "thumbs/corriere-sera-brescia/t/p.jpg", 92,
                "thumbs/il-mattino-di-puglia/t/p.jpg", 93,
                "thumbs/il-mattino-di-padova/t/p.jpg", 94,
                "thumbs/il-messaggero-veneto/t/p.jpg", 95,
                "thumbs/la-gazzetta-dello-sport/t/p.jpg", 96,
                "thumbs/il-tempo/t/p.jpg", 17)); // the last .jpg is never taken: slot 6
        MainPage main = start();
        int[] slot = {1, 4, 5, 15}, view = {R.id.naz1, R.id.naz4, R.id.naz5, R.id.naz15},
                width = {11, 14, 15, 16};
        Site.waitFor("slot thumbnails", () -> {
            // Returns false while any checked view still has no image.
            for (int id : view) if (Site.width(main.findViewById(id)) == 0) return false;
            return true;
        });
        // Gives loads that come late time to overwrite a slot before widths are checked.
        run(300);
        for (int i = 0; i < slot.length; i++) {
            assertEquals("slot " + slot[i], width[i], Site.width(main.findViewById(view[i])));
        }
        // A width of 0 means nothing was loaded into the view.
        assertEquals("slot 6", 0, Site.width(main.findViewById(R.id.naz6)));
    }

    /**
     * Slot 10's thumbnail comes from the last img inside the giornale element: that path maps to
     * thumbs/.../t/p.jpg, width 30, not the earlier 20 or the 25 outside. Tapping it shows its
     * page and stores 110.
     */
    @Test
    public void ilGiornaleThumbnailComesFromTheLastImgInItsElement() throws Exception {
        site.page(G + "prima-pagina-il-giornale/", "<div id=\"giornale\">"
                + "<img src=\"/giornali/il-giornale/g/old.jpg\"><img src=\"/giornali/il-giornale/g/p.jpg\">"
                + "</div><img src=\"/giornali/other/g/p.jpg\">")
            .jpeg(G + "thumbs/il-giornale/t/old.jpg", 20).jpeg(G + "thumbs/il-giornale/t/p.jpg", 30)
            .jpeg(G + "thumbs/other/t/p.jpg", 25).jpeg(G + "giornali/il-giornale/g/p.jpg", OTHER);
        MainPage main = start();
        ImageView page = main.findViewById(R.id.imageView), naz10 = main.findViewById(R.id.naz10);
        Site.waitFor("il Giornale thumbnail", () -> Site.width(naz10) != 0);
        assertEquals(30, Site.width(naz10));
        naz10.performClick();
        Site.waitFor("il Giornale page", () -> Site.width(page) == OTHER);
        assertEquals("110", Nazionali.getPref());
    }

    private static MainPage start() {
        // Unlike MainPageTest's start(), this one does not wait for the options menu.
        return Robolectric.buildActivity(MainPage.class).setup().get();
    }

    /** Taps a bottom-bar entry and lets the fragment switch happen. */
    private static void open(MainPage main, int entry) {
        // The idle lets the fragment transaction that the click posted run.
        main.findViewById(entry).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the first page and the other paper's thumbnail, taps it, waits for its page. */
    private static void switchPaper(MainPage main, int pageId, int thumbId, int thumbWidth) {
        // Both views are waited on together, so the tap only happens after the first page and the
        // thumbnail have both loaded.
        ImageView page = main.findViewById(pageId), thumb = main.findViewById(thumbId);
        Site.waitFor("first page and thumbnail",
                () -> Site.width(page) == FIRST && Site.width(thumb) == thumbWidth);
        // After the click, the page view must reach OTHER, the tapped paper's page width.
        thumb.performClick();
        Site.waitFor("tapped paper's page", () -> Site.width(page) == OTHER);
    }

    private MainPage rivisteShown() throws IOException {
        // Only the Riviste opening cover is registered; the gesture tests need just a laid-out
        // page to touch.
        site.jpeg("https://cover.mondadori.it/panorama_cover.jpg", FIRST);
        MainPage main = start();
        open(main, R.id.LayRiv);
        ImageView page = main.findViewById(R.id.imageView6);
        Site.waitFor("Panorama cover", () -> Site.width(page) == FIRST);
        return main;
    }

    /** Writes each giornalone path as a JPEG of the width after it; gives their img tags. */
    private String images(Object... pathWidth) throws IOException {
        // Arguments come in pairs, a path then an Integer width. Each path is written as a JPEG
        // and given an absolute img tag, in the order passed.
        StringBuilder html = new StringBuilder();
        for (int i = 0; i < pathWidth.length; i += 2) {
            site.jpeg(G + pathWidth[i], (Integer) pathWidth[i + 1]);
            html.append("<img src=\"").append(G).append(pathWidth[i]).append("\">");
        }
        return html.toString();
    }

    private static String kiosko(String path) {
        // The address has a date folder taken from Site.today().
        return "https://img.kiosko.net/" + Site.today() + "/" + path;
    }

    private static void tap(View v) {
        // Down and up share one timestamp at the view's centre, so the pair is a tap and not a
        // long press.
        long t = SystemClock.uptimeMillis();
        float x = v.getWidth() / 2f, y = v.getHeight() / 2f;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static void idle(long millis) {
        // Moves the looper clock only; no real time passes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Lets about that much wall-clock time pass, running the main looper in 20 ms steps. */
    private static void run(long millis) throws InterruptedException {
        // Looper time and real time both advance, since the zoom animation steps on frames but
        // times itself by the clock.
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; ) {
            idle(20);
            Thread.sleep(20);
        }
    }

    private static float scale(ImageView page) {
        // Reads the image matrix's horizontal scale, which grows when the page is zoomed.
        float[] m = new float[9];
        page.getImageMatrix().getValues(m);
        return m[Matrix.MSCALE_X];
    }
}
