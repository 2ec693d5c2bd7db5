/*
 * Persists the memory-map list through SerializUtil under the key "memoryMap", and rebuilds map
 * images from it. The lazily created singleton reads the cached object back and, when given a
 * RobotMapApi, regenerates each map's bitmap. To do this it colors the grid bytes, crops a square
 * around the area the API reports as valid, flips it vertically, and writes the crop offsets and
 * size into the map's MapHeadInfo. Separate methods convert room world coordinates to pixels and
 * draw room names onto a bitmap.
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
import com.quadanex.cleanrobot.bean.MemoryMapListCache;
import com.mivevo.bean.CleanPlanInfo;
import com.mivevo.bean.MapHeadInfo;
import com.mivevo.bean.MemoryMap;
import com.mivevo.common.RobotMapApi;
import com.mivevo.main.GridMap;
import com.quadanex.robotsdk.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class CacheMemoryMapUtil {
    private final static String TAG = "CacheMemoryMapUtil";

    private CacheMemoryMapUtil() {
    }

    /**
     * The JVM initializes the holder class on the first getInstance call, so the singleton is
     * created lazily and exactly once.
     */
    private static final class ClassHolder {
        private static final CacheMemoryMapUtil CACHEMEMORYMAPUTIL = new CacheMemoryMapUtil();
    }

    public static CacheMemoryMapUtil getInstance() {
        return ClassHolder.CACHEMEMORYMAPUTIL;
    }

    public void setMemoryMapListLocalCache(Context mContext, MemoryMapListCache memoryMaplistCache) {
        SerializUtil.serializ(memoryMaplistCache, mContext, "memoryMap");
    }

    /**
     * Returns null for a missing cache, a stored object of another type, or a null or empty list,
     * so callers only need a null check.
     */
    public List<MemoryMap> getMemoryMapListByLocalCache(Context mContext) {
        MemoryMapListCache memoryMapListCache = getMemoryMapByLocalCache(mContext);
        if (memoryMapListCache == null) {
            return null;
        }
        List<MemoryMap> list = memoryMapListCache.getList();
        if (list == null || list.size() <= 0) {
            list = null;
        }
        return list;
    }

    public MemoryMapListCache getMemoryMapByLocalCache(Context mContext) {
        MemoryMapListCache memoryMapListCache;
        // Deserializes whatever is stored under "memoryMap". Anything that is not a
        // MemoryMapListCache is treated as no cache.
        Object obj = SerializUtil.derializObject(mContext, "memoryMap");
        if (obj == null) {
            memoryMapListCache = null;
        } else if (obj instanceof MemoryMapListCache) {
            memoryMapListCache = (MemoryMapListCache) obj;
        } else {
            memoryMapListCache = null;
        }
        return memoryMapListCache;
    }

    /**
     * 读取本地缓存，并为其中的地图重新生成图片
     */
    public MemoryMapListCache getMemoryMapListByLocalCache(Context mContext, RobotMapApi api) {
        MemoryMapListCache memoryMapListCache;
        Object obj = SerializUtil.derializObject(mContext, "memoryMap");
        if (obj == null) {
            memoryMapListCache = null;
        } else if (obj instanceof MemoryMapListCache) {
            memoryMapListCache = (MemoryMapListCache) obj;
            List<MemoryMap> memoryList = memoryMapListCache.getList();
            // Regenerates bitmaps in place. A null list passes through unchanged, but each listed
            // map must carry a non-null CleanPlanInfo with a non-null map list.
            memoryList = parseMemoryMapList(mContext, memoryList, api);
            memoryMapListCache.setList(memoryList);
        } else {
            memoryMapListCache = null;
        }
        return memoryMapListCache;
    }

    /**
     * 根据当前地图信息生成图片.
     */
    public List<MemoryMap> parseMemoryMapList(Context mContext, List<MemoryMap> memoryMapList, RobotMapApi api) {
        if (memoryMapList != null && memoryMapList.size() > 0) {
            // For each map, the name comes from the first MapInfo whose head id equals the map's
            // id. If none matches, the existing name stays.
            for (MemoryMap memoryMap : memoryMapList) {
                CleanPlanInfo cleanPlanInfo = memoryMap.getCleanPlanInfo();
                List<CleanPlanInfo.MapInfo> mapList = cleanPlanInfo.getMapList();
                for (CleanPlanInfo.MapInfo mapInfo : mapList) {
                    long mapHeadId = mapInfo.getMapHeadId();
                    if (mapHeadId == memoryMap.getmMapId()) {
                        memoryMap.setMapName(mapInfo.getMapName());
                        break;
                    }
                }

                MapHeadInfo mapHeadInfo = memoryMap.getMapHeadInfo();
                Bitmap bitmap = createBitmap(mapHeadInfo);
                // When getValidArea returns null, no new bitmap is stored and the map keeps
                // whatever bitmap it had.
                int[] array = api.getValidArea(mapHeadInfo);
                if (array != null) {
                    bitmap = ImageCrop(array, bitmap, true, mapHeadInfo);
                    // The flip runs after the crop, so the crop offsets stored in mapHeadInfo
                    // refer to the unflipped image. If ImageCrop returned null, the map keeps its
                    // previous bitmap.
                    if (bitmap != null) {
                        bitmap = mirrorConvert(bitmap);
                        memoryMap.setBitmap(bitmap);
                    }
                }

            }
        }
        return memoryMapList;
    }

    /**
     * Builds 4 bytes per cell. Values of 60 and up pick ROOM_COLOR[(v - 60) % length], and 10 to
     * 59 pick ROOM_COLOR[(v - 10) % length]; for example, 65 uses index 5 modulo the palette size.
     * The cases 1 or 2, 0, and -1 get fixed colors. Any other value, including other negatives
     * from signed bytes, stays all zero, which is fully transparent.
     */
    private Bitmap createBitmap(MapHeadInfo mapHeadInfo) {
        byte[] tempmap = mapHeadInfo.getMap();
        byte[] rgb = new byte[4 * tempmap.length];
        for (int i = 0; i < tempmap.length; i++) {
            if (tempmap[i] >= 60) {
                setColorData(rgb, i, GridMap.ROOM_COLOR[(tempmap[i] - 60) % GridMap.ROOM_COLOR.length]);
            } else {
                if (tempmap[i] >= 10) {
                    int value = tempmap[i] - 10;
                    if (tempmap[i] >= 60) {
                        value = tempmap[i] - 60;
                    }

                    setColorData(rgb, i, GridMap.ROOM_COLOR[value % GridMap.ROOM_COLOR.length]);
                } else if (tempmap[i] == 1 || tempmap[i] == 2) {
                    setColorData(rgb, i, 0xffced2d5);
                } else if (tempmap[i] == 0) {
                    setColorData(rgb, i, 0xffe6eaee);
                } else if (tempmap[i] == -1) {
                    setColorData(rgb, i, 0xff4f6680);
                }
            }
        }
        return updateBitmap(mapHeadInfo.getSizeX(), mapHeadInfo.getSizeY(), rgb);
    }

    /**
     * Stores R, G, B, then A at pos*4. For example, 0xffced2d5 becomes {0xce, 0xd2, 0xd5, 0xff}.
     */
    private void setColorData(byte[] rgb, int pos, int color) {
        int i = pos * 4;
        rgb[i] = (byte) (color >> 16);
        rgb[i + 1] = (byte) (color >> 8);
        rgb[i + 2] = (byte) (color);
        rgb[i + 3] = (byte) (color >> 24);
    }

    private Bitmap updateBitmap(int wSize, int hSize, byte[] rgb) {
        // A zero width or height yields null. Otherwise rgb must hold at least 4 * wSize * hSize
        // bytes.
        if (wSize == 0 || hSize == 0) {
            LogUtils.i(TAG, "sx == 0 or sy == 0");
            return null;
        }
        LogUtils.i(TAG, "createBitmap  sx: " + wSize + " , sy: " + hSize);
        Bitmap stitched = Bitmap.createBitmap(wSize, hSize, Bitmap.Config.ARGB_8888);
        int[] array = new int[wSize * hSize];
        for (int i = 0; i < array.length; i++) {
            int r = rgb[4 * i] & 0xff;
            int g = rgb[4 * i + 1] & 0xff;
            int b = rgb[4 * i + 2] & 0xff;
            int a = rgb[4 * i + 3] & 0xff;
            // Reassembles the stored R, G, B, A order into the ARGB int layout that setPixels
            // expects.
            int color = (a << 24) | (r << 16) | (g << 8) | b;
            array[i] = color;
        }

        if (!stitched.isRecycled()) {
            stitched.setPixels(array, 0, wSize, 0, 0, wSize, hSize);
        }
        return stitched;
    }
    private Bitmap mirrorConvert(Bitmap bitmap) {
        Matrix matrix = new Matrix();
        // A y scale of -1 flips the image upside down while keeping its size.
        matrix.setScale(1, -1);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                bitmap.getHeight(), matrix, true);
    }
    /**
     * array holds a center x, center y, width and height. The crop is a square centered there,
     * with its side equal to the larger of width and height, capped at the bitmap's size on that
     * axis. For example, {100, 80, 60, 40} on a 200x150 bitmap gives side 60 at (70, 50). The same
     * input with width 300 on a 200x100 bitmap gives side 200, which exceeds the height, so null
     * is returned.
     */
    private Bitmap ImageCrop(int[] array, Bitmap bitmap, boolean needRecycler, MapHeadInfo mapHeadInfo) {
        Bitmap target_in = null;
        if (bitmap == null) {
            return null;
        }
        int bitmap_w = 0;
        int bitmap_h = 0;
        int left = 0;
        int top = 0;
        int cropWidth = 0;
        int cropHeight = 0;
        left = array[0];
        top = array[1];
        cropWidth = array[2];
        cropHeight = array[3];
        Log.e(TAG, "ImageCrop: " + left + " , " + top);
        if (cropWidth > cropHeight) {
            if (cropWidth > bitmap.getWidth()) {
                cropWidth = bitmap.getWidth();
            }
            cropHeight = cropWidth;
            bitmap_w = cropWidth;
            bitmap_h = cropWidth;
            left = left - (cropWidth / 2);
            top = top - (cropWidth / 2);
        } else {
            if (cropHeight > bitmap.getHeight()) {
                cropHeight = bitmap.getHeight();
            }
            cropWidth = cropHeight;
            bitmap_w = cropHeight;
            bitmap_h = cropHeight;
            left = left - (cropHeight / 2);
            top = top - (cropHeight / 2);
        }
        // A square that would start before the near edges starts at them; past the far edges
        // there is no crop.
        left = Math.max(0, left);
        top = Math.max(0, top);
        if (left + bitmap_w > bitmap.getWidth()) {
            return null;
        }
        if (top + bitmap_h > bitmap.getHeight()) {
            return null;
        }
        try {
            // If this throws, the trace is printed and target_in stays null. The header fields
            // below are written either way.
            target_in = Bitmap.createBitmap(bitmap, left, top, bitmap_w, bitmap_h,
                    null, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Records where the square sits within the uncropped image and the original center, so
        // later drawing can map between the two.
        mapHeadInfo.finalX = left;
        mapHeadInfo.finalY = top;
        mapHeadInfo.setWidth(bitmap_w);
        mapHeadInfo.setHeght(bitmap_h);
        mapHeadInfo.center_x = array[0];
        mapHeadInfo.center_y = array[1];
        // The equals check keeps the source alive if the crop returned the same object.
        if (needRecycler && !bitmap.equals(target_in) && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        return target_in;
    }

    /**
     * 根据cleanlan信息画和到图上
     *
     * @param info
     */
    public void createRoomTexture(CleanPlanInfo info, Context mContext, Bitmap bitmap, float resolution, float originX,
                                  float originY_neg, float originY) {
        if (info == null) {
            LogUtils.e(TAG, "createRoomTexture planInfo -> null");
            return;
        }
        List<CleanPlanInfo.CleanRoom> roomList = info.getCleanRoomList();
        LogUtils.i(TAG, "createRoomTexture :  ,roomList = " + roomList);
        if (roomList != null) {
            for (int i = 0; i < roomList.size(); i++) {
                CleanPlanInfo.CleanRoom room = roomList.get(i);
                String strName = room.getCleanName();
                // Converts world units to pixels with the y axis inverted. For example, with
                // originX -5, resolution 0.05 and room x 0, room_x is 100. With originY 5 and room
                // y 4, room_y is 20.
                int room_x = (int) ((room.getX() - originX) / resolution);
                int room_y = (int) ((originY - room.getY()) / resolution);
                LogUtils.i(TAG, "updateCleanPlan -> i : " + i + ", name : " + strName);
                createRoomBitmap(mContext, bitmap, strName, room_x, room_y);
            }
        }
    }
    public void createRoomTexture2(CleanPlanInfo info, Context mContext, Bitmap bitmap, MapHeadInfo mapHeadInfo, int[] originXYZ) {
        if (info == null) {
            LogUtils.e(TAG, "createRoomTexture planInfo -> null");
            return;
        }

        List<CleanPlanInfo.CleanRoom> roomList = info.getCleanRoomList();
        LogUtils.i(TAG, "createRoomTexture :  ,roomList = " + roomList);
        if (roomList != null) {
            for (int i = 0; i < roomList.size(); i++) {
                CleanPlanInfo.CleanRoom room = roomList.get(i);
                String strName = room.getCleanName();
                // Unlike createRoomTexture, y is not inverted. Both axes subtract the origin and
                // divide by the header's resolution. For example, with origin (-5, -5), resolution
                // 0.05 and room (0, -4), the pixel is (100, 20).
                int room_x = (int) ((room.getX() - originXYZ[0]) / mapHeadInfo.getResolution());
                int room_y = (int) ((room.getY() - originXYZ[1]) / mapHeadInfo.getResolution());
                LogUtils.i(TAG, "updateCleanPlan -> i : " + i + ", name : " + strName);
                createRoomBitmap(mContext, bitmap, strName, room_x, room_y);
            }
        }
    }

    /**
     * 生成文字
     *
     * @param strName
     * @param room_x
     * @param room_y
     */
    private void createRoomBitmap(Context mContext, Bitmap bitmap,
                                  String strName, int room_x, int room_y) {
        // Font size is 12% of the item height dimension. For example, a height of 100 px gives 12
        // px text.
        int item_height = mContext.getResources().getDimensionPixelSize(R.dimen.room_item_height_map_manage);
        int room_item_padding_map_manage = mContext.getResources().getDimensionPixelSize(R.dimen.room_item_padding_map_manage);
        int textSize = (int) (0.12f * item_height);
        Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG);
        mPaint.setTextSize(textSize);//设置字体大小
        mPaint.setColor(0xff514e4e);//设置字体颜色
        int text_width = Math.round(mPaint.measureText(strName));
        int maxDw = text_width;
        // Drawing through a Canvas requires a mutable bitmap.
        Canvas mCanvasDw = new Canvas(bitmap);
        int item_width = maxDw + room_item_padding_map_manage;
        // This equals half the padding, so the text's x position is shifted left by a quarter of
        // the padding. For example, a padding of 20 shifts it by 5 px. room_y is used as the text
        // baseline.
        int text_pos_x = (item_width - text_width) / 2;
        int text_pos_y = (item_height - textSize) / 2;
        // An empty name draws nothing.
        if (!TextUtils.isEmpty(strName)) {
            mCanvasDw.drawText(strName, room_x - text_pos_x / 2, room_y, mPaint);
        }
        mCanvasDw.save();
        mCanvasDw.restore();
    }


    /**
     * Enlarges a bitmap by 50 in each direction, so every source pixel fills a 50x50 block on a
     * white background. Pixel (x, y) lands at rows y*50 to y*50+49 and columns x*50 to x*50+49,
     * using a row stride of new_w. For example, a 2x1 source gives 100x50, and pixel (1, 0) fills
     * columns 50 to 99.
     */
    private Bitmap createBitmap2(Bitmap bitmap) {
        List<Point> listPoint = new ArrayList<Point>();
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] array = new int[w * h];
        int index = 0;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                array[index] = bitmap.getPixel(x, y);
                Point point = new Point(x, y, array[index]);
                listPoint.add(point);
                index++;
            }
        }

        int new_w = 50 * w;
        int new_h = 50 * h;
        Bitmap b = Bitmap.createBitmap(new_w, new_h, Bitmap.Config.ARGB_8888);

        int[] array2 = new int[new_w * 50 * h];
        for (int i = 0; i < array2.length; i++) {
            array2[i] = 0xffffffff;
        }

        for (Point p : listPoint) {
            for (int m = 0; m < 50; m++) {
                for (int k = 0; k < 50; k++) {
                    int aaa = (p.getY() * 50 + k) * w * 50;
                    int ddd = (p.getX() * 50 + m);
                    array2[aaa + ddd] = p.getPix();
                }
            }
        }
        b.setPixels(array2, 0, new_w, 0, 0, new_w, new_h);
        Log.e(TAG, "createBitmap: " + b);
        Matrix m = new Matrix();
        Bitmap dstbmp = Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), m, true);

        return dstbmp;
    }

    /**
     * One source pixel: its coordinates and ARGB color.
     */
    public class Point {
        private int x;
        private int y;
        private int pix;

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

        public Point(int x, int y, int pix) {
            this.x = x;
            this.y = y;
            this.pix = pix;
        }
    }
}
