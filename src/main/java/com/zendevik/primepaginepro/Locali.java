/*
 * Shows the front pages of 51 newspapers as a strip of thumbnails with one large, zoomable page
 * above them. When the view is created, oggi() builds today's date parts and a worker thread fills
 * the url array. It first sets fixed addresses and thumbnails, then reads further addresses from
 * listing pages through Parsing, one blocking scrape at a time, and Parsing also sets each scraped
 * paper's thumbnail. Tapping thumbnail n runs mostra on url[n], which downloads and decodes that
 * page into the static bitmap, shows it and rebinds the zoom attacher. The static bitmap and id
 * can be read through getBitmap() and getPref(), and clearRAM() empties the views and resets both.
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
import java.util.Random;
import java.util.concurrent.ExecutionException;

import org.jsoup.Jsoup;
import org.jsoup.UncheckedIOException;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import uk.co.senab.photoview.PhotoViewAttacher;

public class Locali extends Fragment
{
    private OnFragmentInteractionListener mListener;
    /**
     * The large page view: mostra draws into it, and the PhotoViewAttacher wraps it for zoom and
     * taps.
     */
    SmartImageView imm;
    /**
     * Index n holds thumbnail n (R.id.loc1 to R.id.loc51) and its full-size address, as in
     * Nazionali's arrays. Index 0 is never used.
     */
    SmartImageView[] mini=new SmartImageView[52];
    /**
     * An entry stays null until the worker thread assigns it, and a scraped entry stays null for
     * good if its scrape finds nothing or fails.
     */
    String[] url=new String[52];
    /**
     * error and errorT are made visible by mostra when a download fails, and hidden again on each
     * thumbnail click.
     */
    ImageView error;
    TextView errorT;
    PhotoViewAttacher mAttacher;
    /**
     * scroll is this fragment's thumbnail strip, while sec is looked up in the activity rather
     * than in this view; zoom and tap always hide or show the two together.
     */
    HorizontalScrollView scroll;
    LinearLayout sec;
    /**
     * Holds the last page decoded by mostra, or null before any load, after a failed one or after
     * clearRAM(); being static, it is shared by every Locali instance.
     */
    static Bitmap bitmap;
    /**
     * Static, like bitmap, so getPref() can read it without an instance. "501" matches the paper
     * shown at start.
     */
    static String id="501";
    /**
     * Year, two-digit month and two-digit day as strings, set by oggi() before the worker thread
     * starts and read only to build url[51].
     */
    String aa,mm,gg;
    /**
     * Runs on the worker thread started in onViewCreated. Each Parsing call is followed by get(),
     * which blocks this thread until that scrape ends, so the url entries fill one after another
     * in the order written here. The addresses are those of Preferiti.findLoc.
     */
    private final Runnable inizializza = new Runnable()
    {
        @Override
        public void run()
        {
            // Any exception caught below ends the whole run, so every url entry after the failing
            // step stays null and its thumbnail empty; requireActivity() throws
            // IllegalStateException once the fragment is detached.
            try
            {
                // url[1] must be known before the UI block below, because the main view opens on
                // this page.
                url[1]="https://edicoladigitale.prealpina.it/sev/fpext.jsp?t=laprealpina&h=1024";
                // The token only defeats caching, so page and thumbnail each draw their own.
                url[4]="https://sgdsit.cdn-immedia.net/upload/repository/oggi-in-edicola/prima-pagina.jpg?token="+new Random().nextInt();
                url[5]="https://edicola.lasicilia.it/lasicilia/fpext.jsp?t=catania&h=1200";
                url[7]="https://www.epolisbari.com/ep_prima.jpg";
                url[10]="https://static2.rcsobjects.it/images/cormez_napoli-Big.jpg";
                url[11]="https://static2.rcsobjects.it/images/corrierefc_milano_web-Big.jpg";
                url[12]="https://static2.rcsobjects.it/images/corrierefc_romana_web-Big.jpg";
                url[13]="https://static2.rcsobjects.it/images/corrierefc_torino_web-Big.jpg";
                url[14]="https://static2.rcsobjects.it/images/cormez_bari-Big.jpg";
                url[15]="https://static2.rcsobjects.it/images/corven_venezia-Big.jpg";
                url[16]="https://static2.rcsobjects.it/images/corriere_firenze-Big.jpg";
                url[17]="https://static2.rcsobjects.it/images/coremi_bologna-Big.jpg";
                url[18]="https://static2.rcsobjects.it/images/corlom_bergamo-Big.jpg";
                url[19]="https://static2.rcsobjects.it/images/corlom_brescia-Big.jpg";
                url[21]="https://www.gelestatic.it/storage/quotidiani-locali/testate/copertina_lanuovasardegna_sassari_w510.jpeg";
                url[22]="https://www.sciame.it/tarantobuonasera_transfer/primapagina/oggi.jpg";
                url[25]="https://www.gelestatic.it/storage/quotidiani-locali/testate/copertina_gazzettadimodena_modena_w510.jpeg";
                url[26]="https://www.gelestatic.it/storage/quotidiani-locali/testate/copertina_messaggeroveneto_udine_w510.jpeg";
                url[27]="https://www.gelestatic.it/storage/quotidiani-locali/testate/copertina_ilpiccolo_trieste_w510.jpeg";
                url[28]="https://www.gelestatic.it/storage/quotidiani-locali/testate/copertina_gazzettadimantova_mantova_w510.jpeg";
                url[29]="https://www.gelestatic.it/storage/quotidiani-locali/testate/copertina_mattinopadova_padova_w510.jpeg";
                url[30]="https://www.gelestatic.it/storage/quotidiani-locali/testate/copertina_laprovinciapavese_pavia_w510.jpeg";
                url[31]="https://www.gelestatic.it/storage/quotidiani-locali/testate/copertina_tribunatreviso_treviso_w510.jpeg";
                url[32]="https://www.gelestatic.it/storage/quotidiani-locali/testate/copertina_nuovavenezia_venezia_w510.jpeg";
                url[33]="https://www.gelestatic.it/storage/quotidiani-locali/testate/copertina_gazzettadireggio_reggio_w510.jpeg";
                url[34]="https://www.gelestatic.it/storage/quotidiani-locali/testate/copertina_lanuovaferrara_ferrara_w510.jpeg";
                url[35]="https://www.gelestatic.it/storage/quotidiani-locali/testate/copertina_corrierealpi_belluno_w510.jpeg";
                url[36]="https://www.gelestatic.it/storage/quotidiani-locali/testate/copertina_lasentinella_ivrea_w510.jpeg";
                // Depends on oggi() having run before this thread started; with mm "03" and gg
                // "05" the path holds the folder aa and then aa followed by "0305bari".
                url[51]="https://edicola.ledicoladelsud.it/ledisrl/books/bari/"+aa+"/"+aa+mm+gg+"bari/images/pages/Page-1.jpg";
                requireActivity().runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // Loads the first page full size at start, matching the default id "501".
                        new mostra(imm).execute(url[1]);
                        // Same address as url[1] except for h=200 in place of h=1024.
                        mini[1].setImageUrl("https://edicoladigitale.prealpina.it/sev/fpext.jsp?t=laprealpina&h=200");
                        mini[4].setImageUrl("https://sgdsit.cdn-immedia.net/upload/repository/oggi-in-edicola/prima-pagina.jpg?token="+new Random().nextInt());
                        mini[5].setImageUrl("https://edicola.lasicilia.it/lasicilia/fpext.jsp?t=catania&h=200");
                        // These thumbnails use the matching url entries with "-Medium" in place of
                        // "-Big".
                        mini[10].setImageUrl("https://static2.rcsobjects.it/images/cormez_napoli-Medium.jpg");
                        mini[11].setImageUrl("https://static2.rcsobjects.it/images/corrierefc_milano_web-Medium.jpg");
                        mini[12].setImageUrl("https://static2.rcsobjects.it/images/corrierefc_romana_web-Medium.jpg");
                        mini[13].setImageUrl("https://static2.rcsobjects.it/images/corrierefc_torino_web-Medium.jpg");
                        mini[14].setImageUrl("https://static2.rcsobjects.it/images/cormez_bari-Medium.jpg");
                        mini[15].setImageUrl("https://static2.rcsobjects.it/images/corven_venezia-Medium.jpg");
                        mini[16].setImageUrl("https://static2.rcsobjects.it/images/corriere_firenze-Medium.jpg");
                        mini[17].setImageUrl("https://static2.rcsobjects.it/images/coremi_bologna-Medium.jpg");
                        mini[18].setImageUrl("https://static2.rcsobjects.it/images/corlom_bergamo-Medium.jpg");
                        mini[19].setImageUrl("https://static2.rcsobjects.it/images/corlom_brescia-Medium.jpg");
                        // These papers use the same address for page and thumbnail.
                        mini[7].setImageUrl(url[7]);
                        mini[21].setImageUrl(url[21]);
                        mini[22].setImageUrl(url[22]);
                        mini[25].setImageUrl(url[25]);
                        mini[26].setImageUrl(url[26]);
                        mini[27].setImageUrl(url[27]);
                        mini[28].setImageUrl(url[28]);
                        mini[29].setImageUrl(url[29]);
                        mini[30].setImageUrl(url[30]);
                        mini[31].setImageUrl(url[31]);
                        mini[32].setImageUrl(url[32]);
                        mini[33].setImageUrl(url[33]);
                        mini[34].setImageUrl(url[34]);
                        mini[35].setImageUrl(url[35]);
                        mini[36].setImageUrl(url[36]);
                        mini[51].setImageUrl(url[51]);
                    }
                });
                // These scrapes run only after the thumbnails above are queued, so those
                // thumbnails do not wait for them. Until each get() returns, the url entry behind
                // that thumbnail is still null.
                url[2]=new Parsing(mini[2]).execute("https://www.giornalone.it/prima-pagina-il-giorno/").get();
                // Thumbnails 2, 3, 6, 8, 9, 20, 23, 24 and 37 to 50 get no address in the UI block
                // above; only each one's Parsing task sets them, from its onPostExecute.
                url[3]=new Parsing(mini[3]).execute("https://www.giornalone.it/prima-pagina-l-arena/").get();
                url[6]=new Parsing(mini[6]).execute("https://www.giornalone.it/prima-pagina-l-adige/").get();
                url[8]=new Parsing(mini[8]).execute("https://www.giornalone.it/prima-pagina-la-nuova-del-sud/").get();
                url[9]=new Parsing(mini[9]).execute("https://www.giornalone.it/prima-pagina-corriere-romagna/").get();
                url[20]=new Parsing(mini[20]).execute("https://www.giornalone.it/prima-pagina-l-unione-sarda/").get();
                url[23]=new Parsing(mini[23]).execute("https://www.giornalone.it/prima-pagina-cronache-di-napoli/").get();
                url[24]=new Parsing(mini[24]).execute("https://www.giornalone.it/prima-pagina-cronache-di-caserta/").get();
                url[37]=new Parsing(mini[37]).execute("https://www.giornalone.it/prima-pagina-l-eco-di-bergamo/").get();
                url[38]=new Parsing(mini[38]).execute("https://www.giornalone.it/prima-pagina-il-tirreno/").get();
                url[39]=new Parsing(mini[39]).execute("https://www.giornalone.it/prima-pagina-gazzetta-del-sud/").get();
                url[40]=new Parsing(mini[40]).execute("https://www.giornalone.it/prima-pagina-il-quotidiano-del-sud/").get();
                url[41]=new Parsing(mini[41]).execute("https://www.giornalone.it/prima-pagina-il-mattino-di-puglia-e-basilicata/").get();
                url[42]=new Parsing(mini[42]).execute("https://www.giornalone.it/prima-pagina-il-centro/").get();
                url[43]=new Parsing(mini[43]).execute("https://www.giornalone.it/prima-pagina-alto-adige/").get();
                url[44]=new Parsing(mini[44]).execute("https://www.giornalone.it/prima-pagina-corriere-adriatico/").get();
                url[45]=new Parsing(mini[45]).execute("https://www.giornalone.it/prima-pagina-corriere-dell-umbria/").get();
                url[46]=new Parsing(mini[46]).execute("https://www.giornalone.it/prima-pagina-giornale-di-brescia/").get();
                url[47]=new Parsing(mini[47]).execute("https://www.giornalone.it/prima-pagina-gazzetta-di-parma/").get();
                url[48]=new Parsing(mini[48]).execute("https://www.giornalone.it/prima-pagina-corriere-del-trentino/").get();
                url[49]=new Parsing(mini[49]).execute("https://www.giornalone.it/prima-pagina-quotidiano-di-puglia/").get();
                // If no step failed, every index from 1 to 51 has now been assigned, holding
                // either an address or, for a scrape that found none, null.
                url[50]=new Parsing(mini[50]).execute("https://www.giornalone.it/prima-pagina-il-giornale-di-vicenza/").get();
            }
            catch (InterruptedException e)
            {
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState)
    {
        // Inflates with the Locali theme on top of the activity's theme, so this fragment's views
        // take that style.
        return inflater.cloneInContext(new ContextThemeWrapper(getActivity(),
                R.style.Locali)).inflate(R.layout.fragment_locali, container, false);
    }
    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        // The host activity must implement the interface; attaching to any other host throws this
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
     * Empties the main view, every thumbnail and the static page, and resets id to its start
     * value. It needs onViewCreated to have run first, because imm and mini hold no views before
     * that.
     */
    public void clearRAM()
    {
        imm.setImageBitmap(null);
        // Starts at 1 because index 0 holds no view.
        for (int i=1;i<mini.length;i++)
        {
            mini[i].setImageBitmap(null);
        }
        bitmap=null;
        id="501";
    }
    @Override
    public void onViewCreated(View view,Bundle savedInstanceState)
    {
        error=requireView().findViewById(R.id.error5);
        errorT=requireView().findViewById(R.id.textView5);
        scroll=requireView().findViewById(R.id.scroll5);
        // sec belongs to the activity's layout, so it must be found through the activity; this
        // fragment only changes its visibility.
        sec=requireActivity().findViewById(R.id.sections);
        imm=requireView().findViewById(R.id.imageView5);
        mini[1]=requireView().findViewById(R.id.loc1);
        mini[2]=requireView().findViewById(R.id.loc2);
        mini[3]=requireView().findViewById(R.id.loc3);
        mini[4]=requireView().findViewById(R.id.loc4);
        mini[5]=requireView().findViewById(R.id.loc5);
        mini[6]=requireView().findViewById(R.id.loc6);
        mini[7]=requireView().findViewById(R.id.loc7);
        mini[8]=requireView().findViewById(R.id.loc8);
        mini[9]=requireView().findViewById(R.id.loc9);
        mini[10]=requireView().findViewById(R.id.loc10);
        mini[11]=requireView().findViewById(R.id.loc11);
        mini[12]=requireView().findViewById(R.id.loc12);
        mini[13]=requireView().findViewById(R.id.loc13);
        mini[14]=requireView().findViewById(R.id.loc14);
        mini[15]=requireView().findViewById(R.id.loc15);
        mini[16]=requireView().findViewById(R.id.loc16);
        mini[17]=requireView().findViewById(R.id.loc17);
        mini[18]=requireView().findViewById(R.id.loc18);
        mini[19]=requireView().findViewById(R.id.loc19);
        mini[20]=requireView().findViewById(R.id.loc20);
        mini[21]=requireView().findViewById(R.id.loc21);
        mini[22]=requireView().findViewById(R.id.loc22);
        mini[23]=requireView().findViewById(R.id.loc23);
        mini[24]=requireView().findViewById(R.id.loc24);
        mini[25]=requireView().findViewById(R.id.loc25);
        mini[26]=requireView().findViewById(R.id.loc26);
        mini[27]=requireView().findViewById(R.id.loc27);
        mini[28]=requireView().findViewById(R.id.loc28);
        mini[29]=requireView().findViewById(R.id.loc29);
        mini[30]=requireView().findViewById(R.id.loc30);
        mini[31]=requireView().findViewById(R.id.loc31);
        mini[32]=requireView().findViewById(R.id.loc32);
        mini[33]=requireView().findViewById(R.id.loc33);
        mini[34]=requireView().findViewById(R.id.loc34);
        mini[35]=requireView().findViewById(R.id.loc35);
        mini[36]=requireView().findViewById(R.id.loc36);
        mini[37]=requireView().findViewById(R.id.loc37);
        mini[38]=requireView().findViewById(R.id.loc38);
        mini[39]=requireView().findViewById(R.id.loc39);
        mini[40]=requireView().findViewById(R.id.loc40);
        mini[41]=requireView().findViewById(R.id.loc41);
        mini[42]=requireView().findViewById(R.id.loc42);
        mini[43]=requireView().findViewById(R.id.loc43);
        mini[44]=requireView().findViewById(R.id.loc44);
        mini[45]=requireView().findViewById(R.id.loc45);
        mini[46]=requireView().findViewById(R.id.loc46);
        mini[47]=requireView().findViewById(R.id.loc47);
        mini[48]=requireView().findViewById(R.id.loc48);
        mini[49]=requireView().findViewById(R.id.loc49);
        mini[50]=requireView().findViewById(R.id.loc50);
        mini[51]=requireView().findViewById(R.id.loc51);
        // Each listener keeps its own index, so one class serves all 51 thumbnails.
        for (int i=1;i<mini.length;i++)
        {
            mini[i].setOnClickListener(new immClick(i));
        }
        // Bound here so zoom and taps work, and so immClick's setScale has an attacher, before the
        // first mostra finishes; each mostra then replaces it.
        mAttacher=new PhotoViewAttacher(imm);
        mAttacher.setOnScaleChangeListener(new ScaleChange());
        mAttacher.setOnViewTapListener(new ImageClick());
        // oggi() must run before the thread starts, because url[51] reads aa, mm and gg.
        oggi();
        new Thread(inizializza).start();
    }
    private void oggi()
    {
        // Calendar.MONTH counts from 0, so 1 is added: index 2 gives 3, padded to "03", and index
        // 10 gives "11", left as it is.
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
        // Days below 10 get a leading zero, e.g. 5 gives "05".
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
     * Static, so it holds no reference to the fragment, only to its one thumbnail; flag and url
     * belong to each task, so every scrape uses a new Parsing.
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
                // Jsoup fetches and parses the listing page; a network failure throws IOException,
                // which is caught below and clears flag.
                Document doc= Jsoup.connect(urls[0]).get();
                // getElementById returns null when the page has no element with id "giornale", and
                // the resulting NullPointerException is caught below.
                Elements srcElements=doc.getElementById("giornale").select("img");
                for (Element e:srcElements)
                {
                    // abs:src resolves a relative src against the page's address; the loop keeps
                    // only the last img, and url stays null if there is none.
                    this.url=e.attr("abs:src");
                }
            }
            catch (IOException | UncheckedIOException | NullPointerException f)
            {
                flag=false;
                f.printStackTrace();
            }
            // This value is what get() hands back to the worker thread for url[n].
            return this.url;
        }
        @Override
        protected void onPostExecute(String result)
        {
            // A failed fetch leaves the thumbnail alone; if the fetch worked but no img was found,
            // url is null, replace throws, and the handler below catches it.
            if (flag)
            {
                try
                {
                    // Derives the thumbnail address from the full page address, e.g.
                    // ".../giornali/x/g/p.jpg" becomes ".../thumbs/x/t/p.jpg"; an address with
                    // neither segment is used unchanged.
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
     * One handler for every thumbnail, built with its number n. It hides the error views, loads
     * that paper's full page into imm and resets zoom to 1.0. It also records the page id, "501"
     * to "551", for getPref().
     */
    private class immClick implements View.OnClickListener
    {
        final int n;
        immClick(int n)
        {
            this.n=n;
        }
        public void onClick(View view)
        {
            // Clears a previous failure's message before the new load starts.
            error.setVisibility(View.INVISIBLE);
            errorT.setVisibility(View.INVISIBLE);
            // While url[n] is still null because its scrape has not ended, the load fails inside
            // mostra, the failure is caught and the view stays empty.
            new mostra(imm).execute(url[n]);
            mAttacher.setScale(1.0F);
            // Pads n to three digits: 7 gives "507", 23 gives "523", 51 gives "551".
            id=(n<10 ? "50" : "5")+n;
        }
    }
    private class mostra extends AsyncTask<String,Void,Bitmap>
    {
        SmartImageView bmImage;
        mostra(SmartImageView bmImage)
        {
            this.bmImage=bmImage;
            // Runs on the caller's thread as the task is built, so the previous page disappears at
            // once rather than after the download.
            bmImage.setImageResource(android.R.color.transparent);
        }
        @Override
        protected Bitmap doInBackground(String... urls)
        {
            // Emptied first, so a failed load shows no other paper's page and saves none.
            bitmap=null;
            // try-with-resources closes the stream on every path; BitmapFactory.decodeStream
            // returns null for data it cannot decode, which leaves bitmap null without any
            // exception.
            try (InputStream input=(InputStream) new URL(urls[0]).openConnection().getContent())
            {
                bitmap=BitmapFactory.decodeStream(input);
            }
            catch (IOException e)
            {
                // Views may only be changed on the UI thread, so the error views are shown through
                // runOnUiThread; requireActivity() throws IllegalStateException when the fragment
                // is detached, which is caught below.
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
                // Decoding a large page can exhaust memory; bitmap is then still null, since the
                // assignment never completed.
                e.printStackTrace();
                // The context is taken before posting; requireContext() throws when the fragment
                // is detached, and the RuntimeException handler catches that.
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
                    f.printStackTrace();
                }
            }
            // After any caught failure, bitmap is null, so onPostExecute leaves the view empty.
            return bitmap;
        }
        protected void onPostExecute(Bitmap result)
        {
            // A null bitmap clears the view.
            bmImage.setImageBitmap(bitmap);
            // A new attacher with both listeners is bound after every new image, once the old one
            // has let go of the view.
            mAttacher.cleanup();
            mAttacher=new PhotoViewAttacher(imm);
            mAttacher.setOnScaleChangeListener(new ScaleChange());
            mAttacher.setOnViewTapListener(new ImageClick());
        }
    }
    private class ScaleChange implements PhotoViewAttacher.OnScaleChangeListener
    {
        public void onScaleChange(float scaleFactor,float focusX,float focusY)
        {
            // Reads the attacher's total scale rather than the per-step scaleFactor: at 1.05 the
            // strip and sections stay visible, at 1.2 both are hidden.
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
    private class ImageClick implements PhotoViewAttacher.OnViewTapListener
    {
        public void onViewTap(View view,float x,float y)
        {
            // Toggles both views by scroll's state alone, and sec always gets the same value, so
            // the two stay in step.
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
     * Static, so the last decoded page can be read without a fragment instance; it is null when
     * nothing has loaded.
     */
    public static Bitmap getBitmap()
    {
        return bitmap;
    }
    /**
     * Returns the id of the page last chosen, "501" to "551".
     */
    public static String getPref()
    {
        // id changes only in immClick and clearRAM().
        return id;
    }
}
