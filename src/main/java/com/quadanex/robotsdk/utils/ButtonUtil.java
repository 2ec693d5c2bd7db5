/*
 * Suppresses repeated clicks on the same view within a time window, using one shared instance from
 * getInstance. Each of the six checks keeps its own last accepted timestamp and view id, so a
 * click counted by one check does not affect another. A check returns true when the click falls
 * inside the window for the same id and should be ignored. Otherwise it records the click as the
 * new reference and returns false. The one-argument forms pass a stored window, which the
 * two-argument forms overwrite with whatever diff they receive.
 */
package com.quadanex.robotsdk.utils;

/**
 * 按钮点击防抖工具
 *
 */
public class ButtonUtil {
    /**
     * Created on the first getInstance call and then reused, so all callers share the timestamps
     * below.
     */
    private static ButtonUtil mInstance;

    // 短时间按钮防抖
    private long lastUploadTime = 0;
    private long lastClickTime = 0;
    private long lastTwoClickTime = 0;
    private long lastTwoHundredTime = 0;
    private long lastTenMillion = 0;
    private long lastMoreTime = 0;
    /**
     * Default windows in milliseconds. Each two-argument check stores its diff into one of these,
     * so later one-argument calls reuse the last window given. TWODIFFS is written by both
     * isFastSecondClick and isFastSecondCheck.
     */
    private long UPLOAD_DIFF = 1 * 1000L;
    private long DIFF = 1 * 1000L;
    private long TWOHUNDRESDIFF = 200;
    private long DIFFS = 10 * 1000L;
    private long TWODIFFS = 2 * 1000L;
    private long TENMILLION = 10L;
    private long MoreDiff = 500L;

    private int lastButtonId;
    private int lastUploadId;
    private int lastTwoButtonId;
    private int lastTwoHundredId;
    private int lastTenMillionId;
    private int lastMoreId;


    /**
     * 创建ButtonUtil类的单例对象
     * @return 返回ButtonUtil类实例对象
     */
    public static synchronized ButtonUtil getInstance() {
        //创建ButtonUtil类的单例对象
        if (mInstance == null) {
            mInstance = new ButtonUtil();
        }
        return mInstance;
    }

    /**
     * 判断当前按钮是否符合上传条件(1s点击一次)
     */
    public Boolean isFastOneSecondUpLoad(int viewId) {
        return isFastOneSecondUpLoad(viewId, UPLOAD_DIFF);
    }

    /**
     * 判断当前按钮是否符合点击条件(2s点击一次)
     */
    public Boolean isFastSecondClick(int viewId) {
        return isFastSecondClick(viewId, TWODIFFS);
    }

    /**
     * 判断当前按钮是否符合点击条件(500ms点击一次)
     */
    public Boolean isFastMoreClick(int viewId) {
        return isFastMoreClick(viewId, MoreDiff);
    }

    /**
     * 判断当前按钮是否符合点击条件(10s点击一次)
     */
    public Boolean isFastTenSecondClick(int viewId) {
        return isFastTenSecondClick(viewId, DIFFS);
    }

    /**
     * 判断当前按钮是否在短期内快速点击
     */
    public Boolean isFastDoubleClick(int viewId) {
        // No method reassigns DIFF, so this form always uses 1000 ms.
        return isFastDoubleClick(viewId, DIFF);
    }

    /**
     * 判断当前按钮是否在短期内快速点击
     */
    public Boolean isFastSecondCheck(int viewId) {
        return isFastSecondCheck(viewId, TWODIFFS);
    }

    /**
     * 判断当前按钮是否符合上传条件
     */
    public Boolean isFastOneSecondUpLoad(int viewId, long diff) {
        long time = System.currentTimeMillis();
        long lastClick = lastUploadTime;
        this.UPLOAD_DIFF = diff;
        // A zero timestamp means no click has been accepted yet, so the first call passes.
        // Example: last accepted at 1000 ms, now 1500 ms, diff 1000, same id: 500 < 1000, so it
        // returns true and the timestamp stays 1000. Blocked clicks therefore do not extend the
        // window, and at 2000 ms the gap equals diff and the click is accepted.
        if (lastClick > 0 && (time - lastClick) < diff && viewId == lastUploadId) {
            return true;
        }
        // Only accepted clicks reach here. A different id is accepted at once and becomes the id
        // that later clicks are compared against.
        lastUploadTime = time;
        lastUploadId = viewId;
        return false;
    }

    /**
     * 判断当前按钮是否符合点击要求
     */
    public Boolean isFastSecondClick(int viewId, long diff) {
        long time = System.currentTimeMillis();
        long lastClick = lastTwoHundredTime;
        this.TWODIFFS = diff;
        if (lastClick > 0 && (time - lastClick) < diff && viewId == lastTwoHundredId) {
            return true;
        }
        lastTwoHundredTime = time;
        lastTwoHundredId = viewId;
        return false;
    }


    /**
     * 判断当前按钮是否符合点击要求
     */
    public Boolean isFastTenSecondClick(int viewId, long diff) {
        long time = System.currentTimeMillis();
        long lastClick = lastClickTime;
        this.DIFFS = diff;
        // Uses lastClickTime and lastButtonId as its slot, separate from every other check.
        if (lastClick > 0 && (time - lastClick) < diff && viewId == lastButtonId) {
            return true;
        }
        lastClickTime = time;
        lastButtonId = viewId;
        return false;
    }


    /**
     * 判断当前按钮是否符合点击要求
     */
    public Boolean isFastMoreClick(int viewId, long diff) {
        long time = System.currentTimeMillis();
        long lastClick = lastMoreTime;
        this.MoreDiff = diff;
        if (lastClick > 0 && (time - lastClick) < diff && viewId == lastMoreId) {
            return true;
        }
        lastMoreTime = time;
        lastMoreId = viewId;
        return false;
    }

    /**
     * 判断当前按钮是否在短期内快速点击
     */
    public Boolean isFastDoubleClick(int viewId, long diff) {
        long time = System.currentTimeMillis();
        long lastClick = lastTenMillion;
        // Stores the given window into TENMILLION, while the one-argument form passes DIFF.
        this.TENMILLION = diff;
        if (lastClick > 0 && (time - lastClick) < diff && viewId == lastTenMillionId) {
            return true;
        }
        lastTenMillion = time;
        lastTenMillionId = viewId;
        return false;
    }


    /**
     * 判断当前按钮是否在短期内快速点击
     */
    public Boolean isFastSecondCheck(int viewId, long diff) {
        long time = System.currentTimeMillis();
        long lastClick = lastTwoClickTime;
        this.TWODIFFS = diff;
        // Shares TWODIFFS with isFastSecondClick but keeps its own timestamp and id, so the two
        // checks block independently.
        if (lastClick > 0 && (time - lastClick) < diff && viewId == lastTwoButtonId) {
            return true;
        }
        lastTwoClickTime = time;
        lastTwoButtonId = viewId;
        return false;
    }

}
