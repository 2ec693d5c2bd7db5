/*
 * Retrofit description of the bind_confirm POST: bindKey goes in the query, and token, traceId,
 * factoryId and id go in headers; the reply is parsed into BindDeviceResult and emitted through an
 * RxJava Observable.
 */
package com.quadanex.cleanrobot.model;

import com.quadanex.cleanrobot.bean.BindDeviceResult;

import io.reactivex.Observable;

import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface ApiService {
    @POST("sweeper-robot-center/app/bind_confirm")
    Observable<BindDeviceResult> getBindResult(@Header("authorization") String token, @Header("traceId")String traceId, @Header("factoryId") String factoryId, @Header("id") String id, @Query("bindKey") String bindKey);
}
