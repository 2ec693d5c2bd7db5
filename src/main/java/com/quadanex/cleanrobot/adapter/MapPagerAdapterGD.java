/*
 * Feeds a ViewPager with one page per sweep record, showing the record's start time and the bitmap
 * stored for its task id, and opens a full-screen dialog with a zoomable copy of that bitmap when
 * the page is tapped. instantiateItem builds each page, and the page's click calls
 * showDialogImage, which inflates the dialog content and hands it to bindDialogEvent. After the
 * dialog image is laid out, initListener's callback reads the view and drawable sizes,
 * initImageViewSize picks a fitting scale with zoom limits, and moveToCenter builds the shared
 * matrix. Touches on the dialog then feed one ScaleGestureDetector, which rescales and re-bounds
 * that matrix, and one GestureDetector, which scrolls the image or closes the dialog on a single
 * tap.
 */
package com.quadanex.cleanrobot.adapter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.quadanex.cleanrobot.R;
import com.quadanex.robotsdk.conn.rsp.SweepRecord;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class MapPagerAdapterGD extends PagerAdapter {

    private static final String TAG = "MapPagerAdapter";
    private Context mContext;
    private List<SweepRecord> mInfoList;
    /**
     * This and the page view fields below are overwritten by every instantiateItem call, so they
     * refer to the most recently built page, which need not be the one on screen.
     */
    private SweepRecord mCurrentInfo;
    private TextView mTimeText;
    private View mRlItem;
    private long mTaskId;
    private ImageView mMapImage;
    /**
     * Bitmaps keyed by task id, read by instantiateItem and bindDialogEvent and replaced by
     * setHistoryBitmap.
     */
    private HashMap<Integer, Bitmap> mBitmapMap;
    private Bitmap mBitmap;
    private View mLlLoad;
    private ImageView mLoadImg;
    private TextView mTvLoad;
    private LayoutInflater mInflater;
    /**
     * Created on first use and reused for every later tap.
     */
    private Dialog mSetHeadDialog;
    private View mDialogView;
    private ImageView mDialogImage;
    /**
     * Size of the dialog image view, known only after layout; with the drawable's intrinsic size
     * it drives the fit scale, centering and bounds.
     */
    private int mWidth;
    private int mHeight;
    /**
     * Fit scale chosen by initImageViewSize; zoom limits are derived from it.
     */
    private float mScale;

    private float mMaxScale;

    private float mMinScale;
    private ScaleGestureDetector mScaleGestureDetector;
    private GestureDetector mGestureDetector;
    private int mDrawableWidth;
    private int mDrawableHeight;
    private Drawable mDrawable;

    /**
     * Created by moveToCenter and then changed in place by onScale, so zoom needs moveToCenter to
     * have run first.
     */
    private Matrix matrix;

    public MapPagerAdapterGD(Context context, List<SweepRecord> infoList, HashMap<Integer, Bitmap> bitmapMap) {
        this.mContext = context;
        this.mInfoList = infoList;
        this.mBitmapMap = bitmapMap;
        this.mInflater = LayoutInflater.from(mContext);
        // One pair of detectors serves every dialog shown by this adapter.
        mScaleGestureDetector = new ScaleGestureDetector(mContext, new MyScaleListener());
        mGestureDetector=new GestureDetector(new MyGestureListener());
    }

    /**
     * Only swaps the reference; pages already built keep their bitmaps until the pager
     * instantiates them again.
     */
    public void setHistoryBitmap(HashMap<Integer, Bitmap> historyBitmap) {
        this.mBitmapMap = historyBitmap;
    }

    @Override
    public int getCount() {
        // A null list gives zero pages.
        return mInfoList == null ? 0 : mInfoList.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        // Each page is keyed by its own root view, which instantiateItem returns.
        return view == o;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        View itemView = (View)object;
        ViewPager vp = (ViewPager)container;
        vp.removeView(itemView);
    }




    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, final int position) {
        Log.i(TAG, "instantiateItem position : " + position + " ," + "mInfoList  " + mInfoList.size() + " ," + "mBitmapMap  " + mBitmapMap.size());
        // An empty list or an out-of-range position yields no page.
        if ((mInfoList.size() == 0) || (position >= mInfoList.size())) {
            return null;
        }
        mCurrentInfo = mInfoList.get(position);
        if (mCurrentInfo == null) {
            Log.i(TAG, "mCurrentInfo is null");
            return null;
        }
        // Inflated without a parent; the view is attached to the pager further down.
        RelativeLayout view = (RelativeLayout) mInflater.inflate(R.layout.history_detail_item_gd,null);
        mLlLoad = view.findViewById(R.id.ll_load);
        mMapImage = (ImageView) view.findViewById(R.id.history_detail_image);
        mTimeText = (TextView) view.findViewById(R.id.history_detail_time_text);
        mLoadImg = (ImageView) view.findViewById(R.id.iv_load);
        mTvLoad = (TextView) view.findViewById(R.id.tv_load);
        mRlItem = view.findViewById(R.id.rl_item);
        mTimeText.setText(getTime(mCurrentInfo));
        mTaskId = mCurrentInfo.getTaskId();
        // Looks for the key equal to the record's task id, with the Integer key unboxed and
        // widened to long for the comparison; if no key matches, the page keeps the layout's
        // default visibility.
        for (Integer key : mBitmapMap.keySet()) {
            if (mTaskId == key) {
                Bitmap bitmap = mBitmapMap.get(key);
                if (bitmap != null) {
                    int picturePixel = getPicturePixel(bitmap);
                    Log.i(TAG, "instantiateItem: bitmap:" + picturePixel);
                    // A bitmap whose width times height is exactly 40000, such as 200 x 200 or 100
                    // x 400, goes to the loading area with the empty-map text instead of the map
                    // image.
                    if (picturePixel == 40000) {
                        mMapImage.setVisibility(View.GONE);
                        mLlLoad.setVisibility(View.VISIBLE);
                        mTvLoad.setText(mContext.getString(R.string.empty_map));
                        mLoadImg.setImageBitmap(bitmap);
                    } else {
                        mMapImage.setVisibility(View.VISIBLE);
                        mMapImage.setImageBitmap(bitmap);
                        mLlLoad.setVisibility(View.GONE);
                    }
                } else {
                    // A key that maps to null shows the load-failure text and icon.
                    mMapImage.setVisibility(View.GONE);
                    mLlLoad.setVisibility(View.VISIBLE);
                    mTvLoad.setText(mContext.getString(R.string.load_fail));
                    mLoadImg.setImageResource(R.drawable.ic_image_loadfail);
                }
                // Only the first matching key is used.
                break;
            }
        }

        // The final position is captured here, so the dialog opens for this page's record rather
        // than whatever mCurrentInfo holds when the tap happens.
        mRlItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialogImage(position);
            }
        });
        // The pager requires the page to be added to the container before it is returned.
        container.addView(view);
        return view;
    }

    /**
     * Begin time is in seconds, so it is multiplied by 1000 for Date; only hours, minutes and
     * seconds are shown, in the default time zone, e.g. 3600 gives 01:00:00 in UTC.
     */
    private String getTime(SweepRecord sweepInfo) {
        long time = sweepInfo.getBeginTime();
        SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm:ss");
        String format = dateFormat.format(new Date(time * 1000));
        return mContext.getString(R.string.history_begin_time) + format;
    }
    /**
     * Plain int product of the two sides, e.g. 200 x 200 gives 40000.
     */
    private int getPicturePixel(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        return width * height;
    }
    /**
     * Taps while the dialog is already showing do nothing, so its content is not rebuilt mid-view.
     */
    private void showDialogImage(int position) {
        if (mSetHeadDialog == null) {
            mSetHeadDialog = new AlertDialog.Builder(mContext, R.style.Theme_Light_Dialog).create();
        }
        if (!mSetHeadDialog.isShowing()) {
            // Content is set after show() because AlertDialog installs its own layout when first
            // shown, which would replace a view set earlier.
            mSetHeadDialog.show();
            mDialogView = View.inflate(mContext, R.layout.dialog_show_image, null);
            mSetHeadDialog.getWindow().setContentView(mDialogView);
            WindowManager.LayoutParams params = mSetHeadDialog.getWindow().getAttributes();
            // Stretches the dialog window to fill the screen.
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
            mSetHeadDialog.getWindow().setAttributes(params);
            bindDialogEvent(position);
        }
    }

    private void bindDialogEvent(int position) {
        mDialogImage = mDialogView.findViewById(R.id.iv_dialog_image);
        View llLoad = mDialogView.findViewById(R.id.ll_load);
        View llLoadFail = mDialogView.findViewById(R.id.ll_load_fail);
        // The bitmap comes from the map at tap time, so a map swapped by setHistoryBitmap is seen
        // here.
        SweepRecord sweepRecord = mInfoList.get(position);
        final Bitmap bitmap = mBitmapMap.get(sweepRecord.getTaskId());
        if (bitmap != null) {
            mDialogImage.setVisibility(View.VISIBLE);
            llLoadFail.setVisibility(View.GONE);
            mDialogImage.setImageBitmap(bitmap);
        } else {
            mDialogImage.setVisibility(View.GONE);
            llLoadFail.setVisibility(View.VISIBLE);
        }
        // Registers a one-shot layout callback for each binding, because the view size is unknown
        // until layout.
        initListener();
        // Touches land on the ll_load container rather than the image; the tap and scroll detector
        // sees each event first, then the scale detector, and returning true keeps the rest of the
        // gesture coming here.
        llLoad.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mGestureDetector.onTouchEvent(event);
                mScaleGestureDetector.onTouchEvent(event);
                return true;
            }
        });
    }
    private void initListener(){
        // MATRIX scale type is needed for setImageMatrix to take effect.
        mDialogImage.setScaleType(ImageView.ScaleType.MATRIX);
        mDialogImage.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed at once so the sizing and centering run a single time per binding.
                mDialogImage.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                mWidth = mDialogImage.getWidth();
                mHeight = mDialogImage.getHeight();
                mDrawable = mDialogImage.getDrawable();
                // Without a drawable the matrix is left unset.
                if(mDrawable==null) return;
                mDrawableHeight = mDrawable.getIntrinsicHeight();
                mDrawableWidth = mDrawable.getIntrinsicWidth();
                initImageViewSize();
                moveToCenter();
            }
        });
    }

    /**
     * 获取当前矩阵的缩放比例
     */
    private float getmScale(){
        // values[0] is the x scale; it equals the overall zoom because the matrix only receives
        // uniform scales and translations.
        float[] values = new float[9];
        matrix.getValues(values);
        return values[0];
    }

    /**
     * 获得图片经矩阵变换后的边界矩形
     */
    private RectF getRectf(Matrix matrix) {
        RectF rectF = new RectF();
        // Returns the drawable's bounds mapped into view coordinates, or null with no drawable.
        if(mDrawable==null) return null;
        rectF.set(0,0,mDrawableWidth,mDrawableHeight);
        matrix.mapRect(rectF);
        return rectF;
    }



    /**
     * Picks the largest scale that fits both sides, e.g. a 2000 x 500 drawable in a 1000 x 1500
     * view gives 0.5, so zoom runs from 0.25 to 2.5; if either side exactly equals the view's, no
     * branch matches and the scale stays 1.
     */
    private void initImageViewSize() {
        if(mDrawable==null) return;
        float scale=1.0f;
        if (mDrawableWidth > mWidth && mDrawableHeight < mHeight) {
            scale = mWidth * 1.0f / mDrawableWidth;
        } else if (mDrawableHeight > mHeight && mDrawableWidth < mWidth) {
            scale = mHeight * 1.0f / mDrawableHeight;
        } else if (mDrawableHeight > mHeight && mDrawableWidth > mWidth) {
            scale = Math.min(mHeight * 1.0f / mDrawableHeight, mWidth * 1.0f / mDrawableWidth);
        } else if (mDrawableHeight < mHeight && mDrawableWidth < mWidth) {
            scale = Math.min(mHeight * 1.0f / mDrawableHeight, mWidth * 1.0f / mDrawableWidth);
        }

        mScale = scale;
        mMaxScale = mScale * 5.0f;
        mMinScale = mScale * 0.5f;
    }



    /**
     * Translating by the difference of the centers and then scaling around the view's center keeps
     * the image centered, e.g. view 1000 x 1500 and drawable 2000 x 500 give dx -500, dy 500, then
     * scale 0.5 maps it to x 0 to 1000 and y 625 to 875.
     */
    private void moveToCenter() {
        int dx = mWidth / 2 - mDrawableWidth / 2;
        int dy = mHeight / 2 - mDrawableHeight / 2;
        matrix=new Matrix();
        //初始化图片
        matrix.postTranslate(dx, dy);
        //使图片等比例居中
        matrix.postScale(mScale, mScale, mWidth/ 2, mHeight/ 2);
        mDialogImage.setImageMatrix(matrix);
    }




    private class MyScaleListener implements ScaleGestureDetector.OnScaleGestureListener {

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            if (mDialogImage.getDrawable() == null) {
                return true;
            }
            //一般情况下起点是1f,ScaleFactor>1放大,小于1缩小,
            float scaleFactor = detector.getScaleFactor();
            float scale = getmScale();
            // Trims the factor so the zoom lands exactly on the limit, e.g. scale 2.0, max 2.5 and
            // factor 1.5 would reach 3.0, so the factor becomes 1.25.
            if ((scale * scaleFactor) >= mMaxScale && scaleFactor > 1.0F) {//如果大于了预设最大值
                scaleFactor = mMaxScale / scale;
            }
            if ((scale * scaleFactor) <= mMinScale && scaleFactor < 1.0F) {//如果小于了预设最小值
                scaleFactor = mMinScale / scale;
            }
            // Scaling around the fingers' focus keeps the point under them in place.
            matrix.postScale(scaleFactor, scaleFactor, detector.getFocusX(), detector.getFocusY());
            RectF rectF = getRectf(matrix);
            float dx = 0;
            float dy = 0;
            // When the image is at least as tall as the view, any gap at the top or bottom is
            // closed by shifting it back to the edge.
            if (rectF.height() >= mHeight) {
                if (rectF.top > 0) {
                    dy = -rectF.top;
                }
                if (rectF.bottom < mHeight) {
                    dy = mHeight - rectF.bottom;
                }
            }

            if (rectF.width() >= mWidth) {
                if (rectF.left > 0) {
                    dx = -rectF.left;
                }
                if (rectF.right < mWidth) {
                    dx = mWidth - rectF.right;
                }
            }

            // A side smaller than the view is centered instead: the shift is half the view minus
            // the image's current center, e.g. width 500 in a 1000 view with right at 900 gives
            // 500 - 900 + 250 = -150.
            if (rectF.width() < mWidth) {
                dx = mWidth / 2 - rectF.right + rectF.width() / 2f;

            }
            if (rectF.height() < mHeight) {
                dy = mHeight / 2 - rectF.bottom + rectF.height() / 2f;
            }


            matrix.postTranslate(dx,dy);
            mDialogImage.setImageMatrix(matrix);
            return true;

        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            // Returning true lets the detector go on to deliver onScale calls.
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {

        }
    }


    private class MyGestureListener implements GestureDetector.OnGestureListener{

        @Override
        public boolean onDown(MotionEvent e) {
            Log.i(TAG, "onDown: ");
            // The touch listener ignores the detector's result, so returning false here does not
            // stop later callbacks.
            return false;
        }

        @Override
        public void onShowPress(MotionEvent e) {

        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            Log.i(TAG, "onSingleTapUp: "+mSetHeadDialog);
            // A single tap anywhere in the dialog closes it.
            if(mSetHeadDialog!=null&&mSetHeadDialog.isShowing()){
                Log.i(TAG, "onSingleTapUp: ");
                mSetHeadDialog.dismiss();
            }
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // Panning shifts the view's scroll offset rather than the matrix, so the bounds kept
            // by onScale are measured without this offset.
            mDialogImage.scrollBy((int)distanceX,(int)distanceY);
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {

        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // Flings are not handled; the image stops where the last scroll left it.
            return false;
        }
    }
}
