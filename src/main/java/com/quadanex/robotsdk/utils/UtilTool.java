package com.quadanex.robotsdk.utils;

import java.nio.charset.StandardCharsets;

/**
 * Byte helpers for the robot's binary map frames, whose numbers are little-endian.
 */
public class UtilTool {

    public static String toHexString(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte value : b) {
            sb.append(String.format("%02X", value & 0xFF));
        }
        return sb.toString();
    }

    /** The first four bytes as an unsigned little-endian int. */
    public static long getUInt32(byte[] b) {
        // The 0xFFL masks keep each byte unsigned in a long: four 0xFF bytes give 4294967295, not
        // -1. Needs at least four bytes.
        return (b[0] & 0xFFL) | (b[1] & 0xFFL) << 8 | (b[2] & 0xFFL) << 16 | (b[3] & 0xFFL) << 24;
    }

    public static int getUnsignedShort(byte high, byte low) {
        // Takes the high byte first: 0x12, 0x34 gives 4660. For a little-endian pair, pass b[1]
        // before b[0].
        return (high & 0xFF) << 8 | (low & 0xFF);
    }

    public static int getUnsignedByte(byte b) {
        return b & 0xFF;
    }

    public static String byteToString(byte[] b) {
        return new String(b, StandardCharsets.UTF_8);
    }
}
