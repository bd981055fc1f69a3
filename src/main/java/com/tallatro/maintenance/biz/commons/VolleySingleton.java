/*
 * Owns the app's single Volley request queue and image loader, and turns BaseParameters plus a
 * callback into a queued POST to Constants.getURL(). init must store a Context before the first
 * getInstance, because the constructor builds the queue from it. Every request gets a fresh
 * adapter, so calls share only the queue and the image cache.
 */
package com.tallatro.maintenance.biz.commons;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.tallatro.maintenance.pojos.BaseInfo;
import com.tallatro.maintenance.utils.BaseParameters;
import com.tallatro.maintenance.utils.VolleyUtils;

import java.lang.reflect.Type;

public class VolleySingleton {
    private RequestQueue mRequestQueue;
    private RequestQueue mImageRequestQueue;
    /**
     * Set by init and read only when the instance is first built; a later init does not rebuild
     * the queue.
     */
    static Context mContext;
    /**
     * Declared volatile so the double-checked locking in getInstance publishes a fully constructed
     * instance to other threads.
     */
    static volatile VolleySingleton mInstance;
    static Object mLock = new Object();
    public static void init(Context context) {
        mContext = context;
    }
    public static VolleySingleton getInstance() {

        if( mInstance == null) {
            synchronized(mLock) {
                if( mInstance == null) {
                    mInstance = new VolleySingleton();
                }
            }

        }
        return mInstance;
    }

    private ImageLoader mImageLoader;
    private VolleySingleton() {
        mRequestQueue = getRequestQueue();
        // mRequestQueue is already set at this point, so this call returns the same queue: image
        // loads and API requests share one queue.
        mImageRequestQueue = getRequestQueue();
        mImageLoader = new ImageLoader(mImageRequestQueue,
                new ImageLoader.ImageCache() {
                    private final LruCache<String, Bitmap>
                            cache = new LruCache<String, Bitmap>(1048576) {
                                @Override
                                protected int sizeOf(String url, Bitmap bitmap) {
                                    return bitmap.getByteCount();
                                }
                            };

                    public Bitmap getBitmap(String url) {
                        return cache.get(url);
                    }

                    public void putBitmap(String url, Bitmap bitmap) {
                        cache.put(url, bitmap);
                    }
                });
    }

    public RequestQueue getRequestQueue() {
        if(mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(mContext.getApplicationContext());
        }
        return mRequestQueue;
    }

    private <T> void addToRequestQueue(Request<T> req) {
        mRequestQueue.add(req);
    }
    /**
     * Constants.getURL() is read on each call, so changing URL_INDEX or the system property
     * affects the next request. The adapter serves as both the success and the error listener.
     */
    public <T> void addToRequestQueue(BaseParameters p,
                                      ICCallBack<T> callBack,
                                      Type callbackType,
                                      ITestDataProvider ... provider) {
        VolleyCallbackAdapter<T> adapter = new VolleyCallbackAdapter<T>(callBack, callbackType, provider);
        StringRequest req = VolleyUtils.getPostRequest(Constants.getURL(), p, adapter, adapter);
        VolleySingleton.getInstance().addToRequestQueue(req);
    }

    /**
     * Returns adapter.info before the reply arrives, and its fields stay empty until onResponse
     * runs. Callers must wait for callBack before reading it, and if parsing fails the object
     * stays empty.
     */
    public <T> BaseInfo getInfo(BaseParameters p,
                                      ICCallBack<T> callBack,
                                      Type callbackType,
                                      ITestDataProvider ... provider) {
        MyVolleyAdapter<T> adapter = new MyVolleyAdapter<T>(callBack, callbackType, provider);
        StringRequest request = VolleyUtils.getPostRequest(Constants.getURL(), p, adapter, adapter);
        VolleySingleton.getInstance().addToRequestQueue(request);
        return adapter.info;
    }

    public ImageLoader getImageLoader() {
        return mImageLoader;
    }

    /**
     * Goes through the shared ImageLoader, so repeated URLs can be served from the in-memory
     * bitmap cache.
     */
    public static void loadImage(String imageUrl, ImageLoader.ImageListener imageListener) {
        getInstance().getImageLoader().get(imageUrl, imageListener);
    }
}
