/*
 * Shows the day's front pages of foreign newspapers: a large zoomable page and a horizontal strip
 * of 17 thumbnails. oggi fills the date fields first, because inizializza builds dated image
 * addresses from them for five papers and scrapes the rest from web pages with Jsoup. It does this
 * on a worker thread, filling each thumbnail and url1 to url17. Tapping a thumbnail runs mostra,
 * which downloads that page into the large view and records its id. The zoom and tap listeners on
 * the large view hide or show the strip and the activity's section bar, and the static getters
 * expose the last page and its id.
 */
package com.zendevik.primepaginepro;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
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
import java.util.concurrent.ExecutionException;

import org.jsoup.Jsoup;
import org.jsoup.UncheckedIOException;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * A host activity must implement OnFragmentInteractionListener, and views are bound in
 * onViewCreated, so every method that touches a view needs that callback to have run.
 */
public class Esteri extends Fragment {
    private OnFragmentInteractionListener mListener;
    /**
     * Rebuilt by mostra after every page load, so the listeners and click handlers always read the
     * current instance through this field rather than keeping their own copy.
     */
    PhotoViewAttacher mAttacher;
    /**
     * imm is the large zoomable page; imm1 to imm17 are the thumbnails, each paired with the url
     * field of the same number.
     */
    SmartImageView imm,imm1,imm2,imm3,imm4,imm5,imm6,imm7,imm8,imm9,imm10,imm11,imm12,imm13,imm14,imm15,imm16,imm17;
    /**
     * Full-size page addresses. url1 to url4 and url6 come from the date, while url5 and url7 to
     * url17 stay null until their scrape task returns a result.
     */
    String url1,url2,url3,url4,url5,url6,url7,url8,url9,url10,url11,url12,url13,url14,url15,url16,url17;
    HorizontalScrollView scroll;
    ImageView error;
    TextView errorT;
    /**
     * Static, so it outlives the fragment instance: it holds the last page mostra decoded, or
     * null, and is read through getBitmap.
     */
    static Bitmap bitmap;
    LinearLayout sec;
    /**
     * Static id of the selected page, read through getPref. It starts at "401" because url1 is the
     * page loaded at startup, and each thumbnail sets its own value from "401" to "417".
     */
    static String id="401";
    /**
     * Year, two-digit month and two-digit day, written by oggi and read when the dated addresses
     * are built.
     */
    String aa,mm,gg;

    public Esteri() {
        // Required empty public constructor
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        Context contextThemeWrapper = new ContextThemeWrapper(getActivity(), R.style.Esteri);
        LayoutInflater localInflater = inflater.cloneInContext(contextThemeWrapper);
        return localInflater.inflate(R.layout.fragment_esteri, container, false);
    }

    /**
     * Forwards to the host only while attached, because onDetach clears mListener.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host without the listener makes attaching fail at once, rather than failing later at
        // the first onButtonPressed.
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

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * Drops the bitmaps of all 18 views and the static page, then resets id to the startup page.
     * It must run after onViewCreated, since before that the view fields are null.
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
        bitmap = null;
        id = "401";
    }

    @Override
    public void onViewCreated(View view,Bundle savedInstanceState){
        error=requireView().findViewById(R.id.error4);
        errorT=requireView().findViewById(R.id.textView4);
        scroll=requireView().findViewById(R.id.scroll4);
        // The section bar lives in the activity's layout, not the fragment's, so it is looked up
        // through requireActivity.
        sec=requireActivity().findViewById(R.id.sections);

        imm=requireView().findViewById(R.id.imageView4);

        imm1=requireView().findViewById(R.id.est1);
        imm2=requireView().findViewById(R.id.est2);
        imm3=requireView().findViewById(R.id.est3);
        imm4=requireView().findViewById(R.id.est4);
        imm5=requireView().findViewById(R.id.est5);
        imm6=requireView().findViewById(R.id.est6);
        imm7=requireView().findViewById(R.id.est7);
        imm8=requireView().findViewById(R.id.est8);
        imm9=requireView().findViewById(R.id.est9);
        imm10=requireView().findViewById(R.id.est10);
        imm11=requireView().findViewById(R.id.est11);
        imm12=requireView().findViewById(R.id.est12);
        imm13=requireView().findViewById(R.id.est13);
        imm14=requireView().findViewById(R.id.est14);
        imm15=requireView().findViewById(R.id.est15);
        imm16=requireView().findViewById(R.id.est16);
        imm17=requireView().findViewById(R.id.est17);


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

        // The attacher gives imm pinch zoom and taps; mostra replaces it after each load.
        mAttacher = new PhotoViewAttacher(imm);
        mAttacher.setOnScaleChangeListener(new ScaleChange());
        mAttacher.setOnViewTapListener(new ImageClick());

        // oggi must come before the thread, or the addresses would contain "null" for year, month
        // and day. The thread is needed because inizializza blocks on each scrape.
        oggi();
        new Thread(inizializza).start();
    }

    /**
     * Runs on a plain thread. The UI work is posted, and then each scrape task is started and
     * waited on with get(), so url5 and url7 to url17 are assigned one after another as their
     * pages are parsed.
     */
    private Runnable inizializza=new Runnable() {

        @Override
        public void run() {

            try {
                // The path is year/month/day; for example, a ninth of March gives the segment
                // aa/03/09, thanks to the zero-padding in oggi.
                url1= "https://img.kiosko.net/"+aa+"/"+mm+"/"+gg+"/uk/guardian.jpg";
                url2= "https://img.kiosko.net/"+aa+"/"+mm+"/"+gg+"/us/newyork_times.jpg";
                url3= "https://img.kiosko.net/"+aa+"/"+mm+"/"+gg+"/fr/lefigaro.jpg";
                url4= "https://img.kiosko.net/"+aa+"/"+mm+"/"+gg+"/es/elmundo.jpg";
                url6="https://img.kiosko.net/"+aa+"/"+mm+"/"+gg+"/es/elpais.jpg";

                // The tasks and view updates are posted to the UI thread, where AsyncTask must be
                // started and views changed. The fixed pages are assigned first, so the runnable
                // can read url1 and the thumbnails it shows already have their pages.
                requireActivity().runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        new mostra(imm).execute(url1);
                        // The thumbnails load the ".200.jpg" form of each address, while url1 to
                        // url4 and url6 keep the plain ".jpg" form for the large view.
                        imm1.setImageUrl("https://img.kiosko.net/"+aa+"/"+mm+"/"+gg+"/uk/guardian.200.jpg");
                        imm2.setImageUrl("https://img.kiosko.net/"+aa+"/"+mm+"/"+gg+"/us/newyork_times.200.jpg");
                        imm3.setImageUrl("https://img.kiosko.net/"+aa+"/"+mm+"/"+gg+"/fr/lefigaro.200.jpg");
                        imm4.setImageUrl("https://img.kiosko.net/"+aa+"/"+mm+"/"+gg+"/es/elmundo.200.jpg");
                        imm6.setImageUrl("https://img.kiosko.net/"+aa+"/"+mm+"/"+gg+"/es/elpais.200.jpg");
                    }
                });

                // This page uses Parsing2, which scans every image on the page for a fixed prefix
                // instead of reading one container element.
                url5= new Parsing2(imm5).execute("https://giornali.it/quotidiani-esteri/the-times/prima-pagina/").get();

                // Each Parsing task sets its own thumbnail when it finishes and returns the
                // full-size address stored here.
                url7 = new Parsing(imm7).execute("https://www.giornalone.it/prima-pagina-the-indipendent/").get();
                url8 = new Parsing(imm8).execute("https://www.giornalone.it/prima-pagina-usa-today/").get();
                url9=new Parsing(imm9).execute("https://www.giornalone.it/prima-pagina-le-monde/").get();
                url10=new Parsing(imm10).execute("https://www.giornalone.it/prima-pagina-der-tagesspiegel/").get();
                url11=new Parsing(imm11).execute("https://www.giornalone.it/prima-pagina-daily-mail/").get();
                url12=new Parsing(imm12).execute("https://www.giornalone.it/prima-pagina-bild/").get();
                url13=new Parsing(imm13).execute("https://www.giornalone.it/prima-pagina-abc-es/").get();
                url14=new Parsing(imm14).execute("https://www.giornalone.it/prima-pagina-corriere-del-ticino/").get();
                url15=new Parsing(imm15).execute("https://www.giornalone.it/prima-pagina-daily-mirror/").get();
                url16=new Parsing(imm16).execute("https://www.giornalone.it/prima-pagina-times-of-malta/").get();
                url17=new Parsing(imm17).execute("https://www.giornalone.it/prima-pagina-la-vanguardia/").get();

            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (ExecutionException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * A single tap flips the thumbnail strip and the section bar together, keyed on the strip's
     * current state.
     */
    private class ImageClick implements PhotoViewAttacher.OnViewTapListener{
        @Override
        public void onViewTap(View view, float x, float y) {
            if(scroll.getVisibility()==View.VISIBLE){
                scroll.setVisibility(View.INVISIBLE);
                sec.setVisibility(View.INVISIBLE);
            }else{
                scroll.setVisibility(View.VISIBLE);
                sec.setVisibility(View.VISIBLE);
            }

        }
    }

    private class ScaleChange implements PhotoViewAttacher.OnScaleChangeListener{
        @Override
        public void onScaleChange(float scaleFactor, float focusX, float focusY) {
            // A scale above 1.1 hides both bars and anything else shows them. For example, 1.05
            // keeps them visible, 1.2 hides them, and the reset to 1 in each click brings them
            // back.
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
     * Uses the device's default time zone. Calendar.MONTH counts from 0, hence the +1: March is 2,
     * becomes 3, and is padded to "03". Day 15 is kept as "15", while day 9 becomes "09".
     */
    private void oggi(){
        Calendar now = Calendar.getInstance();
        aa= now.get(Calendar.YEAR)+"";

        if(now.get(Calendar.MONTH)+1<10) mm="0"+(now.get(Calendar.MONTH)+1);
        else mm=""+(now.get(Calendar.MONTH)+1);

        if(now.get(Calendar.DATE)<10) gg="0"+now.get(Calendar.DATE);
        else gg=""+now.get(Calendar.DATE);

    }

    /**
     * Every click handler follows one pattern: hide the error overlay, load its url into imm,
     * reset zoom to 1, and record its id. The id is set at click time, so getPref reports it even
     * if the download later fails.
     */
    private class imm1Click implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            error.setVisibility(View.INVISIBLE);
            errorT.setVisibility(View.INVISIBLE);
            new mostra(imm).execute(url1);
            mAttacher.setScale(1);
            id="401";
        }
    }

    private class imm2Click implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            error.setVisibility(View.INVISIBLE);
            errorT.setVisibility(View.INVISIBLE);
            new mostra(imm).execute(url2);
            mAttacher.setScale(1);
            id="402";
        }
    }

    private class imm3Click implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            error.setVisibility(View.INVISIBLE);
            errorT.setVisibility(View.INVISIBLE);
            new mostra(imm).execute(url3);
            mAttacher.setScale(1);
            id="403";
        }
    }

    private class imm4Click implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            error.setVisibility(View.INVISIBLE);
            errorT.setVisibility(View.INVISIBLE);
            new mostra(imm).execute(url4);
            mAttacher.setScale(1);
            id="404";
        }
    }

    private class imm5Click implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            error.setVisibility(View.INVISIBLE);
            errorT.setVisibility(View.INVISIBLE);
            new mostra(imm).execute(url5);
            mAttacher.setScale(1);
            id="405";
        }
    }

    private class imm6Click implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            error.setVisibility(View.INVISIBLE);
            errorT.setVisibility(View.INVISIBLE);
            new mostra(imm).execute(url6);
            mAttacher.setScale(1);
            id="406";
        }
    }

    private class imm7Click implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            error.setVisibility(View.INVISIBLE);
            errorT.setVisibility(View.INVISIBLE);
            new mostra(imm).execute(url7);
            mAttacher.setScale(1);
            id="407";
        }
    }

    private class imm8Click implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            error.setVisibility(View.INVISIBLE);
            errorT.setVisibility(View.INVISIBLE);
            new mostra(imm).execute(url8);
            mAttacher.setScale(1);
            id="408";
        }
    }

    private class imm9Click implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            error.setVisibility(View.INVISIBLE);
            errorT.setVisibility(View.INVISIBLE);
            new mostra(imm).execute(url9);
            mAttacher.setScale(1);
            id="409";
        }
    }

    private class imm10Click implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            error.setVisibility(View.INVISIBLE);
            errorT.setVisibility(View.INVISIBLE);
            new mostra(imm).execute(url10);
            mAttacher.setScale(1);
            id="410";
        }
    }

    private class imm11Click implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            error.setVisibility(View.INVISIBLE);
            errorT.setVisibility(View.INVISIBLE);
            new mostra(imm).execute(url11);
            mAttacher.setScale(1);
            id="411";
        }
    }

    private class imm12Click implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            error.setVisibility(View.INVISIBLE);
            errorT.setVisibility(View.INVISIBLE);
            new mostra(imm).execute(url12);
            mAttacher.setScale(1);
            id="412";
        }
    }

    private class imm13Click implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            error.setVisibility(View.INVISIBLE);
            errorT.setVisibility(View.INVISIBLE);
            new mostra(imm).execute(url13);
            mAttacher.setScale(1);
            id="413";
        }
    }

    private class imm14Click implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            error.setVisibility(View.INVISIBLE);
            errorT.setVisibility(View.INVISIBLE);
            new mostra(imm).execute(url14);
            mAttacher.setScale(1);
            id="414";
        }
    }

    private class imm15Click implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            error.setVisibility(View.INVISIBLE);
            errorT.setVisibility(View.INVISIBLE);
            new mostra(imm).execute(url15);
            mAttacher.setScale(1);
            id="415";
        }
    }

    private class imm16Click implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            error.setVisibility(View.INVISIBLE);
            errorT.setVisibility(View.INVISIBLE);
            new mostra(imm).execute(url16);
            mAttacher.setScale(1);
            id="416";
        }
    }

    private class imm17Click implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            error.setVisibility(View.INVISIBLE);
            errorT.setVisibility(View.INVISIBLE);
            new mostra(imm).execute(url17);
            mAttacher.setScale(1);
            id="417";
        }
    }

    /**
     * Static, so it holds only the thumbnail view and no fragment reference. It returns the
     * full-size address to the caller, while onPostExecute shows a thumbnail version.
     */
    private static class Parsing extends AsyncTask<String, Void, String> {
        String url = null;
        boolean flag=true;
        SmartImageView bmImage;

        Parsing(SmartImageView bmImage) {
            this.bmImage = bmImage;
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                // An I/O failure, or a page without an element with id "giornale" (which makes
                // getElementById return null), sets flag to false and leaves url null.
                Document doc = Jsoup.connect(params[0]).get();
                Elements images = doc.getElementById("giornale").select("img");
                // The loop overwrites url each time, so the last img inside the element wins. With
                // no img, url stays null but flag remains true.
                for (Element image : images) {
                    url = image.attr("abs:src");
                }

            } catch (IOException e) {
                flag=false;
                e.printStackTrace();
            } catch (UncheckedIOException e){
                flag=false;
                e.printStackTrace();
            } catch (NullPointerException e){
                flag=false;
                e.printStackTrace();
            }
            return url;
        }

        protected void onPostExecute(String result) {
            if(flag){
                try {
                    // Derives the thumbnail address by replacing every "/giornali/" with
                    // "/thumbs/" and every "/g/" with "/t/". For example, /giornali/x/g/p.jpg
                    // becomes /thumbs/x/t/p.jpg. A null url throws here and is swallowed by the
                    // catch.
                    bmImage.setImageUrl(url.replace("/giornali/", "/thumbs/").replace("/g/", "/t/"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Like Parsing, but it accepts any img on the page and gives the thumbnail the same address it
     * returns for the full page.
     */
    private static class Parsing2 extends AsyncTask<String, Void, String> {
        String url = null;
        boolean flag=true;
        SmartImageView bmImage;

        Parsing2(SmartImageView bmImage) {
            this.bmImage = bmImage;
        }

        @Override
        protected String doInBackground(String... params) {
            try {

                Document doc = Jsoup.connect(params[0]).get();
                Elements images = doc.select("img");
                // The last image whose absolute src has the front-page prefix wins. If none
                // matches, url stays null and setImageUrl receives null.
                for (Element image : images) {
                    if(image.attr("abs:src").startsWith("https://giornali.it/img/prime-pagine/")){
                        url = image.attr("abs:src");
                    }
                }

            } catch (IOException e) {
                flag=false;
                e.printStackTrace();
            } catch (UncheckedIOException e){
                flag=false;
                e.printStackTrace();
            } catch (NullPointerException e){
                flag=false;
                e.printStackTrace();
            }
            return url;
        }

        protected void onPostExecute(String result) {
            if(flag){
                try {
                    bmImage.setImageUrl(url);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Inner, not static, because it reads error, errorT, imm and mAttacher. It is constructed on
     * the UI thread, both by the click handlers and inside the posted runnable.
     */
    private class mostra extends AsyncTask<String, Void, Bitmap> {
        SmartImageView bmImage;
        public mostra(SmartImageView bmImage) {
            this.bmImage = bmImage;
            // Blanks the large view at once, so the previous page is not shown while the new one
            // downloads.
            bmImage.setImageResource(android.R.color.transparent);
        }
        protected Bitmap doInBackground(String... urls) {
            // decodeStream returns null for data it cannot decode, and the view then shows
            // nothing. bitmap is emptied first, so after an exception the view also shows nothing
            // beneath the error overlay, and getBitmap gives no other paper's page.
            bitmap = null;
            // getContent is cast to InputStream, and try-with-resources closes it whether or not
            // decoding succeeds.
            try (InputStream input = (InputStream) new URL(urls[0]).openConnection().getContent()) {
                bitmap = BitmapFactory.decodeStream(input);
            } catch (IOException e) {
                try {
                    // The error views can only be changed on the UI thread. requireActivity throws
                    // IllegalStateException once the fragment is detached, which is caught so the
                    // task still returns.
                    requireActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            error.setVisibility(View.VISIBLE);
                            errorT.setVisibility(View.VISIBLE);
                        }
                    });
                }catch(NullPointerException e1){
                    e1.printStackTrace();
                } catch (IllegalStateException e1) {
                    e1.printStackTrace();
                }

                e.printStackTrace();
            } catch (NullPointerException e){
                e.printStackTrace();
            } catch (OutOfMemoryError e){
                e.printStackTrace();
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
            return bitmap;
        }

        protected void onPostExecute(Bitmap result) {
            // Shows the static field, which holds the same value doInBackground just returned.
            bmImage.setImageBitmap(bitmap);
            // A fresh attacher is built for the newly set drawable. It replaces the previous one,
            // which first lets go of the view, so the listeners are attached again.
            mAttacher.cleanup();
            mAttacher = new PhotoViewAttacher(imm);
            mAttacher.setOnScaleChangeListener(new ScaleChange());
            mAttacher.setOnViewTapListener(new ImageClick());
        }
    }

    /**
     * Returns the last decoded page, or null before any load, after a failed load, or after
     * clearRAM.
     */
    public static Bitmap getBitmap() {
        return bitmap;
    }

    /**
     * Returns the id of the last thumbnail tapped, or "401" at startup and after clearRAM.
     */
    public static String getPref(){
        return id;
    }
}
