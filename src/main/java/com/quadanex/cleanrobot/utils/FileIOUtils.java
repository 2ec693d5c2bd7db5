/*
 * Reads a whole file into memory through a read-only memory-mapped channel.
 */
package com.quadanex.cleanrobot.utils;

import com.quadanex.robotsdk.utils.LogUtils;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;

public class FileIOUtils {
    private static final String TAG = "FileIOUtils";

    /**
     * The whole file, or null when it cannot be read.
     */
    public static byte[] readFile2BytesByChannel(String path) {
        try (FileChannel channel = new RandomAccessFile(path, "r").getChannel()) {
            // An empty file maps zero bytes and gives an empty array, not null.
            byte[] bytes = new byte[(int) channel.size()];
            channel.map(FileChannel.MapMode.READ_ONLY, 0, bytes.length).get(bytes);
            return bytes;
        } catch (IOException e) {
            LogUtils.e(TAG, "readFile2BytesByChannel " + path, e);
            return null;
        }
    }
}
