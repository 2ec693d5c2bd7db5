package com.mivevo.utils;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.quadanex.robotsdk.utils.LogUtils;

import java.nio.ByteBuffer;
import java.util.Random;

/**
 * Description： 地图相关工具类
 */
public class MapUtils {

    private static final String TAG = "MapUtils";

    /**
     * compress data
     *
     * @param width  the source width
     * @param height the source height
     * @param source the source data
     * @param scale  the scale factor
     * @return byte[]
     */
    public static byte[] compressByteArray(int width, int height, byte[] source, float scale) {
        // 原来的图片
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ALPHA_8);

        bitmap.copyPixelsFromBuffer(ByteBuffer.wrap(source));

        // 缩放矩阵
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        // 缩放后的图片
        Bitmap nbmp2 = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);

        // The size is truncated. For example, 101 * 0.5 gives 50.
        int newWidth = (int) (width * scale);
        int newHeight = (int) (height * scale);
        int[] ia = new int[newWidth * newHeight];

        nbmp2.getPixels(ia, 0, newWidth, 0, 0, newWidth, newHeight);
        byte[] ba = new byte[newWidth * newHeight];


        for (int i = 0; i < ba.length; i++) {
            // The alpha value sits in the top 8 bits of each packed int pixel.
            ba[i] = (byte) (ia[i] >>> 24);
        }

        // 回收位图
        if (!bitmap.isRecycled()) {
            bitmap.recycle();
        }

        if (!nbmp2.isRecycled()) {
            nbmp2.recycle();
        }
        return ba;
    }

    public static int getRandomId() {

        // 给定一个随机对象
        Random random = new Random();
        // 时间戳低 16 位
        int cid = (short) System.currentTimeMillis() & 0xFFFF;
        // 生成随机数
        int max = 8;
        int pow = (int) Math.pow(2, max);
        // Bits 16 to 23 come from a random value in 0..255. A positive result can reach 0xFFFFFF.
        cid |= (random.nextInt(pow) << 16);
        LogUtils.i(TAG, "getRandomId : " + Math.abs(cid));

        // cid is never negative, so abs always gives a non-negative id.
        return Math.abs(cid);
    }
}
