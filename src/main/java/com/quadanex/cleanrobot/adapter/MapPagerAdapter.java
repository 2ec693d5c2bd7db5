/*
 * Supplies the pages of a ViewPager from a list of sweep records, one inflated layout per record,
 * with the record's map image loaded by Glide and a start-time label. Relative image paths are
 * prefixed with the server base URL before loading. Tapping a page's image opens a full-screen
 * dialog that shows the same map in a zoomable PhotoView, and a tap on that view dismisses it. The
 * rest of the class is a matrix-based zoom for a plain dialog ImageView. A one-shot layout
 * listener measures the view and drawable into shared fields, derives a fit scale with zoom
 * limits, and creates the centred matrix. The scale listener then reads and updates that matrix,
 * so it depends on the layout step having run first.
 */
package com.quadanex.cleanrobot.adapter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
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
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bm.library.PhotoView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.ui.home.history.ActivityHistoryDetail;
import com.quadanex.robotsdk.conn.rsp.SweepRecord;
import com.quadanex.robotsdk.utils.Constants;
import com.quadanex.robotsdk.utils.LogUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class MapPagerAdapter extends PagerAdapter {

    private static final String TAG = "MapPagerAdapter";

    /**
     * 上下文
     */
    private ActivityHistoryDetail mContext;

    /**
     * 数据集
     */
    private ArrayList<SweepRecord> mInfoList;

    /**
     * Replaced wholesale by setHistoryBitmap; within this class its only read is the size logged
     * in instantiateItem.
     */
    private HashMap<Integer, Bitmap> mBitmapMap;

    private SweepRecord mCurrentInfo;

    private Bitmap mBitmap;

    private LayoutInflater mInflater;

    private ImageView mMapImage;

    private TextView mTimeText;

    private long mTaskId;

    private Dialog mMapDialog;

    private View mDialogView;

    private ImageView mDialogImage;


    private GestureDetector mGestureDetector;

    private ScaleGestureDetector mScaleGestureDetector;

    /**
     * Created by moveToCenter and null until then, so getmScale and the scale listener depend on
     * that step having run.
     */
    private Matrix matrix;


    private Drawable mDrawable;


    private int mWidth;  // 控件的宽度
    private int mHeight;  // 控件的高度
    private int mDrawableWidth;  // 图片的宽度
    private int mDrawableHeight;  // 图片的高度

    /**
     * Set by initImageViewSize to three times the fit scale; onScale clamps the zoom to this
     * value.
     */
    private float mMaxScale;   // ImageView的最大缩放倍数

    /**
     * Half of the fit scale; onScale stops zooming out once it reaches this value.
     */
    private float mMinScale;   // ImageView的最小缩放倍数
    private float mScale;   // 初始化时缩放的值

    /**
     * The list and bitmap map are kept by reference, not copied, so changes made by the caller are
     * seen by getCount and instantiateItem.
     */
    public MapPagerAdapter(ActivityHistoryDetail context, ArrayList<SweepRecord> data, HashMap<Integer, Bitmap> bitmapMap) {
        mContext = context;
        this.mInfoList = data;
        mBitmapMap = bitmapMap;
        mInflater = LayoutInflater.from(mContext);

        mScaleGestureDetector = new ScaleGestureDetector(mContext, new MyScaleListener());

        mGestureDetector = new GestureDetector(new MyGestureListener());

    }





    public void setHistoryBitmap(HashMap<Integer, Bitmap> bitmapMap) {
        mBitmapMap = bitmapMap;
    }

    @Override
    public int getCount() {
        return mInfoList == null ? 0 : mInfoList.size();
    }

    /**
     * Removal is posted through runOnUiThread, which runs it at once when already on the UI thread
     * and otherwise queues it.
     */
    @Override
    public void destroyItem(ViewGroup container, final int position, Object object) {
        final View view = (View) object;
        final ViewPager viewPager = (ViewPager) container;

        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                viewPager.removeView(view);
            }
        });
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page key is the inflated layout itself, because instantiateItem returns the view it
        // adds.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        LogUtils.d(TAG, "instantiateItem position : " + position + " ,mInfoList  " + mInfoList.size() + " ,mBitmapMap  " + mBitmapMap.size());

        // An empty list returns here with no page; positions beyond the list size on a non-empty
        // list still reach get().
        if (mInfoList.size() == 0 && position >= mInfoList.size()) {
            return null;
        }

        // These fields are overwritten for every page built, and the pager also builds
        // neighbouring pages, so they describe the most recently instantiated page rather than the
        // visible one.
        mCurrentInfo = mInfoList.get(position);
        if (mCurrentInfo == null) {
            LogUtils.i(TAG, "mCurrentInfo is null");

            return null;
        }

        RelativeLayout layout = (RelativeLayout) mInflater.inflate(R.layout.history_detail_item, null);

        mMapImage = (ImageView) layout.findViewById(R.id.history_detail_image);

        mTimeText = (TextView) layout.findViewById(R.id.history_detail_time_text);
        mTimeText.setText(getTime(mCurrentInfo));

        mTaskId = mCurrentInfo.getTaskId();
        String imageUrl = mCurrentInfo.getSweepImgUrl();
        if (!TextUtils.isEmpty(imageUrl)) {
            if (!imageUrl.toLowerCase().startsWith("http://") && !imageUrl.toLowerCase().startsWith("https://")) {
                imageUrl = Constants.HTTP_SERVER_URL + imageUrl;
            }
            Log.i(TAG, "HistoryDetail: imageUrl -->> " + imageUrl);
            Glide.with(mContext).load(imageUrl).into(mMapImage);
        }

        mMapImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The record is fetched by the captured position at click time, and the dialog
                // method repeats the URL prefixing.
                showDialogImage(position, mInfoList.get(position).getSweepImgUrl());
            }
        });

        container.addView(layout);
        return layout;
    }


    private String getTime(SweepRecord history) {
        long startTime = history.getBeginTime();
        SimpleDateFormat df = new SimpleDateFormat("HH:mm:ss");
        // Begin time is in seconds and Date takes milliseconds. For example, 3600 becomes
        // 3,600,000 ms, which is 01:00:00 in UTC; the text is formatted in the device's default
        // time zone.
        String time = df.format(new Date(startTime * 1000));
        return mContext.getString(R.string.history_begin_time) + time;
    }


    /**
     * 展示大图 兼容
     */
    private void showDialogImageB(int position, String imageUrl) {
        if (mMapDialog == null) {
            // The dialog is created once and reused for every later tap.
            mMapDialog = new AlertDialog.Builder(mContext, R.style.Theme_Light_Dialog).create();
        }
        if (!mMapDialog.isShowing()) {
            mMapDialog.show();
            mDialogView = View.inflate(mContext, R.layout.dialog_show_image, null);
            mMapDialog.getWindow().setContentView(mDialogView);
            WindowManager.LayoutParams attributes = mMapDialog.getWindow().getAttributes();
            attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
            attributes.height = WindowManager.LayoutParams.MATCH_PARENT;
            mMapDialog.getWindow().setAttributes(attributes);
            bindDialogEventB(position, imageUrl);
        }

    }


    /**展示大图
     */
    private void showDialogImage(int position, String imageUrl) {
        // Empty URLs skip the prefix and go to Glide as they are.
        if (!TextUtils.isEmpty(imageUrl) && !imageUrl.toLowerCase().startsWith("http://") && !imageUrl.toLowerCase().startsWith("https://")) {
            imageUrl = Constants.HTTP_SERVER_URL + imageUrl;
        }
        if (mMapDialog == null) {
            mMapDialog = new AlertDialog.Builder(mContext, R.style.Theme_Light_Dialog).create();
        }
        // While the dialog is already showing, further taps do nothing, so a second image cannot
        // replace the first.
        if (!mMapDialog.isShowing()) {
            mMapDialog.show();
            // A fresh content view is inflated on each opening. It is set after show() because
            // AlertDialog installs its own layout when first shown, which would replace a view set
            // earlier.
            mDialogView = View.inflate(mContext, R.layout.dialog_show_image, null);
            mMapDialog.getWindow().setContentView(mDialogView);
            // Width and height are forced to MATCH_PARENT so the image fills the screen instead of
            // the dialog's default size.
            WindowManager.LayoutParams attributes = mMapDialog.getWindow().getAttributes();
            attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
            attributes.height = WindowManager.LayoutParams.MATCH_PARENT;
            mMapDialog.getWindow().setAttributes(attributes);
            bindDialogEvent(position, imageUrl);
        }

    }

    /**大图事件
     */
    private void bindDialogEvent(final int position, String imageUrl) {
        PhotoView photoImg = (PhotoView) mDialogView.findViewById(R.id.photo_img);
        final ProgressBar progressBar = (ProgressBar) mDialogView.findViewById(R.id.pb_pager_img);
        photoImg.enable();
        // The progress bar stays visible until the first successful load. Both callbacks return
        // false, so Glide still sets the image itself and does its default error handling.
        Glide.with(mContext)
                .load(imageUrl)
                .listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {

                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        progressBar.setVisibility(View.GONE);
                        return false;
                    }
                })
                .into(photoImg);
        // A click anywhere on the photo closes the dialog, so zoom and pan gestures are left to
        // PhotoView.
        photoImg.setOnClickListener(v -> {
            if (mMapDialog != null && mMapDialog.isShowing()) {
                mMapDialog.dismiss();
            }
        });

    }


    /**大图事件
     */
    private void bindDialogEventB(final int position, String imageUrl) {
        mDialogImage = (ImageView) mDialogView.findViewById(R.id.iv_dialog_image);
        Glide.with(mContext).load(imageUrl)
                .into(mDialogImage);


    }


    private void initListener() {
        mDialogImage.setScaleType(ImageView.ScaleType.MATRIX);
        mDialogImage.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself on first call, so the size is measured only once
                // after the first layout.
                mDialogImage.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                mWidth = mDialogImage.getWidth();
                mHeight = mDialogImage.getHeight();

                mDrawable = mDialogImage.getDrawable();
                // Without a drawable, the sizes, scale limits and matrix are left unset.
                if (mDrawable == null) {
                    return;
                }
                mDrawableWidth = mDrawable.getIntrinsicWidth();
                mDrawableHeight = mDrawable.getIntrinsicHeight();

                initImageViewSize();// 初始化ImageView大小，使图片以适应的方式显示

                moveToCenter();  // 使图片位于中心位置
            }
        });
    }

    /**
     * 获取当前的缩放值
     */
    private float getmScale() {
        float[] values = new float[9];
        matrix.getValues(values);
        // Scaling is always applied uniformly here, so the X scale entry stands for the whole zoom
        // level.
        return values[Matrix.MSCALE_X];
    }


    private RectF getRectf(Matrix mMatrix) {
        RectF rectF = new RectF();
        if (mDrawable == null) {
            // Callers must check for null; onScale avoids it by returning early when the view has
            // no drawable.
            return null;
        }
        rectF.set(0, 0, mDrawableWidth, mDrawableHeight);
        // The drawable's own bounds are mapped through the matrix, giving where the image
        // currently sits on screen.
        mMatrix.mapRect(rectF);// 传递一个矩形，获取经过一个Matrix转换之后的矩形
        return rectF;
    }

    /**
     * 放大缩小的手势监听
     */
    private class MyScaleListener implements ScaleGestureDetector.OnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {

            if (mDialogImage.getDrawable() == null) {
                return true;
            }
            // 返回的是从用手，到现在之间的一个缩放倍数
            float scaleFactor = detector.getScaleFactor();// 缩放因子

            float currentScale = getmScale();// 获取当前的缩放值

            float scalePermitted = scaleFactor * currentScale;

            // The clamp rewrites the factor so the result lands exactly on the limit. For example,
            // with current scale 2.5, limit 3 and factor 1.4, the product 3.5 is over the limit,
            // so the factor becomes 3 / 2.5 = 1.2.
            if (scalePermitted >= mMaxScale && scaleFactor > 1.0f) {
                scaleFactor = mMaxScale / currentScale;
            }
            if (scalePermitted <= mMinScale && scaleFactor < 1.0f) {
                scaleFactor = mMinScale / currentScale;
            }
            // 设置缩放，基于手势的焦点
            matrix.postScale(scaleFactor, scaleFactor, detector.getFocusX(), detector.getFocusY());

            RectF rectf = getRectf(matrix);
            float boundH = 0;
            float boundW = 0;

            // When the image is at least as tall as the view, any gap at the top or bottom edge is
            // closed by shifting it back.
            if (rectf.height() >= mHeight) { // 设置了preScale之后，当控件的高度小于图片的高度
                if (rectf.top > 0) {
                    boundH = -rectf.top;
                }
                if (rectf.bottom < mHeight) {
                    boundH = mHeight - rectf.bottom;
                }
            }
            if (rectf.width() >= mWidth) {
                if (rectf.left > 0) {
                    boundW = -rectf.left;
                }
                if (rectf.right < mWidth) {
                    boundW = mWidth - rectf.right;
                }
            }
            // A dimension smaller than the view is centred instead, overriding the edge correction
            // above. For example, with mWidth 1000, left 100 and right 700, boundW = 500 - 700 +
            // 300 = 100, moving the image to 200..800.
            if (rectf.width() < mWidth) {
                boundW = mWidth / 2 - rectf.right + rectf.width() / 2;
            }
            if (rectf.height() < mHeight) {
                boundH = mHeight / 2 - rectf.bottom + rectf.height() / 2;
            }
            matrix.postTranslate(boundW, boundH);
            mDialogImage.setImageMatrix(matrix);
            return true;
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {

        }
    }


    private class MyGestureListener implements GestureDetector.OnGestureListener {

        @Override
        public boolean onDown(MotionEvent e) {
            // Returning false from onDown reports that this listener does not claim the gesture at
            // its start.
            return false;
        }

        @Override
        public void onShowPress(MotionEvent e) {

        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            if (mMapDialog != null && mMapDialog.isShowing()) {
                mMapDialog.dismiss();
            }

            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

            // distanceX and distanceY are the previous position minus the current one, so
            // scrolling the view by them moves the content with the finger.
            mDialogImage.scrollBy((int) distanceX, (int) distanceY);

            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {

        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return false;
        }
    }


    private void initImageViewSize() {
        if (mDrawable == null) {
            return;
        }
        float scale = 1.0f;
        // Only strict comparisons are used, so if either side exactly equals the view's size, no
        // branch matches and the scale stays 1.0.
        if (mDrawableWidth > mWidth && mDrawableHeight < mHeight) {
            // 当图片的宽度 > 控件的宽度， 图片的高度 < 控件的高度
            scale = mWidth * 1f / mDrawableWidth;
        } else if (mDrawableHeight > mHeight && mDrawableWidth < mWidth) {
            // 当图片的高度 > 控件的高度，图片的宽度 < 控件的宽度
            scale = mHeight * 1f / mDrawableHeight;
        } else if (mDrawableHeight > mHeight && mDrawableWidth > mWidth) {
            // 当图片的高度 > 控件的高度，宽度 > 控件的宽度
            scale = Math.min(mHeight * 1.0f / mDrawableHeight, mWidth * 1.f / mDrawableWidth);
        } else if (mDrawableHeight < mHeight && mDrawableWidth < mWidth) {
            // 当图片的高度 < 控件的高度，宽度 < 控件的宽度
            scale = Math.min(mHeight * 1.0f / mDrawableHeight, mWidth * 1.f / mDrawableWidth);
        }
        mScale = scale;
        mMaxScale = mScale * 3;
        mMinScale = mScale * 0.5f;

    }

    private void moveToCenter() {
        // 根据控件与图片的宽高计算平移量
        float dx = mWidth / 2 - mDrawableWidth / 2;
        float dy = mHeight / 2 - mDrawableHeight / 2;
        matrix = new Matrix();
        matrix.postTranslate(dx, dy);// 将图片平移到中心位置
        // The scale is applied after the translation and pivots on the view centre, so the
        // already-centred image stays centred as it shrinks or grows.
        matrix.postScale(mScale, mScale, mWidth / 2, mHeight / 2);// 以图片的中心作为缩放的中心
        mDialogImage.setImageMatrix(matrix);
    }


}
