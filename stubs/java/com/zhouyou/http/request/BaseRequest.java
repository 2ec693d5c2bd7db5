// Stand-in for RxEasyHttp (com.zhouyou:rxeasyhttp), which no registry serves: called members only, handing on to okhttp3.
package com.zhouyou.http.request;

import android.os.Handler;
import android.os.Looper;

import com.zhouyou.http.EasyHttp;
import com.zhouyou.http.exception.ApiException;

import java.io.IOException;

import io.reactivex.disposables.Disposable;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

/**
 * One request: sent on OkHttp's threads, retried on connection failures as EasyHttp's settings say,
 * answered on the main thread. Disposing it cancels the call and drops its callbacks.
 */
abstract class BaseRequest implements Disposable {

    static final Handler MAIN = new Handler(Looper.getMainLooper());

    final String url;
    private volatile boolean disposed;
    private volatile Call call;

    BaseRequest(String url) {
        this.url = url;
    }

    String fullUrl() {
        if (url.startsWith("http://") || url.startsWith("https://")) {
            return url;
        }
        String base = EasyHttp.getInstance().getBaseUrl();
        return base.endsWith("/") || url.startsWith("/") ? base + url : base + "/" + url;
    }

    /** Runs on an OkHttp thread with a successful response; returns nothing to say on the main thread. */
    abstract void onResponse(Response response) throws IOException;

    abstract void onFailure(ApiException e);

    void enqueue(Request request) {
        final EasyHttp http = EasyHttp.getInstance();
        call = http.getOkHttpClient().newCall(request);
        call.enqueue(new Callback() {
            private int attempt;

            @Override
            public void onFailure(Call failed, IOException e) {
                if (disposed) {
                    return;
                }
                if (attempt < http.getRetryCount()) {
                    long delay = http.getRetryDelay(attempt++);
                    final Callback again = this;
                    MAIN.postDelayed(() -> {
                        if (!disposed) {
                            call = failed.clone();
                            call.enqueue(again);
                        }
                    }, delay);
                    return;
                }
                fail(new ApiException(e.getMessage(), e));
            }

            @Override
            public void onResponse(Call c, Response response) {
                try (Response r = response) {
                    if (!r.isSuccessful()) {
                        // A status other than 2xx becomes a failure whose message is only "HTTP",
                        // the code and the reason text. The library's ApiException also gives the
                        // code on its own through getCode(), but this stub's ApiException holds
                        // only a message and a cause.
                        fail(new ApiException("HTTP " + r.code() + " " + r.message(), null));
                    } else if (!disposed) {
                        BaseRequest.this.onResponse(r);
                    }
                } catch (IOException e) {
                    fail(new ApiException(e.getMessage(), e));
                }
            }
        });
    }

    void onMain(Runnable r) {
        MAIN.post(() -> {
            if (!disposed) {
                r.run();
            }
        });
    }

    private void fail(ApiException e) {
        onMain(() -> onFailure(e));
    }

    @Override
    public void dispose() {
        disposed = true;
        Call c = call;
        if (c != null) {
            c.cancel();
        }
    }

    @Override
    public boolean isDisposed() {
        return disposed;
    }
}
