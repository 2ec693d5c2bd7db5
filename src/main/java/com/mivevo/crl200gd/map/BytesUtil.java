package com.mivevo.crl200gd.map;

/**
 * Byte helpers for the crl200gd map packets.
 */
public class BytesUtil {

    /**
     * Four bytes, little-endian (the robot's order, as UtilTool.getUInt32 reads it), to an int.
     */
    public static int bytes2int(byte[] bytes) {
        // Needs at least 4 bytes; any extra bytes are ignored. For example, 01 00 00 00 gives 1,
        // and a set top bit in bytes[3] makes the result negative.
        return (bytes[0] & 0xff) | (bytes[1] & 0xff) << 8 | (bytes[2] & 0xff) << 16 | (bytes[3] & 0xff) << 24;
    }
}
