// Stand-in for RxEasyHttp (com.zhouyou:rxeasyhttp), which no registry serves: called members only, handing on to okhttp3.
package com.zhouyou.http.cache.model;

/** How responses are cached; the app uses only NO_CACHE. */
public enum CacheMode {
    /**
     * RxEasyHttp has more modes; this stub has only NO_CACHE.
     */
    NO_CACHE
}
