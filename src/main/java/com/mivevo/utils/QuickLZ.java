package com.mivevo.utils;

/**
 * Decompression of QuickLZ 1.5 blocks (levels 1 and 3, no streaming buffer), the format the
 * crl200gd robots send their map packets in.
 * <p>
 * A block starts with a flag byte: bit 0 set = compressed (else the data follows as stored), bit
 * 1 set = 9-byte header (flag, compressed size, decompressed size as 4-byte little-endian ints),
 * else a 3-byte header with 1-byte sizes; bits 2-3 hold the level. The compressed stream is a
 * sequence of 32-bit control words, each bit (lowest first) telling whether the next item is a
 * literal byte (0) or a back-reference (1); the top set bit ends the word.
 */
public final class QuickLZ {

    /**
     * Must stay a power of two, because hash() masks with HASH_VALUES - 1.
     */
    private static final int HASH_VALUES = 4096;
    private static final int MIN_OFFSET = 2;
    /**
     * Together with UNCOMPRESSED_END this fixes lastMatchStart; the last bytes of a block are
     * always literals.
     */
    private static final int UNCONDITIONAL_MATCHLEN = 6;
    private static final int UNCOMPRESSED_END = 4;
    private static final int CWORD_LEN = 4;

    private QuickLZ() {
    }

    static int headerLen(byte[] source) {
        // Flag bit 1 selects the 9-byte header.
        return (source[0] & 2) == 2 ? 9 : 3;
    }

    /**
     * Little-endian; a long keeps a 4-byte value unsigned.
     */
    private static long readInt(byte[] source, int offset, int bytes) {
        long value = 0;
        for (int i = 0; i < bytes; i++) {
            value |= (long) (source[offset + i] & 0xff) << (8 * i);
        }
        return value;
    }

    private static int fetch(byte[] source, int offset, int bytes) {
        int value = 0;
        // Stops at the end of source and reads missing bytes as 0, so a fetch near the end does
        // not throw.
        for (int i = 0; i < bytes && offset + i < source.length; i++) {
            value |= (source[offset + i] & 0xff) << (8 * i);
        }
        return value;
    }

    /** Size of the whole block (header included), read from its header. */
    public static long sizeCompressed(byte[] source) {
        // The sizes sit at offsets 1 and 5 in the 9-byte header, and at 1 and 2 in the 3-byte one.
        return (source[0] & 2) == 2 ? readInt(source, 1, 4) : readInt(source, 1, 1);
    }

    public static long sizeDecompressed(byte[] source) {
        return (source[0] & 2) == 2 ? readInt(source, 5, 4) : readInt(source, 2, 1);
    }

    private static int hash(byte[] data, int position) {
        int value = fetch(data, position, 3);
        return ((value >>> 12) ^ value) & (HASH_VALUES - 1);
    }

    public static byte[] decompress(byte[] source) {
        int level = (source[0] >>> 2) & 3;
        if (level != 1 && level != 3) {
            throw new RuntimeException("QuickLZ level " + level + " is not supported");
        }
        int size = (int) sizeDecompressed(source);
        int src = headerLen(source);
        byte[] destination = new byte[size];
        // Bit 0 clear means the block holds the data as stored.
        if ((source[0] & 1) != 1) {
            System.arraycopy(source, src, destination, 0, size);
            return destination;
        }
        int[] hashtable = new int[HASH_VALUES];
        int dst = 0;
        int lastHashed = -1;
        // For size 100 this is 89; from output position 89 on, the rest is copied as literals.
        int lastMatchStart = size - UNCONDITIONAL_MATCHLEN - UNCOMPRESSED_END - 1;
        // A value of 1 means the control word is used up. Each word carries 31 item flags below
        // its end-marker bit.
        long cwordVal = 1;
        // An empty output returns before any control word is read.
        if (size == 0) {
            return destination;
        }
        for (; ; ) {
            if (cwordVal == 1) {
                cwordVal = readInt(source, src, CWORD_LEN);
                src += CWORD_LEN;
            }
            int fetch = fetch(source, src, 4);
            if ((cwordVal & 1) == 1) {
                int matchLen;
                int offset2;
                cwordVal >>>= 1;
                if (level == 1) {
                    // Level 1 stores no offset, only a 12-bit hash into positions seen so far, so
                    // the table must be filled exactly as during compression. Low 4 bits 1..15
                    // give length 3..17; 0 means the length is in the next byte.
                    offset2 = hashtable[(fetch >>> 4) & 0xfff];
                    if ((fetch & 0xf) != 0) {
                        matchLen = (fetch & 0xf) + 2;
                        src += 2;
                    } else {
                        matchLen = source[src + 2] & 0xff;
                        src += 3;
                    }
                } else {
                    int offset;
                    // The low bits choose the form. 00: 1 byte, 6-bit offset, length 3. 01: 2
                    // bytes, 14-bit offset, length 3. 10: 2 bytes, 10-bit offset, length 3..18.
                    // 11: 3 bytes, 17-bit offset, length 2..33. Low 7 bits equal to 3: 4 bytes,
                    // 17-bit offset, length 3..258.
                    if ((fetch & 3) == 0) {
                        offset = (fetch & 0xff) >>> 2;
                        matchLen = 3;
                        src++;
                    } else if ((fetch & 2) == 0) {
                        offset = (fetch & 0xffff) >>> 2;
                        matchLen = 3;
                        src += 2;
                    } else if ((fetch & 1) == 0) {
                        offset = (fetch & 0xffff) >>> 6;
                        matchLen = ((fetch >>> 2) & 15) + 3;
                        src += 2;
                    } else if ((fetch & 127) != 3) {
                        offset = (fetch >>> 7) & 0x1ffff;
                        matchLen = ((fetch >>> 2) & 0x1f) + 2;
                        src += 3;
                    } else {
                        // >>> keeps the top bit from sign-extending into the offset.
                        offset = fetch >>> 15;
                        matchLen = ((fetch >>> 7) & 255) + 3;
                        src += 4;
                    }
                    // Level 3 offsets count back from the current output position.
                    offset2 = dst - offset;
                }
                // byte by byte: a match may overlap the bytes it produces
                for (int i = 0; i < matchLen; i++) {
                    destination[dst + i] = destination[offset2 + i];
                }
                dst += matchLen;
                if (level == 1) {
                    // Hashes every position up to the match start, then marks the copied bytes as
                    // hashed, so positions inside the match are skipped as during compression.
                    while (lastHashed < dst - matchLen) {
                        lastHashed++;
                        hashtable[hash(destination, lastHashed)] = lastHashed;
                    }
                    lastHashed = dst - 1;
                }
            } else if (dst < lastMatchStart) {
                destination[dst++] = source[src++];
                cwordVal >>>= 1;
                if (level == 1) {
                    // A position is hashed only once all 3 bytes it covers have been written.
                    while (lastHashed < dst - 3) {
                        lastHashed++;
                        hashtable[hash(destination, lastHashed)] = lastHashed;
                    }
                }
            } else {
                while (dst < size) {
                    // In the tail the control bits are not read: a used-up word is skipped, and 1
                    // << 31 counts off the next 31 bytes.
                    if (cwordVal == 1) {
                        src += CWORD_LEN;
                        cwordVal = 1L << 31;
                    }
                    if (level == 1 && dst < size - 4) {
                        hashtable[hash(destination, dst)] = dst;
                    }
                    destination[dst++] = source[src++];
                    cwordVal >>>= 1;
                }
                return destination;
            }
        }
    }
}
