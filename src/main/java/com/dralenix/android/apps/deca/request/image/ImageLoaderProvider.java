package com.dralenix.android.apps.deca.request.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;
import com.dralenix.android.apps.deca.request.NetworkManager;

/**
 * Holds the app's Volley ImageLoader, on the app's request queue, with a bitmap cache bounded by
 * the cache size given in bytes.
 */
public class ImageLoaderProvider {

    private static final ImageLoaderProvider instance = new ImageLoaderProvider();
    private ImageLoader imageLoader;

    public static ImageLoaderProvider getInstance() {
        return instance;
    }

    public void init(Context context, String uniqueName, int cacheSize, Bitmap.CompressFormat compressFormat, int quality) {
        final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                return bitmap.getByteCount();
            }
        };
        imageLoader = new ImageLoader(NetworkManager.getInstance().getRequestQueue(), new ImageLoader.ImageCache() {
            @Override
            public Bitmap getBitmap(String url) {
                return cache.get(url);
            }

            @Override
            public void putBitmap(String url, Bitmap bitmap) {
                cache.put(url, bitmap);
            }
        });
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }
}
