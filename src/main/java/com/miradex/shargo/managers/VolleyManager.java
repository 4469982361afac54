/*
 * Holds one lazily created Volley request queue bound to the application context, plus an
 * ImageLoader that runs on that queue. The loader keeps decoded bitmaps in an in-memory LruCache,
 * so repeated requests for the same image key can be served without a new download.
 */
package com.miradex.shargo.managers;

import android.graphics.Bitmap;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

import androidx.collection.LruCache;

public class VolleyManager {

    private static VolleyManager instance = null;

    private RequestQueue requestQueue;
    private ImageLoader imageLoader;

    private VolleyManager(){
        requestQueue = Volley.newRequestQueue(SGAppDelegate.getAppContext());

        imageLoader = new ImageLoader(requestQueue, new ImageLoader.ImageCache() {
            // sizeOf is not overridden, so the cache counts entries: at most 10 bitmaps are kept,
            // whatever their byte size.
            private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(10);
            @Override
            public void putBitmap(String key, Bitmap value) {
                cache.put(key, value);
            }

            @Override
            public Bitmap getBitmap(String key) {
                return cache.get(key);
            }
        });
    }

    /**
     * The first call builds the queue and the loader; every later call returns that same instance.
     */
    public static VolleyManager getInstance(){
        if(instance == null){
            instance = new VolleyManager();
        }
        return instance;
    }

    public ImageLoader getImageLoader(){
        return imageLoader;
    }

    public RequestQueue getRequestQueue(){
        return requestQueue;
    }
}
