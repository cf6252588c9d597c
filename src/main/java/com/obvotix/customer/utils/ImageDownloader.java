/*
 * Loads images into ImageViews from web addresses or local file paths and keeps decoded bitmaps in
 * a shared memory cache keyed by address. download runs on the main thread. It records the address
 * for the view and shows the cached bitmap or a placeholder. Otherwise it starts a thread that
 * loads the image, caches it and posts the result back. The posted result is applied only if the
 * view's latest address still matches, so a recycled list row does not get an older image.
 */
package com.obvotix.customer.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.util.LruCache;
import android.widget.ImageView;

import com.obvotix.customer.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * 图片加载：http(s)地址或本地路径，后台线程读取，主线程显示，带内存缓存
 */
public class ImageDownloader {
    private static final String TAG = "ImageDownloader";
    private static final int TIMEOUT = 15000;
    /**
     * A single instance is created on the first getInstance call and shared by all callers; the
     * context argument is not kept.
     */
    private static ImageDownloader instance;

    /**
     * 默认图片类型
     */
    public enum DefaultImageType {
        FACEICON
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * The cache limit is 4 MB counted in bytes, since sizeOf returns row bytes × height: for
     * example 400 × 100 = 40,000 for an ARGB_8888 bitmap 100 px wide and 100 rows high. The least
     * recently used entries are dropped past the limit.
     */
    private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(4 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getRowBytes() * value.getHeight();
        }
    };

    // Last address asked for each view (main thread only), so a late result does not replace a newer one.
    private final Map<ImageView, String> requested = new WeakHashMap<ImageView, String>();

    private ImageDownloader() {
    }

    public static synchronized ImageDownloader getInstance(Context context) {
        if (instance == null) {
            instance = new ImageDownloader();
        }
        return instance;
    }

    public void download(final String url, final ImageView imageView, DefaultImageType type) {
        // Recorded before any early return, so an empty address also stops a pending load from
        // landing on this view.
        requested.put(imageView, url);
        if (StringUtil.isNullOrEmpty(url)) {
            imageView.setImageResource(getDefaultResId(type));
            return;
        }
        Bitmap cached = cache.get(url);
        if (cached != null) {
            imageView.setImageBitmap(cached);
            return;
        }
        // The placeholder shows while loading and stays there if loading fails.
        imageView.setImageResource(getDefaultResId(type));
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = load(url);
                // Failures are not cached, so a later call for the same address tries again.
                if (bitmap == null) {
                    return;
                }
                // LruCache methods are synchronized, so the worker can write while the main thread
                // reads.
                cache.put(url, bitmap);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (url.equals(requested.get(imageView))) {
                            imageView.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        }).start();
    }

    private Bitmap load(String url) {
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            return ImageUtil.getSmallBitmap(url);
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // Connect and read each get 15 s.
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            InputStream in = connection.getInputStream();
            try {
                // decodeStream yields null for data it cannot decode, which download treats as a
                // failure.
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            // Network errors are logged and reported as null.
            Logger.e(TAG, "download " + url, e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private int getDefaultResId(DefaultImageType type) {
        // Every type, and the default branch, maps to the face placeholder.
        switch (type) {
            case FACEICON:
            default:
                return R.drawable.default_face;
        }
    }
}
