/*
 * Debug logging under one tag. Messages are skipped when logLevel is raised above D, and the
 * String receiver form lets callers write message.logd().
 */
package com.quadanex.map.utils

import android.util.Log

private const val TAG = "Robot/Map3D"

/**
 * Lowest level that is logged.
 */
internal var logLevel = LEVEL.D

fun logd(msg: String) {
    if (LEVEL.D >= logLevel) {
        Log.d(TAG, msg)
    }
}

@JvmName("logdReceiver")
fun String.logd() = logd(this)
