/*
 * Renders one room's map label into an off-screen ARGB bitmap and draws it with OpenGL ES 2.0 as a
 * textured quad at the room's map position. Each drawMap call rebuilds the label from scratch.
 * createBitmap lays out text, a bubble, a pointer triangle and icons according to an integer mode,
 * deletes the previous texture and uploads a new one through createTexture. updatePositions then
 * sizes the quad around mPose from mScale and the bitmap's aspect ratio. The pose and name come
 * from processPose, the preference icons from setRoomCleanPerference and the room-type picture
 * from setRoomType, and each must be set before drawMap for its content to appear. isInRoom
 * hit-tests against the corners the last draw produced, and every GLES20 call here needs the GL
 * context current on the calling thread.
 */
package com.mivevo.main;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.text.TextUtils;
import android.util.Log;

import com.mivevo.R;
import com.quadanex.robotsdk.utils.LogUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashSet;
import java.util.Set;

/**
 * 房间纹理
 */
public class RoomTexture extends BaseMap {

    private static final String TAG = "Robot/RoomTexture";

    /**
     * Room anchor in map coordinates; only elements 0 (x) and 1 (y) are read, and while it is null
     * updatePositions returns early and the quad is never positioned.
     */
    private float[] mPose;

    /**
     * Label text as given; in preference mode createBitmap draws a prefixed and possibly shortened
     * copy but does not store it back here.
     */
    private String mNameText;

    /**
     * Label bitmap width in pixels, recomputed in createBitmap as mTextWidth + mPadding.
     */
    private int mWidth;

    /**
     * Label bitmap height in pixels, including the pointer triangle at the bottom; createBitmap
     * reloads it from resources and uses a taller dimension in preference mode.
     */
    private int mHeight;

    private int mPadding;

    private int mUnit;

    /**
     * Used for layout arithmetic; the paint's text size is set from it only once, in initBitmap.
     */
    private int mFontSize;

    private int mHeightTriangle = 10;//尖尖的三角形的高度
    /**
     * Measured pixel width of the text, from mTextPaint.measureText, capped at 245 in preference
     * mode.
     */
    private int mTextWidth;

    /**
     * Map zoom factor from setScale; in updatePositions a larger value above 1 gives a smaller
     * quad.
     */
    private float mScale = DEFAULT_SCALE;

    /*
     * 背景，图标的Bitmap.
     */
    protected Bitmap mBackgroundBitmap;
    /**
     * Icon bitmaps decoded in initBitmap; their pixels are copied into the int arrays below and
     * the bitmaps are then recycled, so only the arrays stay in use.
     */
    protected Bitmap mMoreBitmap;
    protected Bitmap mEnableBitmap;
    protected Bitmap mDisableBitmap;
    protected Bitmap mActiveBitmap;
    protected Bitmap mInactiveBitmap;

    /*
     * 房间图片
     */
    protected Bitmap mRoomBitmap;
    /**
     * Room-type pictures decoded once in the constructor; initRoomBitmap points mRoomBitmap at one
     * of them by room type and copies its pixels.
     */
    protected Bitmap mRoomBitmap1;
    protected Bitmap mRoomBitmap2;
    protected Bitmap mRoomBitmap3;
    protected Bitmap mRoomBitmap4;
    protected Bitmap mRoomBitmap5;
    protected Bitmap mRoomBitmap6;
    protected Bitmap mRoomBitmap7;
    protected Bitmap mRoomBitmap20;
    protected Bitmap mRoomBitmap21;

    private Bitmap mBitmapClean;//清扫办法图标
    private Bitmap mBitmapPower;//吸力图标
    private Bitmap mBitmapWater;//用水量图标

    /**
     * Current label image; replaced on every createBitmap call and uploaded as mTextureId.
     */
    protected Bitmap mBitmap;

    private int mMoreWidth;

    private int mMoreHeight;
    /**
     * Row-major ARGB copy of the more-button bitmap, mMoreWidth pixels per row.
     */
    private int[] mMorePixels;
    /**
     * Side length of the square enable icon, taken from its width; it also sizes the disable icon
     * buffer.
     */
    private int mEnableSize;

    private int[] mEnablePixels;
    private int[] mDisablePixels;

    /**
     * Side length of the square active icon; createBitmap reserves this much room beside the text
     * in several modes.
     */
    private int mActiveSize;

    /**
     * Active icon pixels; createBitmap overwrites their fully transparent entries in place, so
     * that change persists across draws.
     */
    private int[] mActivePixels;
    private int[] mInactivePixels;
    private Paint mTextPaint;
    private Paint mRectPaint;
    private Paint mFramePaint;
    private boolean mIsSelect;
    private boolean mIsEdit;
    /**
     * When true, drawMap and isInRoom both return at once.
     */
    private boolean mIsHide;

    private boolean mIsEnable = true;

    private boolean mIsDataChange;

    /**
     * Room id kept for callers through getRoomId and setRoomId; the drawing code does not read it.
     */
    private byte mRoomId;
    /**
     * Room type code from setRoomType; 0 keeps the previously chosen picture, 20 and 2001 to 2007
     * pick specific pictures, and any other value picks the generic room picture.
     */
    private int mRoomType = 0;

    private int mCleanMode = 0;//清扫方式

    /**
     * Turns the preference layout on for mode 31; when false, mode 31 draws only outlined white
     * text over a transparent background.
     */
    public void setmIsCustomizeChoose(boolean mIsCustomizeChoose) {
        this.mIsCustomizeChoose = mIsCustomizeChoose;
    }

    private boolean mIsCustomizeChoose;//清扫偏好选中

    private static final int RECT_WHITE_COLOR = 0xffffffff;//偏好背景选中颜色
    private static final int RECT_THEME_COLOR = 0xff25c78e;
    private static final int FRAME_COLOR = 0xff999999;//偏好背景边框颜色

    /**
     * Alpha is 0, so rectangles painted with it leave the bitmap unchanged.
     */
    private static final int TRANSPARENT_COLOR = 0x00ffffff;


    /*
     * The text colors of the map name.
     */
    private static final int TEXT_WHITE_COLOR = 0xffffffff;
    /**
     * Text fill for selected bubbles; drawText later resets the paint to its own colours, so only
     * the plain drawText call in preference mode shows this colour.
     */
    private static final int TEXT_BLACK_COLOR = 0xff514e4e;
    /**
     * Outline colour that drawText paints one pixel around the text.
     */
    private static final int TEXT_WHITE_COLOR_BG = 0xff333333;

    private boolean mIsMerge;

    /*
     * 默认缩放率
     */
    private static final float DEFAULT_SCALE = 1.6f;

    /**
     * Base size unit that updatePosition multiplies by the clamped scale.
     */
    private static final float GL_SIZE = 0.08f;

    /*
     * The resource ids of the more button and icons.
     */
    private static final int MORE_ID = R.drawable.room_name_more;
    private static final int ENABLE_ID = R.drawable.room_enable_t;
    private static final int DISABLE_ID = R.drawable.room_disable;
    private static final int ACTIVE_ID = R.drawable.room_enable;
    private static final int INACTIVE_ID = R.drawable.room_disable;

    private static final int BED_ROOM_ID = R.drawable.img_bedroom;

    private static final int DINING_ROOM_ID = R.drawable.img_diningroom;

    private static final int BATH_ROOM_ID = R.drawable.img_bathroom;

    private static final int HALL_ID = R.drawable.img_hall;

    private static final int KITCHEN_ID = R.drawable.img_kitchen;

    private static final int LIVING_ROOM_ID = R.drawable.img_livingroom;

    private static final int BALCONY_ID = R.drawable.img_balcony;

    private static final int OTHER_ROOM_ID = R.drawable.img_room;

    /**
     * Pixels of the room-type picture for mode 24, mRoomSize per row; filled only by
     * initRoomBitmap.
     */
    private int[] mRoomPixels;

    private int[] mRoomCleanPixels;
    private int[] mRoomPowerPixels;
    private int[] mRoomWaterPixels;

    private int mRoomSize;
    /**
     * Width of the clean-mode icon, also used as the spacing unit for the power and water icons in
     * mode 31.
     */
    private int mRoomCleanSize;

    /**
     * Loads the label dimensions, sets the font size to 40% of the item height and decodes every
     * room-type picture. initRoomBitmap does nothing here because mCleanMode starts at 0.
     * initBitmap must run before setNameText or processPose, because both measure text with
     * mTextPaint, which it creates.
     */
    public RoomTexture(Context context) {
        super(context);

        mHeight = context.getResources().getDimensionPixelSize(R.dimen.room_item_height);
        mPadding = context.getResources().getDimensionPixelSize(R.dimen.room_item_padding);
        mUnit = context.getResources().getDimensionPixelSize(R.dimen.unit);
        mFontSize = (int) (mHeight * 0.4f);

        mRoomBitmap1 = BitmapFactory.decodeResource(mContext.getResources(), BED_ROOM_ID, null);
        mRoomBitmap2 = BitmapFactory.decodeResource(mContext.getResources(), DINING_ROOM_ID, null);
        mRoomBitmap3 = BitmapFactory.decodeResource(mContext.getResources(), BATH_ROOM_ID, null);
        mRoomBitmap4 = BitmapFactory.decodeResource(mContext.getResources(), HALL_ID, null);
        mRoomBitmap5 = BitmapFactory.decodeResource(mContext.getResources(), KITCHEN_ID, null);
        mRoomBitmap6 = BitmapFactory.decodeResource(mContext.getResources(), LIVING_ROOM_ID, null);
        mRoomBitmap7 = BitmapFactory.decodeResource(mContext.getResources(), BALCONY_ID, null);
        mRoomBitmap20 = BitmapFactory.decodeResource(mContext.getResources(), ACTIVE_ID, null);
        mRoomBitmap21 = BitmapFactory.decodeResource(mContext.getResources(), OTHER_ROOM_ID, null);
        initRoomBitmap();
        initBitmap();
    }

    public void setEdit(boolean isEdit) {
        mIsEdit = isEdit;
    }

    public boolean getEdit() {
        return mIsEdit;
    }

    public void setSelect(boolean isSelect) {
        mIsSelect = isSelect;
    }

    public boolean getSelect() {
        return mIsSelect;
    }

    public byte getRoomId() {
        return mRoomId;
    }

    public void setRoomId(byte id) {
        mRoomId = id;
    }

    public void setHide(boolean isHide) {
        mIsHide = isHide;
    }

    public void setEnable(boolean isEnable) {
        mIsEnable = isEnable;
    }

    public boolean getEnable() {
        return mIsEnable;
    }

    /**
     * Stores the name and measures it with the current paint so the next layout uses the new
     * width.
     */
    public void setNameText(String text) {
        mNameText = text;
        mTextWidth = Math.round(mTextPaint.measureText(mNameText));
        LogUtils.i(TAG, "setNameText -> mNameText : " + mNameText + ", mTextWidth : " + mTextWidth);
    }

    /**
     * With mResolution 0 the whole call is ignored, keeping the old pose and name; otherwise it
     * clears mResetMap, stores pose and name and measures the text.
     */
    public void processPose(float[] pose, String text) {
        if (mResolution == 0) {
            LogUtils.i(TAG, "processPose mResolution is 0 !");
            return;
        }

        mResetMap = false;
        mPose = pose;
        mNameText = text;
        mTextWidth = Math.round(mTextPaint.measureText(mNameText));
        LogUtils.i(TAG, "processPose -> mNameText : " + mNameText + ", mTextWidth : " + mTextWidth);
    }

    /**
     * 判断点击坐标是否在房间标签的矩形区域内，是则返回该区域的顶点坐标，否则返回null
     */
    public float[] isInRoom(float px, float py) {
        // Hidden labels never report a hit. Otherwise the test uses the last computed corners:
        // index 0 is the left edge, 4 the right, 3 the bottom and 1 the top, so a point on an edge
        // counts as inside. The array returned is mPosition itself, which the next draw
        // overwrites.
        if (mIsHide) {
            return null;
        }
        //判断点击坐标是否在某个房间的矩形区域内
        if (px >= mPosition[0]
                && px <= mPosition[4]
                && py >= mPosition[3]
                && py <= mPosition[1]) {
            LogUtils.i(TAG, "isInRoom : " + mNameText);
            return mPosition;
        }
        return null;
    }

    /**
     * Alternative sizing that anchors the label above the pose: the quad reaches 2/3 of size above
     * y and 1/3 below. Scales above 1.3 snap to 1.6 and scales below 1 count as 1, so size = 0.08
     * × scale. For mScale 1.2 the size is 0.096, and with mTextWidth 100, mPadding 40 and mHeight
     * 50 the half width is 2.8 × 0.096 / 2 ≈ 0.134.
     */
    private void updatePosition() {
        if (mResolution == 0 || mPose == null) {
            return;
        }

        final float x = mPose[0];
        final float y = mPose[1];

        float scale = mScale;
        if (scale > 1.3f) {
            scale = DEFAULT_SCALE;
        }
        float size = (scale < 1.0f ? 1.0f : scale) * GL_SIZE;

        float radio = (float) (mTextWidth + mPadding) / mHeight;
        Log.i(TAG, "updatePosition: size  " + size);
        mPosition[0] = x - radio * size / 2;// 左
        mPosition[1] = y + size * 2 / 3;//上
        mPosition[2] = x - radio * size / 2;//左
        mPosition[3] = y - size * 1 / 3;//下
        mPosition[4] = x + radio * size / 2;//右
        mPosition[5] = y + size * 2 / 3;//上
        mPosition[6] = x + radio * size / 2;//右
        mPosition[7] = y - size * 1 / 3;//下


        if (mPositionBuffer == null) {
            ByteBuffer byteBuffer = ByteBuffer.allocateDirect(mPosition.length * 4);
            byteBuffer.order(ByteOrder.nativeOrder());
            mPositionBuffer = byteBuffer.asFloatBuffer();
        }

        // put leaves the position at the end; resetting it to 0 lets GL read from the first vertex
        // and lets the next put overwrite in place.
        mPositionBuffer.put(mPosition);
        mPositionBuffer.position(0);
    }

    /**
     * Sizes the quad that drawMap draws, where size is the half height. At or above scale 1 it is
     * 0.064 / mScale; below 1 it is 0.128 × min(mScale, 0.5), so both branches give 0.064 at scale
     * 1. mScale 2 gives 0.032, and so does mScale 0.25. The half width is size × mWidth / mHeight,
     * so the quad keeps the bitmap's aspect ratio.
     */
    private void updatePositions() {
        if (mResolution == 0 || mPose == null) {
            return;
        }

        final float x = mPose[0];
        final float y = mPose[1];

        float size = 0;
        if (mScale >= 1) {
            size = (0.16f * 0.8f) / mScale * 0.5f;
        } else {
            size = (0.16f * 0.8f) * (mScale > 0.5f ? 0.5f : mScale);
        }

        float radio = (float) mWidth / mHeight;
        // Corners run left-top, left-bottom, right-top, right-bottom, which is the order a
        // four-vertex triangle strip needs to cover the rectangle.
        mPosition[0] = x - radio * size;// 左
        mPosition[1] = y + size;//上
        mPosition[2] = x - radio * size;//左
        mPosition[3] = y - size;//下
        mPosition[4] = x + radio * size;//右
        mPosition[5] = y + size;//上
        mPosition[6] = x + radio * size;//右
        mPosition[7] = y - size;//下

        // The buffer holds 8 floats of 4 bytes in native byte order, as GL reads them, and is
        // allocated once and reused on later calls.
        if (mPositionBuffer == null) {
            ByteBuffer byteBuffer = ByteBuffer.allocateDirect(mPosition.length * 4);
            byteBuffer.order(ByteOrder.nativeOrder());
            mPositionBuffer = byteBuffer.asFloatBuffer();
        }

        mPositionBuffer.put(mPosition);
        mPositionBuffer.position(0);
    }


    /**
     * Rebuilds the label bitmap for the given mode and replaces the GL texture. Dimensions are
     * reloaded on every call because preference mode swaps in a taller height. mCleanMode is set
     * before initRoomBitmap runs, so mode 24 refreshes the room picture.
     */
    private void createBitmap(int mode) {
        mHeight = mContext.getResources().getDimensionPixelSize(R.dimen.room_item_height);
        mPadding = mContext.getResources().getDimensionPixelSize(R.dimen.room_item_padding);
        mUnit = mContext.getResources().getDimensionPixelSize(R.dimen.unit);
        mCleanMode = mode;
        String name = mNameText;
        mFontSize = (int) (mHeight * 0.4f);
        // Preference layout: the text gets a 1x or 2x prefix from mIsTwice, which
        // setRoomCleanPerference sets, and the height grows to make room for a row of icons.
        if (mode == 31 && mIsCustomizeChoose) {
            if (mIsTwice) {
                name = "2x " + mNameText;
            } else {
                name = "1x " + mNameText;
            }

            mTextWidth = Math.round(mTextPaint.measureText(name));
            mHeight = mContext.getResources().getDimensionPixelSize(R.dimen.room_item_height_perference);
            // mFontSize becomes 20% of the taller height, but it only positions text and icons;
            // the paint keeps its initial text size.
            mFontSize = (int) (mHeight * 0.2f);
            LogUtils.i(TAG, "createBitmap  mTextWidth : " + mTextWidth + " ,mHeight: " + mHeight + " ,  " + name);
            // Text measuring over 245 px is capped at that width and cut by substringForWidth
            // until its bounds are under 220 px, then an ellipsis is appended.
            if (mTextWidth > 245) {
                mTextWidth = 245;
                name = substringForWidth(name, name.length(), mTextPaint) + "...";
                Log.i(TAG, "createBitmap: 截取  " + name);
            }
        } else {
            mTextWidth = Math.round(mTextPaint.measureText(name));
        }


        initRoomBitmap();

        // The bitmap is the text width plus mPadding. For example, mTextWidth 100 and mPadding 40
        // give 140 px, and the final else branch then sets x = (140 − 100) / 2 = 20, which centres
        // the text.
        mWidth = mTextWidth + mPadding;

        LogUtils.i(TAG, "createBitmap RoomTexture mIsSelect : " + mIsSelect + " ,mode: " + mode);

        mBitmap = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888);

        int width = mWidth;
        int height = mHeight;

        // Offsets that centre an icon and the text as one group. The active icon is placed as if
        // it were 1.3 times its width, which leaves a gap of 0.15 × mActiveSize between it and the
        // text.
        int enableLeft = (width - mEnableSize - mTextWidth) / 2;
        int enableTop = (height - mEnableSize) / 2;
        int activeLeft = (int) (width - mActiveSize * 1.3f - mTextWidth) / 2;
        int activeTop = (height - mActiveSize) / 2;

        int x;
        // x is the left end of the text baseline. Modes below 20 start it after an enable-icon
        // slot, modes 22, 23, 24, 26 and 28 start it after an active-icon slot, and all other
        // modes centre the text alone.
        if (mode < 20) {
            x = (width - mEnableSize - mTextWidth) / 2 + mEnableSize;
        } else if (mode == 24) {
            x = (width - mActiveSize - mTextWidth) / 2 + mActiveSize;
        } else if (mode == 22 || mode == 23 || mode == 28 || mode == 26) {
            x = (width - mActiveSize - mTextWidth) / 2 + mActiveSize;
        } else {
            x = (width - mTextWidth) / 2;
        }

        int y;
        // Mode 31 puts the text near the top and starts the icon row mFontSize lower. The other
        // modes centre the baseline in the body above the triangle: for mHeight 50 and mFontSize
        // 20 it is 15 + 20 − 2 − 5 = 28.
        if (mode == 31) {
            x = (width - mRoomCleanSize - mTextWidth) / 2 + mRoomCleanSize / 2;
            y = (height - mFontSize) / 2 + mHeightTriangle / 2;

            activeLeft = (width - mRoomCleanSize) / 2;
            activeTop = (height - mRoomCleanSize) / 2 + mFontSize;
        } else {
            y = (mHeight - mFontSize) / 2 + mFontSize
                    - (int) (mFontSize * 0.12f) - mHeightTriangle / 2;
        }

        final Canvas canvas = new Canvas(mBitmap);

        // rectf1 is the bubble body, without the bottom mHeightTriangle pixels that the pointer
        // uses; rectf2 is inset by 1 px so the 2 px frame stroke stays inside the bitmap.
        RectF rectf1 = new RectF(0, 0, mWidth, mHeight - mHeightTriangle);// 设置个新的长方形
        RectF rectf2 = new RectF(1, 1, mWidth - 1, mHeight - 1 - mHeightTriangle);// 设置个新的长方形

        // Matches modes 21, 24, 25, 27, 29, 30 and 32 upward; both rectangles use an alpha-0
        // colour, so no background appears.
        if (mode >= 20 && mode != 20 && mode != 31 && mode != 22 && mode != 23 && mode != 28 && mode != 26) {
            mRectPaint.setColor(TRANSPARENT_COLOR);
            mTextPaint.setColor(TEXT_WHITE_COLOR);
            mFramePaint.setColor(TRANSPARENT_COLOR);
            canvas.drawRoundRect(rectf1, 15, 15, mRectPaint);
            canvas.drawRoundRect(rectf2, 10, 10, mFramePaint);
        } else {
            // Other modes only set the paint colours here; the branches below decide what gets
            // drawn.
            mRectPaint.setColor(TRANSPARENT_COLOR);
            mTextPaint.setColor(TEXT_WHITE_COLOR);
            mFramePaint.setColor(FRAME_COLOR);
        }
        // Modes 10, 16 and 17 get no background or icon, only the outlined text drawn below.
        if (mode == 10 || mode == 16 || mode == 17) {
            // 这些模式只绘制文字
        } else if (mode == 22 || mode == 23 || mode == 28 || mode == 26 || mode == 11 || mode == 12) {
            // Selected bubble: white body, grey frame, pointer triangle and the active icon.
            if (mIsSelect) {
                mRectPaint.setColor(RECT_WHITE_COLOR);
                mTextPaint.setColor(TEXT_BLACK_COLOR);
                mFramePaint.setColor(FRAME_COLOR);
                canvas.drawRoundRect(rectf1, 35, 35, mRectPaint);
                canvas.drawRoundRect(rectf2, 35, 35, mFramePaint);
                Set intSet = new HashSet();//定义一个Set
                for (int i = 0; i < mActivePixels.length; i++) {
                    intSet.add(mActivePixels[i]);
                    // setPixels copies pixels without blending, so fully transparent icon pixels
                    // would punch holes in the white bubble; they are replaced with an opaque
                    // near-white value in the shared array.
                    if (mActivePixels[i] == 0) {
                        mActivePixels[i] = 0xfffffefe;//外面的颜色  背景的颜色
                    }
                }
                drawTrag(canvas, mTextPaint, mWidth, mHeight);
                // The icon moves up by half the triangle height so it is centred on the body
                // rather than on the whole bitmap; the square must fit inside the bitmap for
                // setPixels.
                mBitmap.setPixels(mActivePixels, 0, mActiveSize, activeLeft, activeTop - mHeightTriangle / 2, mActiveSize,
                        mActiveSize);
            } else {
                // Unselected: both rectangles are alpha 0, so only the text shows.
                mTextPaint.setColor(TEXT_WHITE_COLOR);
                mRectPaint.setColor(TRANSPARENT_COLOR);
                mFramePaint.setColor(TRANSPARENT_COLOR);
                canvas.drawRoundRect(rectf1, 35, 35, mRectPaint);
                canvas.drawRoundRect(rectf2, 35, 35, mFramePaint);
            }
        } else if (mode == 24) {
            // Mode 24 draws the room-type picture; it relies on mRoomPixels having been filled by
            // initRoomBitmap, which needs a room type other than 0 at some point.
            mBitmap.setPixels(mRoomPixels, 0, mRoomSize, activeLeft, activeTop, mRoomSize, mRoomSize);
        } else if (mode == 31) {
            // The three preference icons sit side by side, 1.6 icon widths apart, around the
            // centre under the text. Each icon is skipped if it was never decoded or has been
            // recycled.
            if (mIsCustomizeChoose) {
                mRectPaint.setColor(RECT_WHITE_COLOR);
                mTextPaint.setColor(TEXT_BLACK_COLOR);
                mFramePaint.setColor(FRAME_COLOR);
                canvas.drawRoundRect(rectf1, 35, 35, mRectPaint);
                canvas.drawRoundRect(rectf2, 35, 35, mFramePaint);
                drawTrag(canvas, mTextPaint, mWidth, mHeight);
                if (mBitmapClean != null && !mBitmapClean.isRecycled()) {
                    canvas.drawBitmap(mBitmapClean, (int) (activeLeft - mRoomCleanSize * 1.6f), activeTop - mHeightTriangle / 2, mRectPaint);
                }

                if (mBitmapPower != null && !mBitmapPower.isRecycled()) {
                    canvas.drawBitmap(mBitmapPower, activeLeft, activeTop - mHeightTriangle / 2, mRectPaint);
                }
                if (mBitmapWater != null && !mBitmapWater.isRecycled()) {
                    canvas.drawBitmap(mBitmapWater, (int) (activeLeft + mRoomCleanSize * 1.6f), activeTop - mHeightTriangle / 2, mRectPaint);
                }
            } else {
                mTextPaint.setColor(TEXT_WHITE_COLOR);
                mRectPaint.setColor(TRANSPARENT_COLOR);
                mFramePaint.setColor(TRANSPARENT_COLOR);
                canvas.drawRoundRect(rectf1, 35, 35, mRectPaint);
                canvas.drawRoundRect(rectf2, 35, 35, mFramePaint);
            }

        }
        // Empty or null names draw nothing. Preference mode draws plain text in the paint's
        // current black; every other case goes through drawText, which sets a dark outline and a
        // white fill whatever colour was chosen above.
        if (!TextUtils.isEmpty(name)) {
            if (mode == 31 && mIsCustomizeChoose) {
                canvas.drawText(name, x, y, mTextPaint);
            } else {
                drawText(name, canvas, mTextPaint, x, y, TEXT_WHITE_COLOR, TEXT_WHITE_COLOR_BG);
            }
        }
        canvas.save();
        canvas.restore();
        mIsDataChange = true;
        // The old texture is deleted before a new one is created, because drawMap makes a new
        // texture on every call. GL ignores texture name 0, so this delete has no effect before
        // the first texture exists.
        GLES20.glDeleteTextures(1, new int[]{mTextureId}, 0);
        mTextureId = createTexture();

    }


    /**
     * Draws the text four times in strokeColor at one-pixel offsets left, right, up and down, then
     * once in textColor on top, which gives a 1 px outline. The paint is left set to textColor.
     */
    public void drawText(String text, Canvas canvas, Paint paint, int x, int y, int textColor, int strokeColor) {
        paint.setColor(strokeColor);
        canvas.drawText(text, x + 1, y, paint);
        canvas.drawText(text, x, y - 1, paint);
        canvas.drawText(text, x, y + 1, paint);
        canvas.drawText(text, x - 1, y, paint);
        paint.setColor(textColor);
        canvas.drawText(text, x, y, paint);
    }


    /**
     * Fills a white triangle pointing down from the bubble's bottom centre: its base is 2 ×
     * mHeightTriangle wide and its tip is on the bitmap's last row. A new white Paint is created
     * on each call.
     */
    public void drawTrag(Canvas canvas, Paint tragPaint, int width, int height) {
        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        Path path = new Path();
        int a = width / 2;
        path.moveTo(a - mHeightTriangle, height - mHeightTriangle - 2);//mHeightTriangle -2 让收边缩进2个像素点，不让出现空隙
        path.lineTo(a + 0, height);
        path.lineTo(a + mHeightTriangle, height - mHeightTriangle - 2);
        path.close(); // 使这些点构成封闭的多边形
        canvas.drawPath(path, paint);

    }

    /**
     * Uploads mBitmap to a new GL texture and returns its name. It returns 0 when there is no live
     * bitmap or the upload throws IllegalArgumentException. Nearest filtering keeps pixel edges
     * sharp when scaled, edge clamping keeps sampling inside the image, and the new texture is
     * still bound on return.
     */
    @Override
    public int createTexture() {
        int[] texture = new int[1];
        try {

            if (mBitmap != null && !mBitmap.isRecycled()) {
                //生成纹理
                GLES20.glGenTextures(1, texture, 0);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture[0]);
                //设置缩小过滤为使用纹理中坐标最接近的一个像素的颜色作为需要绘制的像素颜色
                GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST);
                //设置放大过滤为使用纹理中坐标最接近的一个像素的颜色作为需要绘制的像素颜色
                GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_NEAREST);
                //设置环绕方向S，截取纹理坐标到[1/2n,1-1/2n]。将导致永远不会与border融合
                GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
                //设置环绕方向T，截取纹理坐标到[1/2n,1-1/2n]。将导致永远不会与border融合
                GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
                //根据以上指定的参数，生成一个2D纹理
                GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, mBitmap, 0);
                return texture[0];
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }

        return 0;
    }

    /**
     * Only stores the zoom; it takes effect on the next drawMap through updatePositions.
     */
    public void setScale(float scale) {
        mScale = scale;
    }

    /**
     * Draws this label as one quad. The bitmap and texture are rebuilt on every call, so each call
     * pays for a canvas redraw and a texture upload. programHandler and inputTextureId are the
     * vertex attribute locations for position and texture coordinate.
     */
    public void drawMap(int programHandler, int inputTextureId, int mode) {
        if (mIsHide) {
            return;
        }

        createBitmap(mode);


        updatePositions();

        // One and one-minus-source-alpha blending suits the premultiplied colours of Android
        // bitmaps, so transparent label areas leave the map underneath visible.
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);

        GLES20.glEnableVertexAttribArray(programHandler);

        GLES20.glEnableVertexAttribArray(inputTextureId);

        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureId);

        // Two floats per vertex for both position and texture coordinates; the four vertices form
        // the strip laid out by updatePositions.
        final int COORDINATE_PER_VERTEX = 2;

        // Draw map.
        GLES20.glVertexAttribPointer(programHandler, COORDINATE_PER_VERTEX, GLES20.GL_FLOAT, false, 0, mPositionBuffer);
        GLES20.glVertexAttribPointer(inputTextureId, COORDINATE_PER_VERTEX, GLES20.GL_FLOAT, false, 0, mCoordinateBuffer);

        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

        // Attributes and blending are switched off again so later draws start from the same state
        // as before this call.
        GLES20.glDisableVertexAttribArray(programHandler);

        GLES20.glDisableVertexAttribArray(inputTextureId);

        GLES20.glDisable(GLES20.GL_BLEND);

    }

    /**
     * Frees only the label bitmap; the icon pixel arrays and the GL texture are kept.
     */
    @Override
    public void recycleBitmap() {
        if (mBitmap != null && !mBitmap.isRecycled()) {
            mBitmap.recycle();
            mBitmap = null;
        }
    }

    /**
     * Recycles every room-type picture still alive and nulls its field; the isRecycled checks make
     * repeated calls skip what is already freed.
     */
    private void recycleStaticBitmapRoom() {
        if (mRoomBitmap1 != null && !mRoomBitmap1.isRecycled()) {
            mRoomBitmap1.recycle();
            mRoomBitmap1 = null;
        }

        if (mRoomBitmap2 != null && !mRoomBitmap2.isRecycled()) {
            mRoomBitmap2.recycle();
            mRoomBitmap2 = null;
        }
        if (mRoomBitmap3 != null && !mRoomBitmap3.isRecycled()) {
            mRoomBitmap3.recycle();
            mRoomBitmap3 = null;
        }
        if (mRoomBitmap4 != null && !mRoomBitmap4.isRecycled()) {
            mRoomBitmap4.recycle();
            mRoomBitmap4 = null;
        }
        if (mRoomBitmap5 != null && !mRoomBitmap5.isRecycled()) {
            mRoomBitmap5.recycle();
            mRoomBitmap5 = null;
        }
        if (mRoomBitmap6 != null && !mRoomBitmap6.isRecycled()) {
            mRoomBitmap6.recycle();
            mRoomBitmap6 = null;
        }
        if (mRoomBitmap7 != null && !mRoomBitmap7.isRecycled()) {
            mRoomBitmap7.recycle();
            mRoomBitmap7 = null;
        }
        if (mRoomBitmap20 != null && !mRoomBitmap20.isRecycled()) {
            mRoomBitmap20.recycle();
            mRoomBitmap20 = null;
        }
        if (mRoomBitmap21 != null && !mRoomBitmap21.isRecycled()) {
            mRoomBitmap21.recycle();
            mRoomBitmap21 = null;
        }
    }

    /**
     * Frees the decoded icon bitmaps. initBitmap calls it right after copying their pixels, and
     * onDestroy calls it again, where the null checks make it do nothing.
     */
    private void recycleStaticBitmap() {
        if (mBackgroundBitmap != null && !mBackgroundBitmap.isRecycled()) {
            mBackgroundBitmap.recycle();
            mBackgroundBitmap = null;
        }

        if (mMoreBitmap != null && !mMoreBitmap.isRecycled()) {
            mMoreBitmap.recycle();
            mMoreBitmap = null;
        }

        if (mEnableBitmap != null && !mEnableBitmap.isRecycled()) {
            mEnableBitmap.recycle();
            mEnableBitmap = null;
        }

        if (mDisableBitmap != null && !mDisableBitmap.isRecycled()) {
            mDisableBitmap.recycle();
            mDisableBitmap = null;
        }

        if (mActiveBitmap != null && !mActiveBitmap.isRecycled()) {
            mActiveBitmap.recycle();
            mActiveBitmap = null;
        }

        if (mInactiveBitmap != null && !mInactiveBitmap.isRecycled()) {
            mInactiveBitmap.recycle();
            mInactiveBitmap = null;
        }
    }

    /**
     * Frees the three preference icons; createBitmap checks each icon for null or recycled before
     * drawing it.
     */
    private void recycleCleanPerfenceBitmap() {
        if (mBitmapClean != null && !mBitmapClean.isRecycled()) {
            mBitmapClean.recycle();
            mBitmapClean = null;
        }
        if (mBitmapPower != null && !mBitmapPower.isRecycled()) {
            mBitmapPower.recycle();
            mBitmapPower = null;
        }
        if (mBitmapWater != null && !mBitmapWater.isRecycled()) {
            mBitmapWater.recycle();
            mBitmapWater = null;
        }
    }

    /**
     * 回收Bitmap内存，并删除纹理。
     */
    @Override
    public void onDestroy() {
        recycleStaticBitmap();
        recycleStaticBitmapRoom();
        recycleCleanPerfenceBitmap();
        GLES20.glDeleteTextures(1, new int[]{mTextureId}, 0);
    }

    /**
     * Stores the type and refreshes the room picture, which happens only when the last
     * createBitmap mode was 24. A default name from the type is filled in only when no name is
     * set, and setNameText then measures it.
     */
    public void setRoomType(int roomType) {
        Log.i(TAG, "setRoomType: " + roomType + " , mNameText:" + mNameText);
        mRoomType = roomType;
        initRoomBitmap();

        if (TextUtils.isEmpty(mNameText)) {
            // Codes 2001 to 2007 map to named room strings; any other code, including 0 and 20,
            // gets the generic room name.
            switch (mRoomType) {
                case 2001:
                    mNameText = mContext.getString(R.string.clean_plan_bedroom);
                    break;
                case 2002:
                    mNameText = mContext.getString(R.string.clean_plan_dining_room);
                    break;
                case 2003:
                    mNameText = mContext.getString(R.string.clean_plan_bathroom);
                    break;
                case 2004:
                    mNameText = mContext.getString(R.string.clean_plan_hall);
                    break;
                case 2005:
                    mNameText = mContext.getString(R.string.clean_plan_kitchen);
                    break;
                case 2006:
                    mNameText = mContext.getString(R.string.clean_plan_living_room);
                    break;
                case 2007:
                    mNameText = mContext.getString(R.string.clean_plan_balcony);
                    break;
                default:
                    mNameText = mContext.getString(R.string.dialog_room_class_room_other);
            }
            setNameText(mNameText);
        }
    }

    /**
     * Copies each icon's pixels into an int array, treating icons as square by their width. The
     * disable and inactive icons are read with the enable and active sizes, so those drawables
     * must be at least that large. It also creates the three paints: text at mFontSize, a white
     * fill and a 2 px grey stroke.
     */
    private void initBitmap() {
        mMoreBitmap = BitmapFactory.decodeResource(mContext.getResources(), MORE_ID, null);
        mMoreWidth = mMoreBitmap.getWidth();
        mMoreHeight = mMoreBitmap.getHeight();
        mMorePixels = new int[mMoreWidth * mMoreHeight];
        mMoreBitmap.getPixels(mMorePixels, 0, mMoreWidth, 0, 0, mMoreWidth, mMoreHeight);

        mEnableBitmap = BitmapFactory.decodeResource(mContext.getResources(), ENABLE_ID, null);
        mEnableSize = mEnableBitmap.getWidth();
        mEnablePixels = new int[mEnableSize * mEnableSize];
        mEnableBitmap.getPixels(mEnablePixels, 0, mEnableSize, 0, 0, mEnableSize, mEnableSize);

        mDisableBitmap = BitmapFactory.decodeResource(mContext.getResources(), DISABLE_ID, null);
        mDisablePixels = new int[mEnableSize * mEnableSize];
        mDisableBitmap.getPixels(mDisablePixels, 0, mEnableSize, 0, 0, mEnableSize, mEnableSize);

        mActiveBitmap = BitmapFactory.decodeResource(mContext.getResources(), ACTIVE_ID, null);
        mActiveSize = mActiveBitmap.getWidth();
        mActivePixels = new int[mActiveSize * mActiveSize];
        mActiveBitmap.getPixels(mActivePixels, 0, mActiveSize, 0, 0, mActiveSize, mActiveSize);

        mInactiveBitmap = BitmapFactory.decodeResource(mContext.getResources(), INACTIVE_ID, null);
        mInactivePixels = new int[mActiveSize * mActiveSize];
        mInactiveBitmap.getPixels(mInactivePixels, 0, mActiveSize, 0, 0, mActiveSize, mActiveSize);

        mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setTextSize(mFontSize);
        mTextPaint.setColor(TEXT_WHITE_COLOR);

        mRectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mRectPaint.setColor(Color.WHITE);

        mFramePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mFramePaint.setColor(FRAME_COLOR);
        mFramePaint.setStyle(Paint.Style.STROKE);
        mFramePaint.setStrokeWidth(2);

        // The pixel arrays survive this call; only the decoded bitmaps are freed.
        recycleStaticBitmap();
    }


    /**
     * Acts only while mCleanMode is 24. Type 0 keeps whatever picture was chosen before; any other
     * type points mRoomBitmap at its picture and copies the pixels, treating the picture as square
     * by its width.
     */
    private void initRoomBitmap() {
        if (mCleanMode != 24) {
            return;
        }
        Log.i(TAG, "initRoomBitmap: " + mRoomType);
        switch (mRoomType) {
            case 0:
                break;
            case 20:
                mRoomBitmap = mRoomBitmap20;
                mRoomSize = mRoomBitmap.getWidth();
                mRoomPixels = new int[mRoomSize * mRoomSize];
                mRoomBitmap.getPixels(mRoomPixels, 0, mRoomSize, 0, 0, mRoomSize, mRoomSize);
                break;
            case 2001:
                mRoomBitmap = mRoomBitmap1;
                mRoomSize = mRoomBitmap.getWidth();
                mRoomPixels = new int[mRoomSize * mRoomSize];
                mRoomBitmap.getPixels(mRoomPixels, 0, mRoomSize, 0, 0, mRoomSize, mRoomSize);
                break;
            case 2002:
                mRoomBitmap = mRoomBitmap2;
                mRoomSize = mRoomBitmap.getWidth();
                mRoomPixels = new int[mRoomSize * mRoomSize];
                mRoomBitmap.getPixels(mRoomPixels, 0, mRoomSize, 0, 0, mRoomSize, mRoomSize);
                break;
            case 2003:
                mRoomBitmap = mRoomBitmap3;
                mRoomSize = mRoomBitmap.getWidth();
                mRoomPixels = new int[mRoomSize * mRoomSize];
                mRoomBitmap.getPixels(mRoomPixels, 0, mRoomSize, 0, 0, mRoomSize, mRoomSize);
                break;
            case 2004:
                mRoomBitmap = mRoomBitmap4;
                mRoomSize = mRoomBitmap.getWidth();
                mRoomPixels = new int[mRoomSize * mRoomSize];
                mRoomBitmap.getPixels(mRoomPixels, 0, mRoomSize, 0, 0, mRoomSize, mRoomSize);
                break;
            case 2005:
                mRoomBitmap = mRoomBitmap5;
                mRoomSize = mRoomBitmap.getWidth();
                mRoomPixels = new int[mRoomSize * mRoomSize];
                mRoomBitmap.getPixels(mRoomPixels, 0, mRoomSize, 0, 0, mRoomSize, mRoomSize);
                break;
            case 2006:
                mRoomBitmap = mRoomBitmap6;
                mRoomSize = mRoomBitmap.getWidth();
                mRoomPixels = new int[mRoomSize * mRoomSize];
                mRoomBitmap.getPixels(mRoomPixels, 0, mRoomSize, 0, 0, mRoomSize, mRoomSize);
                break;
            case 2007:
                mRoomBitmap = mRoomBitmap7;
                mRoomSize = mRoomBitmap.getWidth();
                mRoomPixels = new int[mRoomSize * mRoomSize];
                mRoomBitmap.getPixels(mRoomPixels, 0, mRoomSize, 0, 0, mRoomSize, mRoomSize);
                break;
            default:
                mRoomBitmap = mRoomBitmap21;
                mRoomSize = mRoomBitmap.getWidth();
                mRoomPixels = new int[mRoomSize * mRoomSize];
                mRoomBitmap.getPixels(mRoomPixels, 0, mRoomSize, 0, 0, mRoomSize, mRoomSize);
                break;
        }
    }

    /**
     * Chooses the 2x or 1x prefix in preference mode; it is set only through
     * setRoomCleanPerference.
     */
    private boolean mIsTwice = false;


    /**
     * Decodes the clean, power and water icons for the preference row. clean 0 marks cleanOnly and
     * 2 marks mopOnly; power 0 to 3 and water 11 to 13 pick level icons. mopOnly swaps the power
     * icon for its unable variant, and cleanOnly swaps the water icon for the variant without the
     * enable suffix.
     */
    public void setRoomCleanPerference(int clean, int power, int water, boolean isCleanPerferenceCustomizeActivitIsMerge, boolean mIsTwice) {
        int mCleanModeDrawableId = 0;
        int mPowerDrawableId = 0;
        int mWaterDrawableId = 0;
        // mopOnly: 吸力图标显示为不可用；cleanOnly: 用水量图标显示为不可用
        int mopOnly = 0;
        int cleanOnly = 0;
        switch (clean) {
            case 0:
                mCleanModeDrawableId = R.drawable.ic_room_clean;
                cleanOnly = 1;
                break;
            case 1:
                mCleanModeDrawableId = R.drawable.ic_room_clean_and_mop;
                break;
            case 2:
                mCleanModeDrawableId = R.drawable.ic_room_mop;
                mopOnly = 1;
                break;
        }
        switch (power) {
            case 0:
                mPowerDrawableId = mopOnly == 1 ? R.drawable.ic_unable_room_p0 : R.drawable.ic_room_power_0;
                break;
            case 1:
                mPowerDrawableId = mopOnly == 1 ? R.drawable.ic_unable_room_p1 : R.drawable.ic_room_power_1;
                break;
            case 2:
                mPowerDrawableId = mopOnly == 1 ? R.drawable.ic_unable_room_p2 : R.drawable.ic_room_power_2;
                break;
            case 3:
                mPowerDrawableId = mopOnly == 1 ? R.drawable.ic_unable_room_p3 : R.drawable.ic_room_power_3;
                break;
        }
        switch (water) {
            case 11:
                mWaterDrawableId = cleanOnly == 1 ? R.drawable.ic_room_water_1 : R.drawable.ic_room_water_enable_1;
                break;
            case 12:
                mWaterDrawableId = cleanOnly == 1 ? R.drawable.ic_room_water_2 : R.drawable.ic_room_water_enable_2;
                break;
            case 13:
                mWaterDrawableId = cleanOnly == 1 ? R.drawable.ic_room_water_3 : R.drawable.ic_room_water_enable_3;
                break;

        }

        mBitmapClean = BitmapFactory.decodeResource(mContext.getResources(), mCleanModeDrawableId, null);
        mBitmapPower = BitmapFactory.decodeResource(mContext.getResources(), mPowerDrawableId, null);
        mBitmapWater = BitmapFactory.decodeResource(mContext.getResources(), mWaterDrawableId, null);
        // The clean icon's width becomes the slot width for all three icons in createBitmap.
        mRoomCleanSize = mBitmapClean.getWidth();
        this.mIsTwice = mIsTwice;
    }

    /**
     * Returns the longest prefix of at most width characters whose measured bounds are under 220
     * px, dropping one character per recursive call. createBitmap passes the full length, so the
     * first call measures the whole string; a string 260 px wide loses end characters until it
     * measures below 220. An empty prefix measures 0, which ends the recursion.
     */
    public String substringForWidth(String string, int width, Paint paint) {
        Rect rect = new Rect();
        String s = string.substring(0, width);
        paint.getTextBounds(s, 0, s.length(), rect);
        int w = rect.width();
        if (w >= 220) {
            return substringForWidth(s, s.length() - 1, paint);

        } else {
            return s;
        }
    }
}
