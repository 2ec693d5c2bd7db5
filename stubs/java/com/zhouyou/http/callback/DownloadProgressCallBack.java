// Stand-in for RxEasyHttp (com.zhouyou:rxeasyhttp), which no registry serves: called members only, handing on to okhttp3.
package com.zhouyou.http.callback;

/** A download's answer: update(...) while it runs, then onComplete(path of the saved file). */
public abstract class DownloadProgressCallBack<T> extends CallBack<T> {

    @Override
    public void onSuccess(T response) {
    }

    @Override
    public void onCompleted() {
    }

    public abstract void update(long bytesRead, long contentLength, boolean done);

    public abstract void onComplete(String path);
}
