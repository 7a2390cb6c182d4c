/*
 * Shows a strip of 24 page thumbnails scraped from a web listing, plus a large zoomable image of
 * the selected page. When the view is created, a background thread runs ParsingAll. ParsingAll
 * picks thumbnail URLs out of the listing by substring, stores them in urlM and derives the
 * full-size URLs in urlG. It then fills the strip and loads slot 1 into the large view through
 * mostra, while slot 10 comes from a separate page through Parsing. Tapping a thumbnail runs
 * mostra on its urlG entry and records the slot in id. The URL arrays, thumbnail views, last
 * decoded bitmap and id are static, so getBitmap and getPref can read them without an instance.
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
import java.util.ArrayList;
import java.util.Calendar;
import java.util.concurrent.ExecutionException;

import org.jsoup.Jsoup;
import org.jsoup.UncheckedIOException;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * The static thumbnail fields point at whichever instance last ran onViewCreated, because each
 * call rebinds all 24 of them to its own layout.
 */
public class Nazionali extends Fragment {

    /**
     * Full-size image URLs indexed by slot 1 to 24; index 0 is never written. Slots 13 and 19 are
     * set by inizializza, slot 10 from Parsing's result, and the rest from urlM inside ParsingAll.
     */
    static String[] urlG = new String[25];
    /**
     * Thumbnail URLs by slot, written only by ParsingAll's keyword chain. A slot whose keyword
     * never matches stays null, as do slots 10, 13 and 19.
     */
    static String[] urlM = new String[25];
    /**
     * Current slot as "1" followed by the two-digit slot number, e.g. slot 7 gives "107". It
     * starts and resets at slot 1, the slot ParsingAll loads first.
     */
    static String id="101";
    /**
     * The large zoomable view; unlike the thumbnails it is an instance field.
     */
    SmartImageView imm;
    static SmartImageView imm1,imm2,imm3,imm4,imm5,imm6,imm7,imm8,imm9,imm10,imm11,imm12,imm13,imm14,
            imm15,imm16,imm17,imm18,imm19,imm20,imm21,imm22,imm23,imm24;
    ImageView error;
    TextView errorT;
    /**
     * Last bitmap decoded by mostra. It is set to null when a load starts, stays null if that load
     * fails, and is read through getBitmap.
     */
    static Bitmap bitmap;
    HorizontalScrollView scroll;
    LinearLayout sec;
    /**
     * Scratch list of image URLs, filled and cleared within a single ParsingAll run.
     */
    static ArrayList<String> urlList = new ArrayList<>();
    /**
     * Date parts set by oggi: the year, then the month and day padded to two digits.
     */
    String aa,mm,gg;

    /**
     * Zoom and tap handler on imm. mostra replaces it after every load, so its listeners are
     * attached again each time.
     */
    PhotoViewAttacher mAttacher;

    @Override
    public void onCreate ( Bundle savedInstanceState ) {
        super.onCreate ( savedInstanceState );
    }

    @Override
    public View onCreateView ( LayoutInflater inflater , ViewGroup container, Bundle savedInstanceState ) {
        // Wraps the activity context in this fragment's own theme, so only the inflated layout
        // takes that style and the activity's theme is left alone.
        Context contextThemeWrapper = new ContextThemeWrapper ( getActivity (), R.style.Nazionali );
        LayoutInflater localInflater = inflater.cloneInContext(contextThemeWrapper);
        return localInflater.inflate ( R.layout.fragment_nazionali, container, false );
    }

    @Override
    public void onAttach ( Context context ) {
        super.onAttach ( context );
        // The host activity must implement the listener interface; otherwise attaching fails at
        // once with a RuntimeException naming the context.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach () {
        super.onDetach ();
        mListener = null;
    }

    /**
     * Lets go of the bitmaps held by the large view, every thumbnail and the static field so they
     * can be collected, and resets id to slot 1. All these views are looked up in onViewCreated,
     * so calling this earlier throws NullPointerException.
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
        bitmap=null;
        id="101";
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        // requireView returns the layout that onCreateView inflated, which is in place by the time
        // this callback runs.
        error=requireView().findViewById(R.id.error1);
        errorT=requireView().findViewById(R.id.textView1);
        scroll=requireView().findViewById(R.id.scroll);
        // The sections bar belongs to the activity's layout, not this fragment's, so it is looked
        // up through the activity.
        sec=requireActivity().findViewById(R.id.sections);
        
        imm = requireView().findViewById(R.id.imageView);
        imm1 = requireView().findViewById(R.id.naz1);
        imm2 = requireView().findViewById(R.id.naz2);
        imm3 = requireView().findViewById(R.id.naz3);
        imm4 = requireView().findViewById(R.id.naz4);
        imm5 = requireView().findViewById(R.id.naz5);
        imm6 = requireView().findViewById(R.id.naz6);
        imm7 = requireView().findViewById(R.id.naz7);
        imm8 = requireView().findViewById(R.id.naz8);
        imm9 = requireView().findViewById(R.id.naz9);
        imm10 = requireView().findViewById(R.id.naz10);
        imm11 = requireView().findViewById(R.id.naz11);
        imm12 = requireView().findViewById(R.id.naz12);
        imm13 = requireView().findViewById(R.id.naz13);
        imm14 = requireView().findViewById(R.id.naz14);
        imm15 = requireView().findViewById(R.id.naz15);
        imm16 = requireView().findViewById(R.id.naz16);
        imm17 = requireView().findViewById(R.id.naz17);
        imm18 = requireView().findViewById(R.id.naz18);
        imm19 = requireView().findViewById(R.id.naz19);
        imm20 = requireView().findViewById(R.id.naz20);
        imm21 = requireView().findViewById(R.id.naz21);
        imm22 = requireView().findViewById(R.id.naz22);
        imm23 = requireView().findViewById(R.id.naz23);
        imm24 = requireView().findViewById(R.id.naz24);

        // Each thumbnail gets its own listener class, and each class carries a fixed slot number
        // and id.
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

        // Attaches pinch zoom and tap handling to the large view before any image arrives; mostra
        // rebuilds this after every load.
        mAttacher=new PhotoViewAttacher(imm);
        mAttacher.setOnScaleChangeListener(new ScaleChange());
        mAttacher.setOnViewTapListener(new ImageClick());

        // The date parts are computed on the main thread before the background work starts.
        oggi();
        
        // inizializza blocks on AsyncTask.get, so it runs on a plain thread rather than the main
        // thread.
        new Thread(inizializza).start();
    }

    private void oggi(){
        // Calendar months are zero-based, hence the +1. Padding keeps both parts at two digits,
        // e.g. 5 March gives mm "03" and gg "05".
        Calendar cal= Calendar.getInstance();
        aa=cal.get(Calendar.YEAR)+"";
        if(cal.get(Calendar.MONTH)+1<10)
            mm="0"+(cal.get(Calendar.MONTH)+1);
        else
            mm=(cal.get(Calendar.MONTH)+1)+"";

        if (cal.get(Calendar.DAY_OF_MONTH)<10)
            gg="0"+cal.get(Calendar.DAY_OF_MONTH);
        else
            gg=cal.get(Calendar.DAY_OF_MONTH)+"";
    }

    /**
     * Every slot listener follows this pattern: hide any earlier error overlay, start mostra on
     * the slot's full-size URL, reset zoom to 1 and record the slot in id. id changes at once,
     * before the load finishes and even if it fails.
     */
    private class imm1Click implements View.OnClickListener{
        @Override
        public void onClick ( View v ) {
            error.setVisibility(View.INVISIBLE);
            errorT.setVisibility(View.INVISIBLE);
            new mostra(imm).execute(urlG[1]);
            mAttacher.setScale(1);
            id="101";
        }
    }

     /**
      * Same steps as imm1Click for slot 2, setting id to "102".
      */
     private class imm2Click implements View.OnClickListener{
        @Override
        public void onClick ( View v ) {
            error.setVisibility(View.INVISIBLE);
            errorT.setVisibility(View.INVISIBLE);
             new mostra(imm).execute(urlG[2]);
             mAttacher.setScale(1);
             id="102";
        }
    }

    private class imm3Click implements View.OnClickListener{
        @Override
        public void onClick ( View v ) {
            error.setVisibility(View.INVISIBLE);
            errorT.setVisibility(View.INVISIBLE);
            new mostra(imm).execute(urlG[3]);
            mAttacher.setScale(1);
            id="103";
        }
    }

    private class imm4Click implements View.OnClickListener{
        @Override
        public void onClick ( View v ) {
            error.setVisibility(View.INVISIBLE);
            errorT.setVisibility(View.INVISIBLE);
            new mostra(imm).execute(urlG[4]);
            mAttacher.setScale(1);
            id="104";
        }
    }

    private class imm5Click implements View.OnClickListener{
        @Override
        public void onClick ( View v ) {
            error.setVisibility(View.INVISIBLE);
            errorT.setVisibility(View.INVISIBLE);
            new mostra(imm).execute(urlG[5]);
            mAttacher.setScale(1);
            id="105";
        }
    }

    private class imm6Click implements View.OnClickListener{
        @Override
        public void onClick ( View v ) {
            error.setVisibility(View.INVISIBLE);
            errorT.setVisibility(View.INVISIBLE);
            new mostra(imm).execute(urlG[6]);
            mAttacher.setScale(1);
            id="106";
        }
    }

    private class imm7Click implements View.OnClickListener{
        @Override
        public void onClick ( View v ) {
            error.setVisibility(View.INVISIBLE);
            errorT.setVisibility(View.INVISIBLE);
            new mostra(imm).execute(urlG[7]);
            mAttacher.setScale(1);
            id="107";
        }
    }

    private class imm8Click implements View.OnClickListener{
        @Override
        public void onClick ( View v ) {
            error.setVisibility(View.INVISIBLE);
            errorT.setVisibility(View.INVISIBLE);
            new mostra(imm).execute(urlG[8]);
            mAttacher.setScale(1);
            id="108";
        }
    }

    private class imm9Click implements View.OnClickListener{
        @Override
        public void onClick ( View v ) {
            error.setVisibility(View.INVISIBLE);
            errorT.setVisibility(View.INVISIBLE);
            new mostra(imm).execute(urlG[9]);
            mAttacher.setScale(1);
            id="109";
        }
    }

    /**
     * Slot 10's URL is not from the keyword chain; it is the value Parsing returns inside
     * inizializza.
     */
    private class imm10Click implements View.OnClickListener{
        @Override
        public void onClick ( View v ) {
            error.setVisibility(View.INVISIBLE);
            errorT.setVisibility(View.INVISIBLE);
            new mostra(imm).execute(urlG[10]);
            mAttacher.setScale(1);
            id="110";
        }
    }

    private class imm11Click implements View.OnClickListener{
        @Override
        public void onClick ( View v ) {
            error.setVisibility(View.INVISIBLE);
            errorT.setVisibility(View.INVISIBLE);
            new mostra(imm).execute(urlG[11]);
            mAttacher.setScale(1);
            id="111";
        }
    }

    private class imm12Click implements View.OnClickListener{
        @Override
        public void onClick ( View v ) {
            error.setVisibility(View.INVISIBLE);
            errorT.setVisibility(View.INVISIBLE);
            new mostra(imm).execute(urlG[12]);
            mAttacher.setScale(1);
            id="112";
        }
    }

    /**
     * Slot 13's full-size URL is the fixed one written at the start of inizializza.
     */
    private class imm13Click implements View.OnClickListener{
        @Override
        public void onClick ( View v ) {
            error.setVisibility(View.INVISIBLE);
            errorT.setVisibility(View.INVISIBLE);
            new mostra(imm).execute(urlG[13]);
            mAttacher.setScale(1);
            id="113";
        }
    }

    private class imm14Click implements View.OnClickListener{
        @Override
        public void onClick ( View v ) {
            error.setVisibility(View.INVISIBLE);
            errorT.setVisibility(View.INVISIBLE);
            new mostra(imm).execute(urlG[14]);
            mAttacher.setScale(1);
            id="114";
        }
    }

    private class imm15Click implements View.OnClickListener{
        @Override
        public void onClick ( View v ) {
            error.setVisibility(View.INVISIBLE);
            errorT.setVisibility(View.INVISIBLE);
            new mostra(imm).execute(urlG[15]);
            mAttacher.setScale(1);
            id="115";
        }
    }

    private class imm16Click implements View.OnClickListener{
        @Override
        public void onClick ( View v ) {
            error.setVisibility(View.INVISIBLE);
            errorT.setVisibility(View.INVISIBLE);
            new mostra(imm).execute(urlG[16]);
            mAttacher.setScale(1);
            id="116";
        }
    }

    private class imm17Click implements View.OnClickListener{
        @Override
        public void onClick ( View v ) {
            error.setVisibility(View.INVISIBLE);
            errorT.setVisibility(View.INVISIBLE);
            new mostra(imm).execute(urlG[17]);
            mAttacher.setScale(1);
            id="117";
        }
    }

    private class imm18Click implements View.OnClickListener{
        @Override
        public void onClick ( View v ) {
            error.setVisibility(View.INVISIBLE);
            errorT.setVisibility(View.INVISIBLE);
            new mostra(imm).execute(urlG[18]);
            mAttacher.setScale(1);
            id="118";
        }
    }

    /**
     * Slot 19's full-size URL is likewise the fixed one from inizializza.
     */
    private class imm19Click implements View.OnClickListener{
        @Override
        public void onClick ( View v ) {
            error.setVisibility(View.INVISIBLE);
            errorT.setVisibility(View.INVISIBLE);
            new mostra(imm).execute(urlG[19]);
            mAttacher.setScale(1);
            id="119";
        }
    }

    private class imm20Click implements View.OnClickListener{
        @Override
        public void onClick ( View v ) {
            error.setVisibility(View.INVISIBLE);
            errorT.setVisibility(View.INVISIBLE);
            new mostra(imm).execute(urlG[20]);
            mAttacher.setScale(1);
            id="120";
        }
    }

    private class imm21Click implements View.OnClickListener{
        @Override
        public void onClick ( View v ) {
            error.setVisibility(View.INVISIBLE);
            errorT.setVisibility(View.INVISIBLE);
            new mostra(imm).execute(urlG[21]);
            mAttacher.setScale(1);
            id="121";
        }
    }

    private class imm22Click implements View.OnClickListener{
        @Override
        public void onClick ( View v ) {
            error.setVisibility(View.INVISIBLE);
            errorT.setVisibility(View.INVISIBLE);
            new mostra(imm).execute(urlG[22]);
            mAttacher.setScale(1);
            id="122";
        }
    }

    private class imm23Click implements View.OnClickListener{
        @Override
        public void onClick ( View v ) {
            error.setVisibility(View.INVISIBLE);
            errorT.setVisibility(View.INVISIBLE);
            new mostra(imm).execute(urlG[23]);
            mAttacher.setScale(1);
            id="123";
        }
    }

    private class imm24Click implements View.OnClickListener{
        @Override
        public void onClick ( View v ) {
            error.setVisibility(View.INVISIBLE);
            errorT.setVisibility(View.INVISIBLE);
            new mostra(imm).execute(urlG[24]);
            mAttacher.setScale(1);
            id="124";
        }
    }

    /**
     * Startup steps run in a fixed order on the worker thread: fixed slots, then the listing
     * scrape, then the single page for slot 10. Each get() waits for its task before the next
     * starts.
     */
    private Runnable inizializza =new Runnable(){
        public void run(){
            try {
                // Slots 10, 13 and 19 are never set by the keyword chain, so they are filled only
                // here. The fixed 13 and 19 come first, since ParsingAll shows their thumbnails.
                urlG[13]="http://stqn.it/file_generali/img/primepagine/restodelcarlino.jpg";
                urlG[19]="http://ww6.virtualnewspaper.it/geasrl/fpext.jsp?t=lanotiziagiornale&h=1024";
                // get() blocks this worker thread until doInBackground has returned, so the
                // assignment below runs after the scrape has filled urlG. Because of the
                // blocking get(), this Runnable must not run on the main thread.
                new ParsingAll().execute("https://www.giornalone.it/quotidiani-italiani/").get();
                // get() returns doInBackground's value, the full-size src found on the page.
                // Parsing.onPostExecute later reassigns only its own field, so this value keeps
                // the full-size form. It is null when the page cannot be fetched or has no element
                // with that id.
                urlG[10]=new Parsing(imm10).execute("https://www.giornalone.it/prima-pagina-il-giornale/").get();

            } catch (InterruptedException ee) {
                ee.printStackTrace ();
            } catch (ExecutionException ee) {
                ee.printStackTrace ();
            } catch (NullPointerException ee){
                ee.printStackTrace ();
            } catch (IllegalStateException ee){
                ee.printStackTrace ();
            }
        }
    };

    /**
     * Scrapes the listing once and fills urlM and urlG. It always returns null, since inizializza
     * only waits for it to finish.
     */
    private class ParsingAll extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... myurl) {
            try {
                // Keeps only images whose src ends in .jpg; abs:src resolves a relative src
                // against the page URL.
                Elements allImg=Jsoup.connect(myurl[0]).get().select("img[src$=.jpg]");

                for(int i=0;i<allImg.size()-1;i++){
                    urlList.add(allImg.get(i).attr("abs:src"));
                }

                // Each URL is tested against the chain in order, so the first matching branch
                // wins: a URL containing both "sera" and "stampa" goes to slot 1 only. When
                // several URLs match one slot, the last one in page order is kept.
                for (int i=0;i<urlList.size();i++) {
                    if (urlList.get(i) != null) {

                        // Exclusions such as "bergamo" or "padova" make a URL that shares the
                        // keyword fall through to later branches instead of taking this slot.
                        if (urlList.get(i).contains("sera") && !urlList.get(i).contains("bergamo") && !urlList.get(i).contains("brescia"))
                            urlM[1] = urlList.get(i);
                        else if (urlList.get(i).contains("stampa"))
                            urlM[2] = urlList.get(i);
                        else if (urlList.get(i).contains("repubblica"))
                            urlM[3] = urlList.get(i);
                        else if (urlList.get(i).contains("mattino") && !urlList.get(i).contains("puglia") && !urlList.get(i).contains("padova"))
                            urlM[4] = urlList.get(i);
                        else if (urlList.get(i).contains("messaggero") && !urlList.get(i).contains("veneto"))
                            urlM[5] = urlList.get(i);
                        else if (urlList.get(i).contains("tempo"))
                            urlM[6] = urlList.get(i);
                        else if (urlList.get(i).contains("avvenire"))
                            urlM[7] = urlList.get(i);
                        else if (urlList.get(i).contains("secolo"))
                            urlM[8] = urlList.get(i);
                        else if (urlList.get(i).contains("fatto"))
                            urlM[9] = urlList.get(i);
                        else if (urlList.get(i).contains("libero"))
                            urlM[11] = urlList.get(i);
                        else if (urlList.get(i).contains("manifesto"))
                            urlM[12] = urlList.get(i);
                        else if (urlList.get(i).contains("foglio"))
                            urlM[14] = urlList.get(i);
                        else if (urlList.get(i).contains("gazzetta") && urlList.get(i).contains("mezzogiorno"))
                            urlM[15] = urlList.get(i);
                        else if (urlList.get(i).contains("gazzettino"))
                            urlM[16] = urlList.get(i);
                        else if (urlList.get(i).contains("osservatore"))
                            urlM[17] = urlList.get(i);
                        else if (urlList.get(i).contains("verita"))
                            urlM[18] = urlList.get(i);

                        else if (urlList.get(i).contains("dubbio"))
                            urlM[20] = urlList.get(i);
                        else if (urlList.get(i).contains("riformista"))
                            urlM[21] = urlList.get(i);
                        else if (urlList.get(i).contains("metro"))
                            urlM[22] = urlList.get(i);
                        else if (urlList.get(i).contains("domani"))
                            urlM[23] = urlList.get(i);
                        else if (urlList.get(i).contains("leggo"))
                            urlM[24] = urlList.get(i);
                    }
                }
                // full-size page URLs from the thumbnail URLs
                for(int i=1;i<25;i++) {
                    // Both replacements act on every occurrence, e.g. ".../thumbs/a/t/p.jpg"
                    // becomes ".../giornali/a/g/p.jpg". Slots with no thumbnail keep their earlier
                    // urlG value, which is how the fixed 13 and 19 survive.
                    if (urlM[i] != null) {
                        urlG[i] = urlM[i].replace("/thumbs/", "/giornali/");
                        urlG[i] = urlG[i].replace("/t/", "/g/");
                    }
                }

            } catch (IOException e) {
                e.printStackTrace ();
            } catch (UncheckedIOException e){
                e.printStackTrace();
            } catch (NullPointerException e){
                e.printStackTrace ();
            }
            // The list is cleared after the catches, so even a failed run leaves nothing behind.
            // Because urlList is static, it would otherwise carry URLs into the next scrape.
            urlList.clear();
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // Runs on the main thread after the scrape: loads slot 1 into the large view and sets
            // each thumbnail. imm10 is skipped here because Parsing sets it, and 13 and 19 use
            // fixed thumbnail URLs of their own.
            try {
                new mostra(imm).execute(urlG[1]);
                imm1.setImageUrl(urlM[1]);
                imm2.setImageUrl(urlM[2]);
                imm3.setImageUrl(urlM[3]);
                imm4.setImageUrl(urlM[4]);
                imm5.setImageUrl(urlM[5]);
                imm6.setImageUrl(urlM[6]);
                imm7.setImageUrl(urlM[7]);
                imm8.setImageUrl(urlM[8]);
                imm9.setImageUrl(urlM[9]);
                imm11.setImageUrl(urlM[11]);
                imm12.setImageUrl(urlM[12]);
                imm13.setImageUrl("http://stqn.it/file_generali/img/primepagine/restodelcarlino_500.jpg");
                imm14.setImageUrl(urlM[14]);
                imm15.setImageUrl(urlM[15]);
                imm16.setImageUrl(urlM[16]);
                imm17.setImageUrl(urlM[17]);
                imm18.setImageUrl(urlM[18]);
                imm19.setImageUrl("http://ww6.virtualnewspaper.it/geasrl/fpext.jsp?t=lanotiziagiornale&h=300");
                imm20.setImageUrl(urlM[20]);
                imm21.setImageUrl(urlM[21]);
                imm22.setImageUrl(urlM[22]);
                imm23.setImageUrl(urlM[23]);
                imm24.setImageUrl(urlM[24]);
            } catch (Exception e){
                e.printStackTrace ();
            }
        }
    }


    /**
     * Fetches one page and takes the src of the last img inside the element with id giornale. It
     * returns that src as the full-size URL and shows its thumbnail form in bmImage. Being static,
     * it holds no fragment reference except the view passed in.
     */
    private static class Parsing extends AsyncTask<String, Void, String> {
        String url = null;
        /**
         * Cleared when fetching or parsing fails, so onPostExecute then leaves the view untouched.
         */
        boolean flag = true;
        SmartImageView bmImage;

        Parsing ( SmartImageView bmImage) {
            this.bmImage = bmImage;
        }

        protected String doInBackground ( String... myurl ) {
            try {
                // getElementById returns null when the id is absent, and the resulting
                // NullPointerException is caught below like a network failure.
                Elements images = Jsoup.connect ( myurl[0] ).get ().getElementById("giornale").select ( "img" );

                // Each image overwrites url, so the last one in document order wins.
                for (Element image : images) {
                    url = image.attr ( "abs:src" );

                }
            } catch (IOException e) {
                flag = false;
                e.printStackTrace ();
            } catch (UncheckedIOException e){
                flag = false;
                e.printStackTrace();
            } catch (NullPointerException e){
                flag = false;
                e.printStackTrace ();
            }

            return url;
        }

        protected void onPostExecute ( String result ) {
            if (flag){
                try {
                    // Reverses ParsingAll's mapping: "/giornali/" becomes "/thumbs/" and "/g/"
                    // becomes "/t/". If the element held no img, url is null and the
                    // NullPointerException ends in the catch below.
                    url=url.replace("/giornali/","/thumbs/");
                    url=url.replace("/g/","/t/");
                    bmImage.setImageUrl ( url );}
                catch (Exception e) {
                    e.printStackTrace ();
                }
            }
        }
    }

    private static class Parsing2 extends AsyncTask<String, Void, String> {
        String url = null;
        boolean flag = true;
        SmartImageView bmImage;

        Parsing2 ( SmartImageView bmImage) {
            this.bmImage = bmImage;
        }

        protected String doInBackground ( String... myurl ) {
            try {
                Elements images = Jsoup.connect ( myurl[0] ).get ().select ( "img" );

                for (Element image : images) {
                    if(image.attr ( "abs:src" ).startsWith("https://giornali.it/img/prime-pagine/"))
                    url = image.attr ( "abs:src" );

                }
            } catch (IOException e) {
                flag = false;
                e.printStackTrace ();
            } catch (UncheckedIOException e){
                flag = false;
                e.printStackTrace();
            } catch (NullPointerException e){
                flag = false;
                e.printStackTrace ();
            }
            return url;
        }

        protected void onPostExecute ( String result ) {
            if (flag){
                try {
                    bmImage.setImageUrl ( url );}
                catch (Exception e) {
                    e.printStackTrace ();
                }
            }
        }
    }

    /**
     * Downloads one image off the main thread into the static bitmap and shows it in bmImage,
     * which is imm in every call here.
     */
    private class mostra extends AsyncTask<String, Void, Bitmap> {

        SmartImageView bmImage;

        mostra(SmartImageView bmImage) {
            this.bmImage = bmImage;
            // The constructor runs on the caller's thread, the main thread in every call shown, so
            // the old page vanishes as soon as a load starts.
            bmImage.setImageResource(android.R.color.transparent);
        }

        protected Bitmap doInBackground(String... myurl) {
            // The result goes into the static field rather than a local. It is emptied first, so
            // a failed load leaves the view empty under the error overlay and getBitmap gives no
            // other paper's page. BitmapFactory returns null for data it cannot decode, which
            // also leaves the view empty.
            bitmap = null;
            // try-with-resources closes the stream whether decoding succeeds or throws.
            try (InputStream input = (InputStream) new URL(myurl[0]).openConnection().getContent()) {
                bitmap = BitmapFactory.decodeStream(input);
            }  catch (IOException e) {
                try {
                    // Views may only be changed on the main thread, so the overlay is posted
                    // there. requireActivity throws IllegalStateException once the fragment is
                    // detached, and that is caught.
                    requireActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            error.setVisibility(View.VISIBLE);
                            errorT.setVisibility(View.VISIBLE);
                        }
                    });
                }  catch (NullPointerException e1) {
                   e1.printStackTrace ();
                } catch (IllegalStateException e1){
                    e1.printStackTrace();
                }
                e.printStackTrace ();
            } catch (NullPointerException e){
                e.printStackTrace();
            } catch (OutOfMemoryError e){
                e.printStackTrace ();
                // The context is fetched on the worker thread before posting, so the Runnable
                // holds it even if the fragment detaches meanwhile. A detached fragment makes
                // requireContext or requireActivity throw, which is caught as RuntimeException.
                try {
                    // A toast needs the UI thread's looper.
                    final Context context = requireContext();
                    requireActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(context, R.string.RAM, Toast.LENGTH_SHORT).show();
                        }
                    });
                } catch (RuntimeException e1){
                    e1.printStackTrace();
                }
            }
            return bitmap ;
        }

        /**
         * Runs on the main thread after doInBackground and shows the static bitmap, which is null
         * after a failed load.
         */
        protected void onPostExecute(Bitmap result) {
            bmImage.setImageBitmap(bitmap);
            // A new attacher is built after the bitmap is set so zoom works on the new drawable,
            // once the old one has let go of the view. Its listeners must be registered again, and
            // mAttacher must point to it because ScaleChange reads the scale through this field.
            mAttacher.cleanup();
            mAttacher=new PhotoViewAttacher(imm);
            mAttacher.setOnScaleChangeListener(new ScaleChange());
            mAttacher.setOnViewTapListener(new ImageClick());
        }
    }

    /**
     * A tap on the large image toggles the thumbnail strip and the sections bar together, so both
     * always share the same visibility.
     */
    private class ImageClick implements PhotoViewAttacher.OnViewTapListener {

        @Override
        public void onViewTap(View view, float x, float y){
            if (scroll.getVisibility() == View.VISIBLE){
                scroll.setVisibility(View.INVISIBLE);
                sec.setVisibility(View.INVISIBLE);}
            else{
                scroll.setVisibility(View.VISIBLE);
                sec.setVisibility(View.VISIBLE);}
        }
    }

    private class ScaleChange implements PhotoViewAttacher.OnScaleChangeListener{

        @Override
        public void onScaleChange(float scaleFactor, float focusX, float focusY) {
            // Strip and sections hide only when zoomed past 1.1: 1.05 keeps them shown, 1.5 hides
            // them, and the setScale(1) in the slot listeners brings them back.
            if (mAttacher.getScale()>1.1){
                scroll.setVisibility(View.INVISIBLE);
                sec.setVisibility(View.INVISIBLE);
            } else {
                scroll.setVisibility(View.VISIBLE);
                sec.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Empty interface the host activity must implement, enforced in onAttach.
     */
    interface OnFragmentInteractionListener {
    }

    private OnFragmentInteractionListener mListener;

    /**
     * Static, so it can be called without an instance; it returns the last decoded page or null.
     */
    public static Bitmap getBitmap() {
        return bitmap;
    }
    /**
     * Returns the current slot code, e.g. "104" after tapping the fourth thumbnail; it is set on
     * tap, before the image loads.
     */
    public static String getPref() {
        return id;
    }

}
