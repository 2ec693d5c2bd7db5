package com.quadanex.robotsdk.utils;

public class CheckUtil {

    /**
     * Tells an e-mail account from a user name (the same test as the app's CheckUtil.isEmail).
     */
    public static boolean isEmail(String name) {
        // Any string containing @ counts; a null name throws.
        return name.contains("@");
    }
}
