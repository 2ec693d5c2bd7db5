// Stand-in for RxEasyHttp (com.zhouyou:rxeasyhttp), which no registry serves: called members only, handing on to okhttp3.
package com.zhouyou.http.cache.converter;

/** Cached responses as serialised Java objects. */
public class SerializableDiskConverter implements IDiskConverter {
}
