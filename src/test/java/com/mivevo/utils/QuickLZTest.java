/*
 * Checks the map decoders on inputs built here: compress packs mapBytes into QuickLZ blocks, zlib
 * deflates them, and a hand-filled ByteBuffer gives a binary clean plan; each test decodes and
 * compares with what went in.
 */
package com.mivevo.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.mivevo.bean.CleanPlanInfo;
import com.mivevo.common.ViewDataCommon;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.DeflaterOutputStream;

/** Decoding the map packets: QuickLZ blocks (crl200gd), zlib (map frames), NUL-padded names. */
public class QuickLZTest {

    /**
     * A QuickLZ 1.5 block (9-byte header) of level 1 or 3, matches found greedily; level 1
     * keeps the hash table exactly as the decoder rebuilds it.
     */
    static byte[] compress(byte[] src, int level) {
        // Matches are sought only while p < length-11, so the last 11 bytes always go out as
        // literals; with 700 bytes the search stops after p = 688.
        int lastMatchStart = src.length - 11;
        int[] table = new int[4096];
        Arrays.fill(table, -1);
        int lastHashed = -1;
        List<byte[]> items = new ArrayList<>();
        int p = 0;
        while (p < src.length) {
            int matchLen = 0;
            int code = 0;
            if (p < lastMatchStart) {
                if (level == 3) {
                    // Keeps the longest match of at least 3 among the 127 previous starts; offset
                    // 35 and length 17 give (35<<6)|(14<<2)|2 = 2298.
                    for (int cand = Math.max(0, p - 127); cand < p; cand++) {
                        int len = length(src, cand, p);
                        if (len >= 3 && len > matchLen) {
                            matchLen = len;
                            code = ((p - cand) << 6) | ((len - 3) << 2) | 2;
                        }
                    }
                } else {
                    // A level-1 match is named by hash, not offset, so the decoder can follow it
                    // only with an identical table.
                    int h = hash(src, p);
                    int cand = table[h];
                    int len = cand < 0 ? 0 : length(src, cand, p);
                    if (len >= 3) {
                        matchLen = len;
                        code = (h << 4) | (len - 2);
                    }
                }
            }
            if (matchLen > 0) {
                items.add(new byte[]{(byte) code, (byte) (code >>> 8)});
                p += matchLen;
                if (level == 1) {
                    // Hashes the positions up to the match start, then skips those inside the
                    // match: with lastHashed 9 and a 5-byte match at 12, positions 10 to 12 are
                    // hashed and lastHashed becomes 16.
                    while (lastHashed < p - matchLen) {
                        lastHashed++;
                        table[hash(src, lastHashed)] = lastHashed;
                    }
                    lastHashed = p - 1;
                }
            } else {
                items.add(new byte[]{src[p]});
                if (level == 1 && p < lastMatchStart) {
                    // A position is hashed once all three of its bytes are out: after literals at
                    // 0 to 5, positions 0 to 3 are in the table.
                    while (lastHashed < p + 1 - 3) {
                        lastHashed++;
                        table[hash(src, lastHashed)] = lastHashed;
                    }
                }
                p++;
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[9], 0, 9);
        // control words: one bit an item (1 = match), lowest first, then a closing bit
        for (int i = 0; i < items.size(); i += 31) {
            int n = Math.min(31, items.size() - i);
            // The closing bit sits just above the last item: three items with only the second a
            // match give binary 1010, which is 10; long keeps bit 31 of a full group off the sign.
            long word = 1L << n;
            for (int j = 0; j < n; j++) {
                if (items.get(i + j).length == 2) {
                    word |= 1L << j;
                }
            }
            for (int b = 0; b < 4; b++) {
                out.write((int) (word >>> (8 * b)));
            }
            for (int j = 0; j < n; j++) {
                out.write(items.get(i + j), 0, items.get(i + j).length);
            }
        }
        byte[] block = out.toByteArray();
        block[0] = (byte) (1 | 2 | (level << 2) | 0x40);
        // Total block length, then source length, both little-endian.
        ByteBuffer.wrap(block, 1, 8).order(ByteOrder.LITTLE_ENDIAN).putInt(block.length).putInt(src.length);
        return block;
    }

    /**
     * Capped at 17 so len-3 and len-2 fit four bits; cand may overlap p, so offset 1 over a run
     * repeats one byte.
     */
    static int length(byte[] src, int cand, int p) {
        int len = 0;
        while (p + len < src.length - 10 && len < 17 && src[cand + len] == src[p + len]) {
            len++;
        }
        return len;
    }

    /**
     * Packs three bytes little-endian and folds the top 12 bits into the low 12: bytes 0, 0, 1
     * give 65536 and hash 16.
     */
    static int hash(byte[] data, int position) {
        int value = (data[position] & 0xff) | (data[position + 1] & 0xff) << 8 | (data[position + 2] & 0xff) << 16;
        return ((value >>> 12) ^ value) & 4095;
    }

    /**
     * In each 140 bytes, 70 come as runs of 35 equal values and 70 cycle 0 to 6.
     */
    static byte[] mapBytes() {
        byte[] data = new byte[700];
        for (int i = 0; i < data.length; i++) {
            // long runs of the same cell, some rows repeating, as a grid map has
            data[i] = (byte) (i % 140 < 70 ? (i / 35) % 3 : i % 7);
        }
        return data;
    }

    @Test
    public void quickLzBlocksOfBothLevelsAndStoredBlocksDecode() {
        byte[] data = mapBytes();
        for (int level : new int[]{1, 3}) {
            byte[] block = compress(data, level);
            assertEquals(block.length, QuickLZ.sizeCompressed(Arrays.copyOf(block, 9)));
            assertArrayEquals("level " + level, data, QuickLZ.decompress(block));
            assertEquals("level " + level + " packs runs", true, block.length < data.length / 2);
        }
        // No compression: one header byte, one-byte lengths 8 and 5, then the plain bytes.
        byte[] stored = new byte[3 + 5];
        stored[0] = 0x40 | (1 << 2);
        stored[1] = 8;
        stored[2] = 5;
        System.arraycopy("robot".getBytes(StandardCharsets.US_ASCII), 0, stored, 3, 5);
        assertEquals("robot", new String(QuickLZ.decompress(stored), StandardCharsets.US_ASCII));
    }

    static byte[] zlib(byte[] data) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (DeflaterOutputStream deflater = new DeflaterOutputStream(out)) {
            deflater.write(data);
        }
        return out.toByteArray();
    }

    @Test
    public void zlibMapPacketsInflateAndBrokenOnesGiveNull() throws Exception {
        byte[] data = mapBytes();
        assertArrayEquals(data, ViewDataCommon.uncompress(zlib(data)));
        // A cut stream must give null, not throw.
        byte[] cut = Arrays.copyOf(zlib(data), 20);
        assertNull(ViewDataCommon.uncompress(cut));
        assertNull(ViewDataCommon.uncompress(new byte[]{1, 2, 3}));
    }

    @Test
    public void namesInFixedFieldsEndAtTheFirstNul() {
        // a binary clean plan: map 7 "客厅" (UTF-8, NUL-padded to 32 bytes), no rooms, no plans
        ByteBuffer buffer = ByteBuffer.allocate(4 + 4 + 1 + 4 + 32 + 4 + 4).order(ByteOrder.nativeOrder());
        buffer.putInt(7).putInt(0).put((byte) 1).putInt(7);
        buffer.put(Arrays.copyOf("客厅".getBytes(StandardCharsets.UTF_8), 32));
        buffer.putInt(0).putInt(0).flip();
        CleanPlanInfo plan = new CleanPlanInfo(buffer);
        assertEquals("客厅", plan.getMapList().get(0).getMapName());
        assertEquals(0, buffer.remaining());
        assertEquals("", ByteUtils.byteToStr(new byte[32]));
    }
}
