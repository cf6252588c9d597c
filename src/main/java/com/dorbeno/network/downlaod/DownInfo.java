/*
 * One download for HttpDownManager: url and listener are fixed when it is built, and savePath is
 * set afterwards.
 */
package com.dorbeno.network.downlaod;

import com.dorbeno.network.listener.HttpDownOnNextListener;

/**
 * One download: where from, where to, and who hears of its progress.
 */
public class DownInfo {
    private String url;
    private String savePath;
    private HttpDownOnNextListener listener;

    public DownInfo(String url, HttpDownOnNextListener listener) {
        this.url = url;
        this.listener = listener;
    }

    /**
     * Must be set before startDown; a null path fails in the worker thread and reaches the
     * listener's onError.
     */
    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }

    /**
     * Package-private, read only by HttpDownManager.
     */
    String getUrl() {
        return url;
    }

    String getSavePath() {
        return savePath;
    }

    HttpDownOnNextListener getListener() {
        return listener;
    }
}
