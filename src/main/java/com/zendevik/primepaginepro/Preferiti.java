/*
 * Turns a string array of entry codes, passed in the arguments under "lista", into a strip of up
 * to 30 thumbnails and one large zoomable image. Once the views are bound, a background Runnable
 * walks the codes in order and picks a lookup by each code's first digit. A lookup resolves its
 * code either to a fixed address or, through the Jsoup-based Parsing tasks, to an address scraped
 * from a listing page; it stores the full-size address in pref and sets the matching thumbnail.
 * The first resolved address is also decoded by the mostra task into the main view, and a
 * thumbnail click does the same for its own pref slot and records its position in the static id.
 * rimuovi, getPref and getLink then act on the entry that id points to, using the counters and
 * flags the lookups and downloads leave behind.
 */
package com.zendevik.primepaginepro;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.loopj.android.image.SmartImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Calendar;
import java.util.Random;
import java.util.concurrent.ExecutionException;

import org.jsoup.Jsoup;
import org.jsoup.UncheckedIOException;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

import uk.co.senab.photoview.PhotoViewAttacher;

public class Preferiti extends Fragment {

    /**
     * Holds the image last decoded by mostra. It is static, so every instance of the class shares
     * it and getBitmap can read it without an instance. It is nulled at the start of each decode
     * and by clearRAM, so it is null while a download runs, after a failed one and after a clear.
     */
    static Bitmap bitmap;
    /**
     * Set in onAttach from the host context and cleared in onDetach; the host is required to
     * implement OnFragmentInteractionListener, which declares no methods.
     */
    private OnFragmentInteractionListener mListener;
    /**
     * imm is the large view that shows one full page and carries the zoom attacher; imm1 to imm30
     * are the thumbnails, where immN shows the thumbnail of the Nth lista entry and a click on it
     * sends pref[N-1] to the large view.
     */
    SmartImageView imm, imm1, imm2, imm3, imm4, imm5, imm6, imm7,imm8,imm9,imm10,imm11,imm12,imm13,imm14,imm15;
    SmartImageView imm16,imm17,imm18,imm19,imm20,imm21,imm22,imm23,imm24,imm25,imm26,imm27,imm28,imm29,imm30;
    /**
     * error is shown with errorPref when there is no list or nothing is left to show, and with
     * errorT when a page download fails; every thumbnail click hides error and errorT again before
     * starting its own download.
     */
    ImageView error;
    /**
     * Thumbnail strip; it is hidden together with sec when the page is zoomed past 1.1, and a tap
     * on the main image toggles both.
     */
    HorizontalScrollView scroll;
    /**
     * Looked up in the activity's views rather than this fragment's, so the tap and zoom handlers
     * also hide and show a view that lies outside the fragment's own layout.
     */
    LinearLayout sec;
    TextView errorT,errorPref;
    /**
     * Adds pinch zoom and tap handling to imm; a new one replaces it each time mostra puts a new
     * image into imm, and clicks reset its scale to 1.
     */
    PhotoViewAttacher mAttacher;
    /**
     * Full-size image address for each lista position, indexed by position minus one. A lookup
     * that yields no address stores a single space here, while an entry whose category matches no
     * lookup leaves its slot null. Thirty slots match the thirty thumbnails.
     */
    String[] pref = new String[30];
    /**
     * dimensione counts lookups that produced a non-null address and, while it is still 0, makes
     * each lookup also send its address to the main view. count counts rimuovi calls; once count
     * reaches dimensione, the error views come up. Example: dimensione 4 means the fourth rimuovi
     * call empties the main view.
     */
    int dimensione=0,count=0;
    /**
     * The address last sent to the main view, set by the first lookups while dimensione is 0 and
     * by every thumbnail click.
     */
    String main_url;
    /**
     * Year, zero-padded two-digit month and zero-padded two-digit day, set once by oggi before the
     * lookup thread starts; several lookups build dated image paths from them.
     */
    String aa,mm,gg;
    /**
     * Two-digit position, from "01" to "30", of the thumbnail last clicked. It is static, so it is
     * shared across instances and carries over to a new fragment until clearRAM resets it. rimuovi
     * switches on it as text, while getPref and getLink parse it as a number to index lista.
     */
    static String id = "01";
    /**
     * Entry codes from the arguments, read as one category digit followed by a two-digit number:
     * "305" is category '3', number "05". Null when the fragment has no arguments.
     */
    String[] lista;
    /**
     * Running position of the loop in inizializza; it is reset to 0 at the start of each run, so
     * positions always start at 1.
     */
    int num=0;
    /**
     * Set true by each mostra download and cleared by the first getPref call after it, so getPref
     * answers once per image shown and returns null on later calls.
     */
    boolean flag = true;

    public Preferiti() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The activity is wrapped in a ContextThemeWrapper with the fragment's style and the
        // inflater is cloned over it, so the fragment's layout is inflated with that style on top
        // of the activity's theme. attachToRoot is false because the fragment manager adds the
        // returned view to the container itself.
        return inflater.cloneInContext(new ContextThemeWrapper(getActivity(), R.style.Preferiti))
                .inflate(R.layout.fragment_preferiti, container, false);
    }

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
        // The check runs at attach time, before any view exists: a host that does not implement
        // the interface fails at once with a RuntimeException whose message names the host.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Takes the bitmap out of the main view and out of each of the 30 thumbnails and drops the
     * static bitmap, so none of them keep a decoded image referenced. It touches the view fields,
     * so it must run on the UI thread and only after onViewCreated has bound them, or the first
     * call throws a NullPointerException.
     */
    public void clearRAM(){
        imm.setImageBitmap(null);
        imm1.setImageBitmap(null);
        imm2.setImageBitmap(null);
        imm3.setImageBitmap(null);
        imm4.setImageBitmap(null);
        imm5.setImageBitmap(null);
        imm6.setImageBitmap(null);
        imm7.setImageBitmap(null);
        imm8.setImageBitmap(null);
        imm9.setImageBitmap(null);
        imm10.setImageBitmap(null);
        imm11.setImageBitmap(null);
        imm12.setImageBitmap(null);
        imm13.setImageBitmap(null);
        imm14.setImageBitmap(null);
        imm15.setImageBitmap(null);
        imm16.setImageBitmap(null);
        imm17.setImageBitmap(null);
        imm18.setImageBitmap(null);
        imm19.setImageBitmap(null);
        imm20.setImageBitmap(null);
        imm21.setImageBitmap(null);
        imm22.setImageBitmap(null);
        imm23.setImageBitmap(null);
        imm24.setImageBitmap(null);
        imm25.setImageBitmap(null);
        imm26.setImageBitmap(null);
        imm27.setImageBitmap(null);
        imm28.setImageBitmap(null);
        imm29.setImageBitmap(null);
        imm30.setImageBitmap(null);
        // bitmap and id are static, so without these two resets they would carry over to the next
        // instance of the fragment, and id "01" is the same starting value the field declares.
        bitmap=null;
        id="01";
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState){
        // requireView returns the view that onCreateView produced, which exists from this callback
        // onward; each field here is bound before any listener or thread can use it.
        error = requireView().findViewById(R.id.error0);
        errorT = requireView().findViewById(R.id.textView0);
        errorPref = requireView().findViewById(R.id.textViewpref);
        sec = requireActivity().findViewById(R.id.sections);
        scroll = requireView().findViewById(R.id.scroll0);
        imm = requireView().findViewById(R.id.imageView0);
        imm1 = requireView().findViewById(R.id.pre1);
        imm2 = requireView().findViewById(R.id.pre2);
        imm3 = requireView().findViewById(R.id.pre3);
        imm4 = requireView().findViewById(R.id.pre4);
        imm5 = requireView().findViewById(R.id.pre5);
        imm6 = requireView().findViewById(R.id.pre6);
        imm7 = requireView().findViewById(R.id.pre7);
        imm8 = requireView().findViewById(R.id.pre8);
        imm9 = requireView().findViewById(R.id.pre9);
        imm10 = requireView().findViewById(R.id.pre10);
        imm11 = requireView().findViewById(R.id.pre11);
        imm12 = requireView().findViewById(R.id.pre12);
        imm13 = requireView().findViewById(R.id.pre13);
        imm14 = requireView().findViewById(R.id.pre14);
        imm15 = requireView().findViewById(R.id.pre15);
        imm16 = requireView().findViewById(R.id.pre16);
        imm17 = requireView().findViewById(R.id.pre17);
        imm18 = requireView().findViewById(R.id.pre18);
        imm19 = requireView().findViewById(R.id.pre19);
        imm20 = requireView().findViewById(R.id.pre20);
        imm21 = requireView().findViewById(R.id.pre21);
        imm22 = requireView().findViewById(R.id.pre22);
        imm23 = requireView().findViewById(R.id.pre23);
        imm24 = requireView().findViewById(R.id.pre24);
        imm25 = requireView().findViewById(R.id.pre25);
        imm26 = requireView().findViewById(R.id.pre26);
        imm27 = requireView().findViewById(R.id.pre27);
        imm28 = requireView().findViewById(R.id.pre28);
        imm29 = requireView().findViewById(R.id.pre29);
        imm30 = requireView().findViewById(R.id.pre30);

        // Each thumbnail has its own listener class, and that class fixes both the pref slot a
        // click reads and the id value it sets; immN's listener reads pref[N-1] and sets id to N
        // in two digits.
        imm1.setOnClickListener(new imm1Click());
        imm2.setOnClickListener(new imm2Click());
        imm3.setOnClickListener(new imm3Click());
        imm4.setOnClickListener(new imm4Click());
        imm5.setOnClickListener(new imm5Click());
        imm6.setOnClickListener(new imm6Click());
        imm7.setOnClickListener(new imm7Click());
        imm8.setOnClickListener(new imm8Click());
        imm9.setOnClickListener(new imm9Click());
        imm10.setOnClickListener(new imm10Click());
        imm11.setOnClickListener(new imm11Click());
        imm12.setOnClickListener(new imm12Click());
        imm13.setOnClickListener(new imm13Click());
        imm14.setOnClickListener(new imm14Click());
        imm15.setOnClickListener(new imm15Click());
        imm16.setOnClickListener(new imm16Click());
        imm17.setOnClickListener(new imm17Click());
        imm18.setOnClickListener(new imm18Click());
        imm19.setOnClickListener(new imm19Click());
        imm20.setOnClickListener(new imm20Click());
        imm21.setOnClickListener(new imm21Click());
        imm22.setOnClickListener(new imm22Click());
        imm23.setOnClickListener(new imm23Click());
        imm24.setOnClickListener(new imm24Click());
        imm25.setOnClickListener(new imm25Click());
        imm26.setOnClickListener(new imm26Click());
        imm27.setOnClickListener(new imm27Click());
        imm28.setOnClickListener(new imm28Click());
        imm29.setOnClickListener(new imm29Click());
        imm30.setOnClickListener(new imm30Click());

        // The attacher is made here so that the very first click can reset its scale; the scale
        // listener hides the strip when zoomed and the tap listener toggles it.
        mAttacher = new PhotoViewAttacher(imm);
        mAttacher.setOnScaleChangeListener(new ScaleChange());
        mAttacher.setOnViewTapListener(new ImageClick());

        // oggi runs before the lookup thread starts, so aa, mm and gg are set before any dated
        // address is built from them.
        oggi();
        // Without arguments lista stays null, and inizializza then only shows the error views.
        if (getArguments() != null) {
            lista = getArguments().getStringArray("lista");
        }

        // The lookups start only after every view field is bound, since the Runnables they post
        // use them.
        new Thread(inizializza).start();
    }

    /**
     * This runs on a plain background thread, where each entry's lookup may wait for its scrape;
     * the find methods hand their view changes to the UI thread. The lookups run in list order, so
     * pref slots and thumbnails line up with lista positions.
     */
    private Runnable inizializza = new Runnable() {

        @Override
        public void run() {
            // Example: lista {"305", "217"} calls findEco("05", imm1, 0) and then findSpo("17",
            // imm2, 1), each lookup finishing before the next begins.
            try {
                // No list: the error views are shown on the UI thread, and pref, dimensione and
                // the thumbnails are left as they are.
                if(lista==null){
                    requireActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            error.setVisibility(View.VISIBLE);
                            errorPref.setVisibility(View.VISIBLE);
                        }
                    });
                }else {
                    num = 0;
                    for (final String l : lista) {
                        num = num + 1;
                        // local_num runs from 1 to the number of entries, and local_num - 1 is the
                        // pref index it fills.
                        final int local_num = num;
                        // getFreeImage maps positions 1 to 30 onto imm1 to imm30 and returns null
                        // past 30.
                        final SmartImageView imm_free = getFreeImage(local_num);
                        // The first character picks the lookup and characters 1 and 2 give its
                        // number; any later characters are ignored, so "5123" reads as category
                        // '5', number "12".
                        final char categoria = l.charAt(0);
                        final String n = l.substring(1, 3);
                        // A category outside '1' to '6' matches no case, so its pref slot stays
                        // null, its thumbnail stays empty and dimensione does not change.
                        switch (categoria) {
                            case '1':
                                findNaz(n, imm_free, local_num - 1);
                                break;
                            case '2':
                                findSpo(n, imm_free, local_num - 1);
                                break;
                            case '3':
                                findEco(n, imm_free, local_num - 1);
                                break;
                            case '4':
                                findEst(n, imm_free, local_num - 1);
                                break;
                            case '5':
                                findLoc(n, imm_free, local_num - 1);
                                break;
                            case '6':
                                findRiv(n, imm_free, local_num - 1);
                                break;

                        }
                    }
                }
            }catch(NullPointerException e){
                e.printStackTrace();
            }catch(IllegalStateException e){
                e.printStackTrace();
            }
        }
    };

    /**
     * Calendar.MONTH counts from 0, hence the +1. Month and day are padded to two digits, so a
     * month field of 2 gives mm "03" and a day of 7 gives gg "07", while aa is the year as plain
     * text.
     */
    private void oggi(){
        Calendar c = Calendar.getInstance();
        int yy = c.get(Calendar.YEAR);
        int mmm = c.get(Calendar.MONTH)+1;
        int ggg = c.get(Calendar.DAY_OF_MONTH);
        aa = ""+yy;
        if(mmm<10)
            mm = "0"+mmm;
        else
            mm = ""+mmm;
        if(ggg<10)
            gg = "0"+ggg;
        else
            gg = ""+ggg;
    }

    /**
     * Hides the thumbnail at the position held in id and counts the call. When count reaches
     * dimensione, the number of entries that got an address, the main image is cleared and the
     * no-list error views are shown. With dimensione 3 the third call brings them up; with
     * dimensione 0 the first call already does. It changes views, so it belongs on the UI thread,
     * and it leaves pref, id and dimensione as they are.
     */
    public void rimuovi(){
        count++;
        if(dimensione<=count) {
            error.setVisibility(View.VISIBLE);
            errorPref.setVisibility(View.VISIBLE);
            errorT.setVisibility(View.INVISIBLE);
            imm.setImageResource(android.R.color.transparent);
        }
        // The switch compares id as text, so a value outside "01" to "30" hides no thumbnail but
        // has still been counted above.
        switch(id){
            case("01"):
                imm1.setVisibility(View.GONE);
                break;
            case("02"):
                imm2.setVisibility(View.GONE);
                break;
            case("03"):
                imm3.setVisibility(View.GONE);
                break;
            case("04"):
                imm4.setVisibility(View.GONE);
                break;
            case("05"):
                imm5.setVisibility(View.GONE);
                break;
            case("06"):
                imm6.setVisibility(View.GONE);
                break;
            case("07"):
                imm7.setVisibility(View.GONE);
                break;
            case("08"):
                imm8.setVisibility(View.GONE);
                break;
            case("09"):
                imm9.setVisibility(View.GONE);
                break;
            case("10"):
                imm10.setVisibility(View.GONE);
                break;
            case("11"):
                imm11.setVisibility(View.GONE);
                break;
            case("12"):
                imm12.setVisibility(View.GONE);
                break;
            case("13"):
                imm13.setVisibility(View.GONE);
                break;
            case("14"):
                imm14.setVisibility(View.GONE);
                break;
            case("15"):
                imm15.setVisibility(View.GONE);
                break;
            case("16"):
                imm16.setVisibility(View.GONE);
                break;
            case("17"):
                imm17.setVisibility(View.GONE);
                break;
            case("18"):
                imm18.setVisibility(View.GONE);
                break;
            case("19"):
                imm19.setVisibility(View.GONE);
                break;
            case("20"):
                imm20.setVisibility(View.GONE);
                break;
            case("21"):
                imm21.setVisibility(View.GONE);
                break;
            case("22"):
                imm22.setVisibility(View.GONE);
                break;
            case("23"):
                imm23.setVisibility(View.GONE);
                break;
            case("24"):
                imm24.setVisibility(View.GONE);
                break;
            case("25"):
                imm25.setVisibility(View.GONE);
                break;
            case("26"):
                imm26.setVisibility(View.GONE);
                break;
            case("27"):
                imm27.setVisibility(View.GONE);
                break;
            case("28"):
                imm28.setVisibility(View.GONE);
                break;
            case("29"):
                imm29.setVisibility(View.GONE);
                break;
            case("30"):
                imm30.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Runs on inizializza's thread for category '1'. Most numbers scrape a listing page: Parsing
     * runs on the AsyncTask executor, and get() blocks this thread until its doInBackground
     * returns the scraped full-size address, while the task itself sets the thumbnail afterwards
     * on the UI thread. Numbers 13 and 19 need no scrape and use fixed addresses.
     */
    private void findNaz(String n, SmartImageView immm, int indice){
        String s = null;
        try {
            // A number with no case leaves s null, so it is shown as nothing and stored as a space
            // below.
            switch (n) {
                case "01":
                    s = new Parsing(immm).execute("https://www.giornalone.it/prima-pagina-corriere-della-sera/").get();
                    break;
                case "02":
                    s = new Parsing(immm).execute("https://www.giornalone.it/prima-pagina-la-stampa/").get();
                    break;
                case "03":
                    s = new Parsing(immm).execute("https://www.giornalone.it/prima-pagina-la-repubblica/").get();
                    break;
                case "04":
                    s = new Parsing(immm).execute("https://www.giornalone.it/prima-pagina-il-mattino/").get();
                    break;
                case "05":
                    s = new Parsing(immm).execute("https://www.giornalone.it/prima-pagina-il-messaggero/").get();
                    break;
                case "06":
                    s = new Parsing(immm).execute("https://www.giornalone.it/prima-pagina-il-tempo/").get();
                    break;
                case "07":
                    s = new Parsing(immm).execute("https://www.giornalone.it/prima-pagina-avvenire/").get();
                    break;
                case "08":
                    s = new Parsing(immm).execute("https://www.giornalone.it/prima-pagina-il-secolo-xix/").get();
                    break;
                case "09":
                    s = new Parsing(immm).execute("https://www.giornalone.it/prima-pagina-il-fatto-quotidiano/").get();
                    break;
                case "10":
                    s = new Parsing(immm).execute("https://www.giornalone.it/prima-pagina-il-giornale/").get();
                    break;
                case "11":
                    s = new Parsing(immm).execute("https://www.giornalone.it/prima-pagina-libero/").get();
                    break;
                case "12":
                    s = new Parsing(immm).execute("https://www.giornalone.it/prima-pagina-il-manifesto/").get();
                    break;
                case "13":
                    // Fixed addresses skip the scrape and never block on get(): s gets the large
                    // image and the thumbnail gets a smaller variant of the same page.
                    s = "http://stqn.it/file_generali/img/primepagine/restodelcarlino.jpg";
                    setImageUrl(immm, "http://stqn.it/file_generali/img/primepagine/restodelcarlino_500.jpg");
                    break;
                case "14":
                    s = new Parsing(immm).execute("https://www.giornalone.it/prima-pagina-il-foglio/").get();
                    break;
                case "15":
                    s = new Parsing(immm).execute("https://www.giornalone.it/prima-pagina-la-gazzetta-del-mezzogiorno/").get();
                    break;
                case "16":
                    s = new Parsing(immm).execute("https://www.giornalone.it/prima-pagina-il-gazzettino/").get();
                    break;
                case "17":
                    s = new Parsing(immm).execute("https://www.giornalone.it/prima-pagina-l-osservatore-romano/").get();
                    break;
                case "18":
                    s = new Parsing(immm).execute("https://www.giornalone.it/prima-pagina-la-verita/").get();
                    break;
                case "19":
                    // The two addresses differ only in the h query value, 1024 for the full page
                    // and 200 for the thumbnail.
                    s = "http://ww6.virtualnewspaper.it/geasrl/fpext.jsp?t=lanotiziagiornale&h=1024";
                    setImageUrl(immm, "http://ww6.virtualnewspaper.it/geasrl/fpext.jsp?t=lanotiziagiornale&h=200");
                    break;
                case "20":
                    s = new Parsing(immm).execute("https://www.giornalone.it/prima-pagina-il-dubbio/").get();
                    break;
                case "21":
                    s = new Parsing(immm).execute("https://www.giornalone.it/prima-pagina-il-riformista/").get();
                    break;
                case "22":
                    s = new Parsing(immm).execute("https://www.giornalone.it/prima-pagina-metro/").get();
                    break;
                case "23":
                    s = new Parsing(immm).execute("https://www.giornalone.it/prima-pagina-domani/").get();
                    break;
                case "24":
                    s = new Parsing(immm).execute("https://www.giornalone.it/prima-pagina-leggo/").get();
                    break;
            }
        }catch(InterruptedException e){
            e.printStackTrace();
        }catch (ExecutionException e){
            e.printStackTrace();
        }catch (NullPointerException e){
            e.printStackTrace();
        }
        // While no earlier entry has produced an address, this one is sent to the main view, even
        // when s is null. With entries A failing and B succeeding, both call mostraPrima and both
        // set main_url, which ends as B's address; from B on, dimensione is above 0 and later
        // entries leave the main view alone.
        if(dimensione==0){
            mostraPrima(s);
            main_url=s;
        }
        // Only a non-null address counts toward dimensione. A null is stored as a single space; a
        // later click passes that space to mostra, where it is not a valid URL, so the download
        // fails and the error views appear.
        if(s==null)
            s=" ";
        else
            dimensione++;
        // indice is the lista position minus one, which keeps each pref slot paired with the
        // thumbnail getFreeImage chose for the same position.
        pref[indice]=s;
    }

    /**
     * Category '2', with the same flow and bookkeeping as findNaz. Several numbers build dated
     * addresses from aa, mm and gg: the full image lives under an aa/mm/gg path, and the thumbnail
     * inserts ".200" before the ".jpg" of the same file name.
     */
    private void findSpo(String n, SmartImageView immm, int indice) {
        String s = null;
        try {
            switch (n) {
                case "01":
                    s = new Parsing(immm).execute("https://www.giornalone.it/prima-pagina-la-gazzetta-dello-sport/").get();
                    break;
                case "02":
                    s = "https://www.corrieredellosport.it/edicola/prima_pagina_xl.jpg";
                    setImageUrl(immm, "https://www.corrieredellosport.it/edicola/prima_pagina_s.jpg");
                    break;
                case "03":
                    s = "https://www.tuttosport.com/edicola/prima_pagina_xl.jpg";
                    setImageUrl(immm, "https://www.tuttosport.com/edicola/prima_pagina_s.jpg");
                    break;
                case "04":
                    // Number 04 joins the date with no separators, as aa then mm then gg, and uses
                    // the same address for both the full page and the thumbnail.
                    s = "https://medias.lequipe.fr/edition-eq/" + aa + mm + gg + "/";
                    setImageUrl(immm, "https://medias.lequipe.fr/edition-eq/" + aa + mm + gg + "/");
                    break;
                case "05":
                    // Example of the dated form: the full path is aa, "/", mm, "/", gg, then a
                    // folder and file name, and the thumbnail differs only by the ".200" before
                    // the extension.
                    s = "https://img.kiosko.net/" + aa + "/" + mm + "/" + gg + "/es/marca.jpg";
                    setImageUrl(immm, "https://img.kiosko.net/" + aa + "/" + mm + "/" + gg + "/es/marca.200.jpg");
                    break;
                case "06":
                    s = new Parsing(immm).execute("https://www.giornalone.it/prima-pagina-as/").get();
                    break;
                case "07":
                    s = "https://img.kiosko.net/" + aa+ "/" + mm + "/" + gg + "/es/mundodeportivo.jpg";
                    setImageUrl(immm, "https://img.kiosko.net/" + aa + "/" + mm + "/" + gg + "/es/mundodeportivo.200.jpg");
                    break;
                case "08":
                    s = new Parsing(immm).execute("https://www.giornalone.it/prima-pagina-sport-es/").get();
                    break;
                case "09":
                    s = "https://img.kiosko.net/" + aa+ "/" + mm + "/" + gg + "/es/el9.jpg";
                    setImageUrl(immm, "https://img.kiosko.net/" + aa + "/" + mm + "/" + gg + "/es/el9.200.jpg");
                    break;
                case "10":
                    s = "https://img.kiosko.net/" + aa + "/" + mm + "/" + gg + "/es/superdeporte.jpg";
                    setImageUrl(immm, "https://img.kiosko.net/" + aa + "/" + mm + "/" + gg + "/es/superdeporte.200.jpg");
                    break;
                case "11":
                    s = new Parsing(immm).execute("https://www.giornalone.it/prima-pagina-a-bola/").get();
                    break;
                case "12":
                    s = "https://img.kiosko.net/" + aa+ "/" + mm + "/" + gg + "/ar/ole.jpg";
                    setImageUrl(immm, "https://img.kiosko.net/" + aa+ "/" + mm + "/" + gg + "/ar/ole.200.jpg");
                    break;
                case "13":
                    s = "https://img.kiosko.net/" + aa+ "/" + mm + "/" + gg + "/br/br_lance.jpg";
                    setImageUrl(immm, "https://img.kiosko.net/" + aa+ "/" + mm + "/" + gg + "/br/br_lance.200.jpg");
                    break;
                case "14":
                    s = "https://img.kiosko.net/" + aa+ "/" + mm + "/" + gg + "/pt/pt_record.jpg";
                    setImageUrl(immm, "https://img.kiosko.net/" + aa+ "/" + mm + "/" + gg + "/pt/pt_record.200.jpg");
                    break;
                case "15":
                    s = "https://img.kiosko.net/" + aa+ "/" + mm + "/" + gg + "/pt/o_jogo.jpg";
                    setImageUrl(immm, "https://img.kiosko.net/" + aa+ "/" + mm + "/" + gg + "/pt/o_jogo.200.jpg");
                    break;
                case "16":
                    s = new Parsing(immm).execute("https://www.giornalone.it/prima-pagina-qs-quotidiano-sportivo/").get();
                    break;
                case "17":
                    s = new Parsing(immm).execute("https://www.giornalone.it/prima-pagina-il-romanista/").get();
                    break;
            }
        }catch(InterruptedException e){
            e.printStackTrace();
        }catch (ExecutionException e){
            e.printStackTrace();
        }catch (NullPointerException e){
            e.printStackTrace();
        }
        if(dimensione==0){
            mostraPrima(s);
            main_url=s;
        }
        if(s==null)
            s=" ";
        else
            dimensione++;
        pref[indice]=s;
    }

    /**
     * Category '3'. Numbers 02 and 07 use dated addresses built from aa, mm and gg; the others
     * scrape through Parsing, and the handling after the switch is the same as in findNaz.
     */
    private void findEco(String n, SmartImageView immm, int indice) {
        String s = null;
        try {
            switch (n) {
                case "01":
                    s = new Parsing(immm).execute("https://www.giornalone.it/prima-pagina-il-sole-24-ore/").get();
                    break;
                case "02":
                    s = "https://img.kiosko.net/" + aa+ "/" + mm + "/" + gg + "/it/milano_finanza.jpg";
                    setImageUrl(immm, "https://img.kiosko.net/" + aa + "/" + mm + "/" + gg + "/it/milano_finanza.200.jpg");
                    break;
                case "03":
                    s = new Parsing(immm).execute("https://www.giornalone.it/prima-pagina-italia-oggi/").get();
                    break;
                case "04":
                    s = new Parsing(immm).execute("https://www.giornalone.it/prima-pagina-marketing-oggi/").get();
                    break;
                case "05":
                    s = new Parsing(immm).execute("https://www.giornalone.it/prima-pagina-milano-finanza/").get();
                    break;
                case "06":
                    s = new Parsing(immm).execute("https://www.giornalone.it/prima-pagina-the-wall-street-journal/").get();
                    break;
                case "07":
                    s = "https://img.kiosko.net/" + aa+ "/" + mm + "/" + gg + "/us/ft_us.jpg";
                    setImageUrl(immm, "https://img.kiosko.net/" + aa +  "/" + mm + "/" + gg + "/us/ft_us.200.jpg");
                    break;
                case "08":
                    s = new Parsing(immm).execute("https://www.giornalone.it/prima-pagina-financial-times/").get();
                    break;
            }
        }catch(InterruptedException e){
            e.printStackTrace();
        }catch (ExecutionException e){
            e.printStackTrace();
        }catch (NullPointerException e){
            e.printStackTrace();
        }
        if(dimensione==0){
            mostraPrima(s);
            main_url=s;
        }
        if(s==null)
            s=" ";
        else
            dimensione++;
        pref[indice]=s;
    }

    /**
     * Category '4'. Numbers 01 to 04 and 06 are dated addresses, number 05 is the only one here
     * scraped through Parsing2, and numbers 07 to 17 go through Parsing.
     */
    private void findEst(String n, SmartImageView immm, int indice) {
        String s = null;
        try {
            switch (n) {
                case "01":
                    s = "https://img.kiosko.net/" + aa+ "/" + mm + "/" + gg + "/uk/guardian.jpg";
                    setImageUrl(immm, "https://img.kiosko.net/" + aa + "/" + mm + "/" + gg + "/uk/guardian.200.jpg");
                    break;
                case "02":
                    s = "https://img.kiosko.net/" + aa+ "/" + mm + "/" + gg + "/us/newyork_times.jpg";
                    setImageUrl(immm, "https://img.kiosko.net/" + aa + "/" + mm + "/" + gg + "/us/newyork_times.200.jpg");
                    break;
                case "03":
                    s = "https://img.kiosko.net/" + aa+ "/" + mm + "/" + gg + "/fr/lefigaro.jpg";
                    setImageUrl(immm, "https://img.kiosko.net/" + aa + "/" + mm + "/" + gg + "/fr/lefigaro.200.jpg");
                    break;
                case "04":
                    s = "https://img.kiosko.net/" + aa+ "/" + mm + "/" + gg + "/es/elmundo.jpg";
                    setImageUrl(immm, "https://img.kiosko.net/" + aa + "/" + mm + "/" + gg + "/es/elmundo.200.jpg");
                    break;
                case "05":
                    // Parsing2 reads a page with a different layout: instead of looking inside one
                    // element it keeps an image address that starts with a fixed prefix, and its
                    // thumbnail uses that address unchanged.
                    s = new Parsing2(immm).execute("https://giornali.it/quotidiani-esteri/the-times/prima-pagina/").get();
                    break;
                case "06":
                    s = "https://img.kiosko.net/" + aa+ "/" + mm + "/" + gg + "/es/elpais.jpg";
                    setImageUrl(immm, "https://img.kiosko.net/" + aa + "/" + mm + "/" + gg + "/es/elpais.200.jpg");
                    break;
                case "07":
                    s = new Parsing(immm).execute("https://www.giornalone.it/prima-pagina-the-indipendent/").get();
                    break;
                case "08":
                    s = new Parsing(immm).execute("https://www.giornalone.it/prima-pagina-usa-today/").get();
                    break;
                case "09":
                    s = new Parsing(immm).execute("https://www.giornalone.it/prima-pagina-le-monde/").get();
                    break;
                case "10":
                    s = new Parsing(immm).execute("https://www.giornalone.it/prima-pagina-der-tagesspiegel/").get();
                    break;
                case "11":
                    s = new Parsing(immm).execute("https://www.giornalone.it/prima-pagina-daily-mail/").get();
                    break;
                case "12":
                    s = new Parsing(immm).execute("https://www.giornalone.it/prima-pagina-bild/").get();
                    break;
                case "13":
                    s = new Parsing(immm).execute("https://www.giornalone.it/prima-pagina-abc-es/").get();
                    break;
                case "14":
                    s = new Parsing(immm).execute("https://www.giornalone.it/prima-pagina-corriere-del-ticino/").get();
                    break;
                case "15":
                    s = new Parsing(immm).execute("https://www.giornalone.it/prima-pagina-daily-mirror/").get();
                    break;
                case "16":
                    s = new Parsing(immm).execute("https://www.giornalone.it/prima-pagina-times-of-malta/").get();
                    break;
                case "17":
                    s = new Parsing(immm).execute("https://www.giornalone.it/prima-pagina-la-vanguardia/").get();
                    break;
            }
        }catch(InterruptedException e){
            e.printStackTrace();
        }catch (ExecutionException e){
            e.printStackTrace();
        }catch (NullPointerException e){
            e.printStackTrace();
        }
        if(dimensione == 0){
            mostraPrima(s);
            main_url=s;
        }
        if(s==null)
            s=" ";
        else
            dimensione++;
        pref[indice]=s;
    }

    /**
     * Category '5'. s starts as a fixed address: case 36 leaves it in place while setting the same
     * address as the thumbnail, so entry "536" stores and counts that address. The default case
     * sets s to null, so an unknown number still ends as a space.
     */
    private void findLoc(String n, SmartImageView immm, int indice) {
        String s = "https://www.gelestatic.it/storage/quotidiani-locali/testate/copertina_lasentinella_ivrea_w510.jpeg";
        try {
            switch (n) {
                case "01":
                    // Like number 19 in findNaz, the two addresses differ only in the h query
                    // value.
                    s = "https://edicoladigitale.prealpina.it/sev/fpext.jsp?t=laprealpina&h=1024";
                    setImageUrl(immm, "https://edicoladigitale.prealpina.it/sev/fpext.jsp?t=laprealpina&h=200");
                    break;
                case "02":
                    s = new Parsing(immm).execute("https://www.giornalone.it/prima-pagina-il-giorno/").get();
                    break;
                case "03":
                    s = new Parsing(immm).execute("https://www.giornalone.it/prima-pagina-l-arena/").get();
                    break;
                case "04":
                    // new Random().nextInt() is drawn separately for each address, so the full and
                    // thumbnail addresses carry different token values, for example token=-42 and
                    // token=917; each build of this entry yields a different address.
                    s="https://sgdsit.cdn-immedia.net/upload/repository/oggi-in-edicola/prima-pagina.jpg?token="+new Random().nextInt();
                    setImageUrl(immm, "https://sgdsit.cdn-immedia.net/upload/repository/oggi-in-edicola/prima-pagina.jpg?token="+new Random().nextInt());
                    break;
                case "05":
                    s = "https://edicola.lasicilia.it/lasicilia/fpext.jsp?t=catania&h=1200";
                    setImageUrl(immm, "https://edicola.lasicilia.it/lasicilia/fpext.jsp?t=catania&h=200");
                    break;
                case "06":
                    s = new Parsing(immm).execute("https://www.giornalone.it/prima-pagina-l-adige/").get();
                    break;
                case "07":
                    // Here one address serves as both the stored full page and the thumbnail.
                    s = "https://www.epolisbari.com/ep_prima.jpg";
                    setImageUrl(immm, s);
                    break;
                case "08":
                    s = new Parsing(immm).execute("https://www.giornalone.it/prima-pagina-la-nuova-del-sud/").get();
                    break;
                case "09":
                    s = new Parsing(immm).execute("https://www.giornalone.it/prima-pagina-corriere-romagna/").get();
                    break;
                case "10":
                    // Numbers 10 to 19 share one pattern: the stored address ends in "-Big.jpg"
                    // and the thumbnail's in "-Medium.jpg", with the rest of the name identical.
                    s = "https://static2.rcsobjects.it/images/cormez_napoli-Big.jpg";
                    setImageUrl(immm, "https://static2.rcsobjects.it/images/cormez_napoli-Medium.jpg");
                    break;
                case "11":
                    s = "https://static2.rcsobjects.it/images/corrierefc_milano_web-Big.jpg";
                    setImageUrl(immm, "https://static2.rcsobjects.it/images/corrierefc_milano_web-Medium.jpg");
                    break;
                case "12":
                    s = "https://static2.rcsobjects.it/images/corrierefc_romana_web-Big.jpg";
                    setImageUrl(immm, "https://static2.rcsobjects.it/images/corrierefc_romana_web-Medium.jpg");
                    break;
                case "13":
                    s = "https://static2.rcsobjects.it/images/corrierefc_torino_web-Big.jpg";
                    setImageUrl(immm, "https://static2.rcsobjects.it/images/corrierefc_torino_web-Medium.jpg");
                    break;
                case "14":
                    s = "https://static2.rcsobjects.it/images/cormez_bari-Big.jpg";
                    setImageUrl(immm, "https://static2.rcsobjects.it/images/cormez_bari-Medium.jpg");
                    break;
                case "15":
                    s = "https://static2.rcsobjects.it/images/corven_venezia-Big.jpg";
                    setImageUrl(immm, "https://static2.rcsobjects.it/images/corven_venezia-Medium.jpg");
                    break;
                case "16":
                    s = "https://static2.rcsobjects.it/images/corriere_firenze-Big.jpg";
                    setImageUrl(immm, "https://static2.rcsobjects.it/images/corriere_firenze-Medium.jpg");
                    break;
                case "17":
                    s = "https://static2.rcsobjects.it/images/coremi_bologna-Big.jpg";
                    setImageUrl(immm, "https://static2.rcsobjects.it/images/coremi_bologna-Medium.jpg");
                    break;
                case "18":
                    s = "https://static2.rcsobjects.it/images/corlom_bergamo-Big.jpg";
                    setImageUrl(immm, "https://static2.rcsobjects.it/images/corlom_bergamo-Medium.jpg");
                    break;
                case "19":
                    s = "https://static2.rcsobjects.it/images/corlom_brescia-Big.jpg";
                    setImageUrl(immm, "https://static2.rcsobjects.it/images/corlom_brescia-Medium.jpg");
                    break;
                case "20":
                    s = new Parsing(immm).execute("https://www.giornalone.it/prima-pagina-l-unione-sarda/").get();
                    break;
                case "21":
                    // Numbers 21 and 25 to 35 use one fixed address for both uses; case 36 differs
                    // only in leaving s at its starting value.
                    s = "https://www.gelestatic.it/storage/quotidiani-locali/testate/copertina_lanuovasardegna_sassari_w510.jpeg";
                    setImageUrl(immm, s);
                    break;
                case "22":
                    s = "https://www.sciame.it/tarantobuonasera_transfer/primapagina/oggi.jpg";
                    setImageUrl(immm, s);
                    break;
                case "23":
                    s = new Parsing(immm).execute("https://www.giornalone.it/prima-pagina-cronache-di-napoli/").get();
                    break;
                case "24":
                    s = new Parsing(immm).execute("https://www.giornalone.it/prima-pagina-cronache-di-caserta/").get();
                    break;
                case "25":
                    s = "https://www.gelestatic.it/storage/quotidiani-locali/testate/copertina_gazzettadimodena_modena_w510.jpeg";
                    setImageUrl(immm, s);
                    break;
                case "26":
                    s = "https://www.gelestatic.it/storage/quotidiani-locali/testate/copertina_messaggeroveneto_udine_w510.jpeg";
                    setImageUrl(immm, s);
                    break;
                case "27":
                    s = "https://www.gelestatic.it/storage/quotidiani-locali/testate/copertina_ilpiccolo_trieste_w510.jpeg";
                    setImageUrl(immm, s);
                    break;
                case "28":
                    s = "https://www.gelestatic.it/storage/quotidiani-locali/testate/copertina_gazzettadimantova_mantova_w510.jpeg";
                    setImageUrl(immm, s);
                    break;
                case "29":
                    s = "https://www.gelestatic.it/storage/quotidiani-locali/testate/copertina_mattinopadova_padova_w510.jpeg";
                    setImageUrl(immm, s);
                    break;
                case "30":
                    s = "https://www.gelestatic.it/storage/quotidiani-locali/testate/copertina_laprovinciapavese_pavia_w510.jpeg";
                    setImageUrl(immm, s);
                    break;
                case "31":
                    s = "https://www.gelestatic.it/storage/quotidiani-locali/testate/copertina_tribunatreviso_treviso_w510.jpeg";
                    setImageUrl(immm, s);
                    break;
                case "32":
                    s = "https://www.gelestatic.it/storage/quotidiani-locali/testate/copertina_nuovavenezia_venezia_w510.jpeg";
                    setImageUrl(immm, s);
                    break;
                case "33":
                    s = "https://www.gelestatic.it/storage/quotidiani-locali/testate/copertina_gazzettadireggio_reggio_w510.jpeg";
                    setImageUrl(immm, s);
                    break;
                case "34":
                    s = "https://www.gelestatic.it/storage/quotidiani-locali/testate/copertina_lanuovaferrara_ferrara_w510.jpeg";
                    setImageUrl(immm, s);
                    break;
                case "35":
                    s = "https://www.gelestatic.it/storage/quotidiani-locali/testate/copertina_corrierealpi_belluno_w510.jpeg";
                    setImageUrl(immm, s);
                    break;
                case "36":
                    setImageUrl(immm, "https://www.gelestatic.it/storage/quotidiani-locali/testate/copertina_lasentinella_ivrea_w510.jpeg");
                    break;
                case "37":
                    s = new Parsing(immm).execute("https://www.giornalone.it/prima-pagina-l-eco-di-bergamo/").get();
                    break;
                case "38":
                    s = new Parsing(immm).execute("https://www.giornalone.it/prima-pagina-il-tirreno/").get();
                    break;
                case "39":
                    s = new Parsing(immm).execute("https://www.giornalone.it/prima-pagina-gazzetta-del-sud/").get();
                    break;
                case "40":
                    s = new Parsing(immm).execute("https://www.giornalone.it/prima-pagina-il-quotidiano-del-sud/").get();
                    break;
                case "41":
                    s = new Parsing(immm).execute("https://www.giornalone.it/prima-pagina-il-mattino-di-puglia-e-basilicata/").get();
                    break;
                case "42":
                    s = new Parsing(immm).execute("https://www.giornalone.it/prima-pagina-il-centro/").get();
                    break;
                case "43":
                    s = new Parsing(immm).execute("https://www.giornalone.it/prima-pagina-alto-adige/").get();
                    break;
                case "44":
                    s = new Parsing(immm).execute("https://www.giornalone.it/prima-pagina-corriere-adriatico/").get();
                    break;
                case "45":
                    s = new Parsing(immm).execute("https://www.giornalone.it/prima-pagina-corriere-dell-umbria/").get();
                    break;
                case "46":
                    s = new Parsing(immm).execute("https://www.giornalone.it/prima-pagina-giornale-di-brescia/").get();
                    break;
                case "47":
                    s = new Parsing(immm).execute("https://www.giornalone.it/prima-pagina-gazzetta-di-parma/").get();
                    break;
                case "48":
                    s = new Parsing(immm).execute("https://www.giornalone.it/prima-pagina-corriere-del-trentino/").get();
                    break;
                case "49":
                    s = new Parsing(immm).execute("https://www.giornalone.it/prima-pagina-quotidiano-di-puglia/").get();
                    break;
                case "50":
                    s = new Parsing(immm).execute("https://www.giornalone.it/prima-pagina-il-giornale-di-vicenza/").get();
                    break;
                case "51":
                    // Number 51 puts aa once as a folder and again at the start of aa, mm, gg
                    // joined, so the path changes every day.
                    s = "https://edicola.ledicoladelsud.it/ledisrl/books/bari/"+aa+"/"+aa+mm+gg+"bari/images/pages/Page-1.jpg";
                    setImageUrl(immm, s);
                    break;
                default:
                    s = null;
                    break;
            }
        }catch(InterruptedException e){
            // s is nulled on failure because it started as a fixed address, which would otherwise
            // be stored and counted as if this lookup had succeeded.
            s = null;
            e.printStackTrace();
        }catch (ExecutionException e){
            s = null;
            e.printStackTrace();
        }catch (NullPointerException e){
            e.printStackTrace();
        }
        if(dimensione == 0){
            mostraPrima(s);
            main_url = s;
        }
        if(s==null)
            s=" ";
        else
            dimensione++;
        pref[indice] = s;
    }

    /**
     * Category '6'. Every number has a fixed address and none scrapes, so no get() can fail and
     * only NullPointerException is caught; an unknown number is set to null by the default case
     * and stored as a space. Some numbers use a smaller "320" thumbnail, others the full image for
     * both.
     */
    private void findRiv(String n, SmartImageView immm, int indice) {
        String s = "https://www.corrieredellosport.it/edicola/CGS_prima_pagina_h.jpg";
        try {
            switch (n) {
                case "01":
                    s = "https://cover.mondadori.it/panorama_cover.jpg";
                    setImageUrl(immm, "https://cover.mondadori.it/panorama_cover320.jpg");
                    break;
                case "02":
                    s = "https://cover.mondadori.it/focus_cover.jpg";
                    setImageUrl(immm, "https://cover.mondadori.it/focus_cover320.jpg");
                    break;
                case "03":
                    s = "https://cover.mondadori.it/sorrisi_cover.jpg";
                    setImageUrl(immm, "https://cover.mondadori.it/sorrisi_cover.jpg");
                    break;
                case "04":
                    s = "https://cover.mondadori.it/starbene_cover.jpg";
                    setImageUrl(immm, "https://cover.mondadori.it/starbene_cover.jpg");
                    break;
                case "05":
                    s = "https://cover.mondadori.it/tustyle_cover.jpg";
                    setImageUrl(immm, "https://cover.mondadori.it/tustyle_cover.jpg");
                    break;
                case "06":
                    s = "https://cover.mondadori.it/chi_cover.jpg";
                    setImageUrl(immm, "https://cover.mondadori.it/chi_cover320.jpg");
                    break;
                case "07":
                    s = "https://cover.mondadori.it/grazia_cover.jpg";
                    setImageUrl(immm, "https://cover.mondadori.it/grazia_cover320.jpg");
                    break;
                case "08":
                    s = "https://cover.mondadori.it/donnamoderna_cover.jpg";
                    setImageUrl(immm, "https://cover.mondadori.it/donnamoderna_cover320.jpg");
                    break;
                case "09":
                    s = "https://cover.mondadori.it/cucinamoderna_cover.jpg";
                    setImageUrl(immm, "https://cover.mondadori.it/cucinamoderna_cover.jpg");
                    break;
                case "10":
                    s = "https://cover.mondadori.it/salepepe_cover.jpg";
                    setImageUrl(immm, "https://cover.mondadori.it/salepepe_cover320.jpg");
                    break;
                case "11":
                    s = "https://cover.mondadori.it/focusstoria_cover.jpg";
                    setImageUrl(immm, "https://cover.mondadori.it/focusstoria_cover.jpg");
                    break;
                case "12":
                    s = "https://cover.mondadori.it/focusjunior_cover.jpg";
                    setImageUrl(immm, "https://cover.mondadori.it/focusjunior_cover320.jpg");
                    break;
                case "13":
                    s = "https://cover.mondadori.it/casafacile_cover.jpg";
                    setImageUrl(immm, "https://cover.mondadori.it/casafacile_cover320.jpg");
                    break;
                case "14":
                    s = "https://www.corrieredellosport.it/edicola/CGS_prima_pagina_h.jpg";
                    setImageUrl(immm, "https://www.corrieredellosport.it/edicola/CGS_prima_pagina_h.jpg");
                    break;
                default:
                    s = null;
                    break;
            }
        }catch(NullPointerException e){
            e.printStackTrace();
        }
        if(dimensione==0){
            mostraPrima(s);
            main_url=s;
        }
        if(s==null)
            s=" ";
        else
            dimensione++;
        pref[indice]=s;
    }

    /**
     * The find methods run on inizializza's thread, where a scrape may be awaited but no view may
     * be changed: these two hand a thumbnail address and the first page to the UI thread.
     */
    private void setImageUrl(final SmartImageView immm, final String url) {
        // requireActivity throws IllegalStateException once the fragment is detached; it reaches
        // inizializza's run and stops the loop there.
        requireActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                immm.setImageUrl(url);
            }
        });
    }

    private void mostraPrima(final String url) {
        // mostra's constructor changes imm, so the task is both created and started on the UI
        // thread rather than on the lookup thread.
        requireActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new mostra(imm).execute(url);
            }
        });
    }

    /**
     * One-based: position 1 gives imm1, position 30 gives imm30, and the main view imm is never
     * returned.
     */
    private SmartImageView getFreeImage(int num){
        switch(num){
            case 1:
                return imm1;
            case 2:
                return imm2;
            case 3:
                return imm3;
            case 4:
                return imm4;
            case 5:
                return imm5;
            case 6:
                return imm6;
            case 7:
                return imm7;
            case 8:
                return imm8;
            case 9:
                return imm9;
            case 10:
                return imm10;
            case 11:
                return imm11;
            case 12:
                return imm12;
            case 13:
                return imm13;
            case 14:
                return imm14;
            case 15:
                return imm15;
            case 16:
                return imm16;
            case 17:
                return imm17;
            case 18:
                return imm18;
            case 19:
                return imm19;
            case 20:
                return imm20;
            case 21:
                return imm21;
            case 22:
                return imm22;
            case 23:
                return imm23;
            case 24:
                return imm24;
            case 25:
                return imm25;
            case 26:
                return imm26;
            case 27:
                return imm27;
            case 28:
                return imm28;
            case 29:
                return imm29;
            case 30:
                return imm30;
        }
        // Reached for 0, negative values and anything above 30; the lookup then receives a null
        // view.
        return null;
    }

    /**
     * Static, so it can be read without an instance; it returns whatever the last mostra left,
     * null during a download, after a failure and after clearRAM.
     */
    public static Bitmap getBitmap(){
        return bitmap;
    }

    /**
     * Returns the lista entry of the thumbnail in id once per shown image, then null until the
     * next mostra run sets flag again. Example: id "03" gives lista[2]; a second call before any
     * new download gives null. id is parsed as decimal, so "09" becomes 9, not a failure; it
     * throws if lista is null.
     */
    public String getPref(){
        if(flag){
            flag = false;
            return lista[Integer.parseInt(id)-1];
        }
        return null;
    }

    /**
     * Maps the entry at position id to a site address without scheme. Two entries can share one,
     * as "302" and "305" do, or "101" and "548". An entry with no case comes back unchanged, so
     * "699" returns "699". Unlike getPref it answers every call and does not touch flag.
     */
    public String getLink(){
        String link = lista[Integer.parseInt(id)-1];
        switch (link) {
            case "101":
            case "548":
                return "www.corriere.it";
            case "102":
                return "www.lastampa.it";
            case "103":
                return "www.repubblica.it";
            case "104":
                return "www.ilmattino.it";
            case "105":
                return "www.ilmessaggero.it";
            case "106":
                return "www.iltempo.it";
            case "107":
                return "www.avvenire.it";
            case "108":
                return "www.ilsecoloxix.it";
            case "109":
                return "www.ilfattoquotidiano.it";
            case "110":
                return "www.ilgiornale.it";
            case "111":
                return "www.liberoquotidiano.it";
            case "112":
                return "ilmanifesto.it";
            case "113":
                return "www.ilrestodelcarlino.it";
            case "114":
                return "www.ilfoglio.it";
            case "115":
                return "www.lagazzettadelmezzogiorno.it";
            case "116":
                return "www.ilgazzettino.it";
            case "117":
                return "www.osservatoreromano.va";
            case "118":
                return "www.laverita.info";
            case "119":
                return "www.lanotiziagiornale.it";
            case "120":
                return "www.ildubbio.news";
            case "121":
                return "www.ilriformista.it";
            case "122":
                return "www.metronews.it";
            case "123":
                return "www.editorialedomani.it";
            case "124":
                return "www.leggo.it";
            case "201":
                return "www.gazzetta.it";
            case "202":
                return "www.corrieredellosport.it";
            case "203":
                return "www.tuttosport.com";
            case "204":
                return "www.lequipe.fr";
            case "205":
                return "www.marca.com";
            case "206":
                return "as.com";
            case "207":
                return "www.mundodeportivo.com";
            case "208":
                return "www.sport.es";
            case "209":
                return "www.lesportiudecatalunya.cat";
            case "210":
                return "www.superdeporte.es";
            case "211":
                return "www.abola.pt";
            case "212":
                return "www.ole.com.ar";
            case "213":
                return "www.lance.com.br";
            case "214":
                return "www.record.pt";
            case "215":
                return "www.ojogo.pt";
            case "216":
                return "www.quotidiano.net/sport";
            case "217":
                return "www.ilromanista.eu";
            case "301":
                return "www.ilsole24ore.com";
            case "302":
            case "305":
                return "www.milanofinanza.it";
            case "303":
            case "304":
                return "www.italiaoggi.it";
            case "306":
                return "www.wsj.com";
            case "307":
                return "www.ft.com";
            case "308":
                return "www.ft.com/world/uk";
            case "401":
                return "www.theguardian.com";
            case "402":
                return "www.nytimes.com";
            case "403":
                return "www.lefigaro.fr";
            case "404":
                return "www.elmundo.es";
            case "405":
                return "www.thetimes.co.uk";
            case "406":
                return "elpais.com";
            case "407":
                return "www.independent.co.uk";
            case "408":
                return "usatoday.com";
            case "409":
                return "www.lemonde.fr";
            case "410":
                return "www.tagesspiegel.de";
            case "411":
                return "www.dailymail.co.uk";
            case "412":
                return "www.bild.de";
            case "413":
                return "www.abc.es";
            case "414":
                return "www.cdt.ch";
            case "415":
                return "www.mirror.co.uk";
            case "416":
                return "timesofmalta.com";
            case "417":
                return "www.lavanguardia.com";
            case "501":
                return "www.prealpina.it";
            case "502":
                return "www.ilgiorno.it";
            case "503":
                return "www.larena.it";
            case "504":
                return "gds.it";
            case "505":
                return "www.lasicilia.it";
            case "506":
                return "www.ladige.it";
            case "507":
                return "www.epolisbari.com";
            case "508":
                return "www.lanuova.net";
            case "509":
                return "www.corriereromagna.it";
            case "510":
                return "corrieredelmezzogiorno.corriere.it/napoli/";
            case "511":
                return "milano.corriere.it";
            case "512":
                return "roma.corriere.it";
            case "513":
                return "torino.corriere.it";
            case "514":
                return "corrieredelmezzogiorno.corriere.it/bari/";
            case "515":
                return "corrieredelveneto.corriere.it";
            case "516":
                return "corrierefiorentino.corriere.it";
            case "517":
                return "corrieredibologna.corriere.it";
            case "518":
                return "bergamo.corriere.it";
            case "519":
                return "brescia.corriere.it";
            case "520":
                return "www.unionesarda.it";
            case "521":
                return "www.lanuovasardegna.it";
            case "522":
                return "www.tarantobuonasera.it";
            case "523":
                return "www.cronachedinapoli.org";
            case "524":
                return "www.cronachedicaserta.it";
            case "525":
                return "gazzettadimodena.gelocal.it/modena";
            case "526":
                return "messaggeroveneto.gelocal.it/udine";
            case "527":
                return "ilpiccolo.gelocal.it/trieste";
            case "528":
                return "gazzettadimantova.gelocal.it/mantova";
            case "529":
                return "mattinopadova.gelocal.it/padova";
            case "530":
                return "laprovinciapavese.gelocal.it/pavia";
            case "531":
                return "tribunatreviso.gelocal.it/treviso";
            case "532":
                return "nuovavenezia.gelocal.it/venezia";
            case "533":
                return "gazzettadireggio.gelocal.it/reggio";
            case "534":
                return "lanuovaferrara.gelocal.it/ferrara";
            case "535":
                return "corrierealpi.gelocal.it/belluno";
            case "536":
                return "lasentinella.gelocal.it/ivrea";
            case "537":
                return "www.ecodibergamo.it";
            case "538":
                return "iltirreno.gelocal.it";
            case "539":
                return "gazzettadelsud.it";
            case "540":
                return "www.quotidianodelsud.it";
            case "541":
                return "www.ilmattinodifoggia.it";
            case "542":
                return "www.ilcentro.it";
            case "543":
                return "www.altoadige.it";
            case "544":
                return "www.corriereadriatico.it";
            case "545":
                return "corrieredellumbria.corr.it";
            case "546":
                return "www.giornaledibrescia.it";
            case "547":
                return "www.gazzettadiparma.it";
            case "549":
                return "www.quotidianodipuglia.it";
            case "550":
                return "www.ilgiornaledivicenza.it";
            case "551":
                return "ledicoladelsud.it";
            case "601":
                return "www.panorama.it";
            case "602":
                return "www.focus.it";
            case "603":
                return "www.sorrisi.com";
            case "604":
                return "www.starbene.it";
            case "605":
                return "www.tustyle.it";
            case "606":
                return "chimagazine.it";
            case "607":
                return "www.grazia.it";
            case "608":
                return "www.donnamoderna.com";
            case "609":
                return "ricette.donnamoderna.com";
            case "610":
                return "www.salepepe.it";
            case "611":
                return "www.focus.it/cultura/storia";
            case "612":
                return "www.focusjunior.it";
            case "613":
                return "www.casafacile.it";
            case "614":
                return "www.guerinsportivo.it";
        }
        return link;
    }

    /**
     * Downloads and decodes one full image off the UI thread into the static bitmap and then puts
     * it into the given view. The constructor blanks that view at once, so an instance must be
     * created on the UI thread.
     */
    private class mostra extends AsyncTask<String,Void,Bitmap> {
        SmartImageView bmImage;

        mostra(SmartImageView bmi){
            this.bmImage = bmi;
            bmImage.setImageResource(android.R.color.transparent);
        }

        @Override
        protected Bitmap doInBackground(String... strings) {
            // Marks a new image for getPref, whether or not the download below succeeds.
            flag = true;
            // Emptied first: if anything below throws, no earlier image is returned and shown.
            bitmap = null;
            // getContent on a URL connection is cast to an InputStream and closed by
            // try-with-resources; decodeStream returns null for data it cannot decode, which then
            // shows as an empty view with no error.
            try (InputStream input = (InputStream) new URL(strings[0]).openConnection().getContent()) {
                bitmap= BitmapFactory.decodeStream(input);
            } catch (IOException e) {
                try {
                    requireActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            error.setVisibility(View.VISIBLE);
                            errorT.setVisibility(View.VISIBLE);
                        }
                    });
                }catch(NullPointerException e1){
                    e1.printStackTrace();
                }catch(IllegalStateException e1){
                    e1.printStackTrace();
                }
                e.printStackTrace();
            }catch(NullPointerException e){
                e.printStackTrace();
            }catch(OutOfMemoryError e){
                e.printStackTrace();
                try {
                    // requireContext throws IllegalStateException once the fragment is detached.
                    // It is caught here as a RuntimeException. A toast needs the UI thread's looper.
                    final Context context = requireContext();
                    requireActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(context, R.string.RAM, Toast.LENGTH_SHORT).show();
                        }
                    });
                }catch(RuntimeException r){
                    r.printStackTrace();
                }
            }
            // Returns the shared field, which is null after any failure above, so onPostExecute
            // clears the view.
            return bitmap;
        }

        protected void onPostExecute(Bitmap b){
            // Runs on the UI thread after doInBackground, so the view can be changed here without
            // posting.
            bmImage.setImageBitmap(bitmap);
            // A new attacher is built around the main view after the image changes, with the same
            // scale and tap listeners, once the old one has let go of the view.
            mAttacher.cleanup();
            mAttacher = new PhotoViewAttacher(imm);
            mAttacher.setOnScaleChangeListener(new ScaleChange());
            mAttacher.setOnViewTapListener(new ImageClick());
        }
    }

    /**
     * A tap on the main image toggles the strip and sec together, reading only scroll's state to
     * decide; the two stay in step because every handler here sets them to the same visibility.
     */
    private class ImageClick implements PhotoViewAttacher.OnViewTapListener {
        @Override
        public void onViewTap(View view, float x, float y){
            if(scroll.getVisibility() == View.VISIBLE){
                scroll.setVisibility(View.INVISIBLE);
                sec.setVisibility(View.INVISIBLE);
            }else{
                scroll.setVisibility(View.VISIBLE);
                sec.setVisibility(View.VISIBLE);
            }
        }
    }

    private class ScaleChange implements PhotoViewAttacher.OnScaleChangeListener {
        @Override
        public void onScaleChange(float scaleFactor, float focusX, float focusY){
            // Tests the attacher's scale after the change, not the step factor: at 1.5 both are
            // hidden and back at 1.0 both show again, with anything up to 1.1 counting as
            // unzoomed.
            if(mAttacher.getScale()>1.1){
                scroll.setVisibility(View.INVISIBLE);
                sec.setVisibility(View.INVISIBLE);
            }else{
                scroll.setVisibility(View.VISIBLE);
                sec.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Shows the first entry's full page. error and errorT are hidden in case an earlier download
     * failed, pref[0] is sent to mostra, the zoom is reset, and id becomes "01", so rimuovi,
     * getPref and getLink then act on lista[0]. If that entry's lookup has not finished yet,
     * pref[0] is still null.
     */
    private class imm1Click implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            error.setVisibility(View.INVISIBLE);
            errorT.setVisibility(View.INVISIBLE);
            main_url = pref[0];
            new mostra(imm).execute(main_url);
            // setScale acts on the current attacher straight away; mostra replaces the attacher
            // only after its download ends.
            mAttacher.setScale(1);
            id = "01";
        }
    }

    /**
     * Second position: pref[1] holds the address from lista[1], and id "02" makes rimuovi hide
     * imm2.
     */
    private class imm2Click implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            error.setVisibility(View.INVISIBLE);
            errorT.setVisibility(View.INVISIBLE);
            main_url = pref[1];
            new mostra(imm).execute(main_url);
            mAttacher.setScale(1);
            id = "02";
        }
    }

    private class imm3Click implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            error.setVisibility(View.INVISIBLE);
            errorT.setVisibility(View.INVISIBLE);
            main_url = pref[2];
            new mostra(imm).execute(main_url);
            mAttacher.setScale(1);
            id = "03";
        }
    }

    private class imm4Click implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            error.setVisibility(View.INVISIBLE);
            errorT.setVisibility(View.INVISIBLE);
            main_url = pref[3];
            new mostra(imm).execute(main_url);
            mAttacher.setScale(1);
            id = "04";
        }
    }

    private class imm5Click implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            error.setVisibility(View.INVISIBLE);
            errorT.setVisibility(View.INVISIBLE);
            main_url = pref[4];
            new mostra(imm).execute(main_url);
            mAttacher.setScale(1);
            id = "05";
        }
    }

    private class imm6Click implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            error.setVisibility(View.INVISIBLE);
            errorT.setVisibility(View.INVISIBLE);
            main_url = pref[5];
            new mostra(imm).execute(main_url);
            mAttacher.setScale(1);
            id = "06";
        }
    }

    private class imm7Click implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            error.setVisibility(View.INVISIBLE);
            errorT.setVisibility(View.INVISIBLE);
            main_url = pref[6];
            new mostra(imm).execute(main_url);
            mAttacher.setScale(1);
            id = "07";
        }
    }

    private class imm8Click implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            error.setVisibility(View.INVISIBLE);
            errorT.setVisibility(View.INVISIBLE);
            main_url = pref[7];
            new mostra(imm).execute(main_url);
            mAttacher.setScale(1);
            id = "08";
        }
    }

    /**
     * id "09" is parsed by getPref and getLink as 9, so they read lista[8], the entry whose
     * address is pref[8].
     */
    private class imm9Click implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            error.setVisibility(View.INVISIBLE);
            errorT.setVisibility(View.INVISIBLE);
            main_url = pref[8];
            new mostra(imm).execute(main_url);
            mAttacher.setScale(1);
            id = "09";
        }
    }

    /**
     * From position 10 on, id needs no leading zero; "10" selects lista[9].
     */
    private class imm10Click implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            error.setVisibility(View.INVISIBLE);
            errorT.setVisibility(View.INVISIBLE);
            main_url = pref[9];
            new mostra(imm).execute(main_url);
            mAttacher.setScale(1);
            id = "10";
        }
    }

    private class imm11Click implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            error.setVisibility(View.INVISIBLE);
            errorT.setVisibility(View.INVISIBLE);
            main_url = pref[10];
            new mostra(imm).execute(main_url);
            mAttacher.setScale(1);
            id = "11";
        }
    }

    private class imm12Click implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            error.setVisibility(View.INVISIBLE);
            errorT.setVisibility(View.INVISIBLE);
            main_url = pref[11];
            new mostra(imm).execute(main_url);
            mAttacher.setScale(1);
            id = "12";
        }
    }

    private class imm13Click implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            error.setVisibility(View.INVISIBLE);
            errorT.setVisibility(View.INVISIBLE);
            main_url = pref[12];
            new mostra(imm).execute(main_url);
            mAttacher.setScale(1);
            id = "13";
        }
    }

    private class imm14Click implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            error.setVisibility(View.INVISIBLE);
            errorT.setVisibility(View.INVISIBLE);
            main_url = pref[13];
            new mostra(imm).execute(main_url);
            mAttacher.setScale(1);
            id = "14";
        }
    }

    private class imm15Click implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            error.setVisibility(View.INVISIBLE);
            errorT.setVisibility(View.INVISIBLE);
            main_url = pref[14];
            new mostra(imm).execute(main_url);
            mAttacher.setScale(1);
            id = "15";
        }
    }

    private class imm16Click implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            error.setVisibility(View.INVISIBLE);
            errorT.setVisibility(View.INVISIBLE);
            main_url = pref[15];
            new mostra(imm).execute(main_url);
            mAttacher.setScale(1);
            id = "16";
        }
    }

    private class imm17Click implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            error.setVisibility(View.INVISIBLE);
            errorT.setVisibility(View.INVISIBLE);
            main_url = pref[16];
            new mostra(imm).execute(main_url);
            mAttacher.setScale(1);
            id = "17";
        }
    }

    private class imm18Click implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            error.setVisibility(View.INVISIBLE);
            errorT.setVisibility(View.INVISIBLE);
            main_url = pref[17];
            new mostra(imm).execute(main_url);
            mAttacher.setScale(1);
            id = "18";
        }
    }

    private class imm19Click implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            error.setVisibility(View.INVISIBLE);
            errorT.setVisibility(View.INVISIBLE);
            main_url = pref[18];
            new mostra(imm).execute(main_url);
            mAttacher.setScale(1);
            id = "19";
        }
    }

    private class imm20Click implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            error.setVisibility(View.INVISIBLE);
            errorT.setVisibility(View.INVISIBLE);
            main_url = pref[19];
            new mostra(imm).execute(main_url);
            mAttacher.setScale(1);
            id = "20";
        }
    }

    private class imm21Click implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            error.setVisibility(View.INVISIBLE);
            errorT.setVisibility(View.INVISIBLE);
            main_url = pref[20];
            new mostra(imm).execute(main_url);
            mAttacher.setScale(1);
            id = "21";
        }
    }

    private class imm22Click implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            error.setVisibility(View.INVISIBLE);
            errorT.setVisibility(View.INVISIBLE);
            main_url = pref[21];
            new mostra(imm).execute(main_url);
            mAttacher.setScale(1);
            id = "22";
        }
    }

    private class imm23Click implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            error.setVisibility(View.INVISIBLE);
            errorT.setVisibility(View.INVISIBLE);
            main_url = pref[22];
            new mostra(imm).execute(main_url);
            mAttacher.setScale(1);
            id = "23";
        }
    }

    private class imm24Click implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            error.setVisibility(View.INVISIBLE);
            errorT.setVisibility(View.INVISIBLE);
            main_url = pref[23];
            new mostra(imm).execute(main_url);
            mAttacher.setScale(1);
            id = "24";
        }
    }

    private class imm25Click implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            error.setVisibility(View.INVISIBLE);
            errorT.setVisibility(View.INVISIBLE);
            main_url = pref[24];
            new mostra(imm).execute(main_url);
            mAttacher.setScale(1);
            id = "25";
        }
    }

    private class imm26Click implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            error.setVisibility(View.INVISIBLE);
            errorT.setVisibility(View.INVISIBLE);
            main_url = pref[25];
            new mostra(imm).execute(main_url);
            mAttacher.setScale(1);
            id = "26";
        }
    }

    private class imm27Click implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            error.setVisibility(View.INVISIBLE);
            errorT.setVisibility(View.INVISIBLE);
            main_url = pref[26];
            new mostra(imm).execute(main_url);
            mAttacher.setScale(1);
            id = "27";
        }
    }

    private class imm28Click implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            error.setVisibility(View.INVISIBLE);
            errorT.setVisibility(View.INVISIBLE);
            main_url = pref[27];
            new mostra(imm).execute(main_url);
            mAttacher.setScale(1);
            id = "28";
        }
    }

    private class imm29Click implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            error.setVisibility(View.INVISIBLE);
            errorT.setVisibility(View.INVISIBLE);
            main_url = pref[28];
            new mostra(imm).execute(main_url);
            mAttacher.setScale(1);
            id = "29";
        }
    }

    /**
     * Last slot: pref[29] is the highest index pref holds, filled only when lista has 30 or more
     * entries.
     */
    private class imm30Click implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            error.setVisibility(View.INVISIBLE);
            errorT.setVisibility(View.INVISIBLE);
            main_url = pref[29];
            new mostra(imm).execute(main_url);
            mAttacher.setScale(1);
            id = "30";
        }
    }

    /**
     * Scrapes one listing page with Jsoup on the AsyncTask executor. doInBackground returns the
     * absolute src of the last img inside the element with id "giornale", or null, and
     * onPostExecute derives the thumbnail from it by path substitution. The class is static, so it
     * holds only its view and no reference to the fragment.
     */
    private static class  Parsing extends AsyncTask<String,Void,String> {
        SmartImageView bmImage;
        /**
         * Written in doInBackground and read in onPostExecute, which uses it rather than the
         * result argument.
         */
        String url = null;
        /**
         * The task's own flag, separate from the fragment's: it becomes false after any failure,
         * which skips the thumbnail.
         */
        boolean flag = true;

        Parsing(SmartImageView bmi) {
            this.bmImage = bmi;
        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                // Jsoup.connect(...).get() fetches and parses the page in one call; "abs:src"
                // resolves a relative src against the page's address.
                Document doc = Jsoup.connect(strings[0]).get();
                // getElementById returns null when the id is absent, and the NullPointerException
                // that follows is caught below with flag cleared; when the element holds several
                // images, the last one wins.
                for(Element e :doc.getElementById("giornale").select("img"))
                    url = e.attr("abs:src");
            } catch (IOException e) {
                flag = false;
                e.printStackTrace();
            }catch (UncheckedIOException e){
                flag = false;
                e.printStackTrace();
            }catch(NullPointerException e){
                flag = false;
                e.printStackTrace();
            }
            return url;
        }

        @Override
        protected void onPostExecute(String s) {
            // Example: a path ".../giornali/x/g/p.jpg" becomes ".../thumbs/x/t/p.jpg". If no img
            // was found, url is null, replace throws into the catch, and the thumbnail stays
            // empty.
            if(flag){
                try {
                    s = url.replace("/giornali/","/thumbs/").replace("/g/","/t/");
                    bmImage.setImageUrl(s);
                }catch(Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Like Parsing, but it scans every img on the page and keeps the last whose absolute address
     * starts with the fixed prefix; that same address serves as the thumbnail, with no path
     * rewrite.
     */
    private static class  Parsing2 extends AsyncTask<String,Void,String> {
        SmartImageView bmImage;
        String url = null;
        boolean flag = true;

        Parsing2(SmartImageView bmi) {
            this.bmImage = bmi;
        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                Document doc = Jsoup.connect(strings[0]).get();
                // Images with other addresses are skipped, so a page with no match leaves url null
                // while flag stays true.
                for(Element e :doc.select("img"))
                    if(e.attr("abs:src").startsWith("https://giornali.it/img/prime-pagine/"))
                        url = e.attr("abs:src");
            } catch (IOException e) {
                flag = false;
                e.printStackTrace();
            }catch (UncheckedIOException e){
                flag = false;
                e.printStackTrace();
            }catch(NullPointerException e){
                flag = false;
                e.printStackTrace();
            }
            return url;
        }

        @Override
        protected void onPostExecute(String s) {
            if(flag){
                try {
                    bmImage.setImageUrl(url);
                }catch(Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Declares no methods; onAttach only checks that the host implements it.
     */
    interface OnFragmentInteractionListener {

    }
}
