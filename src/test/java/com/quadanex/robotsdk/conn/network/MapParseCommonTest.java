/*
 * Feeds hand-built binary frames to the MapParseCommon singleton and collects what its listener
 * delivers. Frames with a nonzero packNO that share a packID are held until the packNO 0 frame
 * arrives. The joined bytes are then delivered once, with the map-data and transmission-completed
 * types and device ID 42 from the header, and the test inflates them back to the original text. A
 * frame whose declared length disagrees with its content is dropped, and a lone type-0 frame is
 * still delivered while a multi-pack transfer is pending.
 */
package com.quadanex.robotsdk.conn.network;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

/** The robot's binary frames: header, numbered packs joined into one zlib map, bad frames dropped. */
@RunWith(RobolectricTestRunner.class)
public class MapParseCommonTest {

    /**
     * JUnit builds a new instance per test, so this list starts empty each time, and each test
     * points the singleton's listener at it.
     */
    private final List<BinaryBean> delivered = new ArrayList<>();

    @Test
    public void numberedPacksAreJoinedIntoOneMap() throws Exception {
        MapParseCommon parser = MapParseCommon.getInstance();
        parser.setOnBinaryDataListener(delivered::add);
        byte[] map = "map head, grid and rooms of robot 42".getBytes(StandardCharsets.UTF_8);
        byte[] zipped = deflate(map);
        // Integer division: for a 40-byte zipped stream, third is 13, giving slices 0–13, 13–26
        // and 26–40, so the last slice takes the remainder.
        int third = zipped.length / 3;

        parser.filterMessageToContent(frame(1, 1, 7, Arrays.copyOfRange(zipped, 0, third)));
        parser.filterMessageToContent(frame(1, 2, 7, Arrays.copyOfRange(zipped, third, 2 * third)));
        // Nothing is delivered while only packs 1 and 2 of packID 7 have arrived.
        assertEquals(0, delivered.size());
        parser.filterMessageToContent(frame(1, 0, 7, Arrays.copyOfRange(zipped, 2 * third, zipped.length)));

        assertEquals(1, delivered.size());
        BinaryBean bean = delivered.get(0);
        assertArrayEquals(new BinaryDataType[]{BinaryDataType.PACK_TYPE_MAP_DATA,
                BinaryDataType.PACK_DATA_TRANSMISSION_COMPLETED}, bean.getBinaryDataTypes());
        assertEquals(42, bean.getDeviceID());
        assertArrayEquals(map, inflate(bean.getBinaryData()));
    }

    @Test
    public void aFrameWhoseLengthDisagreesIsDropped() {
        MapParseCommon parser = MapParseCommon.getInstance();
        parser.setOnBinaryDataListener(delivered::add);
        byte[] bad = frame(0, 0, 3, new byte[21]);
        // Cutting the last byte leaves 20 content bytes against a declared length of 21.
        parser.filterMessageToContent(Arrays.copyOf(bad, bad.length - 1));
        assertEquals(0, delivered.size());

        parser.filterMessageToContent(frame(0, 0, 3, new byte[21]));
        assertEquals(1, delivered.size());
        assertEquals(BinaryDataType.PACK_TYPE_ROBOT_LOCATION_DATA, delivered.get(0).getBinaryDataTypes()[0]);
    }

    @Test
    public void aSingleFrameAfterAnUnfinishedTransferIsDelivered() {
        MapParseCommon parser = MapParseCommon.getInstance();
        parser.setOnBinaryDataListener(delivered::add);
        parser.filterMessageToContent(frame(1, 1, 7, new byte[8]));

        parser.filterMessageToContent(frame(0, 0, 3, new byte[21]));

        // Only the type-0 frame arrives, and the pending first pack of packID 7 is not delivered.
        assertEquals(1, delivered.size());
        assertEquals(BinaryDataType.PACK_TYPE_ROBOT_LOCATION_DATA, delivered.get(0).getBinaryDataTypes()[0]);
    }

    /** zipType 1, a 2-byte reserved field, then type, packNO, packID, deviceID 42, length, content. */
    private static byte[] frame(int type, int packNO, int packID, byte[] content) {
        // Big-endian by ByteBuffer default. The sizes 1 + 2 + 2 + 12 cover the zipType byte, the
        // short, the two bytes of "{}", then the type and packNO bytes, a 2-byte packID, a 4-byte
        // deviceID and a 4-byte length. So 21 content bytes make a 38-byte frame.
        return ByteBuffer.allocate(1 + 2 + 2 + 12 + content.length)
                .put((byte) 1).putShort((short) 2).put("{}".getBytes(StandardCharsets.UTF_8))
                .put((byte) type).put((byte) packNO).putShort((short) packID).putInt(42).putInt(content.length)
                .put(content).array();
    }

    private static byte[] deflate(byte[] data) {
        Deflater deflater = new Deflater();
        deflater.setInput(data);
        deflater.finish();
        // The 64 spare bytes let one deflate call hold the whole output for short input, and n is
        // how many bytes it wrote.
        byte[] out = new byte[data.length + 64];
        int n = deflater.deflate(out);
        return Arrays.copyOf(out, n);
    }

    private static byte[] inflate(byte[] data) throws Exception {
        Inflater inflater = new Inflater();
        inflater.setInput(data);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[256];
        while (!inflater.finished()) {
            // Each inflate call returns how many bytes it wrote into buffer, so the loop appends
            // up to 256 bytes per pass until the stream ends.
            out.write(buffer, 0, inflater.inflate(buffer));
        }
        return out.toByteArray();
    }
}
