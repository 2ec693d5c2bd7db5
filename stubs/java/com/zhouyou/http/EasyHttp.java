// Stand-in for RxEasyHttp (com.zhouyou:rxeasyhttp), which no registry serves: called members only, handing on to okhttp3.
package com.zhouyou.http;

import android.app.Application;
import android.content.Context;

import com.zhouyou.http.cache.converter.IDiskConverter;
import com.zhouyou.http.cache.model.CacheMode;
import com.zhouyou.http.request.DownloadRequest;
import com.zhouyou.http.request.PostRequest;

import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import io.reactivex.disposables.Disposable;
import okhttp3.OkHttpClient;

/**
 * The global HTTP settings and the entry points for requests. Requests go to the base URL (or to an
 * absolute URL) through one OkHttpClient; nothing is cached (only CacheMode.NO_CACHE is used).
 */
public final class EasyHttp {

    private static Application sContext;
    private static final EasyHttp INSTANCE = new EasyHttp();

    private String baseUrl = "";
    private long readTimeOut = 60000, writeTimeOut = 60000, connectTimeout = 60000;
    private int retryCount, retryDelay, retryIncreaseDelay;
    private OkHttpClient client;

    private EasyHttp() {
    }

    public static void init(Application app) {
        sContext = app;
    }

    public static EasyHttp getInstance() {
        if (sContext == null) {
            throw new ExceptionInInitializerError("call EasyHttp.init(Application) first");
        }
        return INSTANCE;
    }

    public static Context getContext() {
        return sContext;
    }

    public EasyHttp setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl.trim();
        return this;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public EasyHttp debug(String tag, boolean isPrintException) {
        com.zhouyou.http.utils.HttpLog.setDebug(tag, isPrintException);
        return this;
    }

    public EasyHttp setReadTimeOut(long readTimeOut) {
        this.readTimeOut = readTimeOut;
        client = null;
        return this;
    }

    public EasyHttp setWriteTimeOut(long writeTimeout) {
        this.writeTimeOut = writeTimeout;
        client = null;
        return this;
    }

    public EasyHttp setConnectTimeout(long connectTimeout) {
        this.connectTimeout = connectTimeout;
        client = null;
        return this;
    }

    /** Failed connections are tried again this many times, after retryDelay (+ retryIncreaseDelay each time) ms. */
    public EasyHttp setRetryCount(int retryCount) {
        this.retryCount = retryCount;
        return this;
    }

    public EasyHttp setRetryDelay(int retryDelay) {
        this.retryDelay = retryDelay;
        return this;
    }

    public EasyHttp setRetryIncreaseDelay(int retryIncreaseDelay) {
        this.retryIncreaseDelay = retryIncreaseDelay;
        return this;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public long getRetryDelay(int attempt) {
        return retryDelay + (long) retryIncreaseDelay * attempt;
    }

    public EasyHttp setCacheMode(CacheMode cacheMode) {
        // The cache settings in this and the next four setters are ignored in this stub;
        // RxEasyHttp keeps them for its disk cache.
        return this;
    }

    public EasyHttp setCacheTime(long cacheTime) {
        return this;
    }

    public EasyHttp setCacheDiskConverter(IDiskConverter converter) {
        return this;
    }

    public EasyHttp setCacheMaxSize(long maxSize) {
        return this;
    }

    public EasyHttp setCacheVersion(int cacheVersion) {
        return this;
    }

    /** With no certificates the platform's trusted ones are used. */
    public EasyHttp setCertificates(InputStream... certificates) {
        // This stub ignores the certificates given, unlike RxEasyHttp, which builds its SSL socket
        // factory from them.
        return this;
    }

    public synchronized OkHttpClient getOkHttpClient() {
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .readTimeout(readTimeOut, TimeUnit.MILLISECONDS)
                    .writeTimeout(writeTimeOut, TimeUnit.MILLISECONDS)
                    .connectTimeout(connectTimeout, TimeUnit.MILLISECONDS)
                    .build();
        }
        return client;
    }

    /** A path relative to the base URL, or an absolute URL. */
    public static PostRequest post(String url) {
        return new PostRequest(url);
    }

    public static DownloadRequest downLoad(String url) {
        return new DownloadRequest(url);
    }

    public static void cancelSubscription(Disposable disposable) {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }
}
