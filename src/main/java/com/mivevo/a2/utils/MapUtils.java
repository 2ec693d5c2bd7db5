package com.mivevo.a2.utils;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.quadanex.robotsdk.utils.LogUtils;

import java.nio.ByteBuffer;
import java.util.Random;

public class MapUtils {
    private static final String TAG = "MapUtils";

    /**
     * Decodes a glMapWidth x glMapHeight ALPHA_8 buffer, scales it by scale and returns one byte
     * per scaled pixel; bytes must hold at least width*height values.
     */
    public static byte[] compressByteArray(int glMapWidth, int glMapHeight, byte[] bytes, float scale) {
        Bitmap mapBitmap = Bitmap.createBitmap(glMapWidth, glMapHeight, Bitmap.Config.ALPHA_8);
        mapBitmap.copyPixelsFromBuffer(ByteBuffer.wrap(bytes));
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        Bitmap smallBitmap = Bitmap.createBitmap(mapBitmap, 0, 0, mapBitmap.getWidth(), mapBitmap.getHeight(), matrix, true);
        // Must match the scaled bitmap's size; e.g. 400x300 at scale 0.5 gives 200x150, so bs
        // holds 30000 pixels.
        int width = (int) (glMapWidth * scale);
        int height = (int) (glMapHeight * scale);
        int[] bs = new int[width * height];
        smallBitmap.getPixels(bs, 0, width, 0, 0, width, height);
        byte[] smallPixs = new byte[bs.length];
        for (int i = 0; i < smallPixs.length; i++) {
            // Keeps only the alpha (top) byte of each packed ARGB int, so the result is one byte
            // per pixel.
            smallPixs[i] = (byte) (bs[i] >>> 24);
        }
        // Both bitmaps are released here because only the copied byte array leaves this method.
        if (!mapBitmap.isRecycled()) {
            mapBitmap.recycle();
        }
        if (!smallBitmap.isRecycled()) {
            smallBitmap.recycle();
        }
        return smallPixs;
    }

    //生成非负的随机id：随机数左移16位，与当前时间的低16位相或后取绝对值
    public static int getRandomId() {
        Random random = new Random();
		long millis = System.currentTimeMillis();
		// highWord is in 0..255, so the shift sets only bits 16..23.
		int highWord = random.nextInt((int) Math.pow(2, 8));
		// Masked after the short cast, so lowWord holds only the low 16 bits of millis.
		int lowWord = (short) millis & 0xFFFF;
		int result = highWord << 16 | lowWord;
        LogUtils.i(TAG, "getRandomId : " + Math.abs(result));
        return Math.abs(result);
    }
}
