/*
 * Forwards each RxJava event from a request to an HttpListener, turning errors into short toasts
 * and closing an optional progress dialog when the stream ends. The listener is held through a
 * SoftReference and re-read on every callback, so once it has been collected, results and errors
 * are dropped without notice. onSubscribe keeps the Disposable so that dispose() can cancel the
 * request later. The toast displayer comes in through the constructor or setPara, and the dialog
 * displayer comes in through setDialogDisplayer.
 */
package com.dorbeno.network.listener;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.lang.ref.SoftReference;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

public  class ProgressSubscriber<T> implements Observer<T> {
    //软引用结果回调
    private SoftReference<HttpListener> mSubscriberOnNextListener;

    private boolean showPorgress =true;

    /**
     * Stays null until onSubscribe runs, which dispose() allows for.
     */
    Disposable disposable;

    DialogDisplayer dialogDisplayer;
    ToastDisplayer toastDisplayer;

    public ProgressSubscriber(ToastDisplayer toastDisplayer, SoftReference<HttpListener> mSubscriberOnNextListener) {
        this.mSubscriberOnNextListener = mSubscriberOnNextListener;
        setPara(toastDisplayer,mSubscriberOnNextListener);
    }
    /**
     * 显示进度
     */
    public void showProgressDialog() {
        // Does nothing until setDialogDisplayer has supplied a displayer.
        if (dialogDisplayer != null)
            dialogDisplayer.showDialog();
    }

    /**
     * 隐藏进度
     */
    public void dismissProgressDialog() {
        if (dialogDisplayer != null)
            dialogDisplayer.dismissDialog();
    }

    @Override
    public void onComplete() {
          dismissProgressDialog();
        if (mSubscriberOnNextListener.get() != null)
            mSubscriberOnNextListener.get().onCompleted("");
    }

    @Override
    public void onError(Throwable e) {
          dismissProgressDialog();
        // The dialog is closed first, so it is gone before the toast appears or the listener hears
        // of the error.
        errorDo(e);
    }

    private void errorDo(Throwable e) {
        // Timeouts and refused connections show the same network message, an unknown host shows
        // the exception name, and any other error shows its own message text.
        if (e instanceof SocketTimeoutException) {//请求超时
            showToast("网络中断，请检查您的网络状态 ");
        } else if (e instanceof ConnectException) {//网络中断
            showToast("网络中断，请检查您的网络状态 ");
        } else if (e instanceof UnknownHostException){
            showToast("UnknownHostException");
        }else {
            showToast(e.getMessage());
        }
        // The listener always receives an empty string as the error message; the cause is only in
        // the Throwable.
        if (mSubscriberOnNextListener.get() != null)
            mSubscriberOnNextListener.get().onError(e,"");
    }

    @Override
    public void onSubscribe(Disposable disposable) {
        this.disposable = disposable;
    }

    public void onCancelProgress() {
    }

    public void dispose(){
        // Lets dispose() be called before onSubscribe, or a second time, with no effect.
        if(disposable != null && !disposable.isDisposed()){
            disposable.dispose();
        }
    };


    @Override
    public void onNext(T t) {
        if (mSubscriberOnNextListener.get() != null)
            mSubscriberOnNextListener.get().onSuccess(t);
    }

    public void setDialogDisplayer(DialogDisplayer dialogDisplayer){
        this.dialogDisplayer = dialogDisplayer;
    }

    public boolean isShowPorgress() {
        return showPorgress;
    }

    private void showToast(String msg){
        if(toastDisplayer != null) {
            toastDisplayer.showToast(msg);
        }
    }

    public void setShowPorgress(boolean showPorgress) {
        this.showPorgress = showPorgress;
    }

    public void setPara(ToastDisplayer toastDisplayer,SoftReference<HttpListener> mSubscriberOnNextListener) {
        this.mSubscriberOnNextListener = mSubscriberOnNextListener;
        // A null toast displayer keeps the one set earlier, so setPara can replace only the
        // listener.
        if (toastDisplayer!=null) {
            this.toastDisplayer = toastDisplayer;
        }
    }
}
