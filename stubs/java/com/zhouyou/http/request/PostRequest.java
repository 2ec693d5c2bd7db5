// Stand-in for RxEasyHttp (com.zhouyou:rxeasyhttp), which no registry serves: called members only, handing on to okhttp3.
package com.zhouyou.http.request;

import com.zhouyou.http.callback.CallBack;
import com.zhouyou.http.exception.ApiException;

import java.io.IOException;

import io.reactivex.disposables.Disposable;
import okhttp3.Headers;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/** A POST whose raw response body is handed to the callback (T is String). */
public class PostRequest extends BaseRequest {

    private final Headers.Builder headers = new Headers.Builder();
    private RequestBody body;
    private CallBack<Object> callBack;

    public PostRequest(String url) {
        super(url);
    }

    public PostRequest headers(String key, String value) {
        headers.set(key, value == null ? "" : value);
        return this;
    }

    public PostRequest requestBody(RequestBody requestBody) {
        body = requestBody;
        return this;
    }

    @SuppressWarnings("unchecked")
    public <T> Disposable execute(CallBack<T> callBack) {
        this.callBack = (CallBack<Object>) callBack;
        onMain(callBack::onStart);
        enqueue(new Request.Builder().url(fullUrl()).headers(headers.build())
                .post(body != null ? body : RequestBody.create(null, new byte[0])).build());
        return this;
    }

    @Override
    void onResponse(Response response) throws IOException {
        String text = response.body().string();
        onMain(() -> {
            // onSuccess always gets the raw body as a String, whatever T is. The library converts
            // the body to T, but here a callback typed with anything other than String fails with
            // a ClassCastException when its onSuccess is called.
            callBack.onSuccess(text);
            callBack.onCompleted();
        });
    }

    @Override
    void onFailure(ApiException e) {
        callBack.onError(e);
    }
}
