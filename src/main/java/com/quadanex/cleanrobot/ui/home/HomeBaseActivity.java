/*
 * Decodes binary map packets carried by MQTT messages and hands the map bytes to the MapApi in
 * mMapApi. Each payload ends with two 4-byte ids, and the last one is the packet's package id.
 * parseMapData compares that id with the shared Constants.PACKAGE_ID to find skipped packets or a
 * restarted sequence, asks for the missing data or a full map, stores the new id, and then
 * renders. Full-map requests go through the caller's WeakHandler as message 9, and subclasses
 * supply the views for packet counts and gaps.
 */
package com.quadanex.cleanrobot.ui.home;

import android.os.Bundle;
import android.util.Log;

import com.quadanex.cleanrobot.application.RobotApplication;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.utils.AppCache;
import com.quadanex.robotsdk.utils.LogUtils;
import com.quadanex.cleanrobot.utils.RobotStatus;
import com.quadanex.cleanrobot.utils.SharedPreferenceUtil;
import com.quadanex.robotsdk.utils.WeakHandler;
import com.quadanex.networkmqtt.bean.MQTTMessage;
import com.quadanex.robotsdk.conn.bean.LogMessage;
import com.quadanex.robotsdk.utils.Constants;
import com.quadanex.robotsdk.utils.UtilTool;
import com.mivevo.bean.MapInfo;
import com.mivevo.crl200gd.map.BytesUtil;
import com.mivevo.crl200gd.map.MapApi;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;

public abstract class HomeBaseActivity extends BaseActivity {

    protected static final String TAG = "Robot/ActivityHomeGD";
    public static final int MSG_DEVICE_UPLOAD_ALL_MAP_BY_PACKAGEiD = 9;
    public static final int MSG_DEVICE_UPLOAD_ALL_MAP_AUTO_PAUSE = 11;
    private static final int MSG_GET_MAP = 1;
    public MapApi mMapApi;
    public long lastPackageId;
    protected boolean isResume;
    public String mServerUrl;

    public HomeBaseActivity() {
    }

    @Override
    protected void onStop() {
        super.onStop();
        // onStop also runs when the activity is only backgrounded, so release, which sends
        // lockAtDeviceJava(false, did), runs only on the final stop.
        if (this.isFinishing()) {
            this.release();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.mServerUrl = SharedPreferenceUtil.getFromCache(this.mContext, "appConfigue", "serverUrlJava");
    }

    /**
     * Expects a non-null binary payload. A payload under 8 bytes is only logged through EventBus
     * with a timestamp and hex dump, and nothing is rendered.
     */
    protected void parseMapData(MQTTMessage mqttMessage, int scale, String produceName, WeakHandler handler) {
        String stamp = null;
        byte[] data = mqttMessage.getBinaryData();
        // the trailer holds two 4-byte ids, so anything shorter than 8 bytes cannot be parsed
        if (data.length < 8) {
            stamp = (new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")).format(new Date());
            stamp = stamp + "获取实时地图数据不够,共计" + data.length + "字节---->" + UtilTool.toHexString(data);
            EventBus.getDefault().post(new LogMessage("run_log_message", "" + stamp, 1));
        } else {
            long packageID = 0L;
            byte[] packageId = new byte[4];
            // Layout for a 108-byte payload: bytes 0-99 are map data, 100-103 are the previous id,
            // and 104-107 are the package id.
            System.arraycopy(data, data.length - 4, packageId, 0, packageId.length);
            byte[] preId = new byte[4];
            System.arraycopy(data, data.length - 8, preId, 0, preId.length);
            byte[] mapdata = new byte[data.length - 8];
            System.arraycopy(data, 0, mapdata, 0, data.length - 8);
            packageID = UtilTool.getUInt32(packageId);
            this.showRealPointCountView(packageID);
            Log.i("info", "上传图中的packageIdT:" + packageID + ",本地缓存packageId：" + Constants.PACKAGE_ID);

            try {
                BytesUtil.bytes2int(preId);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // A gap means the new id is more than one past the stored id. A stored id of 0 counts
            // as none yet, so the first packet never triggers this. Example: stored 5 and incoming
            // 8 give a difference of 3.
            if (packageID - Constants.PACKAGE_ID > 1L && Constants.PACKAGE_ID != 0L) {
                if (AppCache.produceType.getName().equals("200GD")) {
                    Log.e("Robot/ActivityHomeGD", "---99-->packageID 本地缓存超出:" + Constants.PACKAGE_ID + " 实时图:" + packageID + " 更新本地缓存");
                    // For 200GD, a gap over 10 asks for the full map. A smaller gap pauses map
                    // updates and requests buffered data from the next id, which is 6 in the
                    // example. Other products always ask for the full map.
                    if (packageID - Constants.PACKAGE_ID > 10L) {
                        this.deviceUploadAllMap(handler, packageID);
                    } else {
                        this.mMapApi.setStopUpDateMap(true);
                        long nextPackageId = Constants.PACKAGE_ID + 1L;
                        RobotApplication.getMasterCaller().getBufferMap(AppCache.produceType.getName(), AppCache.uid, AppCache.did, nextPackageId);
                    }
                } else {
                    this.deviceUploadAllMap(handler, packageID);
                }

                // Reports the gap as the first id after the stored one plus the raw difference as
                // the count, which gives 6 and 3 for the example.
                this.showBreakPointView(Constants.PACKAGE_ID + 1L, packageID - Constants.PACKAGE_ID);
            }

            // Handles a restarted sequence. Stored 50 and incoming 2 give 48 > 10 with 2 < 10, so
            // while cleanSize is positive the map is cleared and a full upload is requested.
            if (Constants.PACKAGE_ID - packageID > 10L && packageID < 10L && RobotStatus.getInstance().cleanSize > 0) {
                this.mMapApi.resetMapData();
                Constants.PACKAGE_ID = packageID;
                handler.sendMessage(handler.obtainMessage(9, false));
            }

            // Stored unconditionally, so the next packet is compared with this one whichever
            // branch ran above.
            Constants.PACKAGE_ID = packageID;
            int[] pixel = new int[mapdata.length];
            StringBuilder buffer = new StringBuilder();

            if (produceName.equals("200GD")) {
                // The shared MapInfo is created only if it is absent, so an existing one keeps its
                // size.
                if (MapInfo.getMapInfo() == null) {
                    MapInfo info = new MapInfo();
                    info.setPixelWidth(120);
                    info.setPixelHeight(120);
                    info.setRadio(0.25);
                    MapInfo.setMapInfo(info);
                }

                this.mMapApi.setMapWidthAndHeight(MapInfo.getMapInfo());
                this.parseCurrentMap(scale, mapdata, packageID, pixel);
            } else {
                if (MapInfo.getMapInfo() == null) {
                    MapInfo info = new MapInfo();
                    info.setPixelWidth(300);
                    info.setPixelHeight(300);
                    info.setRadio(0.10000000149011612D);
                    MapInfo.setMapInfo(info);
                }

                this.mMapApi.setMapWidthAndHeight(MapInfo.getMapInfo());
                // This path receives the signed bytes directly, and the pixel array stays
                // unfilled.
                this.mMapApi.mapPackDataVD300X300(mapdata, false, packageID, scale);
            }
        }

    }

    private void deviceUploadAllMap(WeakHandler weakHandler, long packageID) {
        weakHandler.sendMessage(weakHandler.obtainMessage(9, false));
        // Marks in MapApi that the full map is not yet received and records the id where the
        // request started.
        this.mMapApi.mReviceAllMap = false;
        this.lastPackageId = packageID;
    }

    private void parseCurrentMap(int mapPara, byte[] mapdata, long packageID, int[] pixel) {
        for(int i = 0; i < mapdata.length; ++i) {
            // Masks the signed byte to 0-255, so byte -1 becomes pixel 255.
            pixel[i] = mapdata[i] & 255;
        }

        this.mMapApi.mapPackData(pixel, false, packageID, mapPara);
    }

    protected abstract void showRealPointCountView(long packageId);

    /**
     * Called only when a gap is detected, with the first missing id and the id difference.
     */
    protected abstract void showBreakPointView(long startPackageId, long missingCount);

    protected void setPackageIdLog(String text) {
    }

    protected void release() {
        LogUtils.i("Robot/ActivityHomeGD", "release resource");
        this.lockAtDeviceJava(false, AppCache.did);
    }

    @Override
    protected void onResume() {
        super.onResume();
        this.isResume = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        this.isResume = false;
    }
}
