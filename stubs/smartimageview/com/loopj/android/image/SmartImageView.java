/*
 * STAND-IN, not the original library. com.loopj.android.image.SmartImageView is served by no
 * package registry, so this small replacement, written from the app's own calls alone, takes its
 * place in the build. It has only the members the app uses: the three view constructors,
 * setImageUrl(String) and the static cancelAllTasks().
 */
package com.loopj.android.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;

/**
 * An ImageView that downloads an image address off the main thread and shows the decoded bitmap
 * on the main thread. A null address, a failed download or undecodable data leave the view as it
 * is (a failure prints its stack trace). Only the latest address given to a view is shown.
 */
public class SmartImageView extends ImageView {
    private static ExecutorService pool = newPool();
    /** Raised by cancelAllTasks: a download started before that is never shown. */
    private static volatile int generation;
    /** Raised by each setImageUrl on this view (main thread only). */
    private int request;

    public SmartImageView(Context context) { super(context); }

    public SmartImageView(Context context, AttributeSet attrs) { super(context, attrs); }

    public SmartImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setImageUrl(final String url) {
        final int mine = ++request;
        if (url == null) return;
        final int gen;
        final ExecutorService exec;
        synchronized (SmartImageView.class) { gen = generation; exec = pool; }
        try {
            exec.execute(() -> {
                final Bitmap bitmap = download(url);
                if (bitmap == null || Thread.currentThread().isInterrupted()) return;
                new Handler(Looper.getMainLooper()).post(() -> {
                    if (gen == generation && mine == request) setImageBitmap(bitmap);
                });
            });
        } catch (RejectedExecutionException e) {
            e.printStackTrace();
        }
    }

    /** Drops every pending and running download: none of their results will be shown. */
    public static synchronized void cancelAllTasks() {
        generation++;
        pool.shutdownNow();
        pool = newPool();
    }

    private static Bitmap download(String url) {
        try {
            URLConnection connection = new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            try (InputStream in = connection.getInputStream()) {
                return BitmapFactory.decodeStream(in);
            }
        } catch (Exception | OutOfMemoryError e) {
            e.printStackTrace();
            return null;
        }
    }

    private static ExecutorService newPool() {
        return Executors.newFixedThreadPool(3, r -> {
            Thread t = new Thread(r, "SmartImageView download");
            t.setDaemon(true);
            return t;
        });
    }
}
