/*
 * Posts an upgrade check to the server through EasyHttp and reads the reply, using one shared
 * instance. requestUrl builds the request and passes the response text to parseUrlResponse.
 * parseUrlResponse logs when a newer package exists. If parsing throws, it syncs the MQTT and HTTP
 * addresses in Constants with a SharedPreferences cache. initNetWork must run first so that cache
 * path has a context.
 */
package com.quadanex.networkmqtt.client;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.quadanex.networkmqtt.bean.UrlReq;
import com.quadanex.networkmqtt.callback.IMessageCallBack;
import com.quadanex.robotsdk.conn.MasterRequest;
import com.quadanex.robotsdk.conn.req.BaseReq;
import com.quadanex.robotsdk.conn.rsp.BaseUrlRsp;
import com.quadanex.robotsdk.utils.Constants;
import com.quadanex.robotsdk.utils.SharedPrefUtil;
import com.zhouyou.http.EasyHttp;
import com.zhouyou.http.cache.converter.SerializableDiskConverter;
import com.zhouyou.http.cache.model.CacheMode;
import com.zhouyou.http.callback.SimpleCallBack;
import com.zhouyou.http.exception.ApiException;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class MqttNetwork {
    private static final String TAG = "Robot/MqttNetwork";
    private Context mContext;

    /**
     * Created when the class loads, so getInstance never returns null and all callers share one
     * context, callback and pending request.
     */
    private static MqttNetwork instance = new MqttNetwork();

    public static MqttNetwork getInstance() {
        return instance;
    }

    private IMessageCallBack iMessageCallBack;

    public void setIMessageCallBack(IMessageCallBack iMessageCallBack) {
        this.iMessageCallBack = iMessageCallBack;
    }

    public void initNetWork(Application application, String url, String appID, int appErrCode, String appErrMsg, String productKey, String deviceName, String deviceSecret) {
        this.mContext = application.getApplicationContext();
    }


    private void initEasyHttp(Application application, String postNetIPUrl) {
        Log.i(TAG, "initEsayHttp: --->>>>" + postNetIPUrl);
        EasyHttp.init(application);
        // Timeouts are in milliseconds: 60 s to read, 6 s to write or connect. Failed calls are
        // retried 3 times, starting with a 500 ms wait that grows by 500 ms per attempt.
        EasyHttp.getInstance()
                .setBaseUrl(postNetIPUrl)
                .debug("EasyHttp", true)
                .setReadTimeOut(60 * 1000)
                .setWriteTimeOut(6 * 1000)
                .setConnectTimeout(6 * 1000)
                .setRetryCount(3)
                .setRetryDelay(500)
                .setRetryIncreaseDelay(500)
                .setCacheMode(CacheMode.NO_CACHE)
                .setCacheTime(-1)
                .setCacheDiskConverter(new SerializableDiskConverter())// 设缓存转化格式
                .setCacheMaxSize(100 * 1024 * 1024)
                .setCacheVersion(1)
                .setCertificates();
    }

    /**
     * Handle of the request in flight; requestUrl cancels it before posting again, so only the
     * latest check stays subscribed.
     */
    private Disposable disposable;

    /**
     * factory_id must be a decimal integer string: for input like "" or "abc", Integer.parseInt
     * throws after the old request is cancelled and before a new one is sent.
     */
    private void requestUrl(final String factory_id, final int version_code, final String version_name, final String project_type, final String package_type) {
        if (disposable != null) {
            EasyHttp.cancelSubscription(disposable);
        }

        List<BaseReq.PackageVersionsBean> packageVersions = new ArrayList<>();
        BaseReq.PackageVersionsBean embedded = new BaseReq.PackageVersionsBean();
        embedded.setPackageType(package_type);
        embedded.setVersion(version_code);
        packageVersions.add(embedded);
        UrlReq req = new UrlReq(Integer.parseInt(factory_id), project_type, version_name, version_code, packageVersions);

        MediaType mediaType = MediaType.parse("application/json; charset=utf-8");

        // The server receives whatever UrlReq.toString returns, labelled as UTF-8 JSON, at this
        // path joined to the base URL set in initEasyHttp.
        disposable = EasyHttp.post("service-publish/open/upgrade/try_upgrade2")
                .requestBody(RequestBody.create(mediaType, req.toString()))
                .execute(new SimpleCallBack<String>() {

                    @Override
                    public void onError(ApiException e) {
                        // Any error reissues the identical request; the cancel at the top of
                        // requestUrl then targets the subscription that has just failed.
                        requestUrl(factory_id, version_code, version_name, project_type, package_type);
                    }

                    @Override
                    public void onSuccess(String s) {
                        Log.d(TAG, "parseUrlResponse EasyHttp onSuccess" + s);
                        parseUrlResponse(s);
                    }

                });

    }

    /**
     * 解析升级检查响应；解析异常时从缓存读取或向缓存写入 MQTT 与 HTTP 地址
     */
    private void parseUrlResponse(String rsp) {
        BaseUrlRsp data = null;

        try {
            // Gson returns null for empty input, which the check below catches. It throws for
            // malformed text, which leads to the cache sync in the catch block.
            data = new Gson().fromJson(rsp, BaseUrlRsp.class);

            if (data == null) {
                return;
            }

            if (data.getResult() == null) {
                return;
            }

            List<BaseUrlRsp.ResultBean.PackageInfoBean> packageInfoBeans = data.getResult().getPackageList();

            // Only the first package is compared; a missing or empty list logs nothing.
            if (packageInfoBeans != null && packageInfoBeans.size() > 0) {
                BaseUrlRsp.ResultBean.PackageInfoBean packInfo = packageInfoBeans.get(0);
                // Example: with VERSION_CODE 10, a first package of version 11 logs the message,
                // while version 10 or lower logs nothing.
                if (packInfo.getVersion() > MasterRequest.VERSION_CODE) {
                    Log.e(TAG, "initNet onSuccess: --->>>app 有升级包");
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "parseUrlResponse: --->>> Exception: " + e);

            // Both addresses follow one rule. An empty value in Constants is filled from the
            // ServiceProtocol cache under the request path plus MQTT or HTTP; otherwise the
            // current value overwrites the cached one.
            if (TextUtils.isEmpty(Constants.MQTT_SERVER_URL)) {
                Constants.MQTT_SERVER_URL = SharedPrefUtil.getFromCache(mContext, "ServiceProtocol", "service-publish/open/upgrade/try_upgrade2MQTT");
            } else {
                SharedPrefUtil.saveToCache(mContext, "ServiceProtocol", "service-publish/open/upgrade/try_upgrade2MQTT", Constants.MQTT_SERVER_URL);
            }

            if (TextUtils.isEmpty(Constants.MQTT_HTTP_SERVER_URL)) {
                Constants.MQTT_HTTP_SERVER_URL = SharedPrefUtil.getFromCache(mContext, "ServiceProtocol", "service-publish/open/upgrade/try_upgrade2HTTP");
            } else {
                SharedPrefUtil.saveToCache(mContext, "ServiceProtocol", "service-publish/open/upgrade/try_upgrade2HTTP", Constants.MQTT_HTTP_SERVER_URL);
            }
        }
    }
}
