/*
 * Turns a byte grid of per-cell codes into RGBA colours held in mColorData, copies those into an
 * ARGB Bitmap, and draws the bitmap as one textured quad with OpenGL ES 2.0. updateGlobalMap or
 * updateGlobalMap2 must run first, because they set the resolution, the quad vertices, the grid
 * size and bounds, and the stored grid that the other methods read. Later calls repaint parts of
 * mColorData in place and then call updateBitmap: they recolour rooms by code, stamp cover colour
 * along poses or from cover history, and patch single cells from local-map records. The flag
 * mIsDataChange links the two halves: painters set it, updateBitmap refreshes the bitmap only
 * while it is set, and drawMap re-uploads the texture and clears it. Once material data is
 * supplied, cell colours come from tiled texture pixels or from procedural patterns, chosen per
 * room code through materiaMap and mCleanType.
 */
package com.mivevo.main;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.util.Log;

import com.quadanex.robot.proto.MapData;
import com.mivevo.R;
import com.mivevo.bean.MatericalInfo;
import com.mivevo.glview.GlobalView;
import com.quadanex.robotsdk.utils.LogUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Holds one grid map in several forms: the raw cell codes (mGridData), a parallel colour array
 * with four bytes per cell (mColorData), and the Bitmap and GL texture built from that array. Cell
 * (x, y) sits at index y * mSizeX + x in both arrays, so every painter relies on mSizeX * mSizeY
 * matching the stored grid length.
 */
public class GridMap extends BaseMap {

    private static final String TAG = "RobotM/GridMap  new";

    /**
     * These are ARGB ints handed to setColorData. 0xff4F6680 splits into R 0x4f, G 0x66, B 0x80
     * and A 0xff, which is exactly what the wall bytes below hold.
     */
    public static final int COLOR_WALL = 0xff4F6680;
    public static final int COLOR_BG = 0xffE6EAEE;
    public static final int COLOR_AREA = 0xffCED2D5;//区域
    /**
     * Used for selected cells with codes of 60 and above when no material list is loaded.
     */
    public static final int COLOR_COVER = 0xff3EB1C8;
    public static final int COLOR_COVER_TWICE = 0xffffffff;
    /**
     * Has the same channels as the cover bytes (0xd5, 0xf0, 0xe8, 0xff). Cells highlighted by
     * updateGridMap(List) therefore look covered, and updateLocalMap treats them as covered.
     */
    private static final int HIGH_LIGHT = 0xffD5F0E8;

    /**
     * Fallback for selected cells that have no matching selected texture.
     */
    private static final int THEME_COLOR = 0xff224852;
    /**
     * Mostly transparent white (alpha 0x1d), laid on every other cell of codes -109..-60 in
     * updateGlobalMap to form a checkerboard.
     */
    private static final int CARPET_COLOR = 0x1dffffff;

    // mColorData 中每个像素按 R, G, B, A 字节存放
    private static final byte A_WALL = (byte) 0xff;
    /**
     * Byte forms of the COLOR_WALL channels. coverMap and updateCoverHistoryMap compare against
     * them byte by byte so that wall cells are never painted over.
     */
    private static final byte B_WALL = (byte) 0x80;
    private static final byte G_WALL = (byte) 0x66;
    private static final byte R_WALL = (byte) 0x4f;

    /**
     * Byte forms of COLOR_BG. The cover painters skip any cell holding exactly these four bytes.
     */
    private static final byte G_BG = (byte) 0xea;
    private static final byte B_BG = (byte) 0xee;
    private static final byte R_BG = (byte) 0xe6;
    private static final byte A_BG = (byte) 0xff;

    /**
     * The same background channels as unsigned ints, for comparisons that do not work on raw
     * signed bytes.
     */
    public static final int INT_G_BG = 0xea;
    public static final int INT_B_BG = 0xee;
    public static final int INT_R_BG = 0xe6;

    private static final byte G_AREA = (byte) 0x00;
    private static final byte B_AREA = (byte) 0x00;
    private static final byte R_AREA = (byte) 0x00;
    private static final byte A_AREA = (byte) 0x00;

    /**
     * Cover paint written by coverMap and updateCoverHistoryMap. updateLocalMap treats a cell
     * holding exactly these bytes as already covered and does not reset it to COLOR_AREA.
     */
    private static final byte G_COVER = (byte) 0xf0;
    private static final byte B_COVER = (byte) 0xe8;
    private static final byte R_COVER = (byte) 0xd5;
    private static final byte A_COVER = (byte) 0xff;

    private static final byte ALPHA = (byte) 0xff;

    /**
     * Texture coordinates in the same vertex order as mPosition (left-top, left-bottom, right-top,
     * right-bottom), so four vertices make a triangle strip. t = 0, the bitmap's first row, is
     * paired with the minY vertices, which puts grid row 0 at minY.
     */
    private float[] mCoordinate = {
            0, 1, // left / top
            0, 0, // left / bottom
            1, 1, // right / top
            1, 0, // right / bottom
    };

    /**
     * Mirrors mColorData. It is recreated only when the grid size changes and is otherwise
     * rewritten in place.
     */
    private Bitmap mBitmap;
    /**
     * Grid size in cells. A value of 0 means no map is loaded; see isMapInitialized, drawMap and
     * resetMap.
     */
    private int mSizeX, mSizeY;
    /**
     * World bounds from the last full update. One cell spans mResolution in these units.
     */
    private float mMinX, mMinY;
    private float mMaxX, mMaxY;
    /**
     * Four bytes per cell. Each full update allocates a new array, and every other method paints
     * into it in place.
     */
    private byte[] mColorData;
    /**
     * Dirty flag. Painters set it, updateBitmap checks it, and only drawMap clears it, after
     * re-uploading the texture.
     */
    private boolean mIsDataChange = false;
    /**
     * The last full grid of cell codes, stored without copying. Recolouring never changes it;
     * selection, hit tests and bounds read it.
     */
    private byte[] mGridData;
    /**
     * Only updateGlobalMap2 reads it, to decide whether codes of 10 and above get room colours.
     */
    private int mCurrentMode;
    /**
     * Becomes non-null in updateMatericalInfo. From then on the painters use material patterns and
     * textures instead of flat palette colours.
     */
    private List<MatericalInfo.Materical> mMatericalList;
    private List<MapData.RoomDataInfo> mRoomList;

    /**
     * Maps each room code to a material id, filled from the material list. A later entry for the
     * same room overwrites an earlier one. Material ids 1, 2 and 3 pick textures or patterns;
     * other ids fall back to default colours.
     */
    private Map<Integer, Integer> materiaMap = new HashMap<>();

    /**
     * Room codes set by setCleanSelectedMaterical and read by getColorSlected.
     */
    private List<Byte> selectedRoom = new ArrayList<>();
    /**
     * Chooses which texture set getColor uses. updateGlobalMap recomputes it from the grid unless
     * it is MATERICAL_SELECTED. Only setCleanSelectedMaterical sets that value, and nothing here
     * moves it away again.
     */
    private int mCleanType = 0; // MATERICAL_NONE / MATERICAL_CLEANED / MATERICAL_CLEANED_DOUBLE / MATERICAL_SELECTED
    public static final int MATERICAL_NONE = 0;
    public static final int MATERICAL_CLEANED = 1;
    public static final int MATERICAL_CLEANED_DOUBLE = 2;
    public static final int MATERICAL_SELECTED = 3;

    // Texture
    int[] mPixelsTilesNone;
    /**
     * Each array holds a decoded texture's ARGB ints in row-major order, with the width taken from
     * the matching Bitmap field. Lookups tile a texture with x % width and y % height, so any grid
     * cell maps to a texture pixel.
     */
    int[] mPixelsWoodNone;
    int[] mPixelsSmoothNone = null;

    int[] mPixelsCarpetSelected;
    int[] mPixelsTilesSelected;
    int[] mPixelsWoodSelected;
    int[] mPixelsSmoothSelected = null;

    int[] mPixelsTilesCleaned;
    int[] mPixelsWoodCleaned;
    int[] mPixelsSmoothCleaned = null;
    int[] mPixelsTilesCleanedDouble;
    int[] mPixelsWoodCleanedDouble;
    int[] mPixelsSmoothCleanedDouble = null;

    /**
     * Decoded source bitmaps, kept so that lookups can read their width and height. The
     * createBitmap* methods load each one once, and recycleBitmapClened releases them.
     */
    Bitmap mBitmapSmoothNone;
    Bitmap mBitmapTilesNone;
    Bitmap mBitmapWoodNone;

    Bitmap mBitmapSmoothSelected;
    Bitmap mBitmapCarpetSelected;
    Bitmap mBitmapTilesSelected;
    Bitmap mBitmapWoodSelected;

    Bitmap mBitmapSmoothCleaned;
    Bitmap mBitmapTilesCleaned;
    Bitmap mBitmapWoodCleaned;
    Bitmap mBitmapSmoothCleanedDouble;
    Bitmap mBitmapTilesCleanedDouble;
    Bitmap mBitmapWoodCleanedDouble;
    /**
     * Five-entry palettes indexed by code modulo 5. Callers first subtract 10, 50 or 60, all
     * multiples of 5, so every formula gives the same slot for one room: code 12, code 62 and room
     * 12 all give slot 2. The _SPLIT variants draw pattern lines, and the _A variants mark
     * selected rooms.
     */
    public static final int[] ROOM_COLOR = {0xff8FD6D9, 0xffA2C5F7, 0xff7DAADA, 0xff66C4C8, 0xffAFB0DC};
    public static final int[] ROOM_COLOR_SPLIT = {0xff9ADADC, 0xffABCAF7, 0xff8AB2DD, 0xff75CACD, 0xffBABBE1};
    public static final int[] ROOM_COLOR_A = {0xff5D94BD, 0xff668CCC, 0xff547EBD, 0xff488BB4, 0xff6D81BE};//被选择的区域
    public static final int[] ROOM_COLOR_A_SPLIT = {0xff6296BE, 0xff6B8ECC, 0xff5A82BF, 0xff508EB7, 0xff7287C1};//被选择的区域

    /**
     * Builds the texture coordinate buffer once. It must be a direct buffer in native byte order,
     * because glVertexAttribPointer reads client memory as is.
     */
    public GridMap(Context context) {
        super(context);
        ByteBuffer coordinateBB = ByteBuffer.allocateDirect(mCoordinate.length * 4);
        coordinateBB.order(ByteOrder.nativeOrder());
        mCoordinateBuffer = coordinateBB.asFloatBuffer();
        mCoordinateBuffer.put(mCoordinate);
        mCoordinateBuffer.position(0);

        LogUtils.i(TAG, "mScreenResolution : " + GlobalView.mScreenResolution);
    }

    /**
     * Only updateGlobalMap2 reads this value, so it must be set before that call to take effect.
     */
    public void setCurrentMode(int currentMode) {
        mCurrentMode = currentMode;
    }

    /**
     * True from a full update with a non-zero size until resetMap is called.
     */
    public boolean isMapInitialized() {
        return mSizeX > 0 && mSizeY > 0;
    }

    //更新全局地图
    public void updateGlobalMap(int sx, int sy, float maxX, float maxY, float minX, float minY, float res, byte[] gridData) {
        // Does a full rebuild in this order: sets the resolution and quad, repaints every cell
        // into a new mColorData, derives mCleanType, refreshes the bitmap, and only then stores
        // the size, bounds and grid. gridData is row-major and must hold at least sx * sy codes.
        // Codes outside the handled ranges keep all-zero bytes, so they are fully transparent.
        LogUtils.i(TAG, "updateGlobalMap -> sx : " + sx
                + ", sy : " + sy
                + ", minX : " + minX
                + ", minY : " + minY
                + ", maxX : " + maxX
                + ", maxY : " + maxY
                + ", res : " + res
                + ", gridData : " + gridData.length);

        // mResolution has to be set before updatePosition, which divides by it and skips the
        // vertex update while it is 0.
        mResolution = res;
        updatePosition(maxX, maxY, minX, minY);
        // Collects the distinct codes, so mCleanType can be derived after the loop without a
        // second pass over the grid.
        Set<Byte> se = new HashSet<>();
        mColorData = new byte[gridData.length * 4];
        // Walks rows, then columns, so x and y are known for the parity overlay and the material
        // patterns.
        for (int y = 0; y < sy; y++) {
            for (int x = 0; x < sx; x++) {
                int index = sx * y + x;
                se.add(gridData[index]);
                // Codes -109..-60 form a checkerboard. Cells where x and y share parity get
                // CARPET_COLOR; the rest get slot (-code - 60) % 5. For code -62, cell (3, 4) gets
                // slot 2 and cell (4, 4) gets the overlay.
                if (gridData[index] >= -109 && gridData[index] <= -60) {
                    if (((x % 2 == 0 && y % 2 == 0) || (x % 2 == 1 && y % 2 == 1))) {
                        setColorData(index, CARPET_COLOR);
                    } else {
                        setColorData(index, ROOM_COLOR[(-gridData[index] - 60) % ROOM_COLOR.length]);
                    }
                } else if (gridData[index] >= 60) {
                    // With materials, getColorMatral receives code - 50, so 62 becomes room 12.
                    // Without them the slot is (code - 60) % 5, which for 62 is 2.
                    if (mMatericalList != null) {
                        setFloorColor(index, getColorMatral(x, y, gridData[index] - 50));
                    } else {
                        setColorData(index, ROOM_COLOR[(gridData[index] - 60) % ROOM_COLOR.length]);
                    }
                } else if (gridData[index] >= 10) {
                    // Codes 10..59 serve directly as the room code; 12 gives slot 2 either way.
                    if (mMatericalList != null) {
                        setFloorColor(index, getColorMatral(x, y, gridData[index]));
                    } else {
                        setColorData(index, ROOM_COLOR[(gridData[index] - 10) % ROOM_COLOR.length]);
                    }

                } else if (gridData[index] == 1 || gridData[index] == 2) {
                    // Codes 1 and 2 share the flat area colour, 0 is background and -1 is wall.
                    // Any other code stays transparent.
                    setColorData(index, COLOR_AREA);
                } else if (gridData[index] == 0) {
                    setColorData(index, COLOR_BG);
                } else if (gridData[index] == -1) {
                    setColorData(index, COLOR_WALL);
                }
            }
        }
        LogUtils.i(TAG, "updateGlobalMap set : " + se);
        // The result does not depend on set iteration order. A double-cleaned code (-108..-60 or
        // 3) wins and stops the loop. Otherwise any code 2 or ≥ 60 gives MATERICAL_CLEANED, and if
        // neither appears the result is MATERICAL_NONE. So {0, 12, 62} gives CLEANED, and adding
        // -70 gives CLEANED_DOUBLE.
        if (mCleanType != MATERICAL_SELECTED) {
            mCleanType = MATERICAL_NONE;
            for (byte by : se) {
                if ((by >= -108 && by <= -60) || by == 3) {
                    mCleanType = MATERICAL_CLEANED_DOUBLE;
                    break;
                } else if (by == 2 || by >= 60) {
                    mCleanType = MATERICAL_CLEANED;
                }
            }
        }
        // updateBitmap runs while mSizeX and mSizeY still hold the previous size, so it can see a
        // size change and recreate the bitmap. Storing the new size above this call would skip
        // that step.
        mIsDataChange = true;
        updateBitmap( sx, sy, mColorData);

        mSizeX = sx;
        mSizeY = sy;

        mMinX = minX;
        mMinY = minY;

        mMaxX = maxX;
        mMaxY = maxY;

        // Kept without copying, so later writes into the caller's array show up in selection and
        // hit tests.
        mGridData = gridData;
    }
    /**
     * The same rebuild as updateGlobalMap, but without materials, the parity overlay or
     * mCleanType. Codes of 10 and above get palette colours only in the listed modes (below 20, or
     * 20, 22, 23, 28) and COLOR_AREA otherwise. Negative codes other than -1 stay transparent.
     */
    public void updateGlobalMap2(int sx, int sy, float maxX, float maxY, float minX, float minY, float res, byte[] gridData) {
        LogUtils.i(TAG, "updateGlobalMap -> sx : " + sx
                + ", sy : " + sy
                + ", minX : " + minX
                + ", minY : " + minY
                + ", maxX : " + maxX
                + ", maxY : " + maxY
                + ", res : " + res
                + ", gridData : " + gridData.length);

        mResolution = res;
        updatePosition(maxX, maxY, minX, minY);

        Set<Byte> set = new HashSet<>();
        mColorData = new byte[gridData.length * 4];

        for (int i = 0; i < gridData.length; i++) {
            set.add(gridData[i]);
            // Codes of 60 and above subtract 60, and codes 10..59 subtract 10, before the modulo.
            // 62 and 12 therefore both land on slot 2.
            if (gridData[i] >= 60) {
                // 只有这些模式下显示房间颜色
                if (mCurrentMode == 22
                        || mCurrentMode < 20
                        || mCurrentMode == 23
                        || mCurrentMode == 28
                        || mCurrentMode == 20) {
                    setColorData(i, ROOM_COLOR[(gridData[i] - 60) % ROOM_COLOR.length]);
                } else {
                    setColorData(i, COLOR_AREA);
                }
            } else if (gridData[i] >= 10) {
                if (mCurrentMode == 22
                        || mCurrentMode < 20
                        || mCurrentMode == 23
                        || mCurrentMode == 28
                        || mCurrentMode == 20) {
                    setColorData(i, ROOM_COLOR[(gridData[i] - 10) % ROOM_COLOR.length]);
                } else {
                    setColorData(i, COLOR_AREA);
                }
            } else if (gridData[i] == 1 || gridData[i] == 2) {
                setColorData(i, COLOR_AREA);
            } else if (gridData[i] == 0) {
                setColorData(i, COLOR_BG);
            } else if (gridData[i] == -1) {
                setColorData(i, COLOR_WALL);
            }

        }
        LogUtils.i(TAG, "updateGlobalMap  mCurrentMode: " + mCurrentMode + ", set : " + set);
        // As in updateGlobalMap, the bitmap is refreshed before the new size is stored, so
        // updateBitmap can detect a size change.
        mIsDataChange = true;
        updateBitmap(sx, sy, mColorData);

        mSizeX = sx;
        mSizeY = sy;

        mMinX = minX;
        mMinY = minY;

        mMaxX = maxX;
        mMaxY = maxY;

        mGridData = gridData;
    }

    /**
     * Highlights each cell whose code is in the list; Byte.equals compares values, so boxed codes
     * match. Every other code of 10 and above is flattened to COLOR_AREA, while walls, background
     * and negative codes not in the list keep their colour. Does nothing before a grid has been
     * loaded.
     */
    public void updateGridMap(List<Byte> selectedRoom) {
        if (mGridData == null) {
            return;
        }

        for (int i = 0; i < mGridData.length; i++) {
            if (selectedRoom.contains(mGridData[i])) {
                setColorData(i, HIGH_LIGHT);
            } else if (mGridData[i] >= 10) {
                setColorData(i, COLOR_AREA);
            }
        }

        mIsDataChange = true;
        updateBitmap(mSizeX, mSizeY, mColorData);
    }

    //更新房间地图
    public void updateGridMap(int id, boolean select) {
        // Recolours one room by matching cells whose code is id or id + 50, so 12 also catches 62.
        // Selecting uses the _A palette or getColorMatralSelect; deselecting restores the normal
        // palette or getColorMatral. The row and column loop keeps x and y so that material
        // patterns line up across the room.
        if (mGridData == null) {
            return;
        }
        Log.e(TAG, "updateGlobalMap: " + id + " ,mCurrentMode " + mCurrentMode + " , " + select + " , " + mGridData.length);
        for (int y = 0; y < mSizeY; y++) {
            for (int x = 0; x < mSizeX; x++) {
                int index = y * mSizeX + x;
                if (mGridData[index] == id || mGridData[index] == id + 50) {
                    if (select) {//点击选择的区域
                        if (mMatericalList != null) {
                            setFloorColor(index, getColorMatralSelect(x, y, mGridData[index]));
                        } else {
                            // Slot (id - 10) % 5 is the same index the unselected palette uses, so
                            // id 12 gives ROOM_COLOR_A[2].
                            setColorData(index, ROOM_COLOR_A[(id - 10) % ROOM_COLOR.length]);
                        }
                    } else {
                        if (mMatericalList != null) {
                            setFloorColor(index, getColorMatral(x, y, mGridData[index]));
                        } else {
                            // For code 62 this is (62 - 10) % 5 = 2, the same slot as 12, because
                            // 50 is a multiple of 5.
                            setColorData(index, ROOM_COLOR[(mGridData[index] - 10) % ROOM_COLOR.length]);
                        }
                    }
                }
            }
        }
        // Only writes a log line; it changes nothing in the map.
        logBlendedRgb();
        mIsDataChange = true;
        updateBitmap(mSizeX, mSizeY, mColorData);
    }

    /**
     * Converts a screen-space point back to a grid cell. Returns true only when that cell lies
     * inside the grid and holds code 0. Returns false before a map is loaded or when the stored
     * size and grid disagree.
     */
    public boolean isSpotOutOfMap(float mx, float my) {
        if (mGridData == null || mSizeX == 0 || mSizeY == 0 || mSizeX * mSizeY != mGridData.length) {
            return false;
        }
        // Undoes the scale from updatePosition: screen units times mResolution / mScreenResolution
        // give world units. With mScreenResolution 20 and mResolution 0.25, a point at 800 is
        // 10.0; with mMinX -6 that is column (10 + 6) / 0.25 = 64.
        float x = mx * mResolution / GlobalView.mScreenResolution;
        float y = my * mResolution / GlobalView.mScreenResolution;

        int nx = (int) ((x - mMinX) / mResolution);
        int ny = (int) ((y - mMinY) / mResolution);
        Log.e(TAG, "selectRoomId: x " + nx + " , y " + ny);
        return nx >= 0 && nx < mSizeX && ny >= 0 && ny < mSizeY && mGridData[ny * mSizeX + nx] == 0;
    }

    //计算色块变化
    private void logBlendedRgb() {
        // Logs a 50/50 mix of two fixed RGB colours: (43 + 186) / 2 = 114.5, (83 + 187) / 2 = 135
        // and (161 + 225) / 2 = 193. Nothing is returned or stored.
        float t_r = 43, t_g = 83, t_b = 161;
        float t_r2 = 186, t_g2 = 187, t_b2 = 225;
        float offset = 0.5f;
        float offset2 = 1f - offset;

        Log.i("RobotM/GridMap  new", "getRgb: t_r  " + (offset * t_r + offset2 * t_r2)
                + " , t_g " + (offset * t_g + offset2 * t_g2)
                + " , t_b  " + (offset * t_b + offset2 * t_b2));
    }

    //更新房间地图（材质）
    public void updateGridMapOfMaterial(int id, boolean select) {
        // Selects or deselects one room with materials in mind, repainting cells whose code is id
        // or id + 50. With materials, a selected cell's colour follows its cleaning code
        // (double-cleaned, cleaned or selected texture); without them it is white, COLOR_COVER or
        // THEME_COLOR. A deselected room with id ≥ 10 goes back to its pattern, or to COLOR_AREA.
        // Needs a consistent grid and, when materials are present, loaded textures.
        if (mGridData == null || mSizeX == 0 || mSizeY == 0 || mSizeX * mSizeY != mGridData.length) {
            return;
        }
        Log.i(TAG, "updateGridMap: " + id + " , " + select + " , " + mGridData.length + " , mCurrentMode=" + mCurrentMode);

        Log.i(TAG, "updateGridMap: select " + " " + select
                + " , mCleanType " + " " + mCleanType + " ,mMatericalList " + mMatericalList);

        for (int y = 0; y < mSizeY; y++) {
            for (int x = 0; x < mSizeX; x++) {
                int index = y * mSizeX + x;
                if (mGridData[index] == id || mGridData[index] == id + 50) {
                    if (select) {//点击选择的区域
                        if (mMatericalList != null) {
                            Log.i(TAG, "updateGridMap: ---- -》》  " + mCleanType);
                            // Once setCleanSelectedMaterical has switched to MATERICAL_SELECTED,
                            // every matched cell uses the selected texture whatever its cleaning
                            // code.
                            if (mCleanType == MATERICAL_SELECTED) {
                                setFloorColor(index, getColorSlected2(x, y, mGridData[index]));
                            } else {
                                // Negative codes are turned back into a room code before the
                                // lookup: -62 gives -(-62) - 50 = 12. Codes of 60 and above lose
                                // 50 the same way, so 62 also gives 12.
                                if (mGridData[index] >= -108 && mGridData[index] <= -60) {
                                    setFloorColor(index, getColorCleanedDouble(x, y, -mGridData[index] - 50));
                                } else if (mGridData[index] >= 60) {
                                    setFloorColor(index, getColorCleaned(x, y, mGridData[index] - 50));
                                } else {
                                    setFloorColor(index, getColorSlected2(x, y, mGridData[index]));
                                }
                            }
                        } else {
                            Log.i(TAG, "updateGridMap: ---- -没有材质  ");
                            if (mGridData[index] >= -108 && mGridData[index] <= -60) {
                                setColorData(index, 0xffffffff);
                            } else if (mGridData[index] >= 60) {
                                setColorData(index, COLOR_COVER);
                            } else {
                                setColorData(index, THEME_COLOR);
                            }
                        }

                    } else {
                        // Deselection only touches rooms with id 10 and above. For smaller ids the
                        // cells keep whatever colour they had.
                        if (id >= 10) {
                            if (mMatericalList != null) {
                                Log.i(TAG, "updateGridMap: -false  --- -   " + mCleanType);
                                if (mCleanType == MATERICAL_SELECTED) {
                                    setFloorColor(index, getColorSlected2(x, y, mGridData[index]));
                                } else {
                                    setFloorColor(index, getColorMatral(x, y, mGridData[index]));
                                }

                            } else {
                                Log.i(TAG, "updateGridMap: -false  --- -没有材质  ");
                                setColorData(index, COLOR_AREA);
                            }
                        }

                    }
                }
            }
        }
        mIsDataChange = true;
        updateBitmap(mSizeX, mSizeY, mColorData);
    }

    /**
     * Picks a pixel from the selected texture for the room's material, tiled by x % width and y %
     * height. Codes of 60 and above are looked up under key 10. Rooms without a known material get
     * THEME_COLOR. Relies on updateMatericalInfo having loaded the textures.
     */
    private int getColorSlected2(int x, int y, int roomId) {
        if (roomId >= 60) {
            roomId = 10;
        }
        int type;
        if (materiaMap.get(roomId) != null) {
            type = materiaMap.get(roomId);
            if (type == 1) {
                return mPixelsSmoothSelected[y % mBitmapSmoothSelected.getHeight() * mBitmapSmoothSelected.getWidth() + x % mBitmapSmoothSelected.getWidth()];
            } else if (type == 2) {
                return mPixelsTilesSelected[y % mBitmapTilesSelected.getHeight() * mBitmapTilesSelected.getWidth() + x % mBitmapTilesSelected.getWidth()];
            } else if (type == 3) {
                return mPixelsWoodSelected[y % mBitmapWoodSelected.getHeight() * mBitmapWoodSelected.getWidth() + x % mBitmapWoodSelected.getWidth()];
            } else if (type == 10) {
                return mPixelsCarpetSelected[y % mBitmapCarpetSelected.getHeight() * mBitmapCarpetSelected.getWidth() + x % mBitmapCarpetSelected.getWidth()];
            }
        }
        return THEME_COLOR;
    }

    /**
     * Puts every cell with a code above 10 back on its palette colour. Cells with exactly 10, and
     * non-room codes, keep their current colour. Codes of 60 and above use the same formula: 62
     * gives (62 - 10) % 5 = 2.
     */
    public void updateGridMapReset() {
        if (mGridData == null) {
            return;
        }
        for (int i = 0; i < mGridData.length; i++) {
            if (mGridData[i] > 10) {
                setColorData(i, ROOM_COLOR[(mGridData[i] - 10) % ROOM_COLOR.length]);
            }
        }
        mIsDataChange = true;
        updateBitmap(mSizeX, mSizeY, mColorData);
    }

    //修改房间信息
    public void changeRoom(byte last, byte current) {

        // Repaints the cells of room last (code last, or last + 50 for codes of 60 and above) with
        // the palette slot of current; current 13 gives ROOM_COLOR[3]. mGridData is left
        // unchanged, so selection and the next full rebuild still see the old code. Expects a grid
        // to be loaded.
        int color = ROOM_COLOR[(current - 10) % ROOM_COLOR.length];
        for (int i = 0; i < mGridData.length; i++) {
            if ((mGridData[i] >= 60 && (mGridData[i] - 50) == last) || mGridData[i] == last) {
                setColorData(i, color);
            }
        }
        mIsDataChange = true;
        updateBitmap(mSizeX, mSizeY, mColorData);
    }

    /**
     * Writes an ARGB int into byte offsets index * 4 to index * 4 + 3. Each byte cast keeps the
     * low eight bits of its shift, so 0xff4F6680 stores 0x4f, 0x66, 0x80, 0xff.
     */
    private void setColorData(int index, int color) {
        mColorData[index * 4] = (byte) (color >> 16);
        mColorData[index * 4 + 1] = (byte) (color >> 8);
        mColorData[index * 4 + 2] = (byte) color;
        mColorData[index * 4 + 3] = (byte) (color >> 24);
    }

    /**
     * Fills the four quad vertices in screen units, each world bound times mScreenResolution /
     * mResolution, in the order mCoordinate expects. With mScreenResolution 20 and mResolution
     * 0.25 the scale is 80, so minX -6 becomes -480. Skipped while the resolution is 0, to avoid
     * dividing by it.
     */
    private void updatePosition(float maxX, float maxY, float minX, float minY) {
        if (mResolution == 0) {
            return;
        }
        float scale = GlobalView.mScreenResolution / mResolution;
        mPosition[0] = minX * scale;
        mPosition[1] = maxY * scale;

        mPosition[2] = minX * scale;
        mPosition[3] = minY * scale;

        mPosition[4] = maxX * scale;
        mPosition[5] = maxY * scale;

        mPosition[6] = maxX * scale;
        mPosition[7] = minY * scale;

        // Rewinding after put is required: put leaves the position at the end, and
        // glVertexAttribPointer reads from the current position.
        mPositionBuffer.put(mPosition);
        mPositionBuffer.position(0);

        LogUtils.i(TAG, "mPosition : " + Arrays.toString(mPosition));
    }

    /**
     * Returns the bounding box of all non-zero cells as {centre x, centre y, width, height} in
     * screen units. Returns null when no map is loaded, when the size and grid disagree, or when
     * the non-zero cells span one column or row or none at all. With no non-zero cells, left stays
     * at mSizeX and right at 0.
     */
    public float[] getValidArea() {
        if (mGridData == null || mSizeX == 0 || mSizeY == 0 || mSizeX * mSizeY != mGridData.length) {
            return null;
        }

        int left = mSizeX;
        int right = 0;
        int top = mSizeY;
        int bottom = 0;

        for (int y = 0; y < mSizeY; y++) {
            for (int x = 0; x < mSizeX; x++) {
                if (mGridData[y * mSizeX + x] != 0) {
                    if (x < left) {
                        left = x;
                    }
                    if (x > right) {
                        right = x;
                    }
                    if (y < top) {
                        top = y;
                    }
                    if (y > bottom) {
                        bottom = y;
                    }
                }
            }
        }
        LogUtils.i(TAG, "getValidArea -> left : " + left
                + ", right : " + right
                + ", top : " + top
                + ", bottom : " + bottom);
        if (left >= right || top >= bottom) {
            return null;
        }
        float mapLeft = getGlX(left);
        float mapRight = getGlX(right);
        float mapTop = getGlY(top);
        float mapBottom = getGlY(bottom);

        return new float[]{
                (mapLeft + mapRight) / 2,
                (mapTop + mapBottom) / 2,
                mapRight - mapLeft,
                mapBottom - mapTop
        };
    }

    /**
     * Maps a column to screen units. The column's world x is x * (mMaxX - mMinX) / mSizeX + mMinX,
     * scaled as in updatePosition. With bounds -6..10, 64 columns and a scale of 80, column 32
     * gives 32 * 16 / 64 - 6 = 2, then 160.
     */
    private float getGlX(int x) {
        return ((x * (mMaxX - mMinX) / mSizeX + mMinX) * GlobalView.mScreenResolution / mResolution);
    }

    /**
     * The same conversion for rows, using the y bounds and mSizeY.
     */
    private float getGlY(int y) {
        return ((y * (mMaxY - mMinY) / mSizeY + mMinY) * GlobalView.mScreenResolution / mResolution);
    }

    /**
     * Stamps cover colour from a second grid that may be smaller and offset; its origin is shifted
     * into this grid by (minX - mMinX) / res cells. Each of its cells with code 0 paints the
     * matching target cell, unless that cell shows exactly the wall or background colour.
     * mIsDataChange is set only when something was painted; otherwise updateBitmap returns early.
     */
    public void updateCoverHistoryMap(int sx, int sy, float maxX, float maxY, float minX, float minY, float res, byte[] gridData) {
        LogUtils.i(TAG, "UpdateCoverHistoryMap -> sx : " + sx
                + ", sy : " + sy
                + ", minX : " + minX
                + ", minY : " + minY
                + ", maxX : " + maxX
                + ", maxY : " + maxY
                + ", res : " + res
                + ", gridData : " + gridData.length);

        // The offset uses the incoming res against the stored mMinX and mMinY, truncated toward
        // zero. minX -4, mMinX -6 and res 0.25 give an offset of 8.
        int offsetX = (int) ((minX - mMinX) / res);
        int offsetY = (int) ((minY - mMinY) / res);

        for (int y = 0; y < sy; y++) {
            for (int x = 0; x < sx; x++) {
                int ix = offsetX + x;
                int iy = offsetY + y;
                int data = gridData[y * sx + x];
                if (data == 0) {
                    // Indexes with the stored width mSizeX rather than sx, because the target is
                    // this map's colour array.
                    int pos = iy * mSizeX * 4 + ix * 4;
                    // Paints only when the pixel is neither the wall colour nor the background
                    // colour, and the index lies inside mColorData.
                    if (pos + 2 < mColorData.length && pos >= 0 && !(mColorData[pos] == R_WALL
                            && mColorData[pos + 1] == G_WALL && mColorData[pos + 2] == B_WALL && mColorData[pos + 3] == A_WALL)
                            && !(mColorData[pos] == R_BG && mColorData[pos + 1] == G_BG
                            && mColorData[pos + 2] == B_BG && mColorData[pos + 3] == A_BG)) {
                        mColorData[pos] = R_COVER;
                        mColorData[pos + 1] = G_COVER;
                        mColorData[pos + 2] = B_COVER;
                        mColorData[pos + 3] = A_COVER;
                        mIsDataChange = true;
                    }
                }
            }
        }
        updateBitmap(mSizeX, mSizeY, mColorData);
    }

    /**
     * Applies 5-byte records read in native byte order: short x, short y, then one signed byte. A
     * positive value paints COLOR_AREA unless the cell already holds the cover bytes; 0 paints
     * background and a negative value paints wall. Records that point outside mColorData are
     * skipped.
     */
    public void updateLocalMap(byte[] localData) {
        int count = localData.length / 5;
        LogUtils.i(TAG, "updateLocalMap -> localData length : " + localData.length);
        ByteBuffer bb = ByteBuffer.allocateDirect(count * 5).order(ByteOrder.nativeOrder());
        bb.put(localData).position(0);
        for (int i = 0; i < count; i++) {
            short sx = bb.getShort();
            short sy = bb.getShort();
            // bb.get() returns a signed byte, so bytes 0x80..0xff widen to negative values and
            // count as wall.
            short value = bb.get();

            // Record (3, 2) on a 64-wide grid gives pos = 2 * 64 * 4 + 3 * 4 = 524. pos / 4 = 131
            // is the cell index setColorData expects.
            int pos = sy * mSizeX * 4 + sx * 4;
            if (pos + 2 >= mColorData.length || pos < 0) {
                continue;
            }
            if (value > 0) {
                if (!(mColorData[pos] == R_COVER && mColorData[pos + 1] == G_COVER
                        && mColorData[pos + 2] == B_COVER && mColorData[pos + 3] == A_COVER)) {
                    setColorData(pos / 4, COLOR_AREA);
                }
            } else if (value == 0) {
                setColorData(pos / 4, COLOR_BG);
            } else {
                setColorData(pos / 4, COLOR_WALL);
            }
            mIsDataChange = true;
        }
        updateBitmap(mSizeX, mSizeY, mColorData);
    }

    /**
     * Marks coverage between two poses given in world units, covering a block of up to 8 cells
     * around each pose's cell. When the two cells are more than 0.3 world units apart, a third
     * block is added at the midpoint cell. With mResolution 0.25, cells 2 apart are 0.5 apart, so
     * three blocks are drawn.
     */
    public void updateCoverMapExt(float[] cur_pos, float[] last_pos) {
        LogUtils.i(TAG, "updateCoverMapExt -> poseFirst : " + Arrays.toString(cur_pos)
                + ", poseSecond : " + Arrays.toString(last_pos));

        // Math.round maps each pose to the nearest cell centre rather than truncating.
        int cur_x = Math.round((cur_pos[0] - mMinX) / mResolution);
        int cur_y = Math.round((cur_pos[1] - mMinY) / mResolution);
        int last_x = Math.round((last_pos[0] - mMinX) / mResolution);
        int last_y = Math.round((last_pos[1] - mMinY) / mResolution);

        int deltaX = (cur_x - last_x);
        int deltaY = (cur_y - last_y);
        float diff = (float) Math.sqrt(deltaX * deltaX + deltaY * deltaY);
        diff = diff * mResolution;

        if (diff > 0.3) {
            coverMap(cur_x, cur_y, 8);
            coverMap(last_x, last_y, 8);
            coverMap((cur_x + last_x) / 2, (cur_y + last_y) / 2, 8);
        } else {
            coverMap(cur_x, cur_y, 8);
            coverMap(last_x, last_y, 8);
        }

        updateBitmap(mSizeX, mSizeY, mColorData);
    }

    public void updateCoverPath(float[] poses) {
        // Poses come in groups of four floats: x and y of one point, then x and y of the previous
        // point. num is length / 4, and leftover floats are ignored.
        int num = poses.length / 2 / 2;
        LogUtils.i(TAG, "updateCoverPath -> poseNum : " + num);

        for (int i = 0; i < num; i++) {
            int idx = i * 4;

            // Unlike updateCoverMapExt, these coordinates are measured from the grid centre: cell
            // = round(pose / mResolution + size / 2), with size / 2 in integer division. On a
            // 64-wide grid with mResolution 0.25, x = 1.0 becomes 4 + 32 = 36.
            int cur_x = Math.round(poses[idx] / mResolution + (mSizeX / 2));
            int cur_y = Math.round(poses[idx + 1] / mResolution + (mSizeY / 2));
            int mScreenResolution_x = Math.round(poses[idx + 2] / mResolution + (mSizeX / 2));
            int mScreenResolution_y = Math.round(poses[idx + 3] / mResolution + (mSizeY / 2));

            int deltaX = (cur_x - mScreenResolution_x);
            int deltaY = (cur_y - mScreenResolution_y);
            float diff = (float) Math.sqrt(deltaX * deltaX + deltaY * deltaY);
            diff = diff * mResolution;
            // The same 0.3 threshold as updateCoverMapExt decides whether a midpoint block is
            // added.
            if (diff > 0.3) {
                coverMap(cur_x, cur_y, 8);
                coverMap(mScreenResolution_x, mScreenResolution_y, 8);
                coverMap((cur_x + mScreenResolution_x) / 2, (cur_y + mScreenResolution_y) / 2, 8);
            } else {
                coverMap(cur_x, cur_y, 8);
                coverMap(mScreenResolution_x, mScreenResolution_y, 8);
            }
        }
        updateBitmap(mSizeX, mSizeY, mColorData);
    }

    /**
     * Clears size, bounds, resolution and colour data, so drawMap stops drawing and
     * isMapInitialized returns false. mGridData and mBitmap are kept; the next full update sees a
     * size change and recreates the bitmap.
     */
    @Override
    public void resetMap() {
        LogUtils.i(TAG, "resetMap");
        mSizeX = 0;
        mSizeY = 0;
        mMinX = 0;
        mMinY = 0;
        mResolution = 0;
        mIsDataChange = false;
        mColorData = null;
    }

    /**
     * Paints cover colour in a block around (x, y), clamped to the grid. Columns run from x -
     * rangeDelta up to but not including x + rangeDelta, and rows up to and including y +
     * rangeDelta. Cells showing exactly the wall or background colour are skipped. mIsDataChange
     * is set only when at least one cell changed.
     */
    private void coverMap(int x, int y, int rangeDelta) {
        int minX = Math.max(x - rangeDelta, 0);
        int minY = Math.max(y - rangeDelta, 0);
        int maxX = Math.min(x + rangeDelta, mSizeX - 1);
        int maxY = Math.min(y + rangeDelta, mSizeY - 1);
        for (int i = minX; i < maxX; i++) {
            for (int j = minY; j <= maxY; j++) {
                // Column i and row j give the byte offset (j * mSizeX + i) * 4.
                int index = i * 4 + j * mSizeX * 4;
                if (index + 2 < mColorData.length && index >= 0 && !(mColorData[index] == R_WALL
                        && mColorData[index + 1] == G_WALL && mColorData[index + 2] == B_WALL && mColorData[index + 3] == A_WALL)
                        && !(mColorData[index] == R_BG && mColorData[index + 1] == G_BG
                        && mColorData[index + 2] == B_BG && mColorData[index + 3] == A_BG)) {
                    mColorData[index] = R_COVER;
                    mColorData[index + 1] = G_COVER;
                    mColorData[index + 2] = B_COVER;
                    mColorData[index + 3] = A_COVER;
                    mIsDataChange = true;
                }
            }
        }
    }

    /**
     * Copies mColorData into mBitmap as ARGB ints. Does nothing for a zero size or when no painter
     * set mIsDataChange. The bitmap is recreated, with the old one recycled, only when sx and sy
     * differ from the stored size, which is why callers store the new size after this call.
     */
    private void updateBitmap(int sx, int sy, byte[] colorData) {
        if (sx == 0 || sy == 0) {
            LogUtils.i(TAG, "sx == 0 or sy == 0");
            return;
        }
        if (!mIsDataChange) {
            LogUtils.i(TAG, "mIsDataChange is false");
            return;
        }
        if (mSizeX != sx || mSizeY != sy) {
            if (mBitmap != null && !mBitmap.isRecycled()) {
                mBitmap.recycle();
            }
            LogUtils.i(TAG, "createBitmap");
            mBitmap = Bitmap.createBitmap(sx, sy, Bitmap.Config.ARGB_8888);
        }
        int[] pixels = new int[sx * sy];
        for (int i = 0; i < pixels.length; i++) {
            // Bytes are masked with 0xff before shifting so that negative Java bytes do not
            // sign-extend over the other channels. R 0x4f, G 0x66, B 0x80, A 0xff pack back into
            // 0xff4F6680.
            int a = (colorData[i * 4 + 3] & 0xff);
            int r = (colorData[i * 4] & 0xff);
            int g = (colorData[i * 4 + 1] & 0xff);
            int b = (colorData[i * 4 + 2] & 0xff);
            pixels[i] = a << 24 | r << 16 | g << 8 | b;
        }
        if (!mBitmap.isRecycled()) {
            mBitmap.setPixels(pixels, 0, sx, 0, 0, sx, sy);
        }
    }

    /**
     * Returns the live bitmap, not a copy. Later updates rewrite it, and it is recycled when the
     * map size changes.
     */
    public Bitmap getMemoryMapBitmap() {
        return mBitmap;
    }

    /**
     * Draws the map quad using the caller's attribute locations, and must run on the thread that
     * owns the GL context. Every state it enables is disabled again before it returns.
     */
    @Override
    public void drawMap(int aPosition, int aTextureCoord) {
        // 记得都要禁用
        if (mSizeX == 0) {
            return;
        }
        // GL_ONE with GL_ONE_MINUS_SRC_ALPHA suits premultiplied colours, which is how ARGB_8888
        // bitmaps hold pixels by default. Translucent cells such as CARPET_COLOR then blend over
        // what is already drawn.
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        GLES20.glEnableVertexAttribArray(aPosition);
        GLES20.glEnableVertexAttribArray(aTextureCoord);

        // A pending change is uploaded here because GL calls belong on the GL thread. The old
        // texture is deleted (GL ignores id 0), a new one is built from mBitmap, and then the flag
        // is cleared.
        if (mIsDataChange) {
            int[] textureId = new int[1];
            textureId[0] = mTextureId;
            GLES20.glDeleteTextures(1, textureId, 0);
            mTextureId = createTexture();
            mIsDataChange = false;
        }

        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureId);
        // Both attribute arrays are client-side buffers of four vertices with two floats each,
        // drawn as a strip of two triangles.
        GLES20.glVertexAttribPointer(aPosition, 2, GLES20.GL_FLOAT, false, 0, mPositionBuffer);
        GLES20.glVertexAttribPointer(aTextureCoord, 2, GLES20.GL_FLOAT, false, 0, mCoordinateBuffer);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(aPosition);
        GLES20.glDisableVertexAttribArray(aTextureCoord);
        GLES20.glDisable(GLES20.GL_BLEND);
    }

    /**
     * Uploads mBitmap as a new texture with nearest filtering, so each grid cell stays a sharp
     * block when zoomed. Returns 0 when there is no usable bitmap, and drawMap then binds the
     * default texture.
     */
    @Override
    public int createTexture() {
        int[] texture = new int[1];

        if (mBitmap != null && !mBitmap.isRecycled()) {
            //生成纹理
            GLES20.glGenTextures(1, texture, 0);
            //绑定纹理
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture[0]);
            //设置缩小过滤为使用纹理中坐标最接近的一个像素的颜色作为需要绘制的像素颜色
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST);
            //设置放大过滤为使用纹理中坐标最接近的一个像素的颜色作为需要绘制的像素颜色
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_NEAREST);
            //设置环绕方向S，截取纹理坐标到[1/2n,1-1/2n]。将导致永远不会与border融合
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            //设置环绕方向T，截取纹理坐标到[1/2n,1-1/2n]。将导致永远不会与border融合
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
            //根据以上指定的参数，用 bitmap 生成一个2D纹理
            GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, mBitmap, 0);
            return texture[0];
        }

        return 0;
    }

    /**
     * Loads every texture set, each only while its field is null, records the room-to-material
     * pairs, and then rebuilds the whole map so the materials show. The rebuild reuses the stored
     * size, bounds and grid, so a global map must already be loaded. A null list is ignored and
     * the previous materials stay.
     */
    public void updateMatericalInfo(List<MatericalInfo.Materical> matericalList) {
        if (matericalList == null) {
            return;
        }
        mMatericalList = matericalList;
        createBitmapCleaned(mContext);
        createBitmapCleanedDouble(mContext);
        createBitmapSelected(mContext);
        createBitmapNone(mContext);
        // Entries are only added or overwritten, never removed, so rooms from an earlier list keep
        // their material.
        for (int i = 0; i < matericalList.size(); i++) {
            MatericalInfo.Materical materical = matericalList.get(i);
            materiaMap.put(materical.getRoomId(), materical.getMatericalId());
        }
        updateGlobalMap(mSizeX, mSizeY, mMaxX, mMaxY, mMinX, mMinY, mResolution, mGridData);
    }

    /**
     * Decodes each cleaned texture once and copies its pixels into an int array, so per-cell
     * lookups read the array instead of the bitmap. The next three methods follow the same
     * pattern.
     */
    private void createBitmapCleaned(Context context) {
        if (mBitmapSmoothCleaned == null) {
            mBitmapSmoothCleaned = BitmapFactory.decodeResource(context.getResources(), R.drawable.m_smooth_cleaned, null);
            mPixelsSmoothCleaned = new int[mBitmapSmoothCleaned.getWidth() * mBitmapSmoothCleaned.getHeight()];
            mBitmapSmoothCleaned.getPixels(mPixelsSmoothCleaned, 0, mBitmapSmoothCleaned.getWidth(), 0, 0, mBitmapSmoothCleaned.getWidth(), mBitmapSmoothCleaned.getHeight());
        }
        if (mBitmapTilesCleaned == null) {
            mBitmapTilesCleaned = BitmapFactory.decodeResource(context.getResources(), R.drawable.m_tiles_cleaned, null);
            mPixelsTilesCleaned = new int[mBitmapTilesCleaned.getWidth() * mBitmapTilesCleaned.getHeight()];
            mBitmapTilesCleaned.getPixels(mPixelsTilesCleaned, 0, mBitmapTilesCleaned.getWidth(), 0, 0, mBitmapTilesCleaned.getWidth(), mBitmapTilesCleaned.getHeight());
        }

        if (mBitmapWoodCleaned == null) {
            mBitmapWoodCleaned = BitmapFactory.decodeResource(context.getResources(), R.drawable.m_wood_cleaned, null);
            mPixelsWoodCleaned = new int[mBitmapWoodCleaned.getWidth() * mBitmapWoodCleaned.getHeight()];
            mBitmapWoodCleaned.getPixels(mPixelsWoodCleaned, 0, mBitmapWoodCleaned.getWidth(), 0, 0, mBitmapWoodCleaned.getWidth(), mBitmapWoodCleaned.getHeight());
        }
    }

    /**
     * The same load-once pattern for the double-cleaned set.
     */
    private void createBitmapCleanedDouble(Context context) {
        if (mBitmapSmoothCleanedDouble == null) {
            mBitmapSmoothCleanedDouble = BitmapFactory.decodeResource(context.getResources(), R.drawable.m_smooth_cleaned_double, null);
            mPixelsSmoothCleanedDouble = new int[mBitmapSmoothCleanedDouble.getWidth() * mBitmapSmoothCleanedDouble.getHeight()];
            mBitmapSmoothCleanedDouble.getPixels(mPixelsSmoothCleanedDouble, 0, mBitmapSmoothCleanedDouble.getWidth(), 0, 0, mBitmapSmoothCleanedDouble.getWidth(), mBitmapSmoothCleanedDouble.getHeight());
        }
        if (mBitmapTilesCleanedDouble == null) {
            mBitmapTilesCleanedDouble = BitmapFactory.decodeResource(context.getResources(), R.drawable.m_tiles_cleaned_double, null);
            mPixelsTilesCleanedDouble = new int[mBitmapTilesCleanedDouble.getWidth() * mBitmapTilesCleanedDouble.getHeight()];
            mBitmapTilesCleanedDouble.getPixels(mPixelsTilesCleanedDouble, 0, mBitmapTilesCleanedDouble.getWidth(), 0, 0, mBitmapTilesCleanedDouble.getWidth(), mBitmapTilesCleanedDouble.getHeight());
        }

        if (mBitmapWoodCleanedDouble == null) {
            mBitmapWoodCleanedDouble = BitmapFactory.decodeResource(context.getResources(), R.drawable.m_wood_cleaned_double, null);
            mPixelsWoodCleanedDouble = new int[mBitmapWoodCleanedDouble.getWidth() * mBitmapWoodCleanedDouble.getHeight()];
            mBitmapWoodCleanedDouble.getPixels(mPixelsWoodCleanedDouble, 0, mBitmapWoodCleanedDouble.getWidth(), 0, 0, mBitmapWoodCleanedDouble.getWidth(), mBitmapWoodCleanedDouble.getHeight());
        }
    }

    /**
     * The same for the plain textures that getColor uses when nothing is cleaned or selected.
     */
    private void createBitmapNone(Context context) {
        if (mBitmapSmoothNone == null) {
            mBitmapSmoothNone = BitmapFactory.decodeResource(context.getResources(), R.drawable.f_shui_ni, null);
            mPixelsSmoothNone = new int[mBitmapSmoothNone.getWidth() * mBitmapSmoothNone.getHeight()];
            mBitmapSmoothNone.getPixels(mPixelsSmoothNone, 0, mBitmapSmoothNone.getWidth(), 0, 0, mBitmapSmoothNone.getWidth(), mBitmapSmoothNone.getHeight());
        }
        if (mBitmapTilesNone == null) {
            mBitmapTilesNone = BitmapFactory.decodeResource(context.getResources(), R.drawable.f_cizhuan, null);
            mPixelsTilesNone = new int[mBitmapTilesNone.getWidth() * mBitmapTilesNone.getHeight()];
            mBitmapTilesNone.getPixels(mPixelsTilesNone, 0, mBitmapTilesNone.getWidth(), 0, 0, mBitmapTilesNone.getWidth(), mBitmapTilesNone.getHeight());
        }

        if (mBitmapWoodNone == null) {
            mBitmapWoodNone = BitmapFactory.decodeResource(context.getResources(), R.drawable.f_wood, null);
            mPixelsWoodNone = new int[mBitmapWoodNone.getWidth() * mBitmapWoodNone.getHeight()];
            mBitmapWoodNone.getPixels(mPixelsWoodNone, 0, mBitmapWoodNone.getWidth(), 0, 0, mBitmapWoodNone.getWidth(), mBitmapWoodNone.getHeight());
        }
    }

    /**
     * The same for the selected set read by getColorSlected, getColorSlected2 and getColor.
     */
    private void createBitmapSelected(Context context) {
        if (mBitmapSmoothSelected == null) {
            mBitmapSmoothSelected = BitmapFactory.decodeResource(context.getResources(), R.drawable.m_smooth_selected, null);
            mPixelsSmoothSelected = new int[mBitmapSmoothSelected.getWidth() * mBitmapSmoothSelected.getHeight()];
            mBitmapSmoothSelected.getPixels(mPixelsSmoothSelected, 0, mBitmapSmoothSelected.getWidth(), 0, 0, mBitmapSmoothSelected.getWidth(), mBitmapSmoothSelected.getHeight());
        }
        if (mBitmapTilesSelected == null) {
            mBitmapTilesSelected = BitmapFactory.decodeResource(context.getResources(), R.drawable.m_tiles_selected, null);
            mPixelsTilesSelected = new int[mBitmapTilesSelected.getWidth() * mBitmapTilesSelected.getHeight()];
            mBitmapTilesSelected.getPixels(mPixelsTilesSelected, 0, mBitmapTilesSelected.getWidth(), 0, 0, mBitmapTilesSelected.getWidth(), mBitmapTilesSelected.getHeight());
        }

        if (mBitmapWoodSelected == null) {
            mBitmapWoodSelected = BitmapFactory.decodeResource(context.getResources(), R.drawable.m_wood_selected, null);
            mPixelsWoodSelected = new int[mBitmapWoodSelected.getWidth() * mBitmapWoodSelected.getHeight()];
            mBitmapWoodSelected.getPixels(mPixelsWoodSelected, 0, mBitmapWoodSelected.getWidth(), 0, 0, mBitmapWoodSelected.getWidth(), mBitmapWoodSelected.getHeight());
        }
    }

    /**
     * Recycles every loaded texture bitmap and nulls its field, so the createBitmap* methods
     * decode it again on their next call. The int pixel arrays are left in place and replaced on
     * reload.
     */
    private void recycleBitmapClened() {
        if (mBitmapSmoothCleaned != null && !mBitmapSmoothCleaned.isRecycled()) {
            mBitmapSmoothCleaned.recycle();
            mBitmapSmoothCleaned = null;
        }
        if (mBitmapTilesCleaned != null && !mBitmapTilesCleaned.isRecycled()) {
            mBitmapTilesCleaned.recycle();
            mBitmapTilesCleaned = null;
        }
        if (mBitmapWoodCleaned != null && !mBitmapWoodCleaned.isRecycled()) {
            mBitmapWoodCleaned.recycle();
            mBitmapWoodCleaned = null;
        }

        if (mBitmapSmoothCleanedDouble != null && !mBitmapSmoothCleanedDouble.isRecycled()) {
            mBitmapSmoothCleanedDouble.recycle();
            mBitmapSmoothCleanedDouble = null;
        }
        if (mBitmapTilesCleanedDouble != null && !mBitmapTilesCleanedDouble.isRecycled()) {
            mBitmapTilesCleanedDouble.recycle();
            mBitmapTilesCleanedDouble = null;
        }
        if (mBitmapWoodCleanedDouble != null && !mBitmapWoodCleanedDouble.isRecycled()) {
            mBitmapWoodCleanedDouble.recycle();
            mBitmapWoodCleanedDouble = null;
        }

        if (mBitmapSmoothNone != null && !mBitmapSmoothNone.isRecycled()) {
            mBitmapSmoothNone.recycle();
            mBitmapSmoothNone = null;
        }
        if (mBitmapTilesNone != null && !mBitmapTilesNone.isRecycled()) {
            mBitmapTilesNone.recycle();
            mBitmapTilesNone = null;
        }
        if (mBitmapWoodNone != null && !mBitmapWoodNone.isRecycled()) {
            mBitmapWoodNone.recycle();
            mBitmapWoodNone = null;
        }

        if (mBitmapSmoothSelected != null && !mBitmapSmoothSelected.isRecycled()) {
            mBitmapSmoothSelected.recycle();
            mBitmapSmoothSelected = null;
        }
        if (mBitmapTilesSelected != null && !mBitmapTilesSelected.isRecycled()) {
            mBitmapTilesSelected.recycle();
            mBitmapTilesSelected = null;
        }
        if (mBitmapWoodSelected != null && !mBitmapWoodSelected.isRecycled()) {
            mBitmapWoodSelected.recycle();
            mBitmapWoodSelected = null;
        }
    }

    /**
     * A non-empty list switches to MATERICAL_SELECTED. An empty list still replaces selectedRoom
     * but leaves mCleanType as it was. The list is stored without copying.
     */
    public void setCleanSelectedMaterical(List<Byte> selectRoomList) {

        if (selectRoomList.size() > 0) {
            mCleanType = MATERICAL_SELECTED;
        }
        selectedRoom = selectRoomList;
    }

    /**
     * Paints the whole grid by cleaning state, using one room code for every lookup. Codes
     * -108..-60 or 3 get the double-cleaned texture, 2 or ≥ 60 the cleaned one, and other codes of
     * 10 and above the room pattern. Indexes mColorData with the given sx, which must therefore
     * equal the stored width.
     */
    private void setFloorColorMaterical(byte[] grid_data, int sx, int sy, int color, int selectRoomId) {

        if (grid_data == null) {
            return;
        }
        for (int y = 0; y < sy; y++) {
            for (int x = 0; x < sx; x++) {
                int index = y * sx + x;
                if ((grid_data[index] >= -108 && grid_data[index] <= -60) || grid_data[index] == 3) {
                    setFloorColor(index, getColorCleanedDouble(x, y, selectRoomId));
                } else if (grid_data[index] == 2 || grid_data[index] >= 60) {
                    setFloorColor(index, getColorCleaned(x, y, selectRoomId));
                } else if (grid_data[index] >= 10) {
                    setFloorColor(index, getColorMatral(x, y, selectRoomId));
                }
            }
        }
    }

    /**
     * Returns a tiled texture pixel chosen by mCleanType and material type 1, 2 or 3. Any other
     * type gives 0, a fully transparent pixel. For a 64 × 64 texture, cell (70, 5) reads pixel 5 *
     * 64 + 6 = 326. The set chosen by mCleanType must already be loaded.
     */
    private int getColor(int x, int y, int type) {
        int color = 0;
        if (mCleanType == MATERICAL_CLEANED) {
            switch (type) {
                default:
                    color = 0;
                    break;
                case 1:
                    color = mPixelsSmoothCleaned[y % mBitmapSmoothCleaned.getHeight() * mBitmapSmoothCleaned.getWidth() + x % mBitmapSmoothCleaned.getWidth()];
                    break;
                case 2:
                    color = mPixelsTilesCleaned[y % mBitmapTilesCleaned.getHeight() * mBitmapTilesCleaned.getWidth() + x % mBitmapTilesCleaned.getWidth()];
                    break;
                case 3:
                    color = mPixelsWoodCleaned[y % mBitmapWoodCleaned.getHeight() * mBitmapWoodCleaned.getWidth() + x % mBitmapWoodCleaned.getWidth()];
                    break;
            }
        } else if (mCleanType == MATERICAL_CLEANED_DOUBLE) {
            switch (type) {
                default:
                    color = 0;
                    break;
                case 1:
                    color = mPixelsSmoothCleanedDouble[y % mBitmapSmoothCleanedDouble.getHeight() * mBitmapSmoothCleanedDouble.getWidth() + x % mBitmapSmoothCleanedDouble.getWidth()];
                    break;
                case 2:
                    color = mPixelsTilesCleanedDouble[y % mBitmapTilesCleanedDouble.getHeight() * mBitmapTilesCleanedDouble.getWidth() + x % mBitmapTilesCleanedDouble.getWidth()];
                    break;
                case 3:
                    color = mPixelsWoodCleanedDouble[y % mBitmapWoodCleanedDouble.getHeight() * mBitmapWoodCleanedDouble.getWidth() + x % mBitmapWoodCleanedDouble.getWidth()];
                    break;
            }
        } else if (mCleanType == MATERICAL_SELECTED) {
            switch (type) {
                default:
                    color = 0;
                    break;
                case 1:
                    color = mPixelsSmoothSelected[y % mBitmapSmoothSelected.getHeight() * mBitmapSmoothSelected.getWidth() + x % mBitmapSmoothSelected.getWidth()];
                    break;
                case 2:
                    color = mPixelsTilesSelected[y % mBitmapTilesSelected.getHeight() * mBitmapTilesSelected.getWidth() + x % mBitmapTilesSelected.getWidth()];
                    break;
                case 3:
                    color = mPixelsWoodSelected[y % mBitmapWoodSelected.getHeight() * mBitmapWoodSelected.getWidth() + x % mBitmapWoodSelected.getWidth()];
                    break;
            }
        } else {
            switch (type) {
                default:
                    color = 0;
                    break;
                case 1:
                    color = mPixelsSmoothNone[y % mBitmapSmoothNone.getHeight() * mBitmapSmoothNone.getWidth() + x % mBitmapSmoothNone.getWidth()];
                    break;
                case 2:
                    color = mPixelsTilesNone[y % mBitmapTilesNone.getHeight() * mBitmapTilesNone.getWidth() + x % mBitmapTilesNone.getWidth()];
                    break;
                case 3:
                    color = mPixelsWoodNone[y % mBitmapWoodNone.getHeight() * mBitmapWoodNone.getWidth() + x % mBitmapWoodNone.getWidth()];
                    break;
            }
        }
        return color;
    }

    /**
     * Returns a plain texture pixel for the room's material. Returns COLOR_AREA when the room has
     * no material or an unknown one.
     */
    private int getColorNone1(int x, int y, int roomId) {
        int type;
        if (materiaMap.get(roomId) != null) {
            type = materiaMap.get(roomId);
            if (type == 1) {
                return mPixelsSmoothNone[y % mBitmapSmoothNone.getHeight() * mBitmapSmoothNone.getWidth() + x % mBitmapSmoothNone.getWidth()];
            } else if (type == 2) {
                return mPixelsTilesNone[y % mBitmapTilesNone.getHeight() * mBitmapTilesNone.getWidth() + x % mBitmapTilesNone.getWidth()];
            } else if (type == 3) {
                return mPixelsWoodNone[y % mBitmapWoodNone.getHeight() * mBitmapWoodNone.getWidth() + x % mBitmapWoodNone.getWidth()];
            }
        }
        return COLOR_AREA;
    }

    /**
     * Pattern periods in cells: material 2 draws a square grid every 12 cells, and material 3
     * draws bands 8 cells high with joints every 30 cells.
     */
    private int height_t = 12, width_t = 12;
    private int height_w = 8, width_w = 30;

    /**
     * Builds a procedural floor colour from the room's palette slot. Material 2 uses the _SPLIT
     * colour on every 12th row and column. Material 3 uses it on every 8th row and on joints every
     * 30 columns, shifted by 15 in odd bands. Other materials, and rooms without one, keep the
     * plain slot.
     */
    private int getColorMatral(int x, int y, int roomId) {
        int color = ROOM_COLOR[roomId % ROOM_COLOR.length];
        if (materiaMap.get(roomId) != null) {
            Log.i(TAG, "getColorMatral: " + materiaMap.get(roomId));
            switch (materiaMap.get(roomId)) {
                case 2:

                    if (y % height_t == 0 || x % width_t == 0) {
                        color = ROOM_COLOR_SPLIT[roomId % ROOM_COLOR.length];
                    } else {
                        color = ROOM_COLOR[(roomId) % ROOM_COLOR.length];
                    }
                    break;
                case 3:
                    // y = 10 lies in band 1, which is odd, so x = 45 is a joint because (45 - 15)
                    // % 30 == 0. In band 0 (y = 3) the joints fall at x = 0, 30, 60.
                    if (y % height_w == 0) {
                        color = ROOM_COLOR_SPLIT[roomId % ROOM_COLOR.length];
                    } else if ((y / height_w) % 2 == 0) {
                        if (x % width_w == 0) {
                            color = ROOM_COLOR_SPLIT[roomId % ROOM_COLOR.length];
                        } else {
                            color = ROOM_COLOR[roomId % ROOM_COLOR.length];
                        }
                    } else if (((y / height_w) % 2 == 1) && ((x - width_w / 2) % width_w) == 0) {
                        color = ROOM_COLOR_SPLIT[roomId % ROOM_COLOR.length];
                    } else {
                        color = ROOM_COLOR[roomId % ROOM_COLOR.length];
                    }
                    break;
            }

        }
        return color;
    }

    //修改成选中了的颜色
    private int getColorMatralSelect(int x, int y, int roomId) {
        // The same patterns as getColorMatral, using the selected _A palettes.
        int color = ROOM_COLOR_A[roomId % ROOM_COLOR.length];
        if (materiaMap.get(roomId) != null) {
            Log.i(TAG, "getColorMatral: " + materiaMap.get(roomId));
            switch (materiaMap.get(roomId)) {
                case 2:

                    if (y % height_t == 0 || x % width_t == 0) {
                        color = ROOM_COLOR_A_SPLIT[roomId % ROOM_COLOR.length];
                    } else {
                        color = ROOM_COLOR_A[(roomId) % ROOM_COLOR.length];
                    }
                    break;
                case 3:
                    if (y % height_w == 0) {
                        color = ROOM_COLOR_A_SPLIT[roomId % ROOM_COLOR.length];
                    } else if ((y / height_w) % 2 == 0) {
                        if (x % width_w == 0) {
                            color = ROOM_COLOR_A_SPLIT[roomId % ROOM_COLOR.length];
                        } else {
                            color = ROOM_COLOR_A[roomId % ROOM_COLOR.length];
                        }
                    } else if (((y / height_w) % 2 == 1) && ((x - width_w / 2) % width_w) == 0) {
                        color = ROOM_COLOR_A_SPLIT[roomId % ROOM_COLOR.length];
                    } else {
                        color = ROOM_COLOR_A[roomId % ROOM_COLOR.length];
                    }
                    break;
            }

        }
        return color;
    }

    /**
     * Returns a cleaned texture pixel for the room's material. Returns 0, fully transparent, when
     * the room has no material, the type is not 1, 2 or 3, or that texture is not loaded.
     */
    private int getColorCleaned(int x, int y, int roomId) {
        int type;
        if (materiaMap.get(roomId) != null) {
            type = materiaMap.get(roomId);
            switch (type) {
                case 1:
                    if (mBitmapSmoothCleaned != null) {
                        return mPixelsSmoothCleaned[y % mBitmapSmoothCleaned.getHeight() * mBitmapSmoothCleaned.getWidth() + x % mBitmapSmoothCleaned.getWidth()];
                    }
                    break;
                case 2:
                    if (mBitmapTilesCleaned != null) {
                        return mPixelsTilesCleaned[y % mBitmapTilesCleaned.getHeight() * mBitmapTilesCleaned.getWidth() + x % mBitmapTilesCleaned.getWidth()];
                    }
                    break;
                case 3:
                    if (mBitmapWoodCleaned != null) {
                        return mPixelsWoodCleaned[y % mBitmapWoodCleaned.getHeight() * mBitmapWoodCleaned.getWidth() + x % mBitmapWoodCleaned.getWidth()];
                    }
                    break;
            }
        }
        return 0;
    }

    /**
     * Returns a double-cleaned texture pixel. Unlike getColorCleaned it does not check for loaded
     * bitmaps, so updateMatericalInfo must have run first. Unknown materials give 0.
     */
    private int getColorCleanedDouble(int x, int y, int roomId) {
        int type;
        if (materiaMap.get(roomId) != null) {
            type = materiaMap.get(roomId);
            switch (type) {
                case 1:
                    return mPixelsSmoothCleanedDouble[y % mBitmapSmoothCleanedDouble.getHeight() * mBitmapSmoothCleanedDouble.getWidth() + x % mBitmapSmoothCleanedDouble.getWidth()];
                case 2:
                    return mPixelsTilesCleanedDouble[y % mBitmapTilesCleanedDouble.getHeight() * mBitmapTilesCleanedDouble.getWidth() + x % mBitmapTilesCleanedDouble.getWidth()];
                case 3:
                    return mPixelsWoodCleanedDouble[y % mBitmapWoodCleanedDouble.getHeight() * mBitmapWoodCleanedDouble.getWidth() + x % mBitmapWoodCleanedDouble.getWidth()];
            }
        }
        return 0;
    }

    /**
     * Returns a selected texture pixel only for rooms listed in selectedRoom. The Byte entries are
     * unboxed before == with the int, so they compare numerically. Other rooms, and listed rooms
     * without material 1, 2 or 3, get COLOR_AREA.
     */
    private int getColorSlected(int x, int y, int roomId) {
        boolean selected = false;
        for (int i = 0; i < selectedRoom.size(); i++) {
            if (selectedRoom.get(i) == roomId) {
                selected = true;
                break;
            }
        }
        if (selected) {
            int type;
            if (materiaMap.get(roomId) != null) {
                type = materiaMap.get(roomId);
                switch (type) {
                    case 1:
                        return mPixelsSmoothSelected[y % mBitmapSmoothSelected.getHeight() * mBitmapSmoothSelected.getWidth() + x % mBitmapSmoothSelected.getWidth()];
                    case 2:
                        return mPixelsTilesSelected[y % mBitmapTilesSelected.getHeight() * mBitmapTilesSelected.getWidth() + x % mBitmapTilesSelected.getWidth()];
                    case 3:
                        return mPixelsWoodSelected[y % mBitmapWoodSelected.getHeight() * mBitmapWoodSelected.getWidth() + x % mBitmapWoodSelected.getWidth()];
                }
            }
        }

        return COLOR_AREA;
    }

    /**
     * Uses the same byte layout as setColorData; masking first does not change the stored bytes. A
     * texture pixel 0xff112233 stores 0x11, 0x22, 0x33, 0xff.
     */
    private void setFloorColor(int index, int color) {
        mColorData[index * 4] = (byte) ((color & 0xff0000) >> 16);
        mColorData[index * 4 + 1] = (byte) ((color & 0x00ff00) >> 8);
        mColorData[index * 4 + 2] = (byte) (color & 0x0000ff);
        mColorData[index * 4 + 3] = (byte) ((color & 0xff000000) >> 24);
    }


    /**
     * Returns the raw cell code under a screen point, using the same conversion as isSpotOutOfMap.
     * The code is widened to int, so negative codes stay negative. 0 is returned for cells with
     * code 0 and also for points outside the grid or before a map is loaded, so callers cannot
     * tell these apart.
     */
    public int selectRoomId(float[] sp) {
        if (mGridData == null || mSizeX == 0 || mSizeY == 0 || mSizeX * mSizeY != mGridData.length) {
            return 0;
        }
        float x = sp[0] * mResolution / GlobalView.mScreenResolution;
        float y = sp[1] * mResolution / GlobalView.mScreenResolution;

        int nx = (int) ((x - mMinX) / mResolution);
        int ny = (int) ((y - mMinY) / mResolution);

        Log.e(TAG, "selectRoomId: x " + nx + " , y " + ny);
        if (nx >= 0 && nx < mSizeX && ny >= 0 && ny < mSizeY) {
            byte id = mGridData[ny * mSizeX + nx];
            Log.i(TAG, "selectRoomId: id " + (int) id);
            return id;
        }
        return 0;
    }

    public void setMapRoomList(List<MapData.RoomDataInfo> rooms) {
        mRoomList = rooms;
    }

}
