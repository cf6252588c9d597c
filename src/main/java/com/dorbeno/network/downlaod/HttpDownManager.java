/*
 * Lazily created singleton that downloads one DownInfo per startDown call. onStart is posted to
 * the main thread, and then a new thread fetches the url with the shared OkHttpClient and copies
 * the body to savePath in chunks of up to 8 KB. After each chunk it posts updateProgress, and at
 * the end it posts onNext followed by onComplete. Any exception, including a status outside 2xx,
 * is posted to onError instead.
 */
package com.dorbeno.network.downlaod;

import android.os.Handler;
import android.os.Looper;

import com.dorbeno.network.listener.HttpDownOnNextListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Streams a download to its save path on a worker thread and reports the progress on the main
 * thread.
 */
public class HttpDownManager {

    private final OkHttpClient client = new OkHttpClient();
    /**
     * Main-looper handler: every listener call runs on the main thread, in the order it was
     * posted.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private HttpDownManager() {
    }

    public static HttpDownManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * The holder class is loaded on the first getInstance call, and class initialisation creates
     * the single instance exactly once.
     */
    private static class SingletonHolder {
        private static final HttpDownManager INSTANCE = new HttpDownManager();
    }

    public void startDown(final DownInfo info) {
        final HttpDownOnNextListener listener = info.getListener();
        // Posted before the thread starts, so onStart always runs before any progress call.
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onStart();
            }
        });
        new Thread(new Runnable() {
            @Override
            public void run() {
                // try-with-resources closes the response and frees the connection on every path.
                try (Response response = client.newCall(new Request.Builder().url(info.getUrl()).build()).execute()) {
                    if (!response.isSuccessful()) {
                        throw new java.io.IOException("HTTP " + response.code());
                    }
                    // Creates any missing parent directories; the result is not checked, so a
                    // failure shows up when the output stream opens.
                    new File(info.getSavePath()).getParentFile().mkdirs();
                    // -1 when the server sends no length; progress then reports done as the total,
                    // for example 16384 of 16384 after two full chunks.
                    final long count = response.body().contentLength();
                    long read = 0;
                    byte[] buffer = new byte[8192];
                    try (InputStream in = response.body().byteStream();
                         OutputStream out = new FileOutputStream(info.getSavePath())) {
                        // One progress post per read, so a 1 MB body gives at least 128 posts.
                        for (int n; (n = in.read(buffer)) != -1; ) {
                            out.write(buffer, 0, n);
                            read += n;
                            // A final copy of read, so each posted call carries the count at its
                            // own chunk.
                            final long done = read;
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    listener.updateProgress(done, count > 0 ? count : done);
                                }
                            });
                        }
                    }
                    // Reached only after both streams are closed, so the file is complete when
                    // onNext receives info.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onNext(info);
                            listener.onComplete();
                        }
                    });
                } catch (final Exception e) {
                    // A partly written file stays at savePath.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onError(e);
                        }
                    });
                }
            }
        }).start();
    }
}
