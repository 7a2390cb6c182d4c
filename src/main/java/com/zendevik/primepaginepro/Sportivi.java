/*
 * Shows the day's sports front pages as a strip of thumbnails plus one large zoomable page.
 * onViewCreated binds the views and click listeners, fills the date strings with oggi(), then
 * starts a worker thread running inizializza. That thread builds each thumbnail's full-size
 * address, some from the date, some fixed, some scraped by Parsing, and posts the thumbnail loads
 * to the UI thread. A thumbnail click runs mostra, which downloads the full page into the large
 * view, keeps it in the static bitmap and sets the static id, both read through getBitmap and
 * getPref. Zoom and tap listeners hide or show the strip and the sections bar.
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

public class Sportivi extends Fragment
{
    /**
     * Set in onAttach and cleared in onDetach, so it is non-null only while attached.
     */
    private OnFragmentInteractionListener mListener;
    /**
     * imm is the large page view; imm1 to imm17 are thumbnails, each paired with the url field of
     * the same number and an id of "2" plus that number in two digits.
     */
    SmartImageView imm,imm1,imm2,imm3,imm4,imm5,imm6,imm7,imm8,imm9,imm10,imm11,imm12,imm13,imm14,imm15,imm16,imm17;
    ImageView error;
    TextView errorT;
    PhotoViewAttacher mAttacher;
    HorizontalScrollView scroll;
    LinearLayout sec;
    /**
     * Last page decoded by mostra, shared by every instance. It is null while a load runs, after a
     * failed load and after clearRAM.
     */
    static Bitmap bitmap;
    /**
     * Set on each thumbnail click, for example imm7 gives "207". It starts at "201", the page
     * loaded first, and clearRAM resets it to that.
     */
    static String id="201";
    /**
     * Year, zero-padded month and zero-padded day from oggi(). They must be set before inizializza
     * runs because it joins them into addresses.
     */
    String aa,mm,gg;
    /**
     * Full-size address for the thumbnail of the same number, read by that thumbnail's click
     * listener.
     */
    String url1,url2,url3,url4,url5,url6,url7,url8,url9,url10,url11,url12,url13,url14,url15,url16,url17;
    /**
     * Runs on its own thread because each Parsing get() blocks until its scrape finishes, which
     * must not stall the UI thread.
     */
    private final Runnable inizializza = new Runnable()
    {
        @Override
        public void run()
        {
            try
            {
                // url1 is awaited first because the large view loads it at once below. Parsing
                // also sets imm1's thumbnail from the same scrape.
                url1=new Parsing(imm1).execute("https://www.giornalone.it/prima-pagina-la-gazzetta-dello-sport/").get();
                url2="https://www.corrieredellosport.it/edicola/prima_pagina_xl.jpg";
                url3="https://www.tuttosport.com/edicola/prima_pagina_xl.jpg";
                // The date parts are joined with no separator. The same address is used for imm4's
                // thumbnail, so thumbnail and full page are one resource.
                url4="https://medias.lequipe.fr/edition-eq/"+aa+mm+gg+"/";
                // Date-pathed full-size image; its thumbnail below uses the same path with
                // ".200.jpg" in place of ".jpg".
                url5="https://img.kiosko.net/"+aa+"/"+mm+"/"+gg+"/es/marca.jpg";
                // The fixed pages are known before their thumbnails are shown below.
                url7="https://img.kiosko.net/"+aa+"/"+mm+"/"+gg+"/es/mundodeportivo.jpg";
                url9="https://img.kiosko.net/"+aa+"/"+mm+"/"+gg+"/es/el9.jpg";
                url10="https://img.kiosko.net/"+aa+"/"+mm+"/"+gg+"/es/superdeporte.jpg";
                url12="https://img.kiosko.net/"+aa+"/"+mm+"/"+gg+"/ar/ole.jpg";
                url13="https://img.kiosko.net/"+aa+"/"+mm+"/"+gg+"/br/br_lance.jpg";
                url14="https://img.kiosko.net/"+aa+"/"+mm+"/"+gg+"/pt/pt_record.jpg";
                url15="https://img.kiosko.net/"+aa+"/"+mm+"/"+gg+"/pt/o_jogo.jpg";
                // Views may only be changed on the UI thread. requireActivity throws
                // IllegalStateException if the fragment is detached, which the catch below
                // absorbs.
                requireActivity().runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // The large view starts on the first page, matching the default id "201".
                        new mostra(imm).execute(url1);
                        // This thumbnail uses the "_s" image, while url2 holds the "_xl" one.
                        imm2.setImageUrl("https://www.corrieredellosport.it/edicola/prima_pagina_s.jpg");
                        imm3.setImageUrl("https://www.tuttosport.com/edicola/prima_pagina_s.jpg");
                        imm4.setImageUrl(url4);
                        imm5.setImageUrl("https://img.kiosko.net/"+aa+"/"+mm+"/"+gg+"/es/marca.200.jpg");
                        imm7.setImageUrl("https://img.kiosko.net/"+aa+"/"+mm+"/"+gg+"/es/mundodeportivo.200.jpg");
                        imm9.setImageUrl("https://img.kiosko.net/"+aa+"/"+mm+"/"+gg+"/es/el9.200.jpg");
                        imm10.setImageUrl("https://img.kiosko.net/"+aa+"/"+mm+"/"+gg+"/es/superdeporte.200.jpg");
                        imm12.setImageUrl("https://img.kiosko.net/"+aa+"/"+mm+"/"+gg+"/ar/ole.200.jpg");
                        imm13.setImageUrl("https://img.kiosko.net/"+aa+"/"+mm+"/"+gg+"/br/br_lance.200.jpg");
                        imm14.setImageUrl("https://img.kiosko.net/"+aa+"/"+mm+"/"+gg+"/pt/pt_record.200.jpg");
                        imm15.setImageUrl("https://img.kiosko.net/"+aa+"/"+mm+"/"+gg+"/pt/o_jogo.200.jpg");
                    }
                });
                // These scrapes run only after the thumbnails above are queued, so those
                // thumbnails do not wait for them. Until each get() returns, the url field behind
                // that scraped thumbnail is still null.
                url16=new Parsing(imm16).execute("http://www.giornalone.it/prima-pagina-qs-quotidiano-sportivo/").get();
                url17=new Parsing(imm17).execute("http://www.giornalone.it/prima-pagina-il-romanista/").get();
                url6=new Parsing(imm6).execute("https://www.giornalone.it/prima-pagina-as/").get();
                url8=new Parsing(imm8).execute("https://www.giornalone.it/prima-pagina-sport-es/").get();
                url11=new Parsing(imm11).execute("http://www.giornalone.it/prima-pagina-a-bola/").get();
            }
            catch (InterruptedException e)
            {
                // Any of these exceptions ends the run, so every url assigned after the failing
                // step stays null and its thumbnail is not set by this run.
                e.printStackTrace();
            }
            catch (ExecutionException e)
            {
                e.printStackTrace();
            }
            catch (NullPointerException e)
            {
                e.printStackTrace();
            }
            catch (IllegalStateException e)
            {
                e.printStackTrace();
            }
        }
    };
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState)
    {
        // The inflater is cloned with the Sportivi style so the layout resolves its attributes
        // against that theme without changing the activity's theme.
        return inflater.cloneInContext(new ContextThemeWrapper(getActivity(),
                R.style.Sportivi)).inflate(R.layout.fragment_sportivi, container, false);
    }
    /**
     * Forwards the uri to the host, and does nothing while detached.
     */
    public void onButtonPressed(Uri uri)
    {
        if (mListener != null)
        {
            mListener.onFragmentInteraction(uri);
        }
    }
    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        // The host must implement the listener interface, otherwise attaching fails with a
        // RuntimeException.
        if (context instanceof OnFragmentInteractionListener)
        {
            mListener = (OnFragmentInteractionListener) context;
        }
        else
        {
            throw new RuntimeException(context.toString()+" must implement OnFragmentInteractionListener");
        }
    }
    @Override
    public void onDetach()
    {
        super.onDetach();
        mListener = null;
    }
    @SuppressWarnings("WeakerAccess")
    public interface OnFragmentInteractionListener
    {
        void onFragmentInteraction(Uri uri);
    }
    /**
     * Drops the bitmaps held by every image view and the shared static bitmap, then resets id. The
     * views must already be bound by onViewCreated.
     */
    public void clearRAM()
    {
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
        bitmap=null;
        id="201";
    }
    @Override
    public void onViewCreated(View view,Bundle savedInstanceState)
    {
        // These are looked up in the fragment's own view, but sec is looked up in the activity, so
        // it can lie outside this fragment's layout.
        error=requireView().findViewById(R.id.error2);
        errorT=requireView().findViewById(R.id.textView2);
        scroll=requireView().findViewById(R.id.scroll2);
        sec=requireActivity().findViewById(R.id.sections);
        imm=requireView().findViewById(R.id.imageView2);
        imm1=requireView().findViewById(R.id.spo1);
        imm2=requireView().findViewById(R.id.spo2);
        imm3=requireView().findViewById(R.id.spo3);
        imm4=requireView().findViewById(R.id.spo4);
        imm5=requireView().findViewById(R.id.spo5);
        imm6=requireView().findViewById(R.id.spo6);
        imm7=requireView().findViewById(R.id.spo7);
        imm8=requireView().findViewById(R.id.spo8);
        imm9=requireView().findViewById(R.id.spo9);
        imm10=requireView().findViewById(R.id.spo10);
        imm11=requireView().findViewById(R.id.spo11);
        imm12=requireView().findViewById(R.id.spo12);
        imm13=requireView().findViewById(R.id.spo13);
        imm14=requireView().findViewById(R.id.spo14);
        imm15=requireView().findViewById(R.id.spo15);
        imm16=requireView().findViewById(R.id.spo16);
        imm17=requireView().findViewById(R.id.spo17);
        // Only thumbnails get click listeners; taps on the large view reach ImageClick through the
        // attacher.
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
        // Adds pinch zoom to the large view. mostra replaces this attacher after each loaded page.
        mAttacher=new PhotoViewAttacher(imm);
        mAttacher.setOnScaleChangeListener(new ScaleChange());
        mAttacher.setOnViewTapListener(new ImageClick());
        // Must precede the thread start, since inizializza reads aa, mm and gg.
        oggi();
        new Thread(inizializza).start();
    }
    /**
     * Calendar.MONTH counts from 0, hence the +1. Month index 2 gives 3 and then "03"; day 9 gives
     * "09", day 12 stays "12". The device's default time zone decides the date.
     */
    private void oggi()
    {
        Calendar c=Calendar.getInstance();
        aa=c.get(Calendar.YEAR)+"";
        if ((c.get(Calendar.MONTH)+1)<10)
        {
            mm="0"+(c.get(Calendar.MONTH)+1);
        }
        else
        {
            mm=(c.get(Calendar.MONTH)+1)+"";
        }
        if (c.get(Calendar.DAY_OF_MONTH)<10)
        {
            gg="0"+c.get(Calendar.DAY_OF_MONTH);
        }
        else
        {
            gg=c.get(Calendar.DAY_OF_MONTH)+"";
        }
    }
    /**
     * Scrapes a page and returns the absolute src of the last img inside the element with id
     * "giornale". The caller gets that full-size address from get(), while onPostExecute sets the
     * thumbnail from a rewritten path.
     */
    private static class Parsing extends AsyncTask<String,Void,String>
    {
        boolean flag=true;
        String url=null;
        SmartImageView bmImage;
        Parsing(SmartImageView bmImage)
        {
            this.bmImage=bmImage;
        }
        @Override
        protected String doInBackground(String... urls)
        {
            try
            {
                Document doc= Jsoup.connect(urls[0]).get();
                // When there is no such element, getElementById gives null and select throws
                // NullPointerException. That is caught, flag goes false and null is returned.
                Elements srcElements=doc.getElementById("giornale").select("img");
                // Each match overwrites url, so the last img wins. With no img, url stays null
                // while flag stays true.
                for (Element e:srcElements)
                {
                    // "abs:" resolves a relative src against the page address.
                    this.url=e.attr("abs:src");
                }
            }
            catch (IOException | UncheckedIOException | NullPointerException f)
            {
                flag=false;
                f.printStackTrace();
            }
            return this.url;
        }
        @Override
        protected void onPostExecute(String result)
        {
            // Skipped after a failed scrape. A null url with flag true makes replace throw, which
            // the catch below absorbs.
            if (flag)
            {
                try
                {
                    // Turns the full-size path into the thumbnail path, for example
                    // "/giornali/a/g/b.jpg" becomes "/thumbs/a/t/b.jpg"; each replace changes
                    // every occurrence.
                    bmImage.setImageUrl(url.replace("/giornali/","/thumbs/").replace("/g/","/t/"));
                }
                catch (Exception f)
                {
                    f.printStackTrace();
                }
            }
        }
    }
    /**
     * Scans every img on the page and keeps the last one whose absolute src starts with the fixed
     * prefix, then shows that address unchanged in its view.
     */
    private static class Parsing2 extends AsyncTask<String,Void,String>
    {
        boolean flag=true;
        String url=null;
        SmartImageView bmImage;
        Parsing2(SmartImageView bmImage)
        {
            this.bmImage=bmImage;
        }
        @Override
        protected String doInBackground(String... urls)
        {
            try
            {
                Document doc= Jsoup.connect(urls[0]).get();
                Elements srcElements=doc.select("img");
                for (Element e:srcElements)
                {
                    if (e.attr("abs:src").startsWith("https://giornali.it/img/prime-pagine/"))
                    {
                        url=e.attr("abs:src");
                    }
                }
            }
            catch (IOException f)
            {
                flag=false;
                f.printStackTrace();
            }
            catch (UncheckedIOException f)
            {
                flag=false;
                f.printStackTrace();
            }
            catch (NullPointerException f)
            {
                flag=false;
                f.printStackTrace();
            }
            return this.url;
        }
        @Override
        protected void onPostExecute(String result)
        {
            // flag stays true even when no img matched, in which case url is still null here.
            if (flag)
            {
                try
                {
                    bmImage.setImageUrl(url);
                }
                catch (Exception f)
                {
                    f.printStackTrace();
                }
            }
        }
    }
    /**
     * Each thumbnail listener follows the same steps: hide the error icon and text, load its url
     * into the large view, reset zoom and record its id.
     */
    private class imm1Click implements View.OnClickListener
    {
        public void onClick(View view)
        {
            error.setVisibility(View.INVISIBLE);
            errorT.setVisibility(View.INVISIBLE);
            new mostra(imm).execute(url1);
            // Zoom resets at once, before the new page arrives.
            mAttacher.setScale(1.0F);
            // id changes at click time, so getPref reports the new page while getBitmap may still
            // be null during the load.
            id="201";
        }
    }
    /**
     * Same steps as imm1Click, for url2 and id "202"; the listeners below differ only in their
     * number.
     */
    private class imm2Click implements View.OnClickListener
    {
        public void onClick(View view)
        {
            error.setVisibility(View.INVISIBLE);
            errorT.setVisibility(View.INVISIBLE);
            new mostra(imm).execute(url2);
            mAttacher.setScale(1.0F);
            id="202";
        }
    }
    private class imm3Click implements View.OnClickListener
    {
        public void onClick(View view)
        {
            error.setVisibility(View.INVISIBLE);
            errorT.setVisibility(View.INVISIBLE);
            new mostra(imm).execute(url3);
            mAttacher.setScale(1.0F);
            id="203";
        }
    }
    private class imm4Click implements View.OnClickListener
    {
        public void onClick(View view)
        {
            error.setVisibility(View.INVISIBLE);
            errorT.setVisibility(View.INVISIBLE);
            new mostra(imm).execute(url4);
            mAttacher.setScale(1.0F);
            id="204";
        }
    }
    private class imm5Click implements View.OnClickListener
    {
        public void onClick(View view)
        {
            error.setVisibility(View.INVISIBLE);
            errorT.setVisibility(View.INVISIBLE);
            new mostra(imm).execute(url5);
            mAttacher.setScale(1.0F);
            id="205";
        }
    }
    private class imm6Click implements View.OnClickListener
    {
        public void onClick(View view)
        {
            error.setVisibility(View.INVISIBLE);
            errorT.setVisibility(View.INVISIBLE);
            new mostra(imm).execute(url6);
            mAttacher.setScale(1.0F);
            id="206";
        }
    }
    private class imm7Click implements View.OnClickListener
    {
        public void onClick(View view)
        {
            error.setVisibility(View.INVISIBLE);
            errorT.setVisibility(View.INVISIBLE);
            new mostra(imm).execute(url7);
            mAttacher.setScale(1.0F);
            id="207";
        }
    }
    private class imm8Click implements View.OnClickListener
    {
        public void onClick(View view)
        {
            error.setVisibility(View.INVISIBLE);
            errorT.setVisibility(View.INVISIBLE);
            new mostra(imm).execute(url8);
            mAttacher.setScale(1.0F);
            id="208";
        }
    }
    private class imm9Click implements View.OnClickListener
    {
        public void onClick(View view)
        {
            error.setVisibility(View.INVISIBLE);
            errorT.setVisibility(View.INVISIBLE);
            new mostra(imm).execute(url9);
            mAttacher.setScale(1.0F);
            id="209";
        }
    }
    private class imm10Click implements View.OnClickListener
    {
        public void onClick(View view)
        {
            error.setVisibility(View.INVISIBLE);
            errorT.setVisibility(View.INVISIBLE);
            new mostra(imm).execute(url10);
            mAttacher.setScale(1.0F);
            id="210";
        }
    }
    private class imm11Click implements View.OnClickListener
    {
        public void onClick(View view)
        {
            error.setVisibility(View.INVISIBLE);
            errorT.setVisibility(View.INVISIBLE);
            new mostra(imm).execute(url11);
            mAttacher.setScale(1.0F);
            id="211";
        }
    }
    private class imm12Click implements View.OnClickListener
    {
        public void onClick(View view)
        {
            error.setVisibility(View.INVISIBLE);
            errorT.setVisibility(View.INVISIBLE);
            new mostra(imm).execute(url12);
            mAttacher.setScale(1.0F);
            id="212";
        }
    }
    private class imm13Click implements View.OnClickListener
    {
        public void onClick(View view)
        {
            error.setVisibility(View.INVISIBLE);
            errorT.setVisibility(View.INVISIBLE);
            new mostra(imm).execute(url13);
            mAttacher.setScale(1.0F);
            id="213";
        }
    }
    private class imm14Click implements View.OnClickListener
    {
        public void onClick(View view)
        {
            error.setVisibility(View.INVISIBLE);
            errorT.setVisibility(View.INVISIBLE);
            new mostra(imm).execute(url14);
            mAttacher.setScale(1.0F);
            id="214";
        }
    }
    private class imm15Click implements View.OnClickListener
    {
        public void onClick(View view)
        {
            error.setVisibility(View.INVISIBLE);
            errorT.setVisibility(View.INVISIBLE);
            new mostra(imm).execute(url15);
            mAttacher.setScale(1.0F);
            id="215";
        }
    }
    private class imm16Click implements View.OnClickListener
    {
        public void onClick(View view)
        {
            error.setVisibility(View.INVISIBLE);
            errorT.setVisibility(View.INVISIBLE);
            new mostra(imm).execute(url16);
            mAttacher.setScale(1.0F);
            id="216";
        }
    }
    private class imm17Click implements View.OnClickListener
    {
        public void onClick(View view)
        {
            error.setVisibility(View.INVISIBLE);
            errorT.setVisibility(View.INVISIBLE);
            new mostra(imm).execute(url17);
            mAttacher.setScale(1.0F);
            id="217";
        }
    }
    /**
     * The constructor runs on the calling thread, doInBackground downloads and decodes off it, and
     * onPostExecute shows the result back on the UI thread.
     */
    private class mostra extends AsyncTask<String,Void,Bitmap>
    {
        SmartImageView bmImage;
        mostra(SmartImageView bmImage)
        {
            this.bmImage=bmImage;
            // Blanks the previous page right away so it is not shown while the new one loads.
            bmImage.setImageResource(android.R.color.transparent);
        }
        @Override
        protected Bitmap doInBackground(String... urls)
        {
            // Emptied first, so a failed load shows no other paper's page and saves none.
            bitmap=null;
            // The connection content is cast to a stream and closed by try-with-resources.
            // decodeStream returns null for data it cannot decode, which leaves bitmap null
            // without an exception.
            try (InputStream input=(InputStream) new URL(urls[0]).openConnection().getContent())
            {
                bitmap=BitmapFactory.decodeStream(input);
            }
            catch (IOException e)
            {
                // Only an IOException shows the error icon and text; the other caught failures
                // leave them hidden.
                try
                {
                    requireActivity().runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            error.setVisibility(View.VISIBLE);
                            errorT.setVisibility(View.VISIBLE);
                        }
                    });
                }
                catch (NullPointerException f)
                {
                    // A detached fragment makes requireActivity throw IllegalStateException,
                    // caught here so the task still returns.
                    f.printStackTrace();
                }
                catch (IllegalStateException f)
                {
                    f.printStackTrace();
                }
                e.printStackTrace();
            }
            catch (NullPointerException e)
            {
                e.printStackTrace();
            }
            catch (OutOfMemoryError e)
            {
                // A large page can exhaust the heap. Catching the error keeps the app running and
                // shows the R.string.RAM message instead.
                e.printStackTrace();
                try
                {
                    // A toast needs the UI thread's looper.
                    final Context context=requireContext();
                    requireActivity().runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            Toast.makeText(context, R.string.RAM,Toast.LENGTH_SHORT).show();
                        }
                    });
                }
                catch (RuntimeException f)
                {
                    // Covers the IllegalStateException that requireContext or requireActivity
                    // throw once the fragment is detached.
                    f.printStackTrace();
                }
            }
            // After any caught failure, bitmap is null, so onPostExecute leaves the view empty.
            return bitmap;
        }
        protected void onPostExecute(Bitmap result)
        {
            // Shows the shared static field rather than result; null clears the view.
            bmImage.setImageBitmap(bitmap);
            // A new attacher with both listeners is bound after every new image, once the old one
            // has let go of the view.
            mAttacher.cleanup();
            mAttacher=new PhotoViewAttacher(imm);
            mAttacher.setOnScaleChangeListener(new ScaleChange());
            mAttacher.setOnViewTapListener(new ImageClick());
        }
    }
    /**
     * A zoom above 1.1 hides the thumbnail strip and the sections bar; at or below it they return.
     * A scale of 1.5 hides them, and 1.05 shows them.
     */
    private class ScaleChange implements PhotoViewAttacher.OnScaleChangeListener
    {
        public void onScaleChange(float scaleFactor,float focusX,float focusY)
        {
            if (mAttacher.getScale()>1.1)
            {
                scroll.setVisibility(View.INVISIBLE);
                sec.setVisibility(View.INVISIBLE);
            }
            else
            {
                scroll.setVisibility(View.VISIBLE);
                sec.setVisibility(View.VISIBLE);
            }
        }
    }
    /**
     * A tap toggles both bars, keyed on the strip's visibility alone, so the sections bar follows
     * it.
     */
    private class ImageClick implements PhotoViewAttacher.OnViewTapListener
    {
        public void onViewTap(View view,float x,float y)
        {
            if (scroll.getVisibility()==View.VISIBLE)
            {
                scroll.setVisibility(View.INVISIBLE);
                sec.setVisibility(View.INVISIBLE);
            }
            else
            {
                scroll.setVisibility(View.VISIBLE);
                sec.setVisibility(View.VISIBLE);
            }
        }
    }
    /**
     * Returns the last decoded page, or null while a load runs, after a failure or after clearRAM.
     */
    public static Bitmap getBitmap()
    {
        return bitmap;
    }
    /**
     * Returns the id of the last clicked thumbnail, "201" until one is clicked or after clearRAM.
     */
    public static String getPref()
    {
        return id;
    }
}
