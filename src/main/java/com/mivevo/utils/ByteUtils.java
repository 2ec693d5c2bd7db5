package com.mivevo.utils;

import java.nio.charset.StandardCharsets;

/**
 * Byte helpers for the map records.
 */
public class ByteUtils {

    /**
     * Decodes a fixed, NUL-padded UTF-8 field up to its first 0 byte.
     */
    public static String byteToStr(byte[] bytes) {
        // null gives an empty string rather than an exception.
        if (bytes == null) {
            return "";
        }
        int length = 0;
        // With no 0 byte the whole array is decoded. Malformed UTF-8 becomes replacement
        // characters.
        while (length < bytes.length && bytes[length] != 0) {
            length++;
        }
        return new String(bytes, 0, length, StandardCharsets.UTF_8);
    }
}
