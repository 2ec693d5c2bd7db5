package com.mivevo.common;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

/**
 * Map packets from the robot are zlib-compressed; this inflates them and reads the grid map
 * heads that the view draws (native byte order, like the other map sections).
 */
public class ViewDataCommon {

    /**
     * Inflates a zlib stream. Returns null for null, empty or corrupt input.
     */
    public static byte[] uncompress(byte[] data) {
        if (data == null || data.length == 0) {
            return null;
        }
        Inflater inflater = new Inflater();
        inflater.setInput(data);
        // The starting capacity is only a guess of four times the input; the stream grows as
        // needed.
        ByteArrayOutputStream out = new ByteArrayOutputStream(data.length * 4);
        byte[] buf = new byte[8192];
        try {
            while (!inflater.finished()) {
                int count = inflater.inflate(buf);
                // No output together with a need for more input means the stream was cut short. A
                // needed preset dictionary is never given here. Both return null, because
                // otherwise the loop would spin forever.
                if (count == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
                    return null;
                }
                out.write(buf, 0, count);
            }
        } catch (DataFormatException e) {
            return null;
        } finally {
            // Frees zlib's native memory. It is in finally so the early returns release it too.
            inflater.end();
        }
        return out.toByteArray();
    }

    private static ByteBuffer wrap(byte[] data) {
        // Native order, matching how the map sections are written.
        return ByteBuffer.wrap(data).order(ByteOrder.nativeOrder());
    }

    private static byte[] rest(ByteBuffer buffer, int length) {
        // A length of zero or less, or more than is left, gives null. Bytes after the length stay
        // unread.
        if (length <= 0 || length > buffer.remaining()) {
            return null;
        }
        byte[] bytes = new byte[length];
        buffer.get(bytes);
        return bytes;
    }

    /**
     * Grid map: size_x, size_y (ints), max_x, max_y, min_x, min_y, resolution (floats), then
     * size_x * size_y cell bytes.
     */
    public static class MapHead {
        public int size_x;
        public int size_y;
        public float max_x;
        public float max_y;
        public float min_x;
        public float min_y;
        public float resolution;
        public byte[] mapData;

        public MapHead(byte[] data) {
            // 28 bytes = 2 ints + 5 floats, 4 bytes each. Shorter input leaves every field 0 and
            // mapData null.
            if (data == null || data.length < 28) {
                return;
            }
            ByteBuffer buffer = wrap(data);
            size_x = buffer.getInt();
            size_y = buffer.getInt();
            max_x = buffer.getFloat();
            max_y = buffer.getFloat();
            min_x = buffer.getFloat();
            min_y = buffer.getFloat();
            resolution = buffer.getFloat();
            // A 120 x 120 grid needs 14400 cell bytes after the 28-byte head. If fewer are left,
            // mapData is null.
            mapData = rest(buffer, size_x * size_y);
        }
    }

    /**
     * Cleaned-area cover map: the same head as MapHead, then the cover cells.
     */
    public static class CoverMapHead {
        public int size_x;
        public int size_y;
        public float max_x;
        public float max_y;
        public float min_x;
        public float min_y;
        public float resolution;
        public byte[] covermapData;

        public CoverMapHead(byte[] data) {
            // Read exactly as MapHead, so short or null input gives the same zeroes and null.
            MapHead head = new MapHead(data);
            size_x = head.size_x;
            size_y = head.size_y;
            max_x = head.max_x;
            max_y = head.max_y;
            min_x = head.min_x;
            min_y = head.min_y;
            resolution = head.resolution;
            covermapData = head.mapData;
        }
    }

    /**
     * Local (lidar) map: its byte length (int), then the bytes.
     */
    public static class LocalMap {
        public byte[] maplocalData;

        public LocalMap(byte[] data) {
            if (data == null || data.length < 4) {
                return;
            }
            ByteBuffer buffer = wrap(data);
            // The int prefix gives the length. If it is not positive or exceeds the bytes left,
            // maplocalData stays null.
            maplocalData = rest(buffer, buffer.getInt());
        }
    }
}
