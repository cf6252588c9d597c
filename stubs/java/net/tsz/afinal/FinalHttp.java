// Small working replacement for the afinal HTTP helper (not served): downloads a URL to a file.
package net.tsz.afinal;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.HttpHandler;

import java.io.File;

public class FinalHttp {

    /** Downloads url into the file target on a background thread; callbacks run on the main thread. */
    public HttpHandler<File> download(String url, String target, AjaxCallBack<File> callBack) {
        HttpHandler<File> handler = new HttpHandler<>(url, target, callBack);
        handler.start();
        return handler;
    }

}
