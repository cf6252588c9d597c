// Small working replacement for the afinal HTTP helper (not served): the running download of one file.
package net.tsz.afinal.http;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads url into target on its own thread and posts every callback to the main looper. It
 * reports onLoading after each 64 KiB and when the reported length is reached. It then calls
 * onSuccess, or onFailure with the HTTP code, or with 0 for an exception.
 */
public class HttpHandler<T> extends Thread {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private final String url;

    private final String target;

    private final AjaxCallBack<File> callBack;

    public HttpHandler(String url, String target, AjaxCallBack<File> callBack) {
        this.url = url;
        this.target = target;
        this.callBack = callBack;
    }

    @Override
    public void run() {
        try {
            final File file = new File(target);
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            final int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                connection.disconnect();
                fail(new java.io.IOException("HTTP " + code), code, "HTTP " + code);
                return;
            }
            final long count = connection.getContentLength();
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            long current = 0;
            long lastReport = 0;
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                current += n;
                if (current - lastReport >= 64 * 1024 || current == count) {
                    lastReport = current;
                    final long done = current;
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onLoading(count > 0 ? count : done, done);
                        }
                    });
                }
            }
            out.close();
            in.close();
            connection.disconnect();
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callBack.onSuccess(file);
                }
            });
        } catch (Exception e) {
            fail(e, 0, String.valueOf(e.getMessage()));
        }
    }

    private void fail(final Throwable t, final int errorNo, final String msg) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callBack.onFailure(t, errorNo, msg);
            }
        });
    }

}
