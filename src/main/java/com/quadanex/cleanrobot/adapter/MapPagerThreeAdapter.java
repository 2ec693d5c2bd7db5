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
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.ui.home.history.ActivityHistoryRecordThreeDetails;
import com.quadanex.robotsdk.conn.rsp.SweepRecord;
import com.quadanex.robotsdk.utils.Constants;
import com.quadanex.robotsdk.utils.LogUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class MapPagerThreeAdapter extends PagerAdapter {

    private static final String TAG = "MapPagerAdapter";
    private ActivityHistoryRecordThreeDetails mContext;
    private ArrayList<SweepRecord> mInfoList;
    private LayoutInflater mInflater;
    /**
     * Bitmaps keyed by integer; setHistoryBitmap replaces the whole map, and within this class it
     * is read only for its size in the instantiateItem log.
     */
    private HashMap<Integer,Bitmap> mBitmapMap;
    private ImageView mMapImage;
    private SweepRecord mCurrentInfo;
    private TextView mTimeText;
    private long mTaskId;
    private Dialog mMapDialog;
    private View mDialogView;
    private ImageView mDialogImage;

    /**图片缩放相关的参数*/
    private Matrix matrix;

    /**缩放相关参数*/
    private Drawable mDrawable;
    private int mDrawableWidth;
    private int mDrawableHeight;
    private int mWidth;
    private int mHeight;

    /**
     * Fit scale chosen by initImageViewSize; mMaxScale and mMinScale are set to three times and
     * half of it.
     */
    private float mScale;

    private ScaleGestureDetector mScaleGestureDetector;
    private GestureDetector mGestureDetector;
    //控制移动和缩放的参数
    private float mMaxScale;
    private Bitmap mBitmap;
    private float mMinScale;

    public MapPagerThreeAdapter(ActivityHistoryRecordThreeDetails context, ArrayList<SweepRecord> infolist,
                           HashMap<Integer,Bitmap> map) {
        mContext = context;
        mInfoList = infolist;
        mBitmapMap = map;
        mInflater = LayoutInflater.from(mContext);
        // Both detectors compute gestures only from touch events passed to their onTouchEvent;
        // their listeners act on mDialogImage and the shared matrix.
        mScaleGestureDetector = new ScaleGestureDetector(mContext, new MyScaleListener());
        mGestureDetector = new GestureDetector(new MyGestureListener());
    }
    public void setHistoryBitmap(HashMap<Integer, Bitmap> bitmap){
        mBitmapMap = bitmap;
    }

    @Override
    public int getCount() {
        return mInfoList == null ? 0 : mInfoList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object obj) {
        // instantiateItem returns the inflated layout itself as the page key, so an identity
        // comparison is enough.
        return (view == obj);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        final View view = (View) object;
        final ViewPager vp = (ViewPager)container;
        // The removal goes through the activity: runOnUiThread runs it at once when already on the
        // UI thread, otherwise it queues it.
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                vp.removeView(view);
            }
        });
    }

    @Override
    public Object instantiateItem(final ViewGroup container, int position) {
        LogUtils.d(TAG, "instantiateItem position : " + position + " ,mInfoList  " + mInfoList.size() + " ,mBitmapMap  " + mBitmapMap.size());
        if (mInfoList.size() == 0 && position >= mInfoList.size()) {
            return null;
        }
        // mCurrentInfo, mMapImage, mTimeText and mTaskId are fields, so each call overwrites them;
        // they describe the most recently instantiated page, which with ViewPager's neighbour
        // preloading need not be the one on screen.
        mCurrentInfo = mInfoList.get(position);
        if(mCurrentInfo == null){
            LogUtils.i(TAG,"mCurrentInfo is null");
            return null;
        }
        RelativeLayout layout = (RelativeLayout) mInflater.inflate(R.layout.history_detail_item, null);
        mMapImage = (ImageView) layout.findViewById(R.id.history_detail_image);
        mTimeText = (TextView) layout.findViewById(R.id.history_detail_time_text);
        mTimeText.setText(getTime(mCurrentInfo));
        mTaskId = mCurrentInfo.getTaskId();

        String imageUrl = mCurrentInfo.getSweepImgUrl();
        if(!TextUtils.isEmpty(imageUrl)){
            if(!imageUrl.toLowerCase().startsWith("http://") && !imageUrl.toLowerCase().startsWith("https://")){
                imageUrl = Constants.HTTP_SERVER_URL + imageUrl;
            }
            Log.i(TAG, "HistoryDetail: imageUrl -->> " + imageUrl);
            Glide.with(mContext).load(imageUrl).into(mMapImage);
        }
        mMapImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // The page must be added to the container here and returned; destroyItem later removes
        // this same object.
        container.addView(layout);

        return layout;
    }

    private String getTime(SweepRecord info) {
        long timeStamp = info.getBeginTime();
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
        // The begin time is in seconds, so it is multiplied by 1000 for Date; e.g. 3600 becomes
        // 3,600,000 ms, formatted as HH:mm:ss in the device's default time zone, which reads
        // 01:00:00 only in UTC.
        String beginTime = sdf.format(new Date(timeStamp * 1000));
        String timeStr = mContext.getString(R.string.history_begin_time) + beginTime;

        return timeStr;
    }

    private void showDialogImage(int position, String imageUrl) {
        // The dialog is built once and reused; a second call while it is showing does nothing.
        if(mMapDialog == null) {
            mMapDialog = new AlertDialog.Builder(mContext, R.style.Theme_Light_Dialog).create();
        }

        if(!mMapDialog.isShowing()) {
            mMapDialog.show();

            // A fresh content view is inflated on every showing, so mDialogImage, taken from it in
            // bindDialogEvent, always refers to the image in the dialog currently displayed.
            mDialogView = View.inflate(mContext, R.layout.dialog_show_image, null);
            mMapDialog.getWindow().setContentView(mDialogView);

            //设置长宽
            WindowManager.LayoutParams params = mMapDialog.getWindow().getAttributes();
            // MATCH_PARENT in both directions makes the window fill the screen; the attributes
            // only take effect once they are written back with setAttributes.
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            mMapDialog.getWindow().setAttributes(params);
            //初始化控件
            bindDialogEvent(position, imageUrl);
        }
    }

    private void bindDialogEvent(int position, String url) {
        mDialogImage = (ImageView) mDialogView.findViewById(R.id.iv_dialog_image);
        // Glide loads asynchronously, so the drawable may not be set yet when this returns.
        Glide.with(mContext).load(url).into(mDialogImage);
    }

    private void initListener() {
        // The MATRIX scale type makes the ImageView draw its drawable through setImageMatrix,
        // which moveToCenter and onScale rely on.
        mDialogImage.setScaleType(ImageView.ScaleType.MATRIX);
       mDialogImage.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
           @Override
           public void onGlobalLayout() {
               // The listener removes itself on the first pass, so the sizes are read and the
               // matrix reset only once; otherwise every later layout would rerun moveToCenter and
               // undo the user's zoom.
               mDialogImage.getViewTreeObserver().removeGlobalOnLayoutListener(this);
               //宽高
               mWidth = mDialogImage.getWidth();
               mHeight = mDialogImage.getHeight();
               //获取到图片
               mDrawable = mDialogImage.getDrawable();
               // If Glide has not delivered the image by this pass, scale, limits and matrix stay
               // unset.
               if(mDrawable == null) {return;}
               //获取图片宽高
               mDrawableWidth = mDrawable.getIntrinsicWidth();
               mDrawableHeight = mDrawable.getIntrinsicHeight();
               //图片自适应。缩放图片
               initImageViewSize();
               //移动图片到中心位置
               moveToCenter();
           }
       });
    }
    //自适应缩放
    private void initImageViewSize() {
        if(mDrawable == null) {
            return;
        }
        // Example with a 1080x1920 view: a 2160x1000 drawable is only too wide and gets 1080/2160
        // = 0.5. A 540x960 drawable fits both ways and gets min(2, 2) = 2, so small images are
        // enlarged. A drawable exactly as wide or as tall as the view matches none of the four
        // tests and keeps 1.0.
        float scale = 1.0f;
        //宽 > width , 高 < height
        if(mDrawableWidth > mWidth && mDrawableHeight < mHeight) {
            scale = mWidth * 1.0f / mDrawableWidth;
        }
        //高 > height , 宽< mWidth
        if(mDrawableHeight > mHeight && mDrawableWidth < mWidth) {
            scale = mHeight * 1.0f / mDrawableHeight;
        }
        //高 > height , 宽> mWidth
        if(mDrawableHeight > mHeight && mDrawableWidth > mWidth) {
            scale = Math.min(mHeight * 1.0f / mDrawableHeight, mWidth * 1.0f / mDrawableWidth);
        }
        //高 < height , 宽 < mWidth
        if(mDrawableHeight < mHeight && mDrawableWidth < mWidth) {
            scale = Math.min(mHeight * 1.0f / mDrawableHeight, mWidth * 1.0f / mDrawableWidth);
        }
        mScale = scale;
        // With a fit scale of 0.5 the pinch range becomes 0.25 to 1.5.
        mMaxScale = scale * 3;
        mMinScale = scale * 0.5f;
    }

    //居中
    private void moveToCenter() {
        // Integer halves place the drawable's centre on the view's centre, then the scale about
        // that same centre keeps it there. For a 1080-wide view and a 2160-wide drawable, dx = 540
        // - 1080 = -540, and scaling by 0.5 about x = 540 maps the edges -540 and 1620 to 0 and
        // 1080.
        float dx = mWidth / 2 - mDrawableWidth / 2;
        float dy = mHeight / 2 - mDrawableHeight / 2;

        // A new matrix replaces any earlier one, so each layout pass resets the zoom; onScale
        // keeps modifying this same object.
        matrix = new Matrix();
        matrix.postTranslate(dx, dy);
        //缩放，绕着中心点
        matrix.postScale(mScale, mScale, mWidth / 2, mHeight / 2);
        mDialogImage.setImageMatrix(matrix);

    }

    //实现移动、监听 缩放、移动
    private class MyGestureListener implements GestureDetector.OnGestureListener {

        @Override
        public boolean onDown(MotionEvent e) {
            return false;
        }

        @Override
        public void onShowPress(MotionEvent e) {

        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // A single tap closes the viewer when it is open.
            if (mMapDialog != null && mMapDialog.isShowing()) {
                mMapDialog.dismiss();
            }
            return true;
        }

        //移动的
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            //移动
            mDialogImage.scrollBy((int) distanceX, (int) distanceY);
            // The pan above shifts the view's scroll offset rather than the matrix, so the bounds
            // from getRectf in onScale do not include it.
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
    //手势的缩放
    private class MyScaleListener implements ScaleGestureDetector.OnScaleGestureListener {

        //进行缩放
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // Returning true tells the detector this step was consumed, so the next scale factor
            // is measured from here.
            if(mDialogImage.getDrawable() == null) return true;

            //缩放的范围控制
            float scaleFactor = detector.getScaleFactor();
            // MSCALE_X equals the current zoom because the matrix only ever receives uniform
            // scales and translations.
            float scale = getmScale();
            // The factor is cut so the result lands exactly on the limit: at scale 1.4 with a
            // maximum of 1.5, a factor of 1.2 would give 1.68 and is replaced by 1.5 / 1.4 ≈
            // 1.071. The direction checks still let the user zoom back out from the maximum or
            // back in from the minimum.
            if((scale * scaleFactor) >= mMaxScale && scaleFactor > 1.0f) {
                scaleFactor = mMaxScale / scale;
            }
            if((scale * scaleFactor) <= mMinScale && scaleFactor < 1.0f) {
                scaleFactor = mMinScale / scale;
            }
            // The scale is applied about the fingers' focus point; the bounds are then corrected
            // below.
            matrix.postScale(scaleFactor, scaleFactor, detector.getFocusX(), detector.getFocusY());

            //移动的时候不留边缘privateRectf里记录着图片的左右上下边界，根据图片移动设置移动
            RectF rectF = getRectf(matrix);
            // The shift starts at zero. An image at least as tall or as wide as the view is pulled
            // back so no gap shows at an edge, and the bottom or right check wins if both apply;
            // an image smaller than the view is centred instead.
            float dx = 0, dy = 0;
            //缩放时边缘处理
            if(rectF.height() >= mHeight) {
                if(rectF.top > 0) {
                    dy = -rectF.top;
                }
                if(rectF.bottom < mHeight) {
                    dy = mHeight - rectF.bottom;
                }
            }
            if(rectF.width() >= mWidth) {
                if(rectF.left > 0) {
                    dx = -rectF.left;
                }
                if(rectF.right < mWidth) {
                    dx = mWidth - rectF.right;
                }
            }
            //设置水平居中
            if(rectF.width() < mWidth) {
                // This moves the rect's centre (right minus half the width) to the view's centre;
                // e.g. a 1080 view with the rect from 100 to 700 gives dx = 540 - 700 + 300 = 140,
                // placing it at 240 to 840.
                dx = mWidth / 2 - rectF.right + rectF.width()/2;
            }
            //设置垂直居中
            if(rectF.height() < mHeight) {
                dy = mHeight / 2 - rectF.bottom + rectF.height()/2;
            }
            // The correction is post-applied, so it shifts in screen space after the scale.
            matrix.postTranslate(dx, dy);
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


    /*
    *
    * 获取当前图片缩放值
    *
    * */
    private float getmScale() {
        float values[] = new float[9];
       matrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    private RectF getRectf(Matrix matrix) {
        RectF rectF = new RectF();
        // The drawable's own bounds are mapped through the matrix to give the image's current
        // on-screen rectangle.
        if(mDrawable == null) return null;
        rectF.set(0, 0, mDrawableWidth, mDrawableHeight);
        matrix.mapRect(rectF);
        return rectF;
    }
}
