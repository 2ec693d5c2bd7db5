// Stand-in for RxEasyHttp (com.zhouyou:rxeasyhttp), which no registry serves: called members only, handing on to okhttp3.
package com.zhouyou.http.callback;

import com.zhouyou.http.exception.ApiException;

/** The answer to a request, on the main thread: onStart, then onSuccess and onCompleted, or onError. */
public abstract class CallBack<T> {

    public abstract void onStart();

    public abstract void onCompleted();

    public abstract void onError(ApiException e);

    public abstract void onSuccess(T t);
}
