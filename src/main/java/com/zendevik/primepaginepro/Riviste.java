/*
 * Shows one large zoomable cover image above a horizontal strip of fourteen clickable thumbnails.
 * onViewCreated looks up the views, wires a click handler to each thumbnail and a
 * PhotoViewAttacher to the large image, then starts a thread that fills the url fields and posts
 * the thumbnail loads and the first large-image download to the UI thread. Each thumbnail click
 * hides the error views, starts a mostra task for its url field and sets the static id. Zooming
 * above 1.1, or tapping the large image, hides the thumbnail strip and the activity's sections
 * view. getBitmap and getPref expose the static image and id to other classes.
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

import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * Holds two pieces of static state, bitmap and id, that outlive any single instance and are read
 * through getBitmap and getPref; clearRAM resets both.
 */
public class Riviste extends Fragment {
    /**
     * imm is the large image, and each of imm1 to imm14 loads the url field with the same number
     * when clicked. mAttacher is replaced after every download, so its listeners are set again on
     * each new one. sec is looked up in the activity's view tree, not the fragment's.
     */
    private OnFragmentInteractionListener mListener; SmartImageView imm,imm1, imm2, imm3, imm4, imm5, imm6, imm7, imm8, imm9, imm10, imm11, imm12, imm13, imm14; PhotoViewAttacher mAttacher;LinearLayout sec;
    /**
     * The url fields are written by the inizializza thread and later read by the click handlers on
     * the UI thread.
     */
    HorizontalScrollView scroll; ImageView error; TextView errorT; static Bitmap bitmap; String url1,url2, url3, url4, url5, url6, url7, url8, url9, url10, url11, url12, url13, url14;
    /**
     * id starts at "601", and each thumbnail click sets it to 600 plus the thumbnail number, so
     * imm7 gives "607".
     */
    static String id="601";public Riviste() {}public void onCreate(Bundle savedInstanceState) {super.onCreate(savedInstanceState);}
    /**
     * The inflater is cloned with the Riviste theme wrapped around the activity, so the layout's
     * views take that style instead of the activity's.
     */
    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {LayoutInflater lf = inflater.cloneInContext(new ContextThemeWrapper(getActivity(), R.style.Riviste)); return lf.inflate(R.layout.fragment_riviste, container, false); }
    /**
     * onAttach throws a RuntimeException when the host does not implement the listener.
     * onButtonPressed does nothing while mListener is null, which is the case again after
     * onDetach.
     */
    public void onButtonPressed(Uri uri) {if (mListener != null) {mListener.onFragmentInteraction(uri);}}public void onAttach(Context context) {super.onAttach(context);if (context instanceof OnFragmentInteractionListener) {mListener = (OnFragmentInteractionListener) context;} else {throw new RuntimeException(context.toString()+ " must implement OnFragmentInteractionListener");}}
    public void onDetach() {super.onDetach();mListener = null;}public interface OnFragmentInteractionListener {void onFragmentInteraction(Uri uri);}
    /**
     * Drops the image held by all fifteen views and by the static bitmap so the memory can be
     * reclaimed, and resets id to "601". It dereferences the view fields, so onViewCreated must
     * have run first, or it throws NullPointerException.
     */
    public void clearRAM() {imm.setImageBitmap(null); imm1.setImageBitmap(null); imm2.setImageBitmap(null); imm3.setImageBitmap(null); imm4.setImageBitmap(null);  imm5.setImageBitmap(null);  imm6.setImageBitmap(null); imm7.setImageBitmap(null); imm8.setImageBitmap(null); imm9.setImageBitmap(null); imm10.setImageBitmap(null); imm11.setImageBitmap(null); imm12.setImageBitmap(null); imm13.setImageBitmap(null); imm14.setImageBitmap(null); bitmap=null; id="601";}
    /**
     * The order matters: the views are looked up and the attacher is built on imm before the
     * thread starts, because the block it posts and the first mostra task use imm, the thumbnails
     * and mAttacher. sec has to exist in the activity's layout, since it is not found in the
     * fragment's own view.
     */
    public void onViewCreated(View view,Bundle savedInstanceState) {error=requireView().findViewById(R.id.error6);errorT=requireView().findViewById(R.id.textView6);scroll=requireView().findViewById(R.id.scroll6);sec=requireActivity().findViewById(R.id.sections); imm = requireView().findViewById(R.id.imageView6); imm1 = requireView().findViewById(R.id.riv1); imm2 = requireView().findViewById(R.id.riv2); imm3 = requireView().findViewById(R.id.riv3); imm4 = requireView().findViewById(R.id.riv4); imm5 = requireView().findViewById(R.id.riv5); imm6 = requireView().findViewById(R.id.riv6); imm7 = requireView().findViewById(R.id.riv7); imm8 = requireView().findViewById(R.id.riv8); imm9 = requireView().findViewById(R.id.riv9); imm10 = requireView().findViewById(R.id.riv10); imm11 = requireView().findViewById(R.id.riv11); imm12 = requireView().findViewById(R.id.riv12); imm13 = requireView().findViewById(R.id.riv13); imm14 = requireView().findViewById(R.id.riv14); imm1.setOnClickListener(new imm1Click()); imm2.setOnClickListener(new imm2Click());imm3.setOnClickListener(new imm3Click());imm4.setOnClickListener(new imm4Click());imm5.setOnClickListener(new imm5Click());imm6.setOnClickListener(new imm6Click());imm7.setOnClickListener(new imm7Click());imm8.setOnClickListener(new imm8Click());imm9.setOnClickListener(new imm9Click());imm10.setOnClickListener(new imm10Click());imm11.setOnClickListener(new imm11Click());imm12.setOnClickListener(new imm12Click());imm13.setOnClickListener(new imm13Click());imm14.setOnClickListener(new imm14Click()); mAttacher = new PhotoViewAttacher(imm); mAttacher.setOnScaleChangeListener(new ScaleChange()); mAttacher.setOnViewTapListener(new ImageClick()); new Thread(inizializza).start();}
    /**
     * This runs on a plain thread and only assigns strings; all view work is posted to the UI
     * thread. requireActivity() throws IllegalStateException once the fragment is detached, and
     * that is caught here. The main image starts on url1, and the thumbnails load their own URLs,
     * some of them 320 variants.
     */
    private Runnable inizializza = new Runnable() {public void run() {try { url1 = "https://cover.mondadori.it/panorama_cover.jpg"; url2 = "https://cover.mondadori.it/focus_cover.jpg"; url3 = "https://cover.mondadori.it/sorrisi_cover.jpg"; url4 = "https://cover.mondadori.it/starbene_cover.jpg"; url5 = "https://cover.mondadori.it/tustyle_cover.jpg"; url6 = "https://cover.mondadori.it/chi_cover.jpg"; url7 = "https://cover.mondadori.it/grazia_cover.jpg"; url8 = "https://cover.mondadori.it/donnamoderna_cover.jpg";  url9 = "https://cover.mondadori.it/cucinamoderna_cover.jpg"; url10 = "https://cover.mondadori.it/salepepe_cover.jpg"; url11 = "https://cover.mondadori.it/focusstoria_cover.jpg"; url12 = "https://cover.mondadori.it/focusjunior_cover.jpg"; url13 = "https://cover.mondadori.it/casafacile_cover.jpg"; url14 = "https://www.corrieredellosport.it/edicola/CGS_prima_pagina_h.jpg"; requireActivity().runOnUiThread(new Runnable() {public void run() {new mostra(imm).execute(url1); imm1.setImageUrl("https://cover.mondadori.it/panorama_cover320.jpg"); imm2.setImageUrl("https://cover.mondadori.it/focus_cover320.jpg"); imm3.setImageUrl("https://cover.mondadori.it/sorrisi_cover.jpg"); imm4.setImageUrl("https://cover.mondadori.it/starbene_cover.jpg"); imm5.setImageUrl("https://cover.mondadori.it/tustyle_cover.jpg"); imm6.setImageUrl("https://cover.mondadori.it/chi_cover320.jpg"); imm7.setImageUrl("https://cover.mondadori.it/grazia_cover320.jpg"); imm8.setImageUrl("https://cover.mondadori.it/donnamoderna_cover320.jpg"); imm9.setImageUrl("https://cover.mondadori.it/cucinamoderna_cover.jpg"); imm10.setImageUrl("https://cover.mondadori.it/salepepe_cover320.jpg"); imm11.setImageUrl("https://cover.mondadori.it/focusstoria_cover.jpg"); imm12.setImageUrl("https://cover.mondadori.it/focusjunior_cover320.jpg"); imm13.setImageUrl("https://cover.mondadori.it/casafacile_cover320.jpg"); imm14.setImageUrl("https://www.corrieredellosport.it/edicola/CGS_prima_pagina_h.jpg"); }  });}  catch(NullPointerException e) { e.printStackTrace();} catch(IllegalStateException e) { e.printStackTrace();}  }};
    /**
     * Downloads one image off the UI thread and then shows it in bmImage, rebuilding the zoom
     * attacher.
     */
    private class mostra extends AsyncTask<String, Void, Bitmap> {SmartImageView bmImage;
        /**
         * The constructor runs on the calling thread and clears the view to transparent at once,
         * so the old cover disappears while the new one downloads.
         */
        mostra(SmartImageView bmImage) { this.bmImage = bmImage; bmImage.setImageResource(android.R.color.transparent); }
        @Override
        protected Bitmap doInBackground(String... uri) {
            // bitmap is static and shared with getBitmap(). It is emptied first, so on an
            // IOException no previous cover stays in it for onPostExecute to show again.
            // The error icon and text are shown instead, and the next thumbnail click hides them.
            bitmap = null;
            // The content is cast to InputStream and closed by try-with-resources. decodeStream
            // returns null for data it cannot decode, which leaves the view empty without showing
            // the error views.
            try (InputStream input = (InputStream)new URL(uri[0]).openConnection().getContent()) { bitmap = BitmapFactory.decodeStream(input); }
            catch (IOException e) { try {requireActivity().runOnUiThread(new Runnable() {public void run() {error.setVisibility(View.VISIBLE); errorT.setVisibility(View.VISIBLE); }}); }
            catch(NullPointerException ne) { ne.printStackTrace(); } catch(IllegalStateException ie) { ie.printStackTrace(); } e.printStackTrace();}
            catch(NullPointerException e) { e.printStackTrace(); } catch(OutOfMemoryError e) { e.printStackTrace();
                // Any RuntimeException from requireContext() or requireActivity() is caught and only
                // logged; the toast is made on the UI thread, which has a looper. After an
                // OutOfMemoryError the method returns null.
                try {final Context context = requireContext(); requireActivity().runOnUiThread(new Runnable() {public void run() {Toast.makeText(context, R.string.RAM, Toast.LENGTH_SHORT).show(); }}); } catch(RuntimeException err) { err.printStackTrace();}}
            // The result is also left in the static field, which is what onPostExecute and
            // getBitmap read.
            return bitmap;
        }
        /**
         * This sets the static bitmap, not result; the two are the same object here. A new
         * attacher with the same listeners then replaces mAttacher, once the old one has let go
         * of the view. The setScale(1) in a click handler runs before this, so it acts on the
         * previous attacher.
         */
        protected void onPostExecute(Bitmap result) { bmImage.setImageBitmap(bitmap); mAttacher.cleanup(); mAttacher = new PhotoViewAttacher(imm); mAttacher.setOnScaleChangeListener(new ScaleChange()); mAttacher.setOnViewTapListener(new ImageClick()); }
    }
    /**
     * Tests the attacher's total scale rather than the scaleFactor argument, against a threshold
     * of 1.1. For example, zooming to 1.5 hides the strip and sections, and going back to 1.0
     * shows them again.
     */
    private class ScaleChange implements PhotoViewAttacher.OnScaleChangeListener {
        @Override
        public void onScaleChange(float scaleFactor, float focusX, float focusY) { if(mAttacher.getScale()>1.1) { scroll.setVisibility(View.INVISIBLE); sec.setVisibility(View.INVISIBLE); } else { scroll.setVisibility(View.VISIBLE); sec.setVisibility(View.VISIBLE); }  }
    }
    /**
     * A tap toggles the strip and sections together, keyed on the strip's visibility alone; sec is
     * then set to match the strip's new state.
     */
    private class ImageClick implements PhotoViewAttacher.OnViewTapListener {
		@Override
        public void onViewTap(View v, float x, float y) { if(scroll.getVisibility()==View.VISIBLE) { scroll.setVisibility(View.INVISIBLE); sec.setVisibility(View.INVISIBLE); } else { scroll.setVisibility(View.VISIBLE); sec.setVisibility(View.VISIBLE); }  }
    }
    /**
     * Every thumbnail handler keeps the same order: hide the error views left by an earlier
     * failure, start the download of its url field into imm, reset the zoom, then set id. imm1
     * maps to url1 and "601", up to imm14 with url14 and "614".
     */
    private class imm1Click implements View.OnClickListener{public void onClick(View view) {error.setVisibility(View.INVISIBLE); errorT.setVisibility(View.INVISIBLE); new mostra(imm).execute(url1); mAttacher.setScale(1); id="601";}}
    private class imm2Click implements View.OnClickListener{public void onClick(View view) {error.setVisibility(View.INVISIBLE); errorT.setVisibility(View.INVISIBLE); new mostra(imm).execute(url2); mAttacher.setScale(1); id="602";}}
    private class imm3Click implements View.OnClickListener{public void onClick(View view) {error.setVisibility(View.INVISIBLE); errorT.setVisibility(View.INVISIBLE); new mostra(imm).execute(url3); mAttacher.setScale(1); id="603";}}
    private class imm4Click implements View.OnClickListener{public void onClick(View view) {error.setVisibility(View.INVISIBLE); errorT.setVisibility(View.INVISIBLE); new mostra(imm).execute(url4); mAttacher.setScale(1); id="604";}}
    private class imm5Click implements View.OnClickListener{public void onClick(View view) {error.setVisibility(View.INVISIBLE); errorT.setVisibility(View.INVISIBLE); new mostra(imm).execute(url5); mAttacher.setScale(1); id="605";}}
    private class imm6Click implements View.OnClickListener{public void onClick(View view) {error.setVisibility(View.INVISIBLE); errorT.setVisibility(View.INVISIBLE); new mostra(imm).execute(url6); mAttacher.setScale(1); id="606";}}
    private class imm7Click implements View.OnClickListener{public void onClick(View view) {error.setVisibility(View.INVISIBLE); errorT.setVisibility(View.INVISIBLE); new mostra(imm).execute(url7); mAttacher.setScale(1); id="607";}}
    private class imm8Click implements View.OnClickListener{public void onClick(View view) {error.setVisibility(View.INVISIBLE); errorT.setVisibility(View.INVISIBLE); new mostra(imm).execute(url8); mAttacher.setScale(1); id="608";}}
    private class imm9Click implements View.OnClickListener{public void onClick(View view) {error.setVisibility(View.INVISIBLE); errorT.setVisibility(View.INVISIBLE); new mostra(imm).execute(url9); mAttacher.setScale(1); id="609";}}
    private class imm10Click implements View.OnClickListener{public void onClick(View view) {error.setVisibility(View.INVISIBLE); errorT.setVisibility(View.INVISIBLE); new mostra(imm).execute(url10); mAttacher.setScale(1); id="610";}}
    private class imm11Click implements View.OnClickListener{public void onClick(View view) {error.setVisibility(View.INVISIBLE); errorT.setVisibility(View.INVISIBLE); new mostra(imm).execute(url11); mAttacher.setScale(1); id="611";}}
    private class imm12Click implements View.OnClickListener{public void onClick(View view) {error.setVisibility(View.INVISIBLE); errorT.setVisibility(View.INVISIBLE); new mostra(imm).execute(url12); mAttacher.setScale(1); id="612";}}
    private class imm13Click implements View.OnClickListener{public void onClick(View view) {error.setVisibility(View.INVISIBLE); errorT.setVisibility(View.INVISIBLE); new mostra(imm).execute(url13); mAttacher.setScale(1); id="613";}}
    private class imm14Click implements View.OnClickListener{public void onClick(View view) {error.setVisibility(View.INVISIBLE); errorT.setVisibility(View.INVISIBLE); new mostra(imm).execute(url14); mAttacher.setScale(1); id="614";}}
    /**
     * Returns the image left by the latest mostra task. It can be null while a download runs,
     * because doInBackground empties it first, as well as after a failure or after clearRAM.
     */
    public static Bitmap getBitmap() { return bitmap; }
    /**
     * Returns the id of the most recently clicked thumbnail, or "601" by default and after
     * clearRAM. The id changes at the click, before its image has loaded.
     */
    public static String getPref() {return id;}
}
