package com.mivevo.v2.utils;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.quadanex.robotsdk.utils.LogUtils;

import java.nio.ByteBuffer;
import java.util.Random;

public class MapUtils {

    private static final String TAG = "MapUtils";

    /**
     * Builds an ALPHA_8 bitmap from the input, so orginMapArry must hold at least orginWidth *
     * orginHeight bytes. Output size truncates toward zero, e.g. 100x50 at 0.5 gives 50x25 bytes.
     */
    public static byte[] compressByteArray(int orginWidth, int orginHeight, byte[] orginMapArry, float scaleFactor) {
        Bitmap orginBitmap = Bitmap.createBitmap(orginWidth, orginHeight, Bitmap.Config.ALPHA_8);
        orginBitmap.copyPixelsFromBuffer(ByteBuffer.wrap(orginMapArry));
        Matrix matrix = new Matrix();
        matrix.setScale(scaleFactor, scaleFactor);
        Bitmap scalelBitmap = Bitmap.createBitmap(orginBitmap, 0, 0, orginBitmap.getWidth(), orginBitmap.getHeight(), matrix, true);
        int mapWidth = (int) (orginWidth * scaleFactor);
        int mapHeight = (int) (orginHeight * scaleFactor);
        int[] resultMapArry = new int[mapWidth * mapHeight];
        // ALPHA_8 pixels come back as ARGB ints with the value in the top byte; it is shifted
        // down before the byte cast.
        scalelBitmap.getPixels(resultMapArry, 0, mapWidth, 0, 0, mapWidth, mapHeight);
        byte[] resultByteArry = new byte[mapWidth * mapHeight];
        for (int i = 0; i < resultByteArry.length; i++) {
            resultByteArry[i] = (byte) (resultMapArry[i] >>> 24);
        }

        // Both bitmaps are recycled only after their pixels have been copied out.
        if (!scalelBitmap.isRecycled()) {
            scalelBitmap.recycle();//回收图片所占的内存
        }

        if (!orginBitmap.isRecycled()) {
            orginBitmap.recycle();//回收图片所占的内存
        }

        return resultByteArry;
    }

    public static int getRandomId() {
        Random random = new Random();
        long timeStamp = System.currentTimeMillis();
        // The low 16 bits come from the clock, masked after the short cast, and bits 16-23
        // come from a random 0..255 value.
        int resultId = ((short) timeStamp & 0xFFFF) | random.nextInt((int) Math.pow(2, 8)) << 16;
        LogUtils.i(TAG, "getRandomId : " + Math.abs(resultId));
        // Math.abs keeps the returned id non-negative.
        return Math.abs(resultId);
    }


}
