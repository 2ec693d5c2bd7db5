/*
 * Decodes live map packages into points, buffers or applies them, and pushes the grid, robot and
 * charger to a MapView. Each package goes through onLivePoints, which records the lowest and
 * highest package id, updates the charging flag, then either stores the points in mBufferList or
 * hands them to applyPoints. applyPoints edits cells already in mAllMapList at y * width + x,
 * takes the last TYPE_CURRENT point as the robot, redraws and, while charging, moves the robot
 * onto a known charger. Live points never add cells, so the grid itself comes only from
 * updateMapData or updateMapDataCache.
 */
package com.mivevo.crl200gd.map;

import com.mivevo.bean.MapInfo;
import com.quadanex.robotsdk.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the crl200gd grid map and feeds MapView: whole maps replace the grid, live packages change
 * single cells on top of it. A live package is a run of points, each x, y and type (one byte each
 * on the 120 grid; x and y as little-endian shorts on the 300 grid); a point of TYPE_CURRENT is
 * where the robot is. While updates are stopped, live points are kept and applied on resume.
 */
public class MapApi {
    private static final String TAG = "MapApi";

    private final MapView mMapView;
    /** Whether the whole map has arrived since the last reload request. */
    public boolean mReviceAllMap;
    /**
     * Replaced whole by updateMapData and updateMapDataCache, and emptied by resetMapData.
     */
    private List<PositionInfo> mAllMapList = new ArrayList<>();
    /**
     * Live points received while mStopUpdateMap is set, kept in arrival order; emptied when
     * updates resume and by resetMapData.
     */
    private final List<PositionInfo> mBufferList = new ArrayList<>();
    /**
     * Last TYPE_CURRENT point applied, or the position set through updateRobotPos; null until one
     * arrives and after a reset.
     */
    private PositionInfo mRobotPos;
    /**
     * Set only by updateChargePos and cleared by clearRobotAndChargePos; checkPoseToChargeBase
     * needs it.
     */
    private PositionInfo mChargePos;
    /**
     * 0 means no live package seen since the last whole map or reset; updateMapData resets only
     * the minimum, resetMapData resets both.
     */
    private long mPointMinPackageId;
    private long mPointMaxPackageId;
    private boolean mStopUpdateMap;
    /**
     * True from resetMapData until the next updateMapData(List) call.
     */
    private boolean mIsReset;
    /**
     * Set from every live package, so a package whose charge status is neither 1 nor 2 clears it.
     */
    private boolean mIsCharging;
    private AllMapListener mAllMapListener;

    /**
     * Called only when a package id exceeds every id seen since the last reset.
     */
    public interface AllMapListener {
        void onGetMaxPointPKID(long maxPointPKID);
    }

    /**
     * firstInit goes straight to the view's first-show centring flag.
     */
    public MapApi(MapView mapView, boolean firstInit) {
        mMapView = mapView;
        mMapView.setFirstShowMapCenter(firstInit);
    }

    public void setAllMapListener(AllMapListener listener) {
        mAllMapListener = listener;
    }

    /**
     * A live package of the 120 grid: pixels are the package bytes (0..255), x, y, type a point.
     * para is the charging state; while charging the robot stays on the charger.
     */
    public void mapPackData(int[] pixels, boolean isAllMap, long pkgId, int para) {
        List<PositionInfo> points = new ArrayList<>();
        // Three values per point; a trailing one or two values are dropped, so 7 values give 2
        // points.
        for (int i = 0; i + 2 < pixels.length; i += 3) {
            points.add(point(pixels[i], pixels[i + 1], pixels[i + 2], pkgId));
        }
        onLivePoints(points, pkgId, para);
    }

    /**
     * A live package of the 300 grid: x and y as little-endian shorts, then the type byte.
     */
    public void mapPackDataVD300X300(byte[] data, boolean isAllMap, long pkgId, int para) {
        List<PositionInfo> points = new ArrayList<>();
        // Five bytes per point; a tail shorter than five bytes is dropped.
        for (int i = 0; i + 4 < data.length; i += 5) {
            // Masking with 0xff turns signed bytes into 0..255 before the shift, so bytes 0x2C
            // then 0x01 give 44 + 256 = 300.
            int x = (data[i] & 0xff) | (data[i + 1] & 0xff) << 8;
            int y = (data[i + 2] & 0xff) | (data[i + 3] & 0xff) << 8;
            points.add(point(x, y, data[i + 4] & 0xff, pkgId));
        }
        onLivePoints(points, pkgId, para);
    }

    private static PositionInfo point(int x, int y, int type, long pkgId) {
        PositionInfo info = new PositionInfo(x, y, type);
        info.packId = pkgId;
        return info;
    }

    private void onLivePoints(List<PositionInfo> points, long pkgId, int chargeStatus) {
        // The first package after a reset sets the minimum; later ones lower it only when older,
        // so ids 5 then 3 leave 3.
        if (mPointMinPackageId == 0 || pkgId < mPointMinPackageId) {
            mPointMinPackageId = pkgId;
        }
        // Only a strictly higher id notifies, so repeated or older packages stay silent.
        if (pkgId > mPointMaxPackageId) {
            mPointMaxPackageId = pkgId;
            if (mAllMapListener != null) {
                mAllMapListener.onGetMaxPointPKID(pkgId);
            }
        }
        // The charging state is updated even while drawing is stopped.
        robotIsCharging(chargeStatus == 1 || chargeStatus == 2);
        if (mStopUpdateMap) {
            mBufferList.addAll(points);
            return;
        }
        applyPoints(points);
    }

    /**
     * Writes the points into the grid (the robot's point moves the robot) and redraws.
     */
    private void applyPoints(List<PositionInfo> points) {
        int width = gridWidth();
        for (PositionInfo point : points) {
            // The robot point changes no cell; with several in one batch the last one wins.
            if (point.getType() == PositionInfo.TYPE_CURRENT) {
                mRobotPos = point;
                continue;
            }
            // Width 120, x 10, y 2 gives index 250; indexes outside the list are skipped, so an
            // empty grid takes no cells.
            int index = point.getY() * width + point.getX();
            if (index >= 0 && index < mAllMapList.size()) {
                mAllMapList.get(index).setType(point.getType());
            }
        }
        // Drawing first and snapping afterwards means that, while charging, the charger position
        // replaces the robot point just drawn.
        draw();
        checkPoseToChargeBase();
    }

    private int gridWidth() {
        MapInfo info = MapInfo.getMapInfo();
        // Falls back to the 120 grid width when MapInfo is missing or reports no positive width.
        return info != null && info.getPixelWidth() > 0 ? info.getPixelWidth() : 120;
    }

    private void draw() {
        // An empty grid is not sent, but a known robot is still drawn.
        if (!mAllMapList.isEmpty()) {
            mMapView.updateData(mAllMapList, mRobotPos);
        }
        if (mRobotPos != null) {
            mMapView.updateRobotPos(mRobotPos.getX(), mRobotPos.getY());
        }
    }

    /**
     * A whole map: it replaces the grid, and live points counted so far are settled.
     */
    public void updateMapData(List<PositionInfo> list) {
        if (list == null) {
            return;
        }
        // A copy, so applyPoints edits this list and not the caller's.
        mAllMapList = new ArrayList<>(list);
        // With the minimum back at 0, the next live package becomes the new minimum; the maximum
        // and the listener are untouched.
        mPointMinPackageId = 0;
        mReviceAllMap = true;
        mIsReset = false;
        draw();
    }

    /**
     * The cached map: its live packages (packed as for the 120 grid) over an empty grid, and the
     * robot where it was last seen.
     */
    public void updateMapData(List<byte[]> packages, PositionInfo robotPos) {
        if (packages == null) {
            return;
        }
        // Set before the points so a TYPE_CURRENT point in the packages still overrides it; the
        // packages are read as 3 bytes per point with package id 0, and their cells land only
        // where mAllMapList already holds cells.
        mRobotPos = robotPos;
        List<PositionInfo> points = new ArrayList<>();
        for (byte[] data : packages) {
            for (int i = 0; i + 2 < data.length; i += 3) {
                points.add(point(data[i] & 0xff, data[i + 1] & 0xff, data[i + 2] & 0xff, 0));
            }
        }
        applyPoints(points);
    }

    /**
     * A whole map from the cache: drawn, without settling the live points.
     */
    public void updateMapDataCache(List<PositionInfo> list) {
        if (list == null) {
            return;
        }
        // Unlike updateMapData(List), package ids, mReviceAllMap and mIsReset keep their values.
        mAllMapList = new ArrayList<>(list);
        draw();
    }

    /**
     * The packages missed between the map and the live stream, applied at once.
     */
    public void setBufferList(List<PositionInfo> list) {
        if (list != null) {
            // Applied at once even while updates are stopped, and without touching package ids or
            // the charging flag.
            applyPoints(list);
        }
    }

    public List<PositionInfo> getAllMapList() {
        // The live list itself, which applyPoints keeps editing.
        return mAllMapList;
    }

    public PositionInfo getmRobotPos() {
        return mRobotPos;
    }

    public long getPointMinPackageId() {
        return mPointMinPackageId;
    }

    public void updateRobotPos(int x, int y) {
        // Moves only the robot; the grid is not redrawn.
        mRobotPos = new PositionInfo(x, y, PositionInfo.TYPE_CURRENT);
        mMapView.updateRobotPos(x, y);
    }

    public void updateChargePos(int x, int y) {
        mChargePos = new PositionInfo(x, y);
        mMapView.updateChargePos(x, y);
    }

    public void robotIsCharging(boolean isCharging) {
        mIsCharging = isCharging;
        mMapView.setCharging(isCharging);
    }

    /**
     * While charging, the robot is shown on the charger.
     */
    public void checkPoseToChargeBase() {
        // Needs both a charging package and a known charger; otherwise the robot stays where the
        // points put it.
        if (mIsCharging && mChargePos != null) {
            updateRobotPos(mChargePos.getX(), mChargePos.getY());
        }
    }

    public void resetLocation(int count) {
        mMapView.resetLocation(count, false);
    }

    public void resetMap() {
        mMapView.resetMap();
    }

    /**
     * Forgets the grid, the robot and the package ids (a new cleaning run).
     */
    public void resetMapData() {
        LogUtils.i(TAG, "resetMapData");
        mAllMapList = new ArrayList<>();
        mBufferList.clear();
        mRobotPos = null;
        // With both ids back at 0, the next package of any positive id notifies the listener
        // again.
        mPointMinPackageId = 0;
        mPointMaxPackageId = 0;
        mIsReset = true;
        mMapView.clearGridMapPointList();
        mMapView.clearRobotPos();
    }

    public void clearMap() {
        resetMapData();
        // resetMapData only clears the view's grid points and robot; this also resets the view's
        // map.
        mMapView.resetMap();
    }

    public void clearRobotAndChargePos() {
        // Without a charger, checkPoseToChargeBase stops moving the robot until updateChargePos is
        // called again.
        mRobotPos = null;
        mChargePos = null;
        mMapView.clearRobotPos();
        mMapView.clearChargePos();
    }

    public boolean getIsReset() {
        return mIsReset;
    }

    public void setFirstShowMapCenter() {
        mMapView.setFirstShowMapCenter(true);
    }

    public void setBackgroundNull() {
        mMapView.setBackground(null);
    }

    /**
     * Stops drawing live points (they are kept), or draws the kept ones and goes on.
     */
    public void setStopUpDateMap(boolean stop) {
        mStopUpdateMap = stop;
        // Only resuming replays the buffer; calling with true again keeps collecting.
        if (!stop && !mBufferList.isEmpty()) {
            // The buffer is copied and emptied before applying, so it is already empty when
            // drawing starts.
            List<PositionInfo> points = new ArrayList<>(mBufferList);
            mBufferList.clear();
            applyPoints(points);
        }
    }

    public void updateBeautyMap(boolean open) {
        mMapView.setOpenBeautyMap(open);
        // The beauty map gets the current grid list, empty or not.
        mMapView.updateBeautyMapData(mAllMapList);
    }

    public void setMapWidthAndHeight(MapInfo mapInfo) {
        mMapView.updateWidthAndHeight(mapInfo);
    }
}
