/*
 * Hosts seven screens, one fragment each, switched through a row of tabs. A toolbar menu opens the
 * shown source in a browser, saves its image and adds it to or removes it from a favourites list,
 * which is kept as a JSON array in the default SharedPreferences. The int schermata is the state
 * every menu action switches on, and the cat methods, tab listeners and clearFragmentRAM keep it
 * in step with the fragment in fragment_container. onCreate picks the first screen from the isPref
 * flag or restores it after recreation. A fresh start also runs a launch counter that can show a
 * first-run intro or a rating prompt, and destroying the activity empties the cache directory.
 */
package com.zendevik.primepaginepro;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.loopj.android.image.SmartImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Implements the drawer listener and the seven fragment interaction interfaces. The interaction
 * method is empty, so only drawer picks, tab taps and menu items drive the activity.
 */
public class MainPage extends AppCompatActivity
        implements
        NavigationView.OnNavigationItemSelectedListener,
        Preferiti.OnFragmentInteractionListener,
        Nazionali.OnFragmentInteractionListener,
        Sportivi.OnFragmentInteractionListener,
        Economici.OnFragmentInteractionListener,
        Esteri.OnFragmentInteractionListener,
        Locali.OnFragmentInteractionListener,
        Riviste.OnFragmentInteractionListener
{
    /**
     * Index of the screen on show: 0 Preferiti, 1 Nazionali, 2 Sportivi, 3 Economici, 4 Esteri, 5
     * Locali, 6 Riviste. Web, Salva, AddPref, clearFragmentRAM and the menu setup all branch on
     * it, and it survives recreation through onSaveInstanceState.
     */
    int schermata;
    /**
     * One cached fragment per screen, indexed like schermata. Each cat method creates its instance
     * when null, and clearFragmentRAM calls clearRAM on the one being left and nulls it, so a
     * revisit builds a new fragment. Only p is also read by menu actions (Web and RemPref).
     */
    Preferiti p =null;
    Nazionali n=null;
    Sportivi s=null;
    Economici ec=null;
    Esteri es=null;
    Locali l=null;
    Riviste r=null;
    /**
     * Copy of the isPref preference, read once in onCreate to choose the starting screen and not
     * updated when favourites change later.
     */
    Boolean flag;
    /**
     * Each tab is a layout, an icon and a label, numbered like schermata. All three views of a tab
     * get their own instance of the same click listener, so tapping any part of a tab switches
     * screens.
     */
    LinearLayout cat0,cat1,cat2,cat3,cat4,cat5,cat6;
    LinearLayout sections;
    ImageView imm0,imm1,imm2,imm3,imm4,imm5,imm6;
    TextView tex0,tex1,tex2,tex3,tex4,tex5,tex6;
    /**
     * Add and remove menu items, captured in onCreateOptionsMenu. The cat methods and RemPref
     * toggle their visibility, so none of them may run before the options menu has been inflated.
     */
    MenuItem pref,prefrem;
    Toolbar toolbar;
    /**
     * Content of the info dialog, kept so the next info call can detach it from the parent it got
     * in the previous dialog.
     */
    View infoView;
    private RelativeLayout relativeLayout;
    private RelativeLayout intro;
    ViewGroup parent;
    /**
     * Cleared by tapping the intro overlay. app_launched shows the overlay on the first launch
     * only while this is still true.
     */
    boolean showIntro = true;

    /**
     * Thresholds for the rating prompt in app_launched: both the launch count and the days since
     * the first launch must reach 3.
     */
    private static final int DAYS_UNTIL_PROMPT = 3;
    private static final int LAUNCHES_UNTIL_PROMPT = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        DrawerLayout drawer = findViewById(R.id.drawer_layout);

        // Links the drawer to the toolbar's navigation button. syncState draws that button in the
        // state that matches the drawer.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        // Anchor view for every snackbar in this activity, including the save results, the
        // favourites messages and the rating prompt.
        relativeLayout = findViewById(R.id.relativelayout);
        intro = findViewById(R.id.intro);
        intro.setOnClickListener(new IntroClick());
        NavigationView navigationView = findViewById(R.id.nav_view);

        navigationView.setNavigationItemSelectedListener(this);

        // Tabs and the first fragment are set up only when the layout has a fragment_container.
        // Without one, just the toolbar, drawer and intro are wired, and app_launched still runs.
        if (findViewById(R.id.fragment_container) != null) {

            sections = findViewById(R.id.sections);

            cat0 = findViewById(R.id.LayPre);
            cat1 = findViewById(R.id.LayNaz);
            cat2 = findViewById(R.id.LaySpo);
            cat3 = findViewById(R.id.LayEco);
            cat4 = findViewById(R.id.LayEst);
            cat5 = findViewById(R.id.LayLoc);
            cat6 = findViewById(R.id.LayRiv);

            imm0 = findViewById(R.id.imagePre);
            imm1 = findViewById(R.id.imageNaz);
            imm2 = findViewById(R.id.imageSpo);
            imm3 = findViewById(R.id.imageEco);
            imm4 = findViewById(R.id.imageEst);
            imm5 = findViewById(R.id.imageLoc);
            imm6 = findViewById(R.id.imageRiv);

            tex0 = findViewById(R.id.textPre);
            tex1 = findViewById(R.id.textNaz);
            tex2 = findViewById(R.id.textSpo);
            tex3 = findViewById(R.id.textEco);
            tex4 = findViewById(R.id.textEst);
            tex5 = findViewById(R.id.textLoc);
            tex6 = findViewById(R.id.textRiv);

            cat0.setOnClickListener(new preClick());
            cat1.setOnClickListener(new nazClick());
            cat2.setOnClickListener(new spoClick());
            cat3.setOnClickListener(new ecoClick());
            cat4.setOnClickListener(new estClick());
            cat5.setOnClickListener(new locClick());
            cat6.setOnClickListener(new rivClick());

            imm0.setOnClickListener(new preClick());
            imm1.setOnClickListener(new nazClick());
            imm2.setOnClickListener(new spoClick());
            imm3.setOnClickListener(new ecoClick());
            imm4.setOnClickListener(new estClick());
            imm5.setOnClickListener(new locClick());
            imm6.setOnClickListener(new rivClick());

            tex0.setOnClickListener(new preClick());
            tex1.setOnClickListener(new nazClick());
            tex2.setOnClickListener(new spoClick());
            tex3.setOnClickListener(new ecoClick());
            tex4.setOnClickListener(new estClick());
            tex5.setOnClickListener(new locClick());
            tex6.setOnClickListener(new rivClick());

            // On recreation the fragment manager restores the existing fragment, so adding another
            // would stack a second one. schermata comes back from onSaveInstanceState, the
            // restored fragment goes back into its screen's field, and the title and bar are set
            // as that screen's cat method sets them. Returning here also skips app_launched below.
            if (savedInstanceState != null) {
                schermata = savedInstanceState.getInt("schermata");
                Fragment f = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
                // Preferiti's color is the starting value, so case 0 needs no colore assignment.
                int colore = R.color.preferiti;
                // black dims every tab before the switch lights the restored one, in the same
                // order a tab click uses.
                black();
                switch (schermata) {
                    case 0: p = (Preferiti) f; imm0.setImageResource(R.drawable.starw); tex0.setTextColor(Color.WHITE); setTitle(R.string.preferiti); break;
                    case 1: n = (Nazionali) f; imm1.setImageResource(R.drawable.newsw); tex1.setTextColor(Color.WHITE); setTitle(R.string.nazionali); colore = R.color.nazionali; break;
                    case 2: s = (Sportivi) f; imm2.setImageResource(R.drawable.soccerw); tex2.setTextColor(Color.WHITE); setTitle(R.string.sportivi); colore = R.color.sportivi; break;
                    case 3: ec = (Economici) f; imm3.setImageResource(R.drawable.coinsw); tex3.setTextColor(Color.WHITE); setTitle(R.string.economici); colore = R.color.economici; break;
                    case 4: es = (Esteri) f; imm4.setImageResource(R.drawable.worldw); tex4.setTextColor(Color.WHITE); setTitle(R.string.esteri); colore = R.color.esteri; break;
                    case 5: l = (Locali) f; imm5.setImageResource(R.drawable.italyw); tex5.setTextColor(Color.WHITE); setTitle(R.string.locali); colore = R.color.locali; break;
                    case 6: r = (Riviste) f; imm6.setImageResource(R.drawable.magazinew); tex6.setTextColor(Color.WHITE); setTitle(R.string.riviste); colore = R.color.riviste; break;
                }
                sections.setBackgroundResource(colore);
                // The navigation bar color can only be set from Lollipop on; older releases keep
                // their default bar. getColor resolves the resource to an ARGB int.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {getWindow().setNavigationBarColor(getResources().getColor(colore));}
                return;
            }

            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
            // isPref is true only while the saved favourites list is non-empty, because
            // setStringArrayPref and RemPref keep the two in step. A user with favourites
            // therefore starts on Preferiti, and everyone else starts on Nazionali.
            flag = prefs.getBoolean("isPref",false);

            if (!flag) {
                if (n == null) {
                    n = new Nazionali();
                }
                Fragment f = n;
                // The national fragment receives the launching intent's extras as its arguments.
                f.setArguments(getIntent().getExtras());
                toolbar.setTitle(R.string.nazionali);
                // Star icon and black label give the Preferiti tab its inactive look, while the
                // Nazionali color goes to the tab strip and navigation bar.
                imm0.setImageResource(R.drawable.star);
                tex0.setTextColor(Color.BLACK);
                sections.setBackgroundResource(R.color.nazionali);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {getWindow().setNavigationBarColor(getResources().getColor(R.color.nazionali));}
                getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, f).commit();
                // commit only schedules the add, so the fragment attaches later on the main
                // thread; schermata is already 1 by then, as onCreateOptionsMenu expects.
                schermata=1;
            } else {
                // The saved favourites reach Preferiti as the "lista" string array argument, the
                // same key catPre uses.
                ArrayList<String> ArrList = getStringArrayPref(this, "pref");
                String[] arr = ArrList.toArray(new String[ArrList.size()]);
                if (p == null) {
                    p = new Preferiti();
                }
                Fragment f = p;
                Bundle bund=new Bundle();
                bund.putStringArray("lista",arr);
                f.setArguments(bund);
                toolbar.setTitle(R.string.preferiti);
                imm1.setImageResource(R.drawable.news);
                tex1.setTextColor(Color.BLACK);
                sections.setBackgroundResource(R.color.preferiti);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {getWindow().setNavigationBarColor(getResources().getColor(R.color.preferiti));}
                getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, f).commit();
                schermata=0;
            }
        }
        // Counts this launch for the rating prompt and may show the intro. Recreation returned
        // earlier, so rotations do not add to the count.
        app_launched(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the index is saved. The fragment manager restores the fragments themselves, and
        // onCreate reattaches the restored one to its field.
        outState.putInt("schermata", schermata);
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // Back first closes an open drawer. Only with the drawer shut does it fall through to the
        // default behaviour, and since no transaction here adds a back-stack entry, that default
        // leaves the activity.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);}
        else {super.onBackPressed();}
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        pref=menu.findItem(R.id.pref);
        prefrem = menu.findItem(R.id.prefrem);
        // Runs after onCreate has chosen the first screen and resets the title of the two a start
        // opens on; a recreated screen keeps the title that onCreate gave it with setTitle.
        // Screen 0 offers removal; the others offer adding.
        if(schermata==0){pref.setVisible(false);prefrem.setVisible(true);toolbar.setTitle(R.string.preferiti);}
        else{pref.setVisible(true);prefrem.setVisible(false);if(schermata==1){toolbar.setTitle(R.string.nazionali);}}
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Dispatches on the menu id. An IOException from Salva is only logged here, because
        // SaveImage has already shown the error snackbar with its retry action.
        if (id == R.id.web) {
            Web();
        } else if (id == R.id.save) {
            try {
                Salva();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else if (id == R.id.pref) {
            AddPref(this);

        } else if (id == R.id.prefrem){
            RemPref(this);
        }
        return super.onOptionsItemSelected(item);
    }

    private void Web() {
        String location="";
        switch (schermata){
            case 1:{
            String pref=Nazionali.getPref();
            switch (pref) {
                case "101":
                    location = "www.corriere.it";
                    break;
                case "102":
                    location="www.lastampa.it";
                    break;
                case "103":
                    location="www.repubblica.it";
                    break;
                case "104":
                    location="www.ilmattino.it";
                    break;
                case "105":
                    location="www.ilmessaggero.it";
                    break;
                case "106":
                    location="www.iltempo.it";
                    break;
                case "107":
                    location="www.avvenire.it";
                    break;
                case "108":
                    location="www.ilsecoloxix.it";
                    break;
                case "109":
                    location="www.ilfattoquotidiano.it";
                    break;
                case "110":
                    location="www.ilgiornale.it";
                    break;
                case "111":
                    location="www.liberoquotidiano.it";
                    break;
                case "112":
                    location="ilmanifesto.it";
                    break;
                case "113":
                    location="www.ilrestodelcarlino.it";
                    break;
                case "114":
                    location="www.ilfoglio.it";
                    break;
                case "115":
                    location="www.lagazzettadelmezzogiorno.it";
                    break;
                case "116":
                    location="www.ilgazzettino.it";
                    break;
                case "117":
                    location="www.osservatoreromano.va";
                    break;
                case "118":
                    location="www.laverita.info";
                    break;
                case "119":
                    location="www.lanotiziagiornale.it";
                    break;
                case "120":
                    location="www.ildubbio.news";
                    break;
                case "121":
                    location="www.ilriformista.it";
                    break;
                case "122":
                    location="www.metronews.it";
                    break;
                case "123":
                    location="www.editorialedomani.it";
                    break;
                case "124":
                    location="www.leggo.it";
                    break;
                // A value that matches no case is used unchanged as the location. A selection that
                // is already in host form therefore passes straight through, and the same default
                // closes each of the other tables.
                default:
                    location=pref;
                    break;}
            break;}
            case 2:{
                String pref=Sportivi.getPref();
                switch (pref) {
                    case "201":
                        location = "www.gazzetta.it";
                        break;
                    case "202":
                        location = "www.corrieredellosport.it";
                        break;
                    case "203":
                        location = "www.tuttosport.com";
                        break;
                    case "204":
                        location = "www.lequipe.fr";
                        break;
                    case "205":
                        location = "www.marca.com";
                        break;
                    case "206":
                        location = "as.com";
                        break;
                    case "207":
                        location = "www.mundodeportivo.com";
                        break;
                    case "208":
                        location = "www.sport.es";
                        break;
                    case "209":
                        location = "www.lesportiudecatalunya.cat";
                        break;
                    case "210":
                        location = "www.superdeporte.es";
                        break;
                    case "211":
                        location = "www.abola.pt";
                        break;
                    case "212":
                        location = "www.ole.com.ar";
                        break;
                    case "213":
                        location = "www.lance.com.br";
                        break;
                    case "214":
                        location = "www.record.pt";
                        break;
                    case "215":
                        location = "www.ojogo.pt";
                        break;
                    case "216":
                        location = "www.quotidiano.net/sport";
                        break;
                    case "217":
                        location = "www.ilromanista.eu";
                        break;
                    default:
                        location = pref;
                        break;
                }
                break;}
            case 3:{
                String pref=Economici.getPref();
                switch (pref) {
                    case "301":
                        location = "www.ilsole24ore.com";
                        break;
                    case "302":
                        location = "www.milanofinanza.it";
                        break;
                    case "303":
                        location = "www.italiaoggi.it";
                        break;
                    case "304":
                        location = "www.italiaoggi.it";
                        break;
                    case "305":
                        location = "www.milanofinanza.it";
                        break;
                    case "306":
                        location = "www.wsj.com";
                        break;
                    case "307":
                        location = "www.ft.com";
                        break;
                    case "308":
                        location = "www.ft.com/world/uk";
                        break;
                    default:
                        location = pref;
                        break;
                }
                break;}
            case 4:{
                String pref=Esteri.getPref();
                switch (pref) {
                    case "401":
                        location = "www.theguardian.com";
                        break;
                    case "402":
                        location = "www.nytimes.com";
                        break;
                    case "403":
                        location = "www.lefigaro.fr";
                        break;
                    case "404":
                        location = "www.elmundo.es";
                        break;
                    case "405":
                        location = "www.thetimes.co.uk";
                        break;
                    case "406":
                        location = "elpais.com";
                        break;
                    case "407":
                        location = "www.independent.co.uk";
                        break;
                    case "408":
                        location = "usatoday.com";
                        break;
                    case "409":
                        location = "www.lemonde.fr";
                        break;
                    case "410":
                        location = "www.tagesspiegel.de";
                        break;
                    case "411":
                        location = "www.dailymail.co.uk";
                        break;
                    case "412":
                        location = "www.bild.de";
                        break;
                    case "413":
                        location = "www.abc.es";
                        break;
                    case "414":
                        location = "www.cdt.ch";
                        break;
                    case "415":
                        location = "www.mirror.co.uk";
                        break;
                    case "416":
                        location = "timesofmalta.com";
                        break;
                    case "417":
                        location = "www.lavanguardia.com";
                        break;
                    default:
                        location = pref;
                        break;
                }
                break;}
            case 5:{
                String pref=Locali.getPref();
                switch (pref) {
                    case "501":
                        location = "www.prealpina.it";
                        break;
                    case "502":
                        location = "www.ilgiorno.it";
                        break;
                    case "503":
                        location = "www.larena.it";
                        break;
                    case "504":
                        location = "gds.it";
                        break;
                    case "505":
                        location = "www.lasicilia.it";
                        break;
                    case "506":
                        location = "www.ladige.it";
                        break;
                    case "507":
                        location = "www.epolisbari.com";
                        break;
                    case "508":
                        location = "www.lanuova.net";
                        break;
                    case "509":
                        location = "www.corriereromagna.it";
                        break;
                    case "510":
                        location = "corrieredelmezzogiorno.corriere.it/napoli/";
                        break;
                    case "511":
                        location = "milano.corriere.it";
                        break;
                    case "512":
                        location = "roma.corriere.it";
                        break;
                    case "513":
                        location = "torino.corriere.it";
                        break;
                    case "514":
                        location = "corrieredelmezzogiorno.corriere.it/bari/";
                        break;
                    case "515":
                        location = "corrieredelveneto.corriere.it";
                        break;
                    case "516":
                        location = "corrierefiorentino.corriere.it";
                        break;
                    case "517":
                        location = "corrieredibologna.corriere.it";
                        break;
                    case "518":
                        location = "bergamo.corriere.it";
                        break;
                    case "519":
                        location = "brescia.corriere.it";
                        break;
                    case "520":
                        location = "www.unionesarda.it";
                        break;
                    case "521":
                        location = "www.lanuovasardegna.it";
                        break;
                    case "522":
                        location = "www.tarantobuonasera.it";
                        break;
                    case "523":
                        location = "www.cronachedinapoli.org";
                        break;
                    case "524":
                        location = "www.cronachedicaserta.it";
                        break;
                    case "525":
                        location = "gazzettadimodena.gelocal.it/modena";
                        break;
                    case "526":
                        location = "messaggeroveneto.gelocal.it/udine";
                        break;
                    case "527":
                        location = "ilpiccolo.gelocal.it/trieste";
                        break;
                    case "528":
                        location = "gazzettadimantova.gelocal.it/mantova";
                        break;
                    case "529":
                        location = "mattinopadova.gelocal.it/padova";
                        break;
                    case "530":
                        location = "laprovinciapavese.gelocal.it/pavia";
                        break;
                    case "531":
                        location = "tribunatreviso.gelocal.it/treviso";
                        break;
                    case "532":
                        location = "nuovavenezia.gelocal.it/venezia";
                        break;
                    case "533":
                        location = "gazzettadireggio.gelocal.it/reggio";
                        break;
                    case "534":
                        location = "lanuovaferrara.gelocal.it/ferrara";
                        break;
                    case "535":
                        location = "corrierealpi.gelocal.it/belluno";
                        break;
                    case "536":
                        location = "lasentinella.gelocal.it/ivrea";
                        break;
                    case "537":
                        location = "www.ecodibergamo.it";
                        break;
                    case "538":
                        location = "iltirreno.gelocal.it";
                        break;
                    case "539":
                        location = "gazzettadelsud.it";
                        break;
                    case "540":
                        location = "www.quotidianodelsud.it";
                        break;
                    case "541":
                        location = "www.ilmattinodifoggia.it";
                        break;
                    case "542":
                        location = "www.ilcentro.it";
                        break;
                    case "543":
                        location = "www.altoadige.it";
                        break;
                    case "544":
                        location = "www.corriereadriatico.it";
                        break;
                    case "545":
                        location = "corrieredellumbria.corr.it";
                        break;
                    case "546":
                        location = "www.giornaledibrescia.it";
                        break;
                    case "547":
                        location = "www.gazzettadiparma.it";
                        break;
                    case "548":
                        location = "www.corriere.it";
                        break;
                    case "549":
                        location = "www.quotidianodipuglia.it";
                        break;
                    case "550":
                        location = "www.ilgiornaledivicenza.it";
                        break;
                    case "551":
                        location = "ledicoladelsud.it";
                        break;
                    default:
                        location = pref;
                        break;
                }
                break;}
            case 6:{
                String pref=Riviste.getPref();
                switch (pref) {
                    case "601":
                        location = "www.panorama.it";
                        break;
                    case "602":
                        location = "www.focus.it";
                        break;
                    case "603":
                        location = "www.sorrisi.com";
                        break;
                    case "604":
                        location = "www.starbene.it";
                        break;
                    case "605":
                        location = "www.tustyle.it";
                        break;
                    case "606":
                        location = "chimagazine.it";
                        break;
                    case "607":
                        location = "www.grazia.it";
                        break;
                    case "608":
                        location = "www.donnamoderna.com";
                        break;
                    case "609":
                        location = "ricette.donnamoderna.com";
                        break;
                    case "610":
                        location = "www.salepepe.it";
                        break;
                    case "611":
                        location = "www.focus.it/cultura/storia";
                        break;
                    case "612":
                        location = "www.focusjunior.it";
                        break;
                    case "613":
                        location = "www.casafacile.it";
                        break;
                    case "614":
                        location = "www.guerinsportivo.it";
                        break;
                    default:
                        location = pref;
                        break;
                }
                break;}
            // Preferiti is read through the instance p, so that field must hold the live fragment.
            // For the other screens the selection is read through a static method on the fragment
            // class.
            case 0:{location=p.getLink();break;}}
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://"+location)));
    }

    /**
     * Saves the current screen's image, which each fragment class exposes through a static
     * getBitmap. When isStoragePermissionGranted has to ask for the permission it returns false,
     * so this call saves nothing and the user must save again after granting.
     */
    private void Salva() throws IOException {
        if (isStoragePermissionGranted()){
            switch(schermata) {
                case 0:{SaveImage(Preferiti.getBitmap());break;}
                case 1:{SaveImage(Nazionali.getBitmap());break;}
                case 2:{SaveImage(Sportivi.getBitmap());break;}
                case 3:{SaveImage(Economici.getBitmap());break;}
                case 4:{SaveImage(Esteri.getBitmap());break;}
                case 5:{SaveImage(Locali.getBitmap());break;}
                case 6:{SaveImage(Riviste.getBitmap());break;}
            }
        }
    }

    /**
     * Writes the bitmap as a lossless PNG named "PrimaPagina-" plus currentTimeMillis plus ".png",
     * and reports the outcome in a snackbar. A null bitmap writes nothing and only shows errnull.
     */
    private void SaveImage(Bitmap finalBitmap) throws IOException {
        if(finalBitmap!=null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // From Q (API 29) on, the file goes through MediaStore into DCIM/Prime pagine Pro/
                // and needs no storage permission. insert creates the row first, and the bitmap is
                // then streamed into the row's URI.
                ContentValues contentValues = new ContentValues();
                contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, "PrimaPagina-" + System.currentTimeMillis() + ".png");
                contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/png");
                contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DCIM + "/Prime pagine Pro/");
                ContentResolver resolver = getContentResolver();
                Uri uri = null;
                try {
                    uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                    if (uri == null) {
                        throw new IOException("Failed to create new MediaStore record.");
                    }
                    // try-with-resources closes the stream even when compress fails. compress
                    // reports an encoding failure by returning false rather than throwing, hence
                    // the explicit check turned into an IOException.
                    try (OutputStream stream = resolver.openOutputStream(uri)) {
                        if (stream == null) {
                            throw new IOException("Failed to open output stream.");
                        }
                        if (!finalBitmap.compress(Bitmap.CompressFormat.PNG, 100, stream)) {
                            throw new IOException("Failed to save bitmap.");
                        }
                    }
                    Snackbar.make(relativeLayout, R.string.saved, Snackbar.LENGTH_SHORT).show();
                } catch (IOException e) {
                    if (uri != null) {
                        // Don't leave an orphan entry in the MediaStore
                        resolver.delete(uri, null, null);
                    }
                    Snackbar snackbar = Snackbar.make(relativeLayout, R.string.errsave, Snackbar.LENGTH_SHORT);
                    snackbar.setAction(R.string.retry, new SaveListener());
                    snackbar.show();
                    throw e;
                }
            } else {
                // Before Q the file goes directly under the external storage root, in a folder
                // named by the Prime_pagine string, which needs WRITE_EXTERNAL_STORAGE from M to
                // P. mkdirs returns false when the folder already exists, so its result is not
                // used.
                String root = Environment.getExternalStorageDirectory().toString();
                String subpath=getString(R.string.Prime_pagine);
                File myDir = new File(root+"/"+subpath);
                myDir.mkdirs();
                String fname = "PrimaPagina-" + System.currentTimeMillis() + ".png";
                File file = new File(myDir, fname);
                // The millisecond timestamp makes a clash possible only for two saves in the same
                // millisecond; the older file is then replaced.
                if (file.exists()) file.delete();
                // Only an exception from opening, compressing or flushing leads to the error path,
                // which also deletes the partial file and offers the same retry as the MediaStore
                // branch.
                try (FileOutputStream out = new FileOutputStream(file)) {
                    finalBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                    out.flush();
                    Snackbar.make(relativeLayout, R.string.saved, Snackbar.LENGTH_SHORT).show();
                } catch (Exception e) {
                    file.delete();
                    Snackbar snackbar=Snackbar.make(relativeLayout,R.string.errsave, Snackbar.LENGTH_SHORT);
                    snackbar.setAction(R.string.retry, new SaveListener());
                    snackbar.show();
                    e.printStackTrace();
                }
            }
        }else{
            Snackbar.make(relativeLayout,R.string.errnull, Snackbar.LENGTH_SHORT).show();
        }
    }

    /**
     * Stores values as one JSON array string under key, for example ["101","205"], and sets the
     * isPref flag to whether the list is non-empty. An empty list stores null, which
     * SharedPreferences treats as removing the key. commit writes synchronously, so a read later
     * in the same call chain sees the change. isPref does not depend on key; every caller here
     * passes "pref".
     */
    public static void setStringArrayPref(Context context, String key, ArrayList<String> values) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        JSONArray a = new JSONArray();
        for (int i = 0; i < values.size(); i++) {
            a.put(values.get(i));
        }
        if (!values.isEmpty()) {
            editor.putString(key, a.toString());
            editor.putBoolean("isPref",true);
        } else {
            editor.putString(key, null);
            editor.putBoolean("isPref",false);
        }
        editor.commit();
    }

    /**
     * Reverses setStringArrayPref. A missing key gives an empty list. Unparsable text is logged
     * and also gives an empty list, because the JSONArray constructor throws before any element is
     * added. Elements keep their stored order.
     */
    public static ArrayList<String> getStringArrayPref(Context context, String key) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String json = prefs.getString(key, null);
        ArrayList<String> urls = new ArrayList<>();
        if (json != null) {
            try {
                JSONArray a = new JSONArray(json);
                for (int i = 0; i < a.length(); i++) {
                    String url = a.optString(i);
                    urls.add(url);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return urls;
    }

    /**
     * Adds the current screen's getPref value to the favourites, up to 30 entries and without
     * duplicates, and reports the outcome in a snackbar. With no favourites yet it skips both
     * checks and writes a one-element list. Screen 0 is not in the switch, but the add item is
     * hidden there. Example: a list of 29 plus a new code becomes 30, and the next attempt on any
     * screen shows troppipref.
     */
    private void AddPref(Context context){
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
        Boolean isPref=pref.getBoolean("isPref",false);
        String link=null;

        if(isPref){
            ArrayList<String> ArrList=getStringArrayPref(context,"pref");
            String[] arr=ArrList.toArray(new String[ArrList.size()]);
            int len=arr.length;
            // The limit counts the entries stored before adding, so the list tops out at exactly
            // 30.
            if(len<30){
                switch (schermata) {
                    case 1:
                        link = Nazionali.getPref();
                        break;
                    case 2:
                        link = Sportivi.getPref();
                        break;
                    case 3:
                        link = Economici.getPref();
                        break;
                    case 4:
                        link = Esteri.getPref();
                        break;
                    case 5:
                        link = Locali.getPref();
                        break;
                    case 6:
                        link = Riviste.getPref();
                        break;
                }
                Boolean esiste=false;
                // The loop scans the whole array without breaking; one exact string match is
                // enough to refuse the add.
                for (String s : arr) {
                    if (s.equals(link)) {
                        esiste = true;
                    }
                }

                if(esiste){Snackbar.make(relativeLayout,R.string.prefesistente,Snackbar.LENGTH_SHORT).show();}else{
                    // Copying into an array one slot longer keeps the existing order and appends
                    // the new link last; the list is then rewritten as a whole.
                    String[] array=new String[len+1];
                    System.arraycopy(arr, 0, array, 0, len);
                    array[len]=link;
                    ArrayList<String> a=new ArrayList<> (Arrays.asList(array));
                    setStringArrayPref(context, "pref",a);
                    Snackbar.make(relativeLayout,R.string.aggiuntopref,Snackbar.LENGTH_SHORT).show();
                }
            }else{Snackbar.make(relativeLayout,R.string.troppipref,Snackbar.LENGTH_SHORT).show();}
        }else{
            switch (schermata) {
                case 1:
                    link = Nazionali.getPref();
                    break;
                case 2:
                    link = Sportivi.getPref();
                    break;
                case 3:
                    link = Economici.getPref();
                    break;
                case 4:
                    link = Esteri.getPref();
                    break;
                case 5:
                    link = Locali.getPref();
                    break;
                case 6:
                    link = Riviste.getPref();
                    break;
            }
            // First favourite: setStringArrayPref also turns isPref on, so the next AddPref takes
            // the checked branch and the next fresh start opens on Preferiti.
            String[] arr={link};
            setStringArrayPref(context, "pref",new ArrayList<>(Arrays.asList(arr)));
            Snackbar.make(relativeLayout,R.string.aggiuntopref,Snackbar.LENGTH_SHORT).show();
        }
    }

    /**
     * Removes the favourite that Preferiti is showing, read through p.getPref. It relies on p
     * being the live fragment of screen 0, the only screen whose menu shows the remove item.
     * ArrayList.remove(Object) drops only the first equal entry. An emptied list clears the key
     * and isPref and hides the remove item; otherwise the shorter list is saved. Afterwards
     * p.rimuovi is called. A null link shows giarimossopref and changes nothing.
     */
    private void RemPref(Context context){
        ArrayList<String> ArrList=getStringArrayPref(context,"pref");
        String link=p.getPref();
        if (link!=null){
            ArrList.remove(link);
            if (ArrList.size()==0){
                prefrem.setVisible(false);
                // Writes the same empty state that setStringArrayPref would write for an empty
                // list, but with apply, which saves in the background.
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("pref", null);
                editor.putBoolean("isPref",false);
                editor.apply();
            }else {
                setStringArrayPref(context, "pref", ArrList);
            }
            Snackbar.make(relativeLayout,R.string.rimossopref,Snackbar.LENGTH_SHORT).show();
            p.rimuovi();
        } else{
            Snackbar.make(relativeLayout,R.string.giarimossopref,Snackbar.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns true above P, where SaveImage uses MediaStore, and below M, where permissions are
     * granted at install time. From M to P it checks WRITE_EXTERNAL_STORAGE; if the permission is
     * missing it starts the runtime request with request code 2 and returns false at once, while
     * the answer arrives asynchronously.
     */
    public  boolean isStoragePermissionGranted() {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            return true;
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED){
                    return true;
                } else {
                    ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
                    return false;
                }
            } else { //permission is automatically granted on sdk<23
                return true;
            }
        }
    }

    /**
     * Retry action of the save error snackbars. It runs Salva again, which fetches the bitmap from
     * whatever screen is current at that moment.
     */
    class SaveListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
                try {
                    Salva();
                } catch (IOException e) {
                    e.printStackTrace();
                }
        }
    }
//----------------------------------------------------------FINE MENU`----------------------------------------------------------

    private void clearFragmentRAM(int i){
        // Runs while schermata still names the screen being left. It calls clearRAM on that
        // fragment, drops the cached field and then records i as the new screen. A
        // NullPointerException from a missing field is caught and logged.
        try {
            switch (schermata) {
                case 0:
                    p.clearRAM();
                    p = null;
                    break;
                case 1:
                    n.clearRAM();
                    n = null;
                    break;
                case 2:
                    s.clearRAM();
                    s = null;
                    break;
                case 3:
                    ec.clearRAM();
                    ec = null;
                    break;
                case 4:
                    es.clearRAM();
                    es = null;
                    break;
                case 5:
                    l.clearRAM();
                    l = null;
                    break;
                case 6:
                    r.clearRAM();
                    r = null;
                    break;
            }
            schermata=i;
        }catch (NullPointerException npe){npe.printStackTrace();}
    }

    /**
     * Puts all seven tabs in their inactive look, with a dark icon and a black label. Callers run
     * it first and then light the single tab that becomes current.
     */
    private void black() {
        imm0.setImageResource(R.drawable.star);
        tex0.setTextColor(Color.BLACK);
        imm1.setImageResource(R.drawable.news);
        tex1.setTextColor(Color.BLACK);
        imm2.setImageResource(R.drawable.soccer);
        tex2.setTextColor(Color.BLACK);
        imm3.setImageResource(R.drawable.coins);
        tex3.setTextColor(Color.BLACK);
        imm4.setImageResource(R.drawable.world);
        tex4.setTextColor(Color.BLACK);
        imm5.setImageResource(R.drawable.italy);
        tex5.setTextColor(Color.BLACK);
        imm6.setImageResource(R.drawable.magazine);
        tex6.setTextColor(Color.BLACK);
    }

    /**
     * Switches to Preferiti. It highlights the tab, cancels pending SmartImageView tasks, clears
     * the outgoing fragment through clearFragmentRAM(0), recolors the title, tab strip and
     * navigation bar, and replaces the container's fragment. The "lista" argument is the saved
     * favourites, or null when there are none. With favourites the menu offers removing instead of
     * adding. Like every cat method it dereferences pref, so the options menu must be inflated
     * first.
     */
    public void catPre() {
        imm0.setImageResource(R.drawable.starw);
        tex0.setTextColor(Color.WHITE);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        SmartImageView.cancelAllTasks();
        pref.setVisible(false);
        Boolean isPref=PreferenceManager.getDefaultSharedPreferences(this).getBoolean("isPref",false);
        // p is created before clearFragmentRAM runs. The click guard keeps this from running while
        // already on screen 0, so the field being cleared always belongs to another screen and the
        // new p survives.
        if (p==null){p=new Preferiti();}
        Fragment f = p;
        clearFragmentRAM(0);
        toolbar.setTitle(R.string.preferiti);
        sections.setBackgroundResource(R.color.preferiti);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {getWindow().setNavigationBarColor(getResources().getColor(R.color.preferiti));}
        String[] arr=null;
        if (isPref) {
            ArrayList<String> ArrList = getStringArrayPref(this, "pref");
            arr = ArrList.toArray(new String[ArrList.size()]);
            pref.setVisible(false);
            prefrem.setVisible(true);
        }
        Bundle bund=new Bundle();
        bund.putStringArray("lista",arr);
        f.setArguments(bund);
        // replace removes whatever fragment the container holds. No back-stack entry is added, so
        // Back does not return to the previous screen.
        transaction.replace(R.id.fragment_container, f);
        transaction.commit();
    }

    /**
     * Same switch sequence as catPre for screen 1. The fragment gets no arguments, and the menu
     * offers adding.
     */
    public void catNaz() {
        imm1.setImageResource(R.drawable.newsw);
        tex1.setTextColor(Color.WHITE);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        SmartImageView.cancelAllTasks();
        if (n==null){n=new Nazionali();}
        Fragment f = n;
        clearFragmentRAM(1);
        toolbar.setTitle(R.string.nazionali);
        sections.setBackgroundResource(R.color.nazionali);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {getWindow().setNavigationBarColor(getResources().getColor(R.color.nazionali));}
        pref.setVisible(true);
        prefrem.setVisible(false);
        transaction.replace(R.id.fragment_container, f);
        transaction.commit();
    }

    /**
     * Same switch sequence for screen 2 with its own icon and color; the menu offers adding.
     */
    public void catSpo() {
        imm2.setImageResource(R.drawable.soccerw);
        tex2.setTextColor(Color.WHITE);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        SmartImageView.cancelAllTasks();
        if (s==null) {
            s = new Sportivi();
        }
        Fragment f= s;
        clearFragmentRAM(2);
        toolbar.setTitle(R.string.sportivi);
        sections.setBackgroundResource(R.color.sportivi);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {getWindow().setNavigationBarColor(this.getResources().getColor(R.color.sportivi));}
        pref.setVisible(true);
        prefrem.setVisible(false);
        transaction.replace(R.id.fragment_container, f);
        transaction.commit();
    }

    /**
     * Same switch sequence for screen 3, the Economici fragment and color.
     */
    public void catEco() {
        imm3.setImageResource(R.drawable.coinsw);
        tex3.setTextColor(Color.WHITE);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        SmartImageView.cancelAllTasks();
        if (ec==null){
            ec = new Economici();
        }
        Fragment f= ec;
        clearFragmentRAM(3);
        toolbar.setTitle(R.string.economici);
        sections.setBackgroundResource(R.color.economici);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {getWindow().setNavigationBarColor(getResources().getColor(R.color.economici));}
        pref.setVisible(true);
        prefrem.setVisible(false);
        transaction.replace(R.id.fragment_container, f);
        transaction.commit();
    }

    /**
     * Same switch sequence for screen 4, the Esteri fragment and color.
     */
    public void catEst() {
        imm4.setImageResource(R.drawable.worldw);
        tex4.setTextColor(Color.WHITE);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        SmartImageView.cancelAllTasks();
        if(es==null) {
            es = new Esteri();
        }
        Fragment f= es;
        clearFragmentRAM(4);
        toolbar.setTitle(R.string.esteri);
        sections.setBackgroundResource(R.color.esteri);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {getWindow().setNavigationBarColor(getResources().getColor(R.color.esteri));}
        pref.setVisible(true);
        prefrem.setVisible(false);
        transaction.replace(R.id.fragment_container, f);
        transaction.commit();
    }

    /**
     * Same switch sequence for screen 5, the Locali fragment and color.
     */
    public void catLoc() {
        imm5.setImageResource(R.drawable.italyw);
        tex5.setTextColor(Color.WHITE);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        SmartImageView.cancelAllTasks();
        if(l==null){
            l = new Locali();
        }
        Fragment f= l;
        clearFragmentRAM(5);
        toolbar.setTitle(R.string.locali);
        sections.setBackgroundResource(R.color.locali);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {getWindow().setNavigationBarColor(getResources().getColor(R.color.locali));}
        pref.setVisible(true);
        prefrem.setVisible(false);
        transaction.replace(R.id.fragment_container, f);
        transaction.commit();
    }

    /**
     * Same switch sequence for screen 6, the Riviste fragment and color.
     */
    public void catRiv() {
        imm6.setImageResource(R.drawable.magazinew);
        tex6.setTextColor(Color.WHITE);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        SmartImageView.cancelAllTasks();
        if(r==null) {
            r = new Riviste();
        }
        Fragment f= r;
        clearFragmentRAM(6);
        toolbar.setTitle(R.string.riviste);
        sections.setBackgroundResource(R.color.riviste);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {getWindow().setNavigationBarColor(getResources().getColor(R.color.riviste));}
        pref.setVisible(true);
        prefrem.setVisible(false);
        transaction.replace(R.id.fragment_container, f);
        transaction.commit();
    }

    /**
     * Handles drawer items. One opens another package's store page, one composes feedback mail
     * through inviaEmail, and one shows the info dialog; every pick then closes the drawer. If
     * getItemId throws, id falls back to 0, which matches no generated resource id, so only the
     * drawer closes.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int id;
        try{id = item.getItemId();}catch (NullPointerException npe){id=0;npe.printStackTrace();}
        // Any drawer pick outside Preferiti puts the menu back into the add state; Preferiti keeps
        // its remove item, since AddPref has no code to add there.
        if (schermata!=0) {
            pref.setVisible(true);
            prefrem.setVisible(false);
        }
        if (id == R.id.nav_front_pages) {
            // market: URIs go to an installed store app. The flags keep that app out of this
            // task's history. Without such an app, ActivityNotFoundException switches to the
            // store's web page.
            Uri uri = Uri.parse("market://details?id=com.zendevik.frontpages");
            Intent gotoMarket = new Intent(Intent.ACTION_VIEW, uri);
            gotoMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                    Intent.FLAG_ACTIVITY_MULTIPLE_TASK |
                    Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
            try {
                startActivity(gotoMarket);
            } catch (ActivityNotFoundException e) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(
                        "http://play.google.com/store/apps/details?id=" + "com.zendevik.frontpages")));
            }
        } else if (id == R.id.nav_mail) {
            String[] email={"feedback@example.com"};
            inviaEmail(email,"Feedback Prime pagine Pro");

        } else if (id == R.id.nav_info) {
            info();
        }

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Same store-opening pattern for this app's own package name, with the same web fallback.
     */
    private void valuta() {
        Uri uri = Uri.parse("market://details?id=" + this.getPackageName());
        Intent gotoMarket = new Intent(Intent.ACTION_VIEW,uri);
        gotoMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK |
                Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        try {
            startActivity(gotoMarket);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + this.getPackageName())));
        }
    }

    @Override
    public void onFragmentInteraction(Uri uri){}

    /**
     * Shows an AlertDialog built from fragment_info, with the version name appended to the
     * versione_dell_app text; versionName stays "" if the package lookup fails. A view can have
     * only one parent, so a view left from an earlier dialog is detached before a new one is
     * inflated.
     */
    private void info() {
        String versionName="";
        try {
            versionName = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (infoView != null) {
            parent = (ViewGroup) infoView.getParent();
            if (parent != null) {
                parent.removeView(infoView);
            }
        }
        infoView=getLayoutInflater().inflate(R.layout.fragment_info, null);
        TextView versione=infoView.findViewById(R.id.Info1);
        versione.setText(getString(R.string.versione_dell_app)+versionName);
        Calendar calendar = Calendar.getInstance();
        int anno = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so the increment turns it into 1 to 12 before the
        // comparison below. Info5 stays hidden outside the fixed window tested there.
        int mese = calendar.get(Calendar.MONTH);
        mese++;
        int giorno = calendar.get(Calendar.DAY_OF_MONTH);
        TextView avviso=infoView.findViewById(R.id.Info5);
        if(anno==2021 && mese==7 && giorno<23){
            avviso.setVisibility(View.VISIBLE);
        }

        // The only button cancels the dialog; infoView is kept in its field for the next call.
        new AlertDialog.Builder(this)
                .setTitle(R.string.info_su_prime_pagine)
                .setView(infoView)
                .setNegativeButton(R.string.chiudi,new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton)
                    {dialog.cancel();}
                }).create().show();
    }



    //----------------------------------------------------------CHIAMATE FRAGMENT----------------------------------------------------------

    private class preClick implements View.OnClickListener { @Override public void onClick(View v) {if (schermata!=0) {black();catPre();}}}

    /**
     * Each tab listener ignores taps on the screen already showing, which also stops
     * clearFragmentRAM from clearing the fragment about to be shown. Otherwise black resets every
     * tab and the cat method lights and loads the chosen one.
     */
    private class nazClick implements View.OnClickListener { @Override public void onClick(View v) {if (schermata!=1) {black();catNaz();}}}

    private class spoClick implements View.OnClickListener { @Override public void onClick(View v) {if (schermata!=2) {black();catSpo();}}}

    private class ecoClick implements View.OnClickListener { @Override public void onClick(View v) {if (schermata!=3) {black();catEco();}}}

    private class estClick implements View.OnClickListener { @Override public void onClick(View v) {if (schermata!=4) {black();catEst();}}}

    private class locClick implements View.OnClickListener { @Override public void onClick(View v) {if (schermata!=5) {black();catLoc();}}}

    private class rivClick implements View.OnClickListener { @Override public void onClick(View v) {if (schermata!=6) {black();catRiv();}}}

    /**
     * These two listeners each open a fixed web link with ACTION_VIEW in whichever app handles it.
     */
    private class telegramClick implements View.OnClickListener {@Override public void onClick(View v) {Intent browserInt=new Intent(Intent.ACTION_VIEW,Uri.parse("https://t.me/example_channel"));startActivity(browserInt);}}

    private class twitterClick implements View.OnClickListener {@Override public void onClick(View v) {Intent browserInt=new Intent(Intent.ACTION_VIEW,Uri.parse("https://twitter.com/ExampleAccount"));startActivity(browserInt);}}

    /**
     * Hides the intro overlay and clears showIntro, so app_launched will not show the overlay
     * again in this instance.
     */
    private class IntroClick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            showIntro = false;
            intro.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // On every destroy, including recreation on rotation, the whole cache directory is
        // deleted; failures are only logged.
        super.onDestroy();
        try {
            trimCache(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes the app's cache directory through deleteDir. Any exception, for example from a
     * listing that cannot be read, is swallowed.
     */
    public static void trimCache(Context context) {
        try {
            File dir = context.getCacheDir();
            if (dir != null && dir.isDirectory()) {
                deleteDir(dir);
            }
        } catch (Exception ignored) {}
    }

    /**
     * Deletes depth first: children go before their folder because File.delete removes only empty
     * directories, and the first child that fails stops the walk with false. A plain file skips
     * the loop and is deleted directly. Example: cache/img/a.png goes first, then cache/img, then
     * cache itself.
     */
    public static boolean deleteDir(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }
        return dir.delete();
    }

    /**
     * Counts launches in the private "apprater" preferences and remembers the time of the first
     * one. On launch 1, with showIntro still true, it shows the intro. From launch 3 on, once 3
     * days have passed since the first launch, it shows the rating snackbar on every launch until
     * dontshowagain is set. Example: launches on day 0, day 0 and day 1 show nothing at the third;
     * a fourth on day 3 prompts.
     */
    public void app_launched(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("apprater", Context.MODE_PRIVATE);
        // Once the user rates or declines, the counters stop changing and nothing else runs here.
        if (prefs.getBoolean("dontshowagain", false)) { return ; }

        SharedPreferences.Editor editor = prefs.edit();

        // Increment launch counter
        long launch_count = prefs.getLong("launch_count", 0) + 1;
        editor.putLong("launch_count", launch_count);

        // Get date of first launch
        Long date_firstLaunch = prefs.getLong("date_firstlaunch", 0);
        // 0 is the "never stored" default. The first launch writes the current time, and later
        // launches keep that value.
        if (date_firstLaunch == 0) {
            date_firstLaunch = System.currentTimeMillis();
            editor.putLong("date_firstlaunch", date_firstLaunch);
        }

        if (launch_count >= LAUNCHES_UNTIL_PROMPT) {
            // 3 days in milliseconds is 3 × 24 × 60 × 60 × 1000 = 259,200,000. The long cast makes
            // the product long arithmetic, and the comparison with the stored time is done in long
            // as well.
            if (System.currentTimeMillis() >= date_firstLaunch +
                    ((long) DAYS_UNTIL_PROMPT * 24 * 60 * 60 * 1000)) {
                showSnackbar(context, editor);
            }
        } else if (launch_count == 1 && showIntro) {
            // Only launch 1 shows the intro; launch 2 matches neither branch and shows nothing.
            intro.setVisibility(View.VISIBLE);
        }
        // apply saves the counter and date in the background. The same editor goes on to the
        // prompt, whose buttons later commit dontshowagain through it.
        editor.apply();
    }

    /**
     * Shows an indefinite snackbar whose built-in text is hidden and whose padding is removed, so
     * the inflated my_snackbar layout fills it. txtOne opens the rate dialog. txtTwo stops future
     * prompts and offers the feedback mail dialog. Only those two taps dismiss it in this code.
     */
    public void showSnackbar(final Context mContext, final SharedPreferences.Editor editor) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The empty text and INVISIBLE snackbar_text leave the built-in label's space without
        // showing it, so only the custom row is visible.
        final Snackbar snackbar = Snackbar.make(relativeLayout, "", Snackbar.LENGTH_INDEFINITE);

        Snackbar.SnackbarLayout layout = (Snackbar.SnackbarLayout) snackbar.getView();
        layout.setPadding(0,0,0,0);

        TextView tv = layout.findViewById(R.id.snackbar_text);
        tv.setVisibility(View.INVISIBLE);

        View snackView = getLayoutInflater().inflate(R.layout.my_snackbar, null);

        TextView rateNow = snackView.findViewById(R.id.txtOne);
        rateNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRateDialog(mContext, editor);
                snackbar.dismiss();
            }
        });

        TextView noThanks = snackView.findViewById(R.id.txtTwo);
        noThanks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // editor comes from app_launched and is not null there; the check only guards
                // other callers.
                if (editor != null) {
                    editor.putBoolean("dontshowagain", true);
                    editor.commit();
                }
                showMailDialog(mContext);
                snackbar.dismiss();
            }
        });
        layout.addView(snackView, params);
        snackbar.show();
    }

    /**
     * Builds a plain dialog in code with three buttons. Rate opens this app's store page and stops
     * future prompts. Remind me later only closes, so app_launched asks again on the next
     * qualifying launch. No thanks stops prompts without opening the store. The paddings are raw
     * pixel values, not dp.
     */
    private void showRateDialog(final Context mContext, final SharedPreferences.Editor editor) {
        final Dialog dialog = new Dialog(mContext);
        dialog.setTitle(R.string.rate_prime_pagine);
        LinearLayout ll = new LinearLayout(mContext);
        ll.setOrientation(LinearLayout.VERTICAL);
        ll.setPadding(70,70,70,70);

        TextView tv = new TextView(mContext);
        tv.setText(R.string.rate_text);
        tv.setTextSize(18);
        tv.setPadding(10,0,10,70);
        ll.addView(tv);

        Button b1 = new Button(mContext);
        b1.setText(R.string.rate_prime_pagine);
        b1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same market URI with web fallback as valuta, with the package id written
                // literally instead of taken from getPackageName.
                Uri uri = Uri.parse("market://details?id=" + "com.zendevik.primepaginepro");
                Intent gotoMarket = new Intent(Intent.ACTION_VIEW,uri);
                gotoMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                        Intent.FLAG_ACTIVITY_MULTIPLE_TASK |
                        Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                try {
                    mContext.startActivity(gotoMarket);
                } catch (ActivityNotFoundException e) {
                    mContext.startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id=" + "com.zendevik.primepaginepro")));
                }
                if (editor != null) {
                    editor.putBoolean("dontshowagain", true);
                    editor.commit();
                }
                dialog.dismiss();
            }
        });

        ll.addView(b1);

        Button b2 = new Button(mContext);
        b2.setText(R.string.remind_me_later);
        b2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        ll.addView(b2);

        Button b3 = new Button(mContext);
        b3.setText(R.string.no_thanks);
        b3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editor != null) {
                    editor.putBoolean("dontshowagain", true);
                    editor.commit();
                }
                dialog.dismiss();
            }
        });
        ll.addView(b3);

        dialog.setContentView(ll);
        dialog.show();
    }

    /**
     * Offered after the user declines the rating from the snackbar. Send opens a mail composer
     * through inviaEmail and no thanks just closes; neither button touches the rating preferences.
     */
    private void showMailDialog(final Context mContext) {
        final Dialog dialog = new Dialog(mContext);
        dialog.setTitle(R.string.send_mail);
        LinearLayout ll = new LinearLayout(mContext);
        ll.setOrientation(LinearLayout.VERTICAL);
        ll.setPadding(70,70,70,70);

        TextView tv = new TextView(mContext);
        tv.setText(R.string.send_mail_text);
        tv.setTextSize(18);
        tv.setPadding(10,0,10,70);
        ll.addView(tv);

        Button b1 = new Button(mContext);
        b1.setText(R.string.send_mail);
        b1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String[] email={"feedback@example.com"};
                inviaEmail(email,"Feedback Prime pagine Pro.");
                dialog.dismiss();
            }
        });
        ll.addView(b1);

        Button b2 = new Button(mContext);
        b2.setText(R.string.no_thanks);
        b2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        ll.addView(b2);

        dialog.setContentView(ll);
        dialog.show();
    }

    /**
     * Builds an ACTION_SENDTO intent on a bare mailto: URI, with the recipients and subject as
     * extras. It is started only when some activity resolves it, so without a mail app nothing
     * happens and no message is shown.
     */
    public void inviaEmail(String[] EMAILS,String Title){
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
        emailIntent.setData(Uri.parse("mailto:")); // only email apps should handle this
        emailIntent.putExtra(Intent.EXTRA_EMAIL, EMAILS);
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, Title);
        // Verify that the intent will resolve to an activity
        if (emailIntent.resolveActivity(getPackageManager()) != null) {
            startActivity(emailIntent);
        }
    }
}
