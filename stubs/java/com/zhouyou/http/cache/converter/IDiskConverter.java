// Stand-in for RxEasyHttp (com.zhouyou:rxeasyhttp), which no registry serves: called members only, handing on to okhttp3.
package com.zhouyou.http.cache.converter;

/** The form cached responses take on disk (no cache is kept: the app uses CacheMode.NO_CACHE). */
public interface IDiskConverter {
}
