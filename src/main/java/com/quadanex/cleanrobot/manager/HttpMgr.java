package com.quadanex.cleanrobot.manager;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Holds the one Retrofit instance the Retrofit services (model.ApiService) are created from,
 * built on the HTTP server address with Gson bodies and RxJava2 Observables.
 */
public class HttpMgr {

    private static HttpMgr instance;
    public Retrofit retrofit;

    public static synchronized HttpMgr getInstance() {
        if (instance == null) {
            instance = new HttpMgr();
        }
        return instance;
    }

    public void initHttp(String baseUrl) {
        // Retrofit rejects a base URL without a trailing "/", so one is added. retrofit stays null
        // until this runs, so call it before creating any service.
        retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl.endsWith("/") ? baseUrl : baseUrl + "/")
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }
}
