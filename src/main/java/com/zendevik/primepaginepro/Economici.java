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

public class Economici extends Fragment
{
    private OnFragmentInteractionListener mListener;
    SmartImageView imm;
    /**
     * Index n holds thumbnail n (R.id.eco1 to R.id.eco8) and its full-size address, as in
     * Nazionali's arrays. Index 0 is never used.
     */
    SmartImageView[] mini=new SmartImageView[9];
    String[] url=new String[9];
    ImageView error;
    TextView errorT;
    PhotoViewAttacher mAttacher;
    HorizontalScrollView scroll;
    LinearLayout sec;
    /**
     * Shared with getBitmap(). It holds the last decoded page, and is null before the first load
     * and after clearRAM.
     */
    static Bitmap bitmap;
    /**
     * Static, like bitmap, so getPref() can read it without an instance. "301" matches the paper
     * shown at start.
     */
    static String id="301";
    String aa,mm,gg;
    /**
     * Runs on the worker thread started in onViewCreated. Each Parsing call is followed by get(),
     * which blocks this thread until that scrape ends, so the url entries fill one after another
     * in the order written here. The addresses are those of Preferiti.findEco.
     */
    private final Runnable inizializza = new Runnable()
    {
        @Override
        public void run()
        {
            try
            {
                // url[1] must be known before the UI block below, because the main view opens on
                // this page. It holds the src of the last img inside the element with id
                // "giornale", or null if the scrape failed.
                url[1]=new Parsing(mini[1]).execute("https://www.giornalone.it/prima-pagina-il-sole-24-ore/").get();
                // aa, mm and gg must already be set by oggi() before this thread starts, or the
                // date path would contain "null".
                url[2]="https://img.kiosko.net/"+aa+"/"+mm+"/"+gg+"/it/milano_finanza.jpg";
                url[7]="https://img.kiosko.net/"+aa+"/"+mm+"/"+gg+"/us/ft_us.jpg";
                // Image views may only be touched on the UI thread. requireActivity throws
                // IllegalStateException once the fragment is detached, which is caught below.
                requireActivity().runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // Loads the first page full size at start, matching the default id "301".
                        new mostra(imm).execute(url[1]);
                        mini[2].setImageUrl("https://img.kiosko.net/"+aa+"/"+mm+"/"+gg+"/it/milano_finanza.200.jpg");
                        mini[7].setImageUrl("https://img.kiosko.net/"+aa+"/"+mm+"/"+gg+"/us/ft_us.200.jpg");
                    }
                });
                // These scrapes run only after the thumbnails above are queued, so those
                // thumbnails do not wait for them. Until each get() returns, the url entry behind
                // that thumbnail is still null.
                url[3]=new Parsing(mini[3]).execute("https://www.giornalone.it/prima-pagina-italia-oggi/").get();
                url[4]=new Parsing(mini[4]).execute("https://www.giornalone.it/prima-pagina-marketing-oggi/").get();
                url[5]=new Parsing(mini[5]).execute("https://www.giornalone.it/prima-pagina-milano-finanza/").get();
                url[6]=new Parsing(mini[6]).execute("https://www.giornalone.it/prima-pagina-the-wall-street-journal/").get();
                url[8]=new Parsing(mini[8]).execute("https://www.giornalone.it/prima-pagina-financial-times/").get();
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
        // Inflates with the Economici theme on top of the activity's theme, so this fragment's
        // views take that style.
        return inflater.cloneInContext(new ContextThemeWrapper(getActivity(),
                R.style.Economici)).inflate(R.layout.fragment_economici, container, false);
    }
    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        // The host activity must implement the listener, or attaching fails at once.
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
     * Drops every thumbnail and the shared page bitmap, and resets id to the first paper's value.
     */
    public void clearRAM()
    {
        imm.setImageBitmap(null);
        for (int i=1;i<mini.length;i++)
        {
            mini[i].setImageBitmap(null);
        }
        bitmap=null;
        id="301";
    }
    @Override
    public void onViewCreated(View view,Bundle savedInstanceState)
    {
        error=requireView().findViewById(R.id.error3);
        errorT=requireView().findViewById(R.id.textView3);
        scroll=requireView().findViewById(R.id.scroll3);
        // Looked up in the activity, not in this fragment's view, because the section bar lives
        // outside the fragment.
        sec=requireActivity().findViewById(R.id.sections);
        imm=requireView().findViewById(R.id.imageView3);
        mini[1]=requireView().findViewById(R.id.eco1);
        mini[2]=requireView().findViewById(R.id.eco2);
        mini[3]=requireView().findViewById(R.id.eco3);
        mini[4]=requireView().findViewById(R.id.eco4);
        mini[5]=requireView().findViewById(R.id.eco5);
        mini[6]=requireView().findViewById(R.id.eco6);
        mini[7]=requireView().findViewById(R.id.eco7);
        mini[8]=requireView().findViewById(R.id.eco8);
        for (int i=1;i<mini.length;i++)
        {
            mini[i].setOnClickListener(new immClick(i));
        }
        // Adds pinch zoom and tap handling to the main page view. mostra replaces this attacher
        // after each load.
        mAttacher=new PhotoViewAttacher(imm);
        mAttacher.setOnScaleChangeListener(new ScaleChange());
        mAttacher.setOnViewTapListener(new ImageClick());
        // Must come before the thread starts, since the thread builds date-based URLs from these
        // fields.
        oggi();
        new Thread(inizializza).start();
    }
    /**
     * Fills aa, mm and gg with the current local date, padded to two digits. Calendar.MONTH counts
     * from 0, so index 2 becomes mm "03", and day 5 becomes gg "05".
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
     * Scrapes a page for the full-size image address, returns it to the caller blocked in get(),
     * and on success sets the thumbnail on bmImage.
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
                // getElementById returns null when the page has no such element. The resulting
                // NullPointerException is caught and clears flag.
                Elements srcElements=doc.getElementById("giornale").select("img");
                // Every match overwrites the field, so the last img inside the element wins.
                for (Element e:srcElements)
                {
                    this.url=e.attr("abs:src");
                }
            }
            catch (IOException | UncheckedIOException | NullPointerException f)
            {
                flag=false;
                f.printStackTrace();
            }
            // null when the element has no img or the request failed.
            return this.url;
        }
        @Override
        protected void onPostExecute(String result)
        {
            if (flag)
            {
                try
                {
                    // Derives the thumbnail address from the full one, e.g.
                    // ".../giornali/x/g/p.jpg" becomes ".../thumbs/x/t/p.jpg". If url is null,
                    // replace throws and the catch below leaves the thumbnail empty.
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
     * that paper's full page into imm and resets zoom to 1.0. It also records the page id, "301"
     * to "308", for getPref().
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
            error.setVisibility(View.INVISIBLE);
            errorT.setVisibility(View.INVISIBLE);
            new mostra(imm).execute(url[n]);
            mAttacher.setScale(1.0F);
            id="30"+n;
        }
    }
    /**
     * Downloads one full-size page into the static bitmap, so getBitmap() returns whatever is
     * shown in the main view.
     */
    private class mostra extends AsyncTask<String,Void,Bitmap>
    {
        SmartImageView bmImage;
        mostra(SmartImageView bmImage)
        {
            this.bmImage=bmImage;
            // The constructor runs on the UI thread when the task is created, so the old page
            // vanishes at once while the download runs.
            bmImage.setImageResource(android.R.color.transparent);
        }
        @Override
        protected Bitmap doInBackground(String... urls)
        {
            // Emptied first, so a failed load shows no other paper's page and saves none.
            bitmap=null;
            try (InputStream input=(InputStream) new URL(urls[0]).openConnection().getContent())
            {
                bitmap=BitmapFactory.decodeStream(input);
            }
            catch (IOException e)
            {
                // doInBackground is off the UI thread, so the error views are shown through
                // runOnUiThread. If the fragment is detached, that call throws and is caught here.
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
                    f.printStackTrace();
                }
            }
            // After any caught failure, bitmap is null, so onPostExecute leaves the view empty.
            return bitmap;
        }
        protected void onPostExecute(Bitmap result)
        {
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
            // Above 1.1 the thumbnail strip and section bar hide to give the zoomed page the
            // screen. A scale only slightly over 1.0 still counts as unzoomed.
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
            // scroll's visibility stands for both bars, so a tap always leaves them in the same
            // state.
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
     * Null before the first page loads, after clearRAM, or if decoding produced no image.
     */
    public static Bitmap getBitmap()
    {
        return bitmap;
    }
    /**
     * Returns the id of the page last chosen, "301" to "308".
     */
    public static String getPref()
    {
        return id;
    }
}
