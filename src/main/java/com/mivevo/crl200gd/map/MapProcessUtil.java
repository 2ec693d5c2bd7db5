/*
 * Turns a full-map byte packet into a grid of PositionInfo cells and renders such a grid as an
 * Android Bitmap. processMapData reads a length-prefixed header (timestamp, package id,
 * comma-separated map info text) and passes the built MapInfo to MapInfo.setMapInfo. It then picks
 * a cell decoder by the compression index: QuickLZ blocks unpacked by decCombyte and read as 4-bit
 * cells, 2-bit cells packed 2x2 per byte, or a fixed 120x120 grid of 4-bit cells.
 * createCacheMapBitmap calls createBitmap2 to paint each cell as a 6x6 pixel block with outlined
 * edges, then crops and flips the result around the cells' bounding box. Both bitmap methods are
 * synchronized on the class, and createBitmap2 rewrites some cell types in the caller's list.
 */
package com.mivevo.crl200gd.map;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.Log;

import com.quadanex.robotsdk.utils.UtilTool;
import com.mivevo.bean.MapInfo;
import com.mivevo.utils.QuickLZ;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class MapProcessUtil {

    /**
     * Returns null for an empty list; otherwise each grid axis is 512 when the matching MapInfo
     * pixel size is at least 300, else 256, and is 256 when mapInfo is null. For example, pixel
     * width 350 and height 120 give a 512x256 grid and a 3072x1536 bitmap. Every cell's x must be
     * below the grid width and its y below the grid height for its index to address its own row.
     */
    synchronized public static Bitmap createBitmap2(List<PositionInfo> mapInfoDataArray,MapInfo mapInfo) {
        int width;
        int height;
        if (mapInfoDataArray.size() <= 0) {
            return null;
        } else {
            if (mapInfo != null) {
                if (mapInfo.getPixelWidth() >= 300) {
                    width = 512;
                }else{
                    width = 256;
                }
                if (mapInfo.getPixelHeight() >= 300) {
                    height = 512;
                }else{
                    height = 256;
                }
            }else{
                width = 256;
                height = 256;
            }
        }
        int[] colors = new int[width * height];
        // 0xfff9f9f9 marks an unpainted cell, and the second pass compares against this exact
        // value to find where it may add edge colour.
        Arrays.fill(colors, 0xfff9f9f9);
        for (int i = 0; i < mapInfoDataArray.size(); i++) {
            PositionInfo positionInfo = mapInfoDataArray.get(i);
            int x1 = positionInfo.getX();
            int y1 = positionInfo.getY();
            // A type 1 or 4 cell in column 0 is changed to type 2 in the list object itself, so
            // the caller sees the new type afterwards; getMinMaxXY still counts it, since only
            // types 0 and 9 are skipped there. Types without a case below keep the background
            // colour.
            if (positionInfo.getType() == 1 || positionInfo.getType() == 4) {
                if (x1 == 0) {
                    positionInfo.setType(2);
                }
            }
            switch (positionInfo.getType()) {
                case 1:
                    colors[y1 * width + x1] = 0xffd5f0e8;
                    break;
                case 2:
                    colors[y1 * width + x1] = 0xff25c7ae;
                    break;
                case 4:
                case 5:
                    colors[y1 * width + x1] = 0xfff0fff0;
                    break;
                case 9:
                    colors[y1 * width + x1] = 0xFFFF0000;
                    break;
            }
        }
        // Runs only after every cell has its first-pass colour, so the neighbour tests see final
        // values. A neighbour of a type 1, 4 or 5 cell becomes 0xff25c7ae only while it still
        // holds the background, so red type 9 cells and other painted cells are never overwritten.
        // The bound checks keep the four neighbour indices inside the array at the grid edges.
        for (int i = 0; i < mapInfoDataArray.size(); i++) {
            PositionInfo positionInfo = mapInfoDataArray.get(i);
            int x1 = positionInfo.getX();
            int y1 = positionInfo.getY();
            int type = positionInfo.getType();
            if (type == 1 || type == 4||type == 5) {// 在这些格子周围尚未绘制的位置补上边界色
                int location = -1;
                if (y1 > 0) {// 上,y坐标大于0才绘制
                    location = (y1 - 1) * width + x1;
                    if (colors[location] == 0xfff9f9f9) {
                        colors[location] = 0xff25c7ae;
                    }
                }
                if (y1 < height - 1) {// 下
                    location = (y1 + 1) * width + x1;
                    if (colors[location] == 0xfff9f9f9) {
                        colors[location] = 0xff25c7ae;
                    }
                }
                if (x1 > 0) {// 左
                    location = y1 * width + x1 - 1;
                    if (colors[location] == 0xfff9f9f9) {
                        colors[location] = 0xff25c7ae;
                    }
                }
                if (x1 < width - 1) {// 右
                    location = y1 * width + x1 + 1;
                    if (colors[location] == 0xfff9f9f9) {
                        colors[location] = 0xff25c7ae;
                    }
                }
            }
        }

        // Each grid cell becomes a 6x6 block, so a 512x512 grid needs 3072*3072 = 9,437,184 ints.
        // Entries mapBeauty never writes stay 0, which is fully transparent in ARGB_8888; this
        // covers background cells, type 9 cells and the unlined parts of edge blocks.
        int[] newColor = new int[width * height * 6 * 6];
        Bitmap mapBitmap = Bitmap.createBitmap(width * 6, height * 6,
                Bitmap.Config.ARGB_8888);
        // The stride width*6 equals the bitmap width, so the array is read row after row with no
        // padding.
        mapBitmap.setPixels(mapBeauty(width, height, colors, 6, newColor), 0, width * 6, 0, 0, width * 6, height * 6);

        return mapBitmap;
    }

    //地图美化
    private static int[] mapBeauty(int width, int height, int[] colors, int width_multiple, int[] pixels) {
        // -2756376, -983056 and -14301266 are the signed int forms of 0xffd5f0e8, 0xfff0fff0 and
        // 0xff25c7ae, the colours createBitmap2 writes. Offset (dy,dx) of cell (row,col) lands at
        // (row*m+dy)*(width*m) + col*m + dx, where m is width_multiple. For example, with m=6 and
        // width=256, cell row 1, col 2 at dy=0, dx=0 maps to 6*1536+12 = 9228. The two fill
        // colours fill the whole block; any other colour writes nothing.
        for (int row = 0; row < height; row++) {
            int rowStart = row * width;
            for (int col = 0; col < width; col++) {
                int color = colors[rowStart + col];
                if (color == -2756376) {
                    for (int dy = 0; dy < width_multiple; dy++) {
                        for (int dx = 0; dx < width_multiple; dx++) {
                            pixels[((row * width_multiple + dy) * (width * width_multiple)) + (col * width_multiple) + dx] = -2756376;
                        }
                    }
                } else if (color == -983056) {
                    for (int dy = 0; dy < width_multiple; dy++) {
                        for (int dx = 0; dx < width_multiple; dx++) {
                            pixels[((row * width_multiple + dy) * (width * width_multiple)) + (col * width_multiple) + dx] = -983056;
                        }
                    }
                } else if (color == -14301266) {
                    // 只在与可通行格子相邻的一侧画边线
                    if (row >= 1) {
                        // An edge cell draws a one-pixel line only on the sides of its block that
                        // face a neighbour with either fill colour: the top pixel row (dy=0), the
                        // bottom row (dy=m-1), the left column (dx=0) or the right column
                        // (dx=m-1). The rest of the block is left as it was.
                        int up = (row - 1) * width + col;
                        if (colors[up] == -2756376 || colors[up] == -983056) {
                            for (int dx = 0; dx < width_multiple; dx++) {
                                pixels[((row * width_multiple + 0) * (width * width_multiple)) + (col * width_multiple) + dx] = -14301266;
                            }
                        }
                    }
                    if (row < height - 1) {
                        int down = (row + 1) * width + col;
                        if (colors[down] == -2756376 || colors[down] == -983056) {
                            for (int dx = 0; dx < width_multiple; dx++) {
                                pixels[((row * width_multiple + (width_multiple - 1)) * (width * width_multiple)) + (col * width_multiple) + dx] = -14301266;
                            }
                        }
                    }
                    if (col >= 1) {
                        int left = rowStart + col - 1;
                        if (colors[left] == -2756376 || colors[left] == -983056) {
                            for (int dy = 0; dy < width_multiple; dy++) {
                                pixels[((row * width_multiple + dy) * (width * width_multiple)) + (col * width_multiple) + 0] = -14301266;
                            }
                        }
                    }
                    if (col < width - 1) {
                        int right = rowStart + col + 1;
                        if (colors[right] == -2756376 || colors[right] == -983056) {
                            for (int dy = 0; dy < width_multiple; dy++) {
                                pixels[((row * width_multiple + dy) * (width * width_multiple)) + (col * width_multiple) + (width_multiple - 1)] = -14301266;
                            }
                        }
                    }
                    // 斜向相邻的边界格子之间补上拐角像素
                    if (row >= 1 && col >= 1 && colors[((row - 1) * width) + (col - 1)] == -14301266) {
                        // When the diagonal neighbour up-left is also an edge cell and exactly one
                        // of left and up holds 0xffd5f0e8, one pixel is set in the block of the
                        // other neighbour at the corner touching this cell. If left is the fill,
                        // that is the bottom-left pixel of the block above; if up is the fill, it
                        // is the top-right pixel of the block to the left. With m=6, row 3 and col
                        // 4, a fill on the left sets pixel row 17, column 24. Only 0xffd5f0e8
                        // counts here, not 0xfff0fff0.
                        int left = rowStart + col - 1;
                        int up = ((row - 1) * width) + col;
                        if (colors[left] == -2756376 && colors[up] != -2756376) {
                            pixels[(((row - 1) * width_multiple) + (width_multiple - 1)) * (width * width_multiple) + (col * width_multiple + 0)] = color;
                        } else if (colors[left] != -2756376 && colors[up] == -2756376) {
                            pixels[((row * width_multiple + 0) * (width * width_multiple)) + ((col - 1) * width_multiple) + (width_multiple - 1)] = color;
                        }
                    }
                    // Mirror of the up-left case for the up-right diagonal: the corner pixel goes
                    // into the block above (its bottom-right) or the block to the right (its
                    // top-left), depending on which of right and up holds 0xffd5f0e8.
                    if (row >= 1 && col < width - 1 && colors[((row - 1) * width) + (col + 1)] == -14301266) {
                        int right = rowStart + col + 1;
                        int up = ((row - 1) * width) + col;
                        if (colors[right] == -2756376 && colors[up] != -2756376) {
                            pixels[(((row - 1) * width_multiple) + (width_multiple - 1)) * (width * width_multiple) + (col * width_multiple + (width_multiple - 1))] = color;
                        } else if (colors[right] != -2756376 && colors[up] == -2756376) {
                            pixels[((row * width_multiple + 0) * (width * width_multiple)) + ((col + 1) * width_multiple + 0)] = color;
                        }
                    }
                    // Down-left diagonal: a fill below with no fill on the left sets the
                    // bottom-right pixel of the left block; a fill on the left with none below
                    // sets the top-left pixel of the block below.
                    if (row < height - 1 && col >= 1 && colors[((row + 1) * width) + (col - 1)] == -14301266) {
                        int down = ((row + 1) * width) + col;
                        int left = rowStart + col - 1;
                        if (colors[left] != -2756376 && colors[down] == -2756376) {
                            pixels[((row * width_multiple) + (width_multiple - 1)) * (width * width_multiple) + ((col - 1) * width_multiple + (width_multiple - 1))] = color;
                        } else if (colors[left] == -2756376 && colors[down] != -2756376) {
                            pixels[(((row + 1) * width_multiple) + 0) * (width * width_multiple) + (col * width_multiple + 0)] = color;
                        }
                    }
                    // Down-right diagonal: a fill below with no fill on the right sets the
                    // bottom-left pixel of the right block; a fill on the right with none below
                    // sets the top-right pixel of the block below.
                    if (row < height - 1 && col < width - 1 && colors[((row + 1) * width) + (col + 1)] == -14301266) {
                        int down = ((row + 1) * width) + col;
                        int right = rowStart + col + 1;
                        if (colors[right] != -2756376 && colors[down] == -2756376) {
                            pixels[((row * width_multiple) + (width_multiple - 1)) * (width * width_multiple) + ((col + 1) * width_multiple + 0)] = color;
                        } else if (colors[right] == -2756376 && colors[down] != -2756376) {
                            pixels[(((row + 1) * width_multiple) + 0) * (width * width_multiple) + (col * width_multiple + (width_multiple - 1))] = color;
                        }
                    }
                }
            }
        }
        // Returns the same array the caller passed in, now filled.
        return pixels;
    }

    /**
     * The list must not be empty, because the bitmap and the bounds are used without a null check.
     * The crop keeps the bounding box of cells that are not type 0 or 9, plus an equal margin of
     * at most 10 cells on every side.
     */
    public static synchronized Bitmap createCacheMapBitmap(List<PositionInfo> mapInfoDataArray, MapInfo mapInfo) {
        Bitmap bitmap = MapProcessUtil.createBitmap2(mapInfoDataArray, mapInfo);
        int cutPixelSize = 10;// 地图四周最多保留的边距格子数，四边取相同的边距

        int[] minMax_XY = getMinMaxXY(mapInfoDataArray);
        int minX = minMax_XY[0];
        int minY = minMax_XY[1];
        int maxX = minMax_XY[2];
        int maxY = minMax_XY[3];

        int cutX;
        int cutY;
        // cutX becomes min(10, minX, gridWidth - maxX), where gridWidth is the bitmap width
        // divided by 6, and cutY is found the same way. Both are then set to the smaller value.
        // For example, minX 4, maxX 200 and width 256 give cutX 4; minY 30, maxY 250 and height
        // 256 give cutY 6; both end as 4.
        if (cutPixelSize > minX) {
            cutX = minX;
        } else {
            cutX = cutPixelSize;
        }

        if (cutX > (bitmap.getWidth() / 6 - maxX)) {
            cutX = bitmap.getWidth() / 6 - maxX;
        }

        if (cutPixelSize > minY) {
            cutY = minY;
        } else {
            cutY = cutPixelSize;
        }

        if (cutY > (bitmap.getHeight() / 6 - maxY)) {
            cutY = bitmap.getHeight() / 6 - maxY;
        }

        if (cutX > cutY) {
            cutX = cutY;
        } else {
            cutY = cutX;
        }
        // minX and minY become the crop origin in cells. Because minX + cutX gives back the
        // original minimum, w equals maxX - originalMinX + 2*cut; for example, 4, 200 and cut 4
        // give origin 0 and w 204.
        minX = minX - cutX;
        minY = minY - cutY;
        int w = (maxX - (minX + cutX)) + cutX * 2;
        int h = (maxY - (minY + cutY)) + cutY * 2;

        // Mirroring x and then rotating by 180 degrees together map (x, y) to (x, -y), so the net
        // effect on the cropped region is a vertical flip.
        Matrix m = new Matrix();
        m.postScale(-1, 1);   //镜像水平翻转
        m.postRotate(-180);
        try {
            // The crop rectangle is given in pixels, which is cell coordinates times 6. If
            // createBitmap throws, the full bitmap is returned without crop or flip.
            Bitmap bitmap3d = Bitmap.createBitmap(bitmap, minX * 6, minY * 6,
                    w * 6, h * 6, m, false);
            return bitmap3d;
        } catch (Exception e) {
        }
        return bitmap;
    }

    /**
     * Returns {minX, minY, maxX, maxY}, or null for a null or empty list. Cells of type 0 and 9
     * are ignored. The first counted cell seeds all four bounds, and if no cell is counted the
     * result is {0,0,0,0}.
     */
    public static int[] getMinMaxXY(List<PositionInfo> mapInfoDataArray) {
        if (mapInfoDataArray == null || mapInfoDataArray.isEmpty()) {
            return null;
        }
        int minX = 0,minY = 0,maxX = 0,maxY = 0;

        boolean isInit = false;
        for (PositionInfo positionInfo : mapInfoDataArray) {
            if (positionInfo.getType() != 0 && positionInfo.getType() != 9) {
                if (!isInit) {
                    isInit = true;
                    minX = positionInfo.getX();
                    maxX = positionInfo.getX();
                    minY = positionInfo.getY();
                    maxY = positionInfo.getY();
                    continue;
                }
                int x = positionInfo.getX();
                if (minX > x) {
                    minX = x;
                }
                if (maxX < x) {
                    maxX = x;
                }

                int y = positionInfo.getY();
                if (minY > y) {
                    minY = y;
                }
                if (maxY < y) {
                    maxY = y;
                }
            }
        }

        return new int[]{minX,minY,maxX,maxY};
    }

    /**
     * 拼装全部地图
     *
     * @param mapBytes 全图数据包
     * @return 地图格子列表
     */
    public static List<PositionInfo> processMapData(byte[] mapBytes) {

        byte[] allPackLength = new byte[4];
        System.arraycopy(mapBytes, 0, allPackLength, 0, allPackLength.length);
        byte[] reverseAllLength = new byte[allPackLength.length];
        for (int i = 0; i < reverseAllLength.length; i++) {
            reverseAllLength[i] = allPackLength[allPackLength.length - i - 1];
        }
        // allDataLen is built from bytes 2 and 3 by UtilTool.getUnsignedShort. Adding 4 gives the
        // offset where the cell content starts; for example, 40 gives content from byte 44 to the
        // end.
        long allDataLen = UtilTool.getUnsignedShort(mapBytes[3], mapBytes[2]);
        Log.e("info", "allDataLen==" + allDataLen);
        int mapDataLen = (int) (allDataLen + 4);

        // 头部各段均为2字节长度加内容：时间戳、包ID、地图信息文本
        int mapUTCLen = UtilTool.getUnsignedShort(mapBytes[5], mapBytes[4]);
        byte[] mapUTCData = new byte[mapUTCLen];
        System.arraycopy(mapBytes, 6, mapUTCData, 0, mapUTCLen);
        try {
            Log.i("info", "processMapData11==" + UtilTool.byteToString(mapUTCData));
        } catch (Exception e) {
            e.printStackTrace();
        }
        int mapPackageIdLen = UtilTool.getUnsignedShort(mapBytes[6 + mapUTCLen + 1], mapBytes[6 + mapUTCLen]);
        byte[] mapPackageId = new byte[mapPackageIdLen];
        System.arraycopy(mapBytes, 6 + mapUTCLen + 2, mapPackageId, 0, mapPackageIdLen);
        // 时间戳不是数字时在此抛出异常
        Long.parseLong(UtilTool.byteToString(mapUTCData));
        // Not inside a try, so a package id that is not a number throws to the caller.
        long packageId = Long.parseLong(UtilTool.byteToString(mapPackageId));
        Log.e("info","---100-->拉全图结果,packageId+全图长度------->>> packageId："+packageId+",全图长度:"+mapBytes.length);
        int mapInfoDataLen = UtilTool.getUnsignedShort(mapBytes[6 + mapUTCLen + 2 + mapPackageIdLen + 1],
                mapBytes[6 + mapUTCLen + 2 + mapPackageIdLen]);

        byte[] mapInfoDataText = new byte[mapInfoDataLen];
        System.arraycopy(mapBytes, 6 + mapUTCLen + 2 + 2 + mapPackageIdLen, mapInfoDataText, 0, mapInfoDataLen);
        String mapInfoText = UtilTool.byteToString(mapInfoDataText);

        Log.i("info", "mapInfoDataText==" + mapInfoText);

        // Everything from mapDataLen to the end is cell data. If mapDataLen exceeds the packet
        // length, the array size is negative and the exception reaches the caller.
        byte[] mapInfoDataContent = new byte[mapBytes.length - mapDataLen];
        System.arraycopy(mapBytes, mapDataLen, mapInfoDataContent, 0, mapBytes.length - mapDataLen);

        List<PositionInfo> mapInfoDataArrayList = new ArrayList<PositionInfo>();
        try {
            // Expected fields are real width, real height, minX, minY, radio and compression
            // index. With fewer than six fields, the result is a single element that carries only
            // an error text and has no cell data.
            String[] mapInfoDataArray = mapInfoText.split(",");
            if (mapInfoDataArray.length < 6) {
                PositionInfo positionInfo = new PositionInfo();
                String errorText = getCurrentTime() + "获取全图P3数据有误" + mapInfoText + "\n";
                positionInfo.setErrorText(errorText + "");
                mapInfoDataArrayList.add(positionInfo);
                Log.i("info", "mapInfoDataArray.length error ==" + mapInfoDataArray);
            } else {
                int realWidth = Integer.parseInt(mapInfoDataArray[0]);
                int realHeight = Integer.parseInt(mapInfoDataArray[1]);
                int minX = Integer.parseInt(mapInfoDataArray[2]);
                int minY = Integer.parseInt(mapInfoDataArray[3]);
                double radio = Float.parseFloat(mapInfoDataArray[4]);
                int compressIndex = Integer.parseInt(mapInfoDataArray[5]);
                // Pixel size is the real size divided by radio, rounded by Math.rint (halves go to
                // the even neighbour). For example, width 12 and radio 0.05 give 240 columns, so
                // createBitmap2 would use a 256-wide grid. radio comes from Float.parseFloat, so
                // its float precision carries into the division.
                double tenpixWidth = realWidth / radio;
                int pixWidth = (int) Math.rint(tenpixWidth);
                double tenpixHeight = realHeight / radio;
                int pixHeight = (int) Math.rint(tenpixHeight);
                MapInfo mapInfo = new MapInfo();
                mapInfo.setWidth(realWidth);
                mapInfo.setHeight(realHeight);
                mapInfo.setMinX(minX);
                mapInfo.setMinY(minY);
                mapInfo.setRadio(radio);
                mapInfo.setCompressIndex(compressIndex);
                mapInfo.setPixelWidth(pixWidth);
                mapInfo.setPixelHeight(pixHeight);
                MapInfo.setMapInfo(mapInfo);

                // Index 2 means QuickLZ-packed 4-bit cells over pixHeight rows and pixWidth
                // columns; index 3 means 2-bit cells that must total exactly 3600 bytes; any other
                // index means the fixed 120x120 4-bit layout.
                if (compressIndex == 2) {
                    byte[] decCombyte = decCombyte(mapInfoDataContent);
                    mapInfoDataArrayList = parseGlobalMapData(decCombyte, pixHeight, pixWidth);
                } else if (compressIndex == 3) {
                    mapInfoDataArrayList = parseGlobalMapData3600(mapInfoDataContent, pixHeight, pixWidth);
                } else {
                    mapInfoDataArrayList = parseGlobalMapData(mapInfoDataContent);
                }
            }

        } catch (Exception e) {
            // Any exception while parsing the info text or decoding falls back to reading the raw
            // content as a 120x120 grid.
            mapInfoDataArrayList = parseGlobalMapData(mapInfoDataContent);
        }

        try {
            // The timestamp and package id are attached only to the first element. An empty list,
            // which parseGlobalMapData3600 returns for the wrong length, makes get(0) throw; this
            // is caught, and the list is returned without them.
            mapInfoDataArrayList.get(0).timestamp = Long.parseLong(UtilTool.byteToString(mapUTCData));
            mapInfoDataArrayList.get(0).packId = packageId;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mapInfoDataArrayList;
    }

    /**
     * 解析未压缩的120x120全图数据，每个格子占4位
     *
     * @param mapInfoDataArray 全图数据
     * @return 地图格子列表，数据不足时只含一条错误信息
     */
    public static List<PositionInfo> parseGlobalMapData(byte[] mapInfoDataArray) {
        // Needs at least 7200 bytes, which is 14400 cells at two per byte; extra bytes are
        // ignored. Cell i reads byte i/2, with the high nibble for even i and the low nibble for
        // odd i, so byte 0x38 makes cell (0,0) type 3 and cell (1,0) type 8, which becomes 1.
        // Short input yields one element with a timestamped message and a hex dump.
        List<PositionInfo> mapInfoDataArrayList = new ArrayList<PositionInfo>();
        Log.i("info", "mapInfoDataArrayparseGlobalMapData ==" + mapInfoDataArray.length);
        if (mapInfoDataArray.length >= 7200) {
            int index = 0;
            for (int y = 0; y < 120; y++) {
                for (int x = 0; x < 120; x++) {
                    PositionInfo positionInfo = new PositionInfo();
                    positionInfo.setX(x);
                    positionInfo.setY(y);
                    byte b = mapInfoDataArray[index / 2];
                    if (index % 2 == 0) {
                        int type = (b & 0xf0) >> 4; //高4位
                        if (type == 8) {
                            type = 1;
                        }
                        positionInfo.setType(type);
                    } else {
                        int type = b & 0x0f;    //低4位
                        if (type == 8) {
                            type = 1;
                        }
                        positionInfo.setType(type);
                    }
                    mapInfoDataArrayList.add(positionInfo);
                    index++;
                }
            }
        } else {
            PositionInfo positionInfo = new PositionInfo();
            String errorText = getCurrentTime() + "获取全图数据不够," + "共计" + mapInfoDataArray.length + "字节" + "---->" + MapProcessUtil.toHexString(mapInfoDataArray);
            positionInfo.setErrorText(errorText + "");
            mapInfoDataArrayList.add(positionInfo);
        }
        return mapInfoDataArrayList;
    }

    /**
     * Accepts exactly 3600 bytes, otherwise returns an empty list. Each byte holds a 2x2 square of
     * cells, 60 bytes per pair of rows, which is 120x120 cells in total. byteIndex = iy%2 +
     * (ix%2)*2 picks bits 7-6, 5-4, 3-2 or 1-0. For example, ix=3 and iy=2 read byte 61, bits 3-2.
     * Types are therefore 0 to 3. On an exception, the cells read so far are returned.
     */
    public static List<PositionInfo> parseGlobalMapData3600(byte[] mapInfoDataArray, int rows, int columns) {

        List<PositionInfo> mapInfoDataArrayList = new ArrayList<PositionInfo>();
        if (mapInfoDataArray.length == 3600) {
            for (int iy = 0; iy < rows; iy++) {
                for (int ix = 0; ix < columns; ix++) {
                    try {
                        PositionInfo positionInfo = new PositionInfo();
                        positionInfo.setX(ix);
                        positionInfo.setY(iy);

                        // 每字节存2x2个格子，每个格子占2位
                        byte b = mapInfoDataArray[iy / 2 * 60 + ix / 2];
                        int byteIndex = iy % 2 + ix % 2 * 2;
                        int type = 0;
                        if (byteIndex == 0) {
                            // Masking before the shift clears the sign bits of the signed byte, so
                            // the result is always 0 to 3.
                            type = (b & 0xc0) >> 6;
                        } else if (byteIndex == 1) {
                            type = (b & 0x30) >> 4;
                        } else if (byteIndex == 2) {
                            type = (b & 0x0C) >> 2;
                        } else if (byteIndex == 3) {
                            type = (b & 0x03);
                        }
                        positionInfo.setType(type);
                        if (positionInfo.getType() == 1) {
                            Log.i("info", "转成 List<PositionInfo>1=" + byteIndex + " ,byte=" + b + " ,update==" + type + ",index:" + (iy * 120 + ix) + ",byteIndex=" + ((iy / 2 * 60 + ix / 2)));
                        }
                        mapInfoDataArrayList.add(positionInfo);
                    } catch (Exception e) {
                        Log.i("info", "转成 List<PositionInfo>后异常原因:" + e.getMessage());
                        return mapInfoDataArrayList;
                    }
                }
            }
        }
        return mapInfoDataArrayList;
    }

    /**
     * Same nibble order as the 120x120 parser, but over rows x columns, and types 4, 5 and 8 all
     * become 1. A 200x240 grid needs 24000 bytes. When the data runs out, the array access throws,
     * and the cells parsed so far are returned.
     */
    public static List<PositionInfo> parseGlobalMapData(byte[] mapInfoDataArray, int rows, int columns) {
        List<PositionInfo> mapInfoDataArrayList = new ArrayList<PositionInfo>();
        int index = 0;
        for (int iy = 0; iy < rows; iy++) {
            for (int ix = 0; ix < columns; ix++) {
                try {
                    PositionInfo positionInfo = new PositionInfo();
                    positionInfo.setX(ix);
                    positionInfo.setY(iy);
                    // index counts cells in row-major order, so byte index/2 depends only on how
                    // many cells came before this one, not on the grid shape.
                    byte b = mapInfoDataArray[index / 2];
                    if (index % 2 == 0) {
                        int type = (b & 0xf0) >> 4; //高4位
                        if (type == 4 || type == 5 || type == 8) {
                            type = 1;
                        }
                        positionInfo.setType(type);
                    } else {
                        int type = b & 0x0f;    //低4位
                        if (type == 4 || type == 5 || type == 8) {
                            type = 1;
                        }
                        positionInfo.setType(type);
                    }
                    mapInfoDataArrayList.add(positionInfo);
                    index++;
                } catch (Exception e) {
                    Log.i("info", "全图解析后List<positionInfos>异常=" + e.getMessage());
                    return mapInfoDataArrayList;
                }
            }
        }
        return mapInfoDataArrayList;
    }

    /**
     * Each byte becomes two upper-case hex digits plus a space, so {0x0A, (byte) 0xFF} gives "0A
     * FF ".
     */
    public static String toHexString(byte[] b) {
        String value = "";
        for (int i = 0; i < b.length; i++) {
            String hex = String.format("%02X ", b[i]);
            value += hex;
        }
        return value;
    }

    /**
     * 获取当前系统时间
     *
     * @return 当前系统时间
     */

    private static String getCurrentTime() {
        // Uses the default time zone and a new formatter on each call; the result only labels
        // error texts.
        long time = System.currentTimeMillis();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date(time);
        return dateFormat.format(date);
    }

    /**
     * 地图解压缩
     *
     * @param b 压缩后的数据
     * @return 解压后的数据，无法解压时为空数组
     */
    public static byte[] decCombyte(byte[] b) {
        // The input is a run of QuickLZ blocks placed end to end. For each block, the first 9
        // bytes at the current offset give its compressed size. That size is capped at the bytes
        // left, and the block is decompressed and stored. For example, 1000 input bytes with a
        // first block of 600 put the second block at offset 600; a size of 400 then leaves 0 and
        // ends the loop. Any exception, such as fewer than 9 bytes left, stops the loop and keeps
        // the blocks already decoded.
        byte[] data = new byte[0];
        byte[] result = null;
        List<byte[]> byteList = new ArrayList<byte[]>();
        int total = 0;
        int subSize = 0;
        int last = b.length;
        do {
            byte[] block = null;
            try {
                // 一次性取得数据块大小
                block = new byte[9];
                System.arraycopy(b, total, block, 0, 9);
                int size = (int) QuickLZ.sizeCompressed(block);

                // 再次读取一个数据块
                if (size <= b.length - total) {
                    subSize = size;
                } else {
                    subSize = b.length - total;
                }
                block = new byte[subSize];
                System.arraycopy(b, total, block, 0, subSize);
                // 解压数据
                data = QuickLZ.decompress(block);
                byteList.add(data);
            } catch (Exception e) {
                break;
            }

            total = total + subSize;
            last = last - subSize;
        } while (last > 0);

        // When no block decoded, data is still the initial empty array, which is what gets
        // returned.
        if (byteList.size() > 0) {
            result = getListByte(byteList);
        } else {
            return data;
        }
        return result;
    }

    /**
     * First sums the lengths, then copies each array in list order, so parts of 5 and 3 bytes give
     * 8 bytes with the second part at offset 5.
     */
    private static byte[] getListByte(List<byte[]> byteList) {
        int size = 0; // 所有字节数组的总长度
        for (int i = 0; i < byteList.size(); i++) {
            size = size + byteList.get(i).length;
        }
        byte[] mapInfoDataArray = new byte[size];
        int tmpLen = 0; // 目的字节数组的索引
        for (int i = 0; i < byteList.size(); i++) {
            try {
                System.arraycopy(byteList.get(i), 0, mapInfoDataArray, tmpLen, byteList.get(i).length);
                tmpLen = tmpLen + byteList.get(i).length;
            } catch (Exception e) {
            }
        }
        return mapInfoDataArray;
    }

}
