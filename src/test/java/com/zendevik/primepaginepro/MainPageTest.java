/*
 * Drives MainPage through Robolectric from launch to destroy. It covers the intro, the choice of
 * opening section, the bottom bar, the web, save, add and remove toolbar items, the drawer, the
 * rating prompt, back handling and clearing the cache. Each test first registers pages and JPEG
 * images with a Site built on a fresh temporary folder, then starts the activity. It waits for
 * background loads with Site.waitFor and reads results from views, shared preferences, started
 * intents, content-resolver inserts and the latest dialog. Preferences last across start() calls
 * within one test, so a later activity sees what an earlier one stored.
 */
package com.zendevik.primepaginepro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** The jobs that MainPage itself does, each driven as a user does, and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainPageTest {
    /**
     * List page of the Nazionali section; corriere() puts the thumbnail and a logo tag on it.
     */
    private static final String LIST = "https://www.giornalone.it/quotidiani-italiani/";
    /**
     * Full page of the slot-1 paper, written 40 pixels wide so a loaded page can be told from its
     * 20-pixel thumbnail below.
     */
    private static final String CORRIERE = "https://www.giornalone.it/giornali/corriere-della-sera/g/p.jpg";
    private static final String THUMB = "https://www.giornalone.it/thumbs/corriere-della-sera/t/p.jpg";

    /**
     * A new empty folder per test, so nothing one test registers with Site is seen by the next.
     */
    @Rule public TemporaryFolder folder = new TemporaryFolder();
    private Site site;
    /**
     * Robolectric's application context, used for preferences, the package manager and for reading
     * stored values back.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void serve() throws Exception {
        // A new Site on each test's own folder; tests register content on it before calling
        // start().
        site = new Site(folder.getRoot());
    }

    /** Nazionali's list page with Corriere della Sera (slot 1, code 101) as its only paper. */
    private void corriere() throws IOException {
        // Two img tags, the thumbnail first; the thumbnail is written 20 wide and the page 40, so
        // a width check tells which image reached which view.
        site.page(LIST, "<img src=\"" + THUMB + "\"><img src=\"/img/logo.jpg\">")
                .jpeg(THUMB, 20).jpeg(CORRIERE, 40);
    }

    private void favourites(String... codes) {
        // Stores the codes through MainPage's own writer, in the order given, so the stored format
        // is the one the app reads back.
        MainPage.setStringArrayPref(app, "pref", new ArrayList<>(Arrays.asList(codes)));
    }

    private static MainPage start() {
        // setup() runs the activity through create, start and resume.
        MainPage main = Robolectric.buildActivity(MainPage.class).setup().get();
        // pref is read here as the options menu's add item; tests click menu items, so they wait
        // until it is set.
        Site.waitFor("the options menu", () -> main.pref != null);
        // Runs whatever the activity posted to the main looper before the test goes on.
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    private static MainPage loaded(MainPage main, int page, int width) {
        // Waits until the view with id page shows an image of the given width, then returns main
        // so calls chain, as in loaded(loaded(start(), R.id.imageView, 40), R.id.naz1, 20).
        ImageView view = main.findViewById(page);
        Site.waitFor("the page", () -> Site.width(view) == width);
        return main;
    }

    /**
     * Waits for the newest snackbar to say the given text, then lets it time out: a snackbar that
     * waits behind another is held only weakly by SnackbarManager and may be collected.
     */
    private static void snack(MainPage main, int text) {
        String expected = main.getString(text);
        // Polls until the last child of the content view is a snackbar whose text view holds the
        // expected string.
        Site.waitFor("snackbar \"" + expected + "\"", () -> {
            ViewGroup bar = snackbar(main);
            return bar != null && expected.equals(((TextView) bar.findViewById(
                    com.google.android.material.R.id.snackbar_text)).getText().toString());
        });
        // Moves the looper clock two seconds on, past the snackbar's display time, so it dismisses
        // itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Waiting for removal means the next snack() call reads the new snackbar and not this one.
        Site.waitFor("the snackbar to go", () -> snackbar(main) == null);
    }

    private static ViewGroup snackbar(MainPage main) {
        // A shown snackbar is attached to the content view after the DrawerLayout, so it is the
        // last child.
        ViewGroup content = main.findViewById(android.R.id.content);
        View last = content.getChildAt(content.getChildCount() - 1);
        // When the last child is the DrawerLayout no snackbar is shown and null is returned; any
        // other last child is taken to be the snackbar.
        return last instanceof DrawerLayout ? null : (ViewGroup) last;
    }

    private static String title(MainPage main) {
        return ((Toolbar) main.findViewById(R.id.toolbar)).getTitle().toString();
    }

    private String stored() {
        // The raw stored text, such as ["101"]; null once the key is gone, as after removing the
        // last favourite.
        return PreferenceManager.getDefaultSharedPreferences(app).getString("pref", null);
    }

    private static Intent started(MainPage main) {
        // Pops the next intent the activity started; null when none was started since the last
        // call.
        return shadowOf(main).getNextStartedActivity();
    }

    private void resolves(Intent intent) {
        // Registers a made-up activity as a handler, so the package manager reports that the
        // intent can be resolved.
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "some.app";
        info.activityInfo.name = "some.app.Main";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(intent, info);
    }

    private static void drawer(MainPage main, int item) {
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
    }

    /**
     * With no favourites the app opens on Nazionali. It waits for the page (40) and the slot-1
     * thumbnail (20). The intro shows until tapped, and a second start() sharing the same
     * preferences keeps it hidden.
     */
    @Test
    public void startsOnNazionaliWithoutFavouritesAndShowsTheIntroOnce() throws Exception {
        corriere();
        MainPage main = loaded(loaded(start(), R.id.imageView, 40), R.id.naz1, 20);
        assertEquals("Nazionali", title(main));
        View intro = main.findViewById(R.id.intro);
        assertEquals(View.VISIBLE, intro.getVisibility());
        intro.performClick();
        assertEquals(View.GONE, intro.getVisibility());
        assertEquals(View.GONE, start().findViewById(R.id.intro).getVisibility());
    }

    /**
     * One stored favourite makes the app open on Preferiti, where the remove item is shown and the
     * add item hidden.
     */
    @Test
    public void startsOnPreferitiWithFavourites() {
        favourites("101");
        MainPage main = start();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof Preferiti);
        assertEquals("Preferiti", title(main));
        assertTrue(main.prefrem.isVisible());
        assertFalse(main.pref.isVisible());
    }

    /**
     * Tapping the Sportivi icon swaps the fragment and recolours the bar and the system navigation
     * bar. The chosen icon and label switch to the white set while the others go back to normal.
     */
    @Test
    public void bottomBarSwitchesSectionAndIgnoresTheOneShown() {
        MainPage main = start();
        main.findViewById(R.id.imageSpo).performClick();
        Site.waitFor("Sportivi", () -> main.getSupportFragmentManager()
                .findFragmentById(R.id.fragment_container) instanceof Sportivi);
        assertEquals("Sportivi", title(main));
        assertEquals(main.getColor(R.color.sportivi),
                ((ColorDrawable) main.findViewById(R.id.sections).getBackground()).getColor());
        assertEquals(main.getColor(R.color.sportivi), main.getWindow().getNavigationBarColor());
        assertSame(main.getDrawable(R.drawable.soccerw).getConstantState(),
                ((ImageView) main.findViewById(R.id.imageSpo)).getDrawable().getConstantState());
        assertSame(main.getDrawable(R.drawable.news).getConstantState(),
                ((ImageView) main.findViewById(R.id.imageNaz)).getDrawable().getConstantState());
        assertEquals(Color.WHITE, ((TextView) main.findViewById(R.id.textSpo)).getCurrentTextColor());
        assertEquals(Color.BLACK, ((TextView) main.findViewById(R.id.textNaz)).getCurrentTextColor());

        // A second tap on the section already shown must leave the same fragment instance in
        // place, so the section is not rebuilt.
        Sportivi shown = main.s;
        main.findViewById(R.id.textSpo).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(shown, main.s);
        assertSame(shown, main.getSupportFragmentManager().findFragmentById(R.id.fragment_container));
    }

    @Test
    public void aRecreatedScreenKeepsItsSectionForWebAndTheBar() {
        ActivityController<MainPage> controller = Robolectric.buildActivity(MainPage.class).setup();
        controller.get().findViewById(R.id.LaySpo).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        MainPage main = controller.recreate().get(); // a rotation
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Sportivi", title(main));
        assertEquals(main.getColor(R.color.sportivi),
                ((ColorDrawable) main.findViewById(R.id.sections).getBackground()).getColor());
        shadowOf(main).clickMenuItem(R.id.web);
        assertEquals(Uri.parse("http://www.gazzetta.it"), started(main).getData());
        main.findViewById(R.id.LayEco).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Economici", title(main));
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof Economici);
    }

    /**
     * With favourite 124 shown on Preferiti, web opens that paper's site. After switching to
     * Sportivi it opens that section's site, so the target tracks what is on screen.
     */
    @Test
    public void webOpensTheShownPapersSite() throws Exception {
        favourites("124");
        MainPage main = start();
        shadowOf(main).clickMenuItem(R.id.web);
        assertEquals(Uri.parse("http://www.leggo.it"), started(main).getData());
        main.findViewById(R.id.LaySpo).performClick();
        shadowOf(main).clickMenuItem(R.id.web);
        assertEquals(Uri.parse("http://www.gazzetta.it"), started(main).getData());
    }

    /**
     * Save writes the shown page into the image store under DCIM/Prime pagine Pro/ and reports
     * success.
     */
    @Test
    public void saveWritesThePageAsPngIntoTheGallery() throws Exception {
        corriere();
        MainPage main = loaded(start(), R.id.imageView, 40);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // The stream is registered under id 1 because the shadow resolver numbers the first insert
        // 1.
        shadowOf(main.getContentResolver()).registerOutputStream(
                Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/1"), png);
        shadowOf(main).clickMenuItem(R.id.save);
        snack(main, R.string.saved);
        byte[] bytes = png.toByteArray();
        // Bytes 1 to 3 of every PNG file are the ASCII letters PNG, so this proves the output was
        // written as PNG.
        assertEquals("PNG", new String(bytes, 1, 3));
        assertEquals("DCIM/Prime pagine Pro/", shadowOf(main.getContentResolver()).getInsertStatements()
                .get(0).getContentValues().getAsString(MediaStore.MediaColumns.RELATIVE_PATH));
    }

    /**
     * With nothing registered the first page fails to load, and save reports errnull. Then a
     * Sportivi page is loaded and a write that always fails gives errsave with a retry action.
     */
    @Test
    public void saveReportsNothingLoadedAndAFailedWriteWithRetry() throws Exception {
        MainPage main = start();
        ImageView error = main.findViewById(R.id.error1);
        Site.waitFor("the failed load", () -> error.getVisibility() == View.VISIBLE);
        shadowOf(main).clickMenuItem(R.id.save);
        snack(main, R.string.errnull);

        site.jpeg("https://www.corrieredellosport.it/edicola/prima_pagina_xl.jpg", 40);
        main.findViewById(R.id.LaySpo).performClick();
        Site.waitFor("Sportivi's addresses", () -> main.s != null && main.s.url2 != null);
        main.s.imm2.performClick();
        loaded(main, R.id.imageView2, 40);
        // Throws on every byte, so any save that reaches the stream fails.
        OutputStream full = new OutputStream() {
            @Override
            public void write(int b) throws IOException {
                throw new IOException("disk full");
            }
        };
        // Ids 1 and 2 both get the failing stream: the first save and the retry each insert a row
        // before writing.
        for (int id = 1; id <= 2; id++) {
            shadowOf(main.getContentResolver()).registerOutputStream(
                    Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/" + id), full);
        }
        shadowOf(main).clickMenuItem(R.id.save);
        Site.waitFor("the retry action", () -> snackbar(main) != null);
        TextView text = snackbar(main).findViewById(com.google.android.material.R.id.snackbar_text);
        assertEquals(main.getString(R.string.errsave), text.getText().toString());
        TextView retry = snackbar(main).findViewById(com.google.android.material.R.id.snackbar_action);
        assertEquals(main.getString(R.string.retry), retry.getText().toString());
        retry.performClick();
        // Two inserts prove the retry really ran a second save.
        assertEquals(2, shadowOf(main.getContentResolver()).getInsertStatements().size());
    }

    /**
     * The first add stores 101, the shown paper's code, and a second add reports it already exists
     * without storing it twice.
     */
    @Test
    public void addsAFavouriteOnceAndKeepsAtMostThirty() throws Exception {
        MainPage main = start();
        shadowOf(main).clickMenuItem(R.id.pref);
        snack(main, R.string.aggiuntopref);
        assertEquals("[\"101\"]", stored());
        shadowOf(main).clickMenuItem(R.id.pref);
        snack(main, R.string.prefesistente);
        assertEquals("[\"101\"]", stored());

        // 29 codes from 1000 to 1028 are stored, then Locali's shown paper, 501, is added as the
        // 30th and goes last. Adding 101 on Nazionali is then refused with troppipref and the list
        // stays exactly codes.
        String[] codes = new String[30];
        for (int i = 0; i < 29; i++) codes[i] = String.valueOf(1000 + i);
        codes[29] = "501";
        favourites(Arrays.copyOf(codes, 29));
        main.findViewById(R.id.LayLoc).performClick();
        shadowOf(main).clickMenuItem(R.id.pref);
        snack(main, R.string.aggiuntopref);
        assertEquals(30, MainPage.getStringArrayPref(app, "pref").size());
        main.findViewById(R.id.LayNaz).performClick();
        shadowOf(main).clickMenuItem(R.id.pref);
        snack(main, R.string.troppipref);
        assertEquals(Arrays.asList(codes), MainPage.getStringArrayPref(app, "pref"));
    }

    /**
     * Preferiti opens on favourite 101. Removing it leaves ["203"] and hides its thumbnail pre1,
     * and the remove item stays since a favourite is left. A second removal of the same shown
     * paper reports giarimossopref and changes nothing.
     */
    @Test
    public void removesTheShownFavouriteOnPreferiti() throws Exception {
        site.giornalone("https://www.giornalone.it/prima-pagina-corriere-della-sera/", CORRIERE, 40, 20);
        favourites("101", "203");
        MainPage main = loaded(start(), R.id.imageView0, 40);
        shadowOf(main).clickMenuItem(R.id.prefrem);
        snack(main, R.string.rimossopref);
        assertEquals("[\"203\"]", stored());
        assertEquals(View.GONE, main.findViewById(R.id.pre1).getVisibility());
        assertTrue(main.prefrem.isVisible());
        shadowOf(main).clickMenuItem(R.id.prefrem);
        snack(main, R.string.giarimossopref);
        assertEquals("[\"203\"]", stored());
    }

    /**
     * Removing the only favourite deletes the key, clears isPref, hides the remove item and shows
     * the empty-favourites text.
     */
    @Test
    public void removingTheLastFavouriteHidesTheItemAndShowsTheEmptyText() throws Exception {
        favourites("101");
        MainPage main = start();
        shadowOf(main).clickMenuItem(R.id.prefrem);
        snack(main, R.string.rimossopref);
        assertFalse(main.prefrem.isVisible());
        assertNull(stored());
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("isPref", true));
        assertEquals(View.VISIBLE, main.findViewById(R.id.textViewpref).getVisibility());
    }

    /**
     * A truncated stored array is read as an empty list. Adding Esteri's shown paper, 401, then
     * starts a new list instead of appending to the broken one.
     */
    @Test
    public void unparsableStoredFavouritesCountAsNone() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        prefs.edit().putString("pref", "[\"101\",").putBoolean("isPref", true).commit();
        assertTrue(MainPage.getStringArrayPref(app, "pref").isEmpty());
        MainPage main = start();
        main.findViewById(R.id.LayEst).performClick();
        shadowOf(main).clickMenuItem(R.id.pref);
        assertEquals("[\"401\"]", stored());
    }

    /**
     * Until checkActivities(true), any intent counts as started, so the store intent goes out.
     * Afterwards an intent starts only with a registered handler.
     */
    @Test
    public void drawerOpensTheStoreTheMailAndTheInfo() {
        MainPage main = start();
        drawer(main, R.id.nav_front_pages);
        assertEquals(Uri.parse("market://details?id=com.zendevik.frontpages"), started(main).getData());

        // From here on, an intent with no registered handler is not started.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW,
                Uri.parse("http://play.google.com/store/apps/details?id=com.zendevik.frontpages"));
        resolves(web);
        // The store intent has no handler now and the web address has one, so the web address is
        // what starts.
        drawer(main, R.id.nav_front_pages);
        assertEquals(web.getData(), started(main).getData());

        // No handler for mail yet, so nothing is started.
        drawer(main, R.id.nav_mail);
        assertNull(started(main));
        resolves(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:")));
        drawer(main, R.id.nav_mail);
        Intent mail = started(main);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("Feedback Prime pagine Pro", mail.getStringExtra(Intent.EXTRA_SUBJECT));

        drawer(main, R.id.nav_info);
        Dialog info = ShadowDialog.getLatestDialog();
        assertTrue(info.isShowing());
        // The info dialog's first line is the version label followed by 1.0.
        assertEquals(main.getString(R.string.versione_dell_app) + "1.0",
                ((TextView) info.findViewById(R.id.Info1)).getText().toString());
    }

    /**
     * 86_400_000 ms is one day. First launch four days back alone gives no prompt, and
     * launch_count 5 with first launch two days back gives none. Both together give the snackbar.
     */
    @Test
    public void ratingPromptAfterThreeLaunchesAndThreeDaysUntilNoThanks() {
        SharedPreferences rater = app.getSharedPreferences("apprater", 0);
        rater.edit().putLong("date_firstlaunch", System.currentTimeMillis() - 4 * 86_400_000L).commit();
        assertNull(snackbar(start()));
        rater.edit().putLong("launch_count", 5)
                .putLong("date_firstlaunch", System.currentTimeMillis() - 2 * 86_400_000L).commit();
        assertNull(snackbar(start()));

        rater.edit().putLong("date_firstlaunch", System.currentTimeMillis() - 4 * 86_400_000L).commit();
        MainPage main = start();
        Site.waitFor("the rating snackbar", () -> snackbar(main) != null);
        snackbar(main).findViewById(R.id.txtOne).performClick();
        // The rating dialog's root is the content view's first child; its third child is the
        // remind-later button.
        ViewGroup rate = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog()
                .findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(main.getString(R.string.remind_me_later), ((TextView) rate.getChildAt(2)).getText());
        rate.getChildAt(2).performClick();
        // Remind later leaves dontshowagain unset, so the next start prompts again.
        assertFalse(rater.getBoolean("dontshowagain", false));

        MainPage again = start();
        Site.waitFor("the rating snackbar", () -> snackbar(again) != null);
        // The other snackbar choice sets dontshowagain and opens a second dialog, and a later
        // start shows no prompt.
        snackbar(again).findViewById(R.id.txtTwo).performClick();
        assertTrue(rater.getBoolean("dontshowagain", false));
        Dialog mail = ShadowDialog.getLatestDialog();
        assertTrue(mail.isShowing());
        assertNull(snackbar(start()));
    }

    /**
     * Back closes an open drawer instead of finishing, and finishes once the drawer is shut.
     * Destroying the activity deletes page.jpg from the cache directory.
     */
    @Test
    public void backClosesTheDrawerFirstAndDestroyEmptiesTheCache() throws Exception {
        ActivityController<MainPage> controller = Robolectric.buildActivity(MainPage.class).setup();
        MainPage main = controller.get();
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        // The drawer is opened without animation so it is fully open before back is pressed.
        drawer.openDrawer(GravityCompat.START, false);
        // A one-element array lets the listener record the latest drawer state.
        int[] state = {DrawerLayout.STATE_IDLE};
        drawer.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerStateChanged(int newState) {
                state[0] = newState;
            }
        });
        main.onBackPressed();
        assertEquals(DrawerLayout.STATE_SETTLING, state[0]); // closing: the animation never ends here
        assertFalse(main.isFinishing());
        drawer.closeDrawer(GravityCompat.START, false);
        main.onBackPressed();
        assertTrue(main.isFinishing());

        // The file is created by the test itself, so only the destroy step below can remove it.
        File cached = new File(main.getCacheDir(), "page.jpg");
        assertTrue(cached.createNewFile());
        controller.pause().stop().destroy();
        assertFalse(cached.exists());
    }
}
