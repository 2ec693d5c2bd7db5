/*
 * Keeps one cached list of remembered maps per device and turns each map's grid into a labelled
 * square thumbnail. The cache is serialized and read back under "memoryMapA2" plus AppCache.did,
 * so each device id has its own entry. parseMemoryMapList drives rendering for each map:
 * createBitmap colours the grid cells, updateBitmap packs them into an ARGB bitmap, and
 * mirrorConvert flips it vertically. ImageCrop then cuts a square around the area from
 * robotMapApi.getValidArea and records the crop origin on the MapHeadInfo. createRoomTexture2
 * reads that origin to place the room names, so ImageCrop must run before it on the same
 * MapHeadInfo.
 */
package com.quadanex.cleanrobot.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.Log;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.bean.MemoryMapListCacheA2;
import com.mivevo.bean.CleanPlanInfo;
import com.mivevo.bean.MapHeadInfo;
import com.mivevo.bean.MemoryMap;
import com.mivevo.common.RobotMapApi;
import com.mivevo.main.GridMap;
import com.quadanex.robotsdk.utils.LogUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Lazy-holder singleton: ClassHolder is loaded, and the single instance built, on the first
 * getInstance call, and JVM class initialisation makes that thread-safe.
 */
public class CacheMemoryMapUtilA2 {
    private static final String TAG = "CacheMemoryMapUtil";

    private static final class ClassHolder {
        private static final CacheMemoryMapUtilA2 CACHEMEMORYMAPUTIL = new CacheMemoryMapUtilA2();
    }

    private CacheMemoryMapUtilA2() {
    }

    public static CacheMemoryMapUtilA2 getInstance() {
        return ClassHolder.CACHEMEMORYMAPUTIL;
    }

    /**
     * Writes the whole cache object under the per-device key, replacing whatever was stored for
     * that device id before.
     */
    public void setMemoryMapListLocalCache(Context mContext, MemoryMapListCacheA2 memoryMapListCache) {
        SerializUtil.serializ(memoryMapListCache, mContext, "memoryMapA2" + AppCache.did);
    }

    /**
     * Gives null both when nothing is cached and when the cached list is null or empty, so callers
     * see a single "no maps" case.
     */
    public List<MemoryMap> getMemoryMapListByLocalCache(Context mContext) {
        MemoryMapListCacheA2 temp = getMemoryMapByLocalCache(mContext);
        if (temp == null) {
            return null;
        }
        List<MemoryMap> mMemoryMapList = temp.getList();
        if (mMemoryMapList != null && mMemoryMapList.size() > 0) {
            return mMemoryMapList;
        }
        return null;
    }

    /**
     * Returns null when nothing deserializes or when the stored object is of another type; the
     * list is returned unrendered.
     */
    public MemoryMapListCacheA2 getMemoryMapByLocalCache(Context mContext) {
        Object memoryMapObj = SerializUtil.derializObject(mContext, "memoryMapA2" + AppCache.did);
        if (memoryMapObj == null) {
            return null;
        }
        if (memoryMapObj instanceof MemoryMapListCacheA2) {
            return (MemoryMapListCacheA2) memoryMapObj;
        }
        return null;
    }

    /**
     * Same read as getMemoryMapByLocalCache, but the list is rendered and replaced in place; it
     * can become null when any map lacks a clean plan.
     */
    public MemoryMapListCacheA2 getMemoryMapListByLocalCache(Context mContext, RobotMapApi robotMapApi) {
        Object memoryMapObj = SerializUtil.derializObject(mContext, "memoryMapA2" + AppCache.did);
        if (memoryMapObj == null) {
            return null;
        }
        if (memoryMapObj instanceof MemoryMapListCacheA2) {
            MemoryMapListCacheA2 memoryMapList = (MemoryMapListCacheA2) memoryMapObj;
            memoryMapList.setList(parseMemoryMapList(mContext, memoryMapList.getList(), robotMapApi));
            return memoryMapList;
        }
        return null;
    }

    /**
     * Changes the given MemoryMap objects in place and returns the same list; null or empty input
     * comes back unchanged. It returns null as soon as one map has no CleanPlanInfo, after the
     * maps before it were already processed.
     */
    public List<MemoryMap> parseMemoryMapList(Context mContext, List<MemoryMap> mMemoryMapList, RobotMapApi robotMapApi) {
        if (mMemoryMapList != null && mMemoryMapList.size() > 0) {
            for (MemoryMap memoryMap : mMemoryMapList) {
                CleanPlanInfo planInfo = null;
                if ((planInfo = memoryMap.getCleanPlanInfo()) == null) {
                    return null;
                }
                List<CleanPlanInfo.MapInfo> mapLists = planInfo.getMapList();
                // The name comes from the first MapInfo whose head id equals the map id; if none
                // match, the map keeps its current name.
                for (CleanPlanInfo.MapInfo mapInfo : mapLists) {
                    if (mapInfo.getMapHeadId() == memoryMap.getmMapId()) {
                        memoryMap.setMapName(mapInfo.getMapName());
                        break;
                    }
                }

                MapHeadInfo mapHeadInfo = memoryMap.getMapHeadInfo();
                // After the flip, grid row r sits at bitmap row sizeY - 1 - r, which is why crop
                // and label rows are mirrored later.
                Bitmap mapBitmap = mirrorConvert(createBitmap(mapHeadInfo));
                int[] rectCropInfo = robotMapApi.getValidArea(mapHeadInfo);
                // With no valid area, the map gets neither a new bitmap nor room labels.
                if (rectCropInfo == null) {
                    continue;
                }
                // The returned array is read as [center x, center y, width, height], and its
                // centre row is mirrored into the flipped bitmap's rows. For example, sizeY 200
                // and centre row 50 give row 150.
                rectCropInfo[1] = mapHeadInfo.getSizeY() - rectCropInfo[1];
                Log.e(TAG, "BitmapImageCrop--->.> " + Arrays.toString(rectCropInfo));
                // The uncropped bitmap is recycled here, and the crop can be null when the square
                // does not fit inside the bitmap; then the map keeps its previous bitmap.
                mapBitmap = ImageCrop(rectCropInfo, mapBitmap, true, mapHeadInfo);
                if (mapBitmap != null) {
                    // Labels are drawn onto the cropped bitmap before it is stored, using the crop
                    // origin ImageCrop just wrote.
                    createRoomTexture2(planInfo, mContext, mapBitmap, mapHeadInfo, rectCropInfo);
                    memoryMap.setBitmap(mapBitmap);
                }
            }
        }

        return mMemoryMapList;
    }

    /**
     * Cell values 60 and up use room colour (v - 60) mod the palette size, and 10 to 59 use (v -
     * 10). For example, 63 and 13 both pick ROOM_COLOR[3 % n]. Values 1 or 2, 0 and -1 each get
     * one fixed colour. Any other value leaves its four bytes zero, which gives a fully
     * transparent pixel.
     */
    private Bitmap createBitmap(MapHeadInfo mapHeadInfo) {
        byte[] map = mapHeadInfo.getMap();
        // Four bytes per cell, in R, G, B, A order as setColorData writes them.
        byte[] recordColorData = new byte[map.length * 4];
        for (int i = 0; i < map.length; i++) {
            if (map[i] >= 60) {
                setColorData(recordColorData, i, GridMap.ROOM_COLOR[(map[i] - 60) % GridMap.ROOM_COLOR.length]);
            }else if (map[i] >= 10) {
                setColorData(recordColorData, i, GridMap.ROOM_COLOR[(map[i] >= 60 ? (map[i] - 60) : (map[i] - 10)) % GridMap.ROOM_COLOR.length]);
            }else if ((map[i] == 1) || (map[i] == 2)) {
                setColorData(recordColorData, i, 0xffd5f0e8);
            }else if (map[i] == 0) {
                setColorData(recordColorData, i, 0xffffffff);
            }else if (map[i] == -1) {
                setColorData(recordColorData, i, 0xff25c7ae);
            }
        }

        return updateBitmap(mapHeadInfo.getSizeX(),
                mapHeadInfo.getSizeY(), recordColorData);
    }

    /**
     * Splits an ARGB int into R, G, B, A bytes at index * 4. For example, 0xffd5f0e8 becomes d5,
     * f0, e8, ff.
     */
    private void setColorData(byte[] colors, int index, int color) {
        colors[index * 4] = (byte) (color >> 16);
        colors[index * 4 + 1] = (byte) (color >> 8);
        colors[index * 4 + 2] = (byte) (color);
        colors[index * 4 + 3] = (byte) (color >> 24);
    }

    /**
     * Expects colorData to hold at least sx * sy * 4 bytes. Cell i lands at x = i % sx and y = i /
     * sx, row by row with stride sx.
     */
    private Bitmap updateBitmap(int sx, int sy, byte[] colorData) {
        // A zero dimension returns null, which mirrorConvert passes on.
        if (sx == 0 || sy == 0) {
            com.quadanex.robotsdk.utils.LogUtils.i(TAG, "sx == 0 or sy == 0");
            return null;
        }

        LogUtils.i(TAG, "createBitmap  sx: " + sx + " , sy: " + sy);
        Bitmap bitmap = Bitmap.createBitmap(sx, sy, Bitmap.Config.ARGB_8888);
        int[] pixels = new int[sx * sy];
        for (int i = 0; i < pixels.length; i++) {
            // The & 0xff mask undoes byte sign extension, so a channel byte of 0xff becomes 255
            // and not -1.
            int r = colorData[i * 4] & 0xff;
            int g = colorData[i * 4 + 1] & 0xff;
            int b = colorData[i * 4 + 2] & 0xff;
            int a = colorData[i * 4 + 3] & 0xff;
            pixels[i] = (a << 24) | (r << 16) | (g << 8) | b;
        }
        if (!bitmap.isRecycled()) {
            bitmap.setPixels(pixels, 0, sx, 0, 0, sx, sy);
        }

        return bitmap;
    }

    /**
     * 翻转图片
     *
     * @param pBitmap 源图片
     * @return 翻转后的图片
     */
    private Bitmap mirrorConvert(Bitmap pBitmap) {
        if (pBitmap == null) {
            return null;
        }
        // A (1, -1) scale mirrors top to bottom. The result is a new bitmap, and the source is not
        // recycled here.
        Matrix matrix = new Matrix();
        matrix.setScale(1, -1);
        return Bitmap.createBitmap(pBitmap, 0, 0, pBitmap.getWidth(), pBitmap.getHeight(), matrix, true);
    }

    /**
     * Inner, non-static holder for one pixel's column, row and colour; createBitmap2 builds one
     * per source pixel.
     */
    public class Point {
        public int getX() {
            return x;
        }

        public void setX(int x) {
            this.x = x;
        }

        public int getY() {
            return y;
        }

        public void setY(int y) {
            this.y = y;
        }

        public int getPix() {
            return pix;
        }

        public void setPix(int pix) {
            this.pix = pix;
        }

        private int x = 0;
        private int y = 0;
        private int pix = 0;

        public Point(int x, int y, int pix) {
            this.x = x;
            this.y = y;
            this.pix = pix;
        }
    }

    /**
     * 以有效区域中心截取正方形图片
     */
    private Bitmap ImageCrop(int[] rectCropInfo, Bitmap target, boolean isRecycle, MapHeadInfo mapHeadInfo) {
        if (target == null) {
            return null;
        }

        // Example: centre (100, 80), w 60, h 40 on a 200x200 bitmap. The longer side 60 becomes
        // the square, and the origin is (100 - 30, 80 - 30) = (70, 50).
        int center_x = rectCropInfo[0];
        int center_y = rectCropInfo[1];
        int w = rectCropInfo[2];
        int h = rectCropInfo[3];
        Bitmap bitmap = null;
        Log.e(TAG, "ImageCrop: " + center_x + " , " + center_y);
        int x = center_x;
        int y = center_y;
        // Only the longer side is capped to the bitmap on its own axis; the shorter side is
        // replaced by it.
        if (w > h) {
            if (w > target.getWidth()) {
                w = target.getWidth();
            }

            x = center_x - w / 2;
            y = center_y - w / 2;
            h = w;//强制为正方形
        } else {
            if (h > target.getHeight()) {
                h = target.getHeight();
            }

            x = center_x - h / 2;
            y = center_y - h / 2;
            w = h;//强制为正方形
        }

        // A square that would start left of or above the bitmap starts at its edge; overflow past
        // the right or bottom edge gives no crop.
        x = Math.max(0, x);
        y = Math.max(0, y);
        if ((x + w) > target.getWidth()) {
            return null;
        }

        if ((y + h) > target.getHeight()) {
            return null;
        }


        try {
            // If this throws, bitmap stays null, yet the origin is still recorded and target may
            // still be recycled below.
            bitmap = Bitmap.createBitmap(target,
                    x, y, w, h,
                    null, false);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // finalX and finalY are the crop origin in flipped-bitmap pixels, and createRoomTexture2
        // subtracts them from each label position; the stored centre is the mirrored one.
        mapHeadInfo.finalX = x;
        mapHeadInfo.finalY = y;
        mapHeadInfo.center_x = rectCropInfo[0];
        mapHeadInfo.center_y = rectCropInfo[1];
        // Bitmap.createBitmap may hand back target itself when the square covers it whole; this
        // check keeps that case from recycling the result.
        if (isRecycle && !(target.equals(bitmap)) && !target.isRecycled()) {
            target.recycle();
        }

        return bitmap;
    }


    /**
     * 创建地图列表的房间文字
     */
    public void createRoomTexture(CleanPlanInfo planInfo, Context mContext, Bitmap mapBitmap, float resolution
            , float x
            , float y
            , float h) {
        if (planInfo == null) {
            LogUtils.e(TAG, "createRoomTexture planInfo -> null");
            return;
        }
        List<CleanPlanInfo.CleanRoom> roomList = planInfo.getCleanRoomList();
        LogUtils.i(TAG, "createRoomTexture :  ,roomList = " + roomList);
        if (roomList == null) {
            return;
        }
        for (int i = 0; i < roomList.size(); i++) {
            CleanPlanInfo.CleanRoom room = roomList.get(i);
            String clean_name = room.getCleanName();
            // Example: room x 2.5, x 0.5, resolution 0.5 give (2.5 - 0.5) / 0.5 = pixel column 4,
            // with the cast truncating any fraction.
            int clean_x = (int) ((room.getX() - x) / resolution);
            // In this version y is counted down from the top edge h.
            int clean_y = (int) ((h - room.getY()) / resolution);
            LogUtils.i(TAG, "updateCleanPlan -> i : " + i + ", name : " + clean_name);
            createRoomBitmap(mContext, mapBitmap, clean_name, clean_x, clean_y);
        }
    }

    /**
     * 修改后的字体绘制.
     */
    public void createRoomTexture2(CleanPlanInfo planInfo, Context mContext, Bitmap mapBitmap, MapHeadInfo mapHeadInfo
            , int[] rectCropInfo) {
        if (planInfo == null) {
            LogUtils.e(TAG, "createRoomTexture planInfo -> null");
            return;
        }
        List<CleanPlanInfo.CleanRoom> roomList = planInfo.getCleanRoomList();
        LogUtils.i(TAG, "createRoomTexture :  ,roomList = " + roomList);
        if (roomList == null) {
            return;
        }

        for (int i = 0; i < roomList.size(); i++) {
            CleanPlanInfo.CleanRoom room = roomList.get(i);
            String clean_name = room.getCleanName();

            // Room world positions become grid cells from the map's minimum corner, the row
            // mirrored as the bitmap is, then offset by the crop origin ImageCrop recorded.
            int clean_x = (int) ((room.getX() - mapHeadInfo.getMinX()) / mapHeadInfo.getResolution()) - mapHeadInfo.finalX;
            // Example: sizeY 200, minY 0, resolution 0.5, room y 20 and finalY 50 give 200 - 40 -
            // 50 = row 110.
            int clean_y = mapHeadInfo.getSizeY() - (int) ((room.getY() - mapHeadInfo.getMinY()) / mapHeadInfo.getResolution()) - mapHeadInfo.finalY;
            LogUtils.i(TAG, "updateCleanPlan -> i : " + i + ", name : " + clean_name);
            createRoomBitmap(mContext, mapBitmap, clean_name, clean_x, clean_y);
        }
    }


    /**
     * 画出房间名字的属性
     */
    private void createRoomBitmap(Context mContext, Bitmap target, String roomName, int clean_x, int clean_y) {
        // Draws straight into target, which must be mutable for a Canvas. The text size is 12% of
        // the row-height dimension; for example, 100 px gives 12 px.
        int textHeight = mContext.getResources().getDimensionPixelSize(R.dimen.room_item_height_map_manage);
        int textMargin = mContext.getResources().getDimensionPixelSize(R.dimen.room_item_padding_map_manage);
        int textSize = (int) (textHeight * 0.12f);
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG);
        p.setTextSize(textSize);
        p.setColor(0xff514e4e);
        int tempClean_x = clean_x;
        int tempClean_y = clean_y;
        int textWidth = Math.round(p.measureText(roomName));

        Canvas canvas = new Canvas(target);
        // textWidth cancels, so offsetX is textMargin / 2, and the text starts a quarter of the
        // margin left of clean_x. clean_y is the text baseline.
        int offsetX = (textMargin + textWidth - textWidth) / 2;
        int offsetY = (textHeight - textSize) / 2;
        if (!TextUtils.isEmpty(roomName)) {
            canvas.drawText(roomName, tempClean_x - offsetX / 2, tempClean_y, p);
        }

        canvas.save();
        canvas.restore();
    }

    /**
     * Enlarges a bitmap so each source pixel becomes a 50x50 block of the same colour. For
     * example, 4x3 becomes 200x150.
     */
    private Bitmap createBitmap2(Bitmap mBitmap) {
        List<Point> pointList = new ArrayList<>();
        int sx = 0;
        int sy = 0;
        int[] pix = null;
        sx = mBitmap.getWidth();
        sy = mBitmap.getHeight();
        int index = 0;
        pix = new int[sx * sy];
        for (int i = 0; i < sy; i++) {
            for (int j = 0; j < sx; j++) {
                pix[index] = mBitmap.getPixel(j, i);
                pointList.add(new Point(j, i, pix[index]));
                index++;
            }
        }

        int widthSize = 50;
        int sx2 = sx * widthSize;
        int sy2 = sy * widthSize;
        //初始化bitmap 50倍的扩大

        Bitmap bitmap = Bitmap.createBitmap(sx2, sy2, Bitmap.Config.ARGB_8888);

        /* 依次根据 point 来设置新的地图 */
        int[] new_pix = new int[sx2 * sy * widthSize];

        /*首先设置背景0xffffffff*/
        for (int i = 0; i < new_pix.length; i++) {
            new_pix[i] = 0xffffffff;
        }

        /* 初始化 列表地图 */
        for (int i = 0; i < pointList.size(); i++) {
            for (int y = 0; y < widthSize; y++) {
                for (int x = 0; x < widthSize; x++) {
                    // The row stride is sx * 50, which is sx2. The block for pixel (1, 2) starts
                    // at row 100, column 50.
                    new_pix[(widthSize * pointList.get(i).getY() + y) * sx * widthSize
                            + (widthSize * pointList.get(i).getX() + x)]
                            = pointList.get(i).getPix();
                }
            }
        }

        bitmap.setPixels(new_pix, 0, sx2, 0, 0, sx2, sy2);
        Log.e(TAG, "createBitmap: " + bitmap);

        Matrix matrix = new Matrix();
        // The identity matrix makes this a plain copy of the enlarged bitmap.
        Bitmap txBmp = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);

        return txBmp;
    }
}
