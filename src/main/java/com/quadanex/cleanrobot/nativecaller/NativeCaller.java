/*
 * Declares the static JNI bridge to the NetworkJni native library, which a static initializer
 * loads the first time the class is used. Each method is a static native entry with no Java body,
 * so a call passes straight into native code. Only five declarations return a value: three byte
 * arrays and two booleans. The rest are void, and the Javadoc on SetCallbackContext says native
 * code calls back into Java through the context given there. The Javadoc ties the entries to
 * network setup, hotspot pairing, cleaning modes, virtual walls, rooms, scheduling and account
 * actions.
 */
package com.quadanex.cleanrobot.nativecaller;

import android.content.Context;

import com.quadanex.robotsdk.utils.LogUtils;

/**
 * java层调用jni接口类
 */
public class NativeCaller {
    /**
     * Log tag for the library-load messages below.
     */
    private static final String TAG = "NativeCaller";

    static {
        // Runs once, when the class is first initialized, so the library is loaded before any
        // native method below is called.
        try {
            LogUtils.i(TAG, "System.loadLibrary");
            // Android maps the name NetworkJni to libNetworkJni.so; JNI then binds each native
            // method below by class, name and signature.
            System.loadLibrary("NetworkJni");
        } catch (Exception e) {
            // An Exception here is logged, not rethrown, so initialization of the class still
            // completes.
            LogUtils.e(TAG, "loadLibrary Exception", e);
        }
    }

    /**
     * jni层主动调用java层方法的时候调用该方法传入context
     */
    public static native void SetCallbackContext(Context mContext);

    /**
     * 初始化网络类
     */
    public static native void NetworkInit(String hostname, int clientType, String serverKey, int debug_level, boolean enable_log,
                                          String language, String region, String host);

    /**
     * 网络类反初始化
     */
    public static native void NetworkUnInit();

    /**
     * 获取服务器连接状态
     *
     * @return
     */
    public static native boolean NetConnctStatus();

    /**
     * 获取服务器在线状态
     *
     * @return
     */
    public static native boolean NetOnlinetStatus();

    /**
     * 连接设备热点
     */
    public static native void ApModeConnect(String ssid, String password, int uid, String bindKey, String ap_config_ip);

    /**
     * 退出配网流程
     */
    public static native void ApModeExit();

    /**
     * Takes the same credentials, bind key and uid as ApModeConnect, plus a security type, a path,
     * a version string and a charset type; it returns nothing.
     */
    public static native void ApModeOfGD(String ssid, String password, int security_type, String path, String version,
                                         int charset_type, String bindKey, int uid);

    /**
     * Takes raw map bytes, a float resolution, a width and a height, and returns a new byte array
     * built in native code; GetMapDeep2D and GetMapNormal2D share this signature.
     */
    public static native byte[] GetMap2DForGD(byte[] mapdata, float res, int width, int height);

    /**
     * Takes no argument and returns void, so no WLAN data is handed back by this call itself.
     */
    public static native void DeviceGetWlanInfo();

    public static native void DeviceManualCtrl(int onoff, int uid);

    public static native void DeviceCtrlVersion(int uid);

    /**
     * Takes a cycle, a deviation in seconds and an enable flag, but no device id.
     */
    public static native void UserSetDeviceTime(int cycle, int deviationSecond, boolean enable);

    /**
     * 机器回充
     */
    public static native void DeviceBackCharge(int uid, boolean goChargeType);

    /**
     * 定位寻找机器
     */
    public static native void DeviceSeekLocaltion(int uid);

    /**
     * Returns void, unlike NetOnlinetStatus, so the device's online state is not handed back by
     * this call.
     */
    public static native void GetdeviceOnlineStatus(int uid);

    public static native void GetdeviceGlobalInfo(int uid);

    public static native void DeviceZeroCalibration(int uid);

    /**
     * 智能清扫
     */
    public static native void DeviceAutoClean(int smartClean, int uid);

    /**
     * 区域清扫
     */
    public static native void DeviceAreaClean(int areaNum, int taskId);

    /**
     * 点扫清扫
     */
    public static native void DevicePointClean(int pointCleanType, int taskId);

    /**
     * 指定房间清扫
     */
    public static native void DeviceTargetModeRoomClean(int runType, int count, int mapId, byte[] roomInfo);

    /**
     * 机器边刷清扫
     */
    public static native void DeviceBorderClean(int runType, int uid);

    /**
     * 机器螺旋清扫
     */
    public static native void DeviceScrewCleanInfo(int runType, int uid);

    /**
     * 探索清扫
     */
    public static native void DeviceExploreClean(int exploreClean, int uid);

    /**
     * 拖地清扫
     */
    public static native void DeviceMopFloorClean(int runType, int uid);

    /**
     * eco控制
     */
    public static native void DeviceAutoEcoClean();

    /**
     * 删除历史清扫记录
     */
    public static native void DeleteCleanRecordByTime(int beginTime, int endTime);

    /**
     * 按任务id删除清扫记录，无返回
     */
    public static native void DeleteCleanRecordByTaskid(int taskId);

    /**
     * 机器回到空闲状态
     */
    public static native void DeviceGetIntoModeIdle(int uid);

    /**
     * 定时设置
     */
    public static native void UserSetPlanParams(int plantype, int taskType, String progrName,
                                                String dateTime, int subType, byte[] weekDays, int mapid, byte[] selectRomid);

    /**
     * 删除设备
     */
    public static native void UserDeleteDevice(int deviceId);

    /**
     * 切换设备
     */
    public static native void SelectedDeviceId(int deviceId);

    public static native void GetDeviceWorkStatus();

    /**
     * 设置服务器地址
     */
    public static native void SetServerHost(String serverHost, String httpPath);

    /**
     * 设置用户信息
     */
    public static native void SetUserInfo(int clientAppid, String sdkToken);

    /**
     * 设置客户端信息
     */
    public static native void SetClientInfo(int size, String name);

    /**
     * 设置机器的状态
     */
    public static native void SetDeviceWorkStatus(int status);

    /**
     * lockPort is an int, while the LAN IP and the port are passed as strings.
     */
    public static native void SetNetStatus(int lockPort, String ipLan, String port);

    public static native void UserGetLanguageParams();

    public static native void DeviceSetCleanPerferenceInfo(int data, int user);

    /**
     * 房间排序
     */
    public static native void DeviceArrageRoom(int optType, int idSize, int mapId, byte[] roomIds);

    /**
     * The serial number is a string; since the method is void, no device id comes back from this
     * call.
     */
    public static native void UserGetDeviceIDBySN(String sn);

    /**
     * 获取用户已经绑定的设备列表
     */
    public static native void UserGetDeviceLists(int getSharedDevices);

    /**
     * Takes the user as a string, the same form used by UserLogin and UserRegister.
     */
    public static native void UserDeleteAccount(String user);

    public static native void UserSetDefaultOptdevice(int meminfo);

    public static native void DeviceSetWaitingMaps(int deviceId);

    public static native void DeviceSetHistoryMap(int deviceId, int data);

    public static native void DeviceParamsSetting(int user, int decWate);

    public static native void IgnoreFirstMapName();

    public static native void UserUnBindEmail();

    /**
     * Takes no arguments; DeviceSetVirwallData below is the counterpart that sends an operation
     * type, length, map id and float buffer.
     */
    public static native void DeviceGetVirwallData();

    /**
     * 设置虚拟墙
     */
    public static native void DeviceSetVirwallData(int operType, int listLen, int mapId, float[] buf);

    /**
     * 分割房间
     */
    public static native void DeviceSplitRoom(int deviceId, int roomId, int lastPoint, int mapId,
                                              float startX, float startY, float endX, float endY);

    /**
     * 用户登录
     */
    public static native void UserLogin(String user, String passwd, boolean remember, int lang);

    /**
     * 上传用户头像
     */
    public static native void UserUploadAvatarDate(byte[] buf);

    /**
     * 下载用户头像
     */
    public static native void UserDownloadAvatarDate();

    /**
     * Besides the username, takes three ints: type, lang and one more.
     */
    public static native void UserGetAuthcode(String username, int type, int lang, int xctf);

    public static native void DeviceGetAutoInstallParams();

    public static native void DeviceSetAutoInstallParams(int data);

    /**
     * 注册
     */
    public static native void UserRegister(String user, String pass, String authcode, int extra, int deviceId, boolean remember);

    /**
     * Takes the user, the new password and the authcode like UserRegister, plus one int.
     */
    public static native void UserResetPassword(String user, String passwd, String authcode, int xcfif);

    public static native void UserChangeNameParams(int id, int type, String name);

    /**
     * 绑定邮箱
     */
    public static native void UserBindEmail(String user, String pass);

    public static native void UserAddDevice(String password);

    /**
     * 恢复默认设置
     */
    public static native void DeviceResetDefaultSetting(int subcmd);

    /**
     * Takes a single boolean and no device id.
     */
    public static native void LockAtDevice(boolean lock);

    public static native void DeviceEnableUpGrade();

    public static native void GetdeviceCleanRecordImage(int index);

    public static native void UserSetLanguageParams(int subcmd);

    public static native void QueryDeviceUpgPackageInfo();

    public static native void DeviceGetConsumablesParams(int index);

    public static native void GetdeviceCleanRecords();

    /**
     * 检测版本信息
     */
    public static native void UserForceCheckupgrade(int id, int val);

    /**
     * 查询地图
     */
    public static native void DeviceGetAllGlobalMap();

    public static native void QueryAppNewestVersion(int id, String ver);

    public static native void PullCleanRealMapData(int deviceA);

    /**
     * area and level are int arrays and data is a float array; size is passed separately rather
     * than read from the arrays.
     */
    public static native void DeviceSetAreaCleanInfo(int[] area, int[] level, float[] data, int size);

    public static native void DeviceGetAreaCleanInfo();

    /**
     * language is a string and lang a separate int, so both forms are passed together.
     */
    public static native void UserGetAPPReadmeInfo(int type, String language, String version, int lang);

    /**
     * 密码修改
     */
    public static native void UserChangePassword(String oldPasswd, String newPasswd);

    public static native void DeviceQuietHours(int value, int startTime, int endTime);

    public static native void UserGetPropertyInfo();

    /**
     * Three float values follow the run type, the current map and a flag int.
     */
    public static native void DeviceNavigateMove(int runType, int currMap, int nClrFlag, float val_A, float val_B, float val_C);

    public static native void UserGetDeviceTime();

    /**
     * Three int arrays and a float buffer are passed with an explicit listLen, in the same way
     * DeviceSetVirwallData takes its listLen.
     */
    public static native void DeviceSetVirwallDataExt(int[] data1, int[] data2, int[] data3, float[] buf, int listLen);

    public static native void DeviceGetGlobalParams(int deviceId);

    /**
     * 注销，退出登录
     */
    public static native void UserLogout();

    public static native void DeviceSetWindWaterferenceInfo(int parameter1, int parameter2);

    public static native void UserGetHistoryMapData(int deviceA);

    /**
     * Same shape as GetMap2DForGD: map bytes, resolution, width and height in, and a new byte
     * array out.
     */
    public static native byte[] GetMapDeep2D(byte[] data, float res, int width, int height);

    /**
     * isTime1 and isTime2 are booleans; year and month are ints.
     */
    public static native void UserSetdeviceOrderRecord(int index, int antititle, boolean isTime1, boolean isTime2, int year, int month);

    public static native byte[] GetMapNormal2D(byte[] data, float res, int width, int height);

    /**
     * Takes an int array together with its length, listLen, as a separate argument.
     */
    public static native void DeviceListOnlineStatus(int[] listing, int listLen);

    public static native void DeviceMapIDNavigateMove(int type, int mapId, float flag, float val_A, float val_B);

    public static native void UserModifyPropertyInfo(int id, String result);

    public static native void UserDeviceSharingAdminTransfer(int id, int s);

    /**
     * Takes three byte arrays and returns nothing.
     */
    public static native void DeviceMapIDAddOrderCleanRoomsTask(byte[] data, byte[] size1, byte[] size2);

    public static native void DeviceMapIDClearHisttoryMap();

    public static native void DeviceMapIDDeleteOrderCleanTask(int status);

    /**
     * status is a long here, as in UserDeviceSharingRemovingConfirmReply and
     * UserDeviceSharingAskingConfirmReply.
     */
    public static native void UserDeviceSharingAdminTransferConfirm(int id, int s, long status);

    public static native void UserDeviceSharingRemovingConfirmReply(int id, long status);

    public static native void UserDeviceSharingRemoving(int id, int s);

    public static native void UserDeviceSharingAdminGetUserLis(int id);

    public static native void UserGetDeviceReadmeInfo(int id, String app, String device, int param, int max);

    public static native void DeviceResetConsumables(int params);

    public static native void DeviceMapIDGetGlobalMapData(int index);

    public static native void DeviceMapIDGetOrderCleanTask();

    public static native void DeviceMapIDGetOrderRoomsCleanTask();

    /**
     * Takes two ints, three int arrays, a float array and then a separate int count.
     */
    public static native void DeviceSetMapIDAreaCleanInfo(int data01, int data02, int[] data03, int[] data04, int[] data05, float[] size, int size2);

    public static native void DeviceMapIDAddOrderCleanTask(byte[] data);

    /**
     * Same parameter shape as DeviceSetMapIDAreaCleanInfo: two ints, three int arrays, a float
     * array and an int count.
     */
    public static native void DeviceSetMapIDVirwallListInfo(int mapId, int data, int[] data1, int[] data2, int[] data3, float[] size, int size2);

    public static native void ClearupDeviceInfo();

    public static native void ModifyDeviceNickname(int deviceId, String nickname);

    public static native void UserDeletedeviceOrderRecord(int index, int id);

    /**
     * Replies with a boolean accept, as UserDeviceSharingAskingConfirmReply does.
     */
    public static native void UserDeviceSharingAdminTransferConfirmReply(int id, boolean accept, int s);

    public static native void UserDeviceSharingAsking(int id, String user);

    public static native void UserDeviceSharingAskingConfirmReply(int id, boolean accept, long status);

    /**
     * Unlike UserRegister, takes no authcode, device id or remember flag; only the user, the
     * password and two ints.
     */
    public static native void UserNormalRegister(String user, String pass, int extra, int lang);

    /**
     * Takes three ints: an id, a map id and a plan id.
     */
    public static native void UserSelectMapPlan(int id, int mapId, int planId);

}
