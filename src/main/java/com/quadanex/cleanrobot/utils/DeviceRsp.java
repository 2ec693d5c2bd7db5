/*
 * Collects int constants into one holder class, most of them written as a group's Begin value plus
 * an offset so that each group keeps its own numeric span: client codes 1000 to 1999, user codes
 * 2000 to 2999, device codes 3000 to 3999 and record codes 50000 to 59999. Beside these sit
 * smaller standalone sets for map kinds, device parameter items, map identifiers, map data kinds,
 * device type codes and verification code types. The class has no methods, and every value is a
 * compile-time constant. Several sets reuse the same small numbers, so a value alone does not tell
 * which set it came from.
 */
package com.quadanex.cleanrobot.utils;

public class DeviceRsp {
    /**
     * Holds 0, the same value as COMMON_ZEO, TYPE_NONE_MAP and DEVICE_PARAMS_SET_ECO.
     */
    public static final int None = 0;

    // 通用错误码
    public static final int CommonError = 1;
    /**
     * 2027 equals UserBegin + 27, the one offset the user block below skips between
     * UserSetLanguage (+26) and UserSharingAsking (+28), so it falls inside the user span although
     * it is declared outside it.
     */
    public static final int AppNewestVersion = 2027;

    /**
     * Shares the number 2 with TYPE_PATH_MAP, DEVICE_PARAMS_SET_REPEAT, DEVICE_TYPE_200 and
     * CODE_TYPE_REGISTER_EMAIL, and lies below ClientBegin, outside the client span.
     */
    public static final int ClientNetStatus = 2;

    /**
     * ClientBegin and ClientEnd bound the client span; its members sit at offsets 1 to 3, so
     * ClientOffline resolves to 1002.
     */
    public static final int ClientBegin = 1000;
    public static final int ClientOnLine = ClientBegin + 1;
    public static final int ClientOffline = ClientBegin + 2;
    public static final int ClientNewestVersion = ClientBegin + 3;
    public static final int ClientEnd = 1999;

    /**
     * Each user code is UserBegin plus its offset, e.g. UserLogout is 2000 + 4 = 2004 and
     * UserDownLoadAvatar is 2000 + 38 = 2038, well under UserEnd.
     */
    public static final int UserBegin = 2000;
    public static final int UserLogin = UserBegin + 1;
    public static final int UserAuthLogin = UserBegin + 2;
    public static final int UserLoginAuthCode = UserBegin + 3;
    public static final int UserLogout = UserBegin + 4;
    public static final int UserChangePwd = UserBegin + 5;
    public static final int UserResetPwd = UserBegin + 6;
    public static final int UserResetPwdAuthCode = UserBegin + 7;
    public static final int UserSyncProperty = UserBegin + 8;
    public static final int UserModifyProperty = UserBegin + 9;
    public static final int UserRegisterAuthCode = UserBegin + 10;
    public static final int UserRegister = UserBegin + 11;
    public static final int UserSyncDeviceList = UserBegin + 12;
    public static final int UserAddDevice = UserBegin + 13;
    public static final int UserDeleteDevice = UserBegin + 14;
    public static final int UserBindEmail = UserBegin + 15;
    public static final int UserBindEmailAuthCode = UserBegin + 16;
    public static final int UserUnbindEmail = UserBegin + 17;
    public static final int UserKickout = UserBegin + 18;
    public static final int UserCheckNameExit = UserBegin + 19;
    public static final int UserCheckOnline = UserBegin + 20;
    public static final int UserBindPhone = UserBegin + 21;
    public static final int UserGetDeviceOnlineStatus = UserBegin + 22;
    public static final int UserModifyDeviceName = UserBegin + 23;
    public static final int UserSetDefaultOptionDevice = UserBegin + 24;
    public static final int UserGetLanguage = UserBegin + 25;
    public static final int UserSetLanguage = UserBegin + 26;
    /**
     * Numbering resumes at +28, giving 2028, because +27 is already taken by AppNewestVersion.
     */
    public static final int UserSharingAsking = UserBegin + 28;
    public static final int UserSharingAskingConfirm = UserBegin + 29;
    public static final int UserSharingRemove = UserBegin + 30;
    public static final int UserSharingRemoveConfirm = UserBegin + 31;
    public static final int UserSharingAdminTransfer = UserBegin + 32;
    public static final int UserSharingAdminTransferConfirm = UserBegin + 33;
    public static final int UserSharingAdminGetUserlist = UserBegin + 34;
    public static final int UserGetDeviceReadmeInfo = UserBegin + 35;
    public static final int UserGetAPPReadmeInfo = UserBegin + 36;
    public static final int UserUpLoadAvatar = UserBegin + 37;
    public static final int UserDownLoadAvatar = UserBegin + 38;
    /**
     * 3033 is not built from UserBegin; it equals DeviceBegin + 33, the offset the device block
     * leaves unused between DeviceSetAreaInfo (+32) and DeivceZeroCalibration (+34), so a range
     * test against DeviceBegin and DeviceEnd accepts it.
     */
    public static final int UserMapCtrl = 3033;
    /**
     * 2999 still bounds every UserBegin-based code above, but UserMapCtrl lies outside this span.
     */
    public static final int UserEnd = 2999;

    // 设备绑定返回结果码
    public static final int START_SEARCHIP = 160;

    /**
     * Device codes are DeviceBegin plus an offset; the first run covers +1 to +47 with gaps at +33
     * and +45, e.g. DeviceCleanAuto is 3000 + 10 = 3010.
     */
    public static final int DeviceBegin = 3000;
    public static final int DeviceSyncInfo = DeviceBegin + 1;
    public static final int DeviceSyncStatus = DeviceBegin + 2;
    public static final int DeviceSyncWlanInfo = DeviceBegin + 3;
    public static final int DeviceGetFaultInfo = DeviceBegin + 4;
    public static final int DeviceQueryCleanRecords = DeviceBegin + 5;
    public static final int DeviceDeleteCleanRecords = DeviceBegin + 6;
    public static final int DeviceGetIDBySn = DeviceBegin + 7;
    public static final int DeviceBackCharge = DeviceBegin + 8;
    public static final int DeviceCleanArea = DeviceBegin + 9;
    public static final int DeviceCleanAuto = DeviceBegin + 10;
    public static final int DeviceCleanNavi = DeviceBegin + 11;
    public static final int DeviceCleanManual = DeviceBegin + 12;
    public static final int DeviceCleanPoint = DeviceBegin + 13;
    public static final int DeviceConfReset = DeviceBegin + 14;
    public static final int DeviceCtrlLock = DeviceBegin + 15;
    public static final int DeviceCtrlUnlock = DeviceBegin + 16;
    public static final int DeviceQueryOrderList = DeviceBegin + 17;
    public static final int DeviceSetOrderList = DeviceBegin + 18;
    public static final int DeviceModifyOrderList = DeviceBegin + 19;
    public static final int DeviceDeleteOrder = DeviceBegin + 20;
    public static final int DeviceUpdateInfo = DeviceBegin + 21;
    public static final int DeviceGlobalInfo = DeviceBegin + 22;  //全局信息
    public static final int DeviceUpdate = DeviceBegin + 23;
    public static final int DeviceGetPreferenceInfo = DeviceBegin + 24;
    public static final int DeviceModifyPreferenceInfo = DeviceBegin + 25;
    public static final int DeviceGetCtrlInfo = DeviceBegin + 26;
    public static final int DeviceModifyCtrlInfo = DeviceBegin + 27;
    public static final int DeviceSyncTime = DeviceBegin + 28;
    public static final int DeviceSetTime = DeviceBegin + 29;
    public static final int DeviceGetTime = DeviceBegin + 30;
    public static final int DeviceGetAreaInfo = DeviceBegin + 31;
    public static final int DeviceSetAreaInfo = DeviceBegin + 32;
    public static final int DeivceZeroCalibration = DeviceBegin + 34;
    public static final int DeivceSetQuietHours = DeviceBegin + 35;
    public static final int DeivceGetQuietHours = DeviceBegin + 36;
    public static final int DeivceSetVirwallList = DeviceBegin + 37;
    public static final int DeivceGetVirwallList = DeviceBegin + 38;
    public static final int DeivceSetVirwallListExt = DeviceBegin + 39;
    public static final int DeivceSeekLocaltion = DeviceBegin + 40;
    public static final int DeviceBorderClean = DeviceBegin + 41;   //沿边清扫
    public static final int DeviceMopfloorClean = DeviceBegin + 42;
    public static final int DeviceScrewClean = DeviceBegin + 43;  //螺旋清扫
    public static final int DeviceSetCleanPreference = DeviceBegin + 44;  //家用清扫偏好设置
    public static final int DeviceExploreClean = DeviceBegin + 46;  //全局清扫
    public static final int DeviceTargetModeRoomClean = DeviceBegin + 47;  //目标模式-单次单房间
    /**
     * +518 gives 3518; from here the offsets jump to a 509 to 526 block that is declared out of
     * order, so DeviceArrangeRoom (3518) comes before DeviceGetCheckStatus (3509).
     */
    public static final int DeviceArrangeRoom = DeviceBegin + 518;  //整理模式
    public static final int DeviceGetCheckStatus = DeviceBegin + 509;  //查询是否存在未更新的任务
    public static final int DeviceSetCheckStatus = DeviceBegin + 510;  //应答查询到未更新任务的更新状态；
    public static final int DeviceGetOrderInfo = DeviceBegin + 511;  //获取指定点计划清扫的任务列表；
    public static final int DeviceSetOrderInfo = DeviceBegin + 512;  //设置指定点计划清扫的任务列表；
    public static final int DeviceSetWindAndWaterLevel = DeviceBegin + 514;  //设置风力和水量；
    public static final int DeviceGetGlobalParams = DeviceBegin + 515;
    public static final int DeviceGetConsumablesParams = DeviceBegin + 516;  //获取耗材信息；
    public static final int DeviceResetConsumablesParams = DeviceBegin + 517;  //耗材重置；
    public static final int DeviceIgnoreFirstMapName = DeviceBegin + 519;  //忽视计划清扫地图；
    public static final int DeviceSetWaitingMap = DeviceBegin + 520;  //下载新等待显示得地图；
    public static final int DeviceGetIntoModeIdle = DeviceBegin + 521;  //进入IDLE模式；
    public static final int DeviceForcerebuildMap = DeviceBegin + 522;  //强制重建地图；
    public static final int DeviceGetAllGlobalMap = DeviceBegin + 523;  //获取所有的绘制地图；
    public static final int DeviceGetOrderRoomsInfo = DeviceBegin + 524;  //获取计划清扫的子房间信息；
    public static final int DeviceSetOrderRoomsInfo = DeviceBegin + 525;  //设置计划清扫的子房间信息；
    public static final int DeviceDeleteOrderRoomsInfo = DeviceBegin + 526;  //删除计划清扫的子房间信息；
    /**
     * 3513 fills the gap between DeviceSetOrderInfo (3512) and DeviceSetWindAndWaterLevel (3514)
     * even though it is declared last.
     */
    public static final int DeviceDeleteOrderInfo = DeviceBegin + 513;
    /**
     * DeviceTickoutUser (3990) and the MapId codes (3500 to 3508) below also fall inside this
     * span, without equalling any DeviceBegin-based value.
     */
    public static final int DeviceEnd = 3999;

    //进入app未登录前获取设备sn号，做防止踢
    public static final int DeviceTickoutUser = 3990;

    // 地图
    public static final int TYPE_NONE_MAP = 0;
    /**
     * Map kinds run 0 to 4 and then 6; no constant here takes 5.
     */
    public static final int TYPE_GLOBAL_MAP = 1;
    public static final int TYPE_PATH_MAP = 2;
    public static final int TYPE_NAVIGATE_MAP = 3;
    public static final int TYPE_ROBOT_POSITION_INFO = 4;
    public static final int TYPE_NAVIGATION_LOAD_MAP = 6;

    // usereventid 主题
    public static final int RecordBegin = 50000;


    /**
     * 50000 + 1 = 50001, the only code declared between RecordBegin and RecordEnd.
     */
    public static final int DeviceGetCleanRecordImage = RecordBegin + 1;
    public static final int RecordEnd = 59999;

    // 设备参数状态设置项
    public static final int DEVICE_PARAMS_SET_ECO = 0;
    /**
     * Parameter items are plain indices 0 to 7 and then 11; 8 to 10 have no name here.
     */
    public static final int DEVICE_PARAMS_SET_HIGH_PERFORMANCE = 1;
    public static final int DEVICE_PARAMS_SET_REPEAT = 2;
    public static final int DEVICE_PARAMS_SET_VOICE = 3;
    public static final int DEVICE_PARAMS_SET_VOICE_VALUE = 4;
    public static final int DEVICE_PARAMS_SET_BROKEN_VALUE = 5;
    public static final int DEVICE_PARAMS_SET_CARPET_TURBO = 6;
    public static final int DEVICE_PARAMS_SET_HISTORY_MAP = 7;
    public static final int DEVICE_PARAMS_SET_LOW_POWER = 11;

    public static final int MapIdSetVirWallInfo = 3501;
    /**
     * MapIdPushWorkStatusInfo is 3500 although it is declared after 3501; together the MapId codes
     * form the run 3500 to 3508.
     */
    public static final int MapIdPushWorkStatusInfo = 3500;
    public static final int MapIdSetAreaCleanInfo = 3502;
    public static final int MapIdSetNavigatePositionInfo = 3503;
    public static final int MapIdSetClearHistoryMap = 3504;
    public static final int MapIdSetPlanParams = 3505;
    public static final int MapIdSetNameParams = 3506;
    public static final int MapIdSelectHistoryMapParams = 3507;
    public static final int MapIdSelectMapPlan = 3508;

    /**
     * Map data kinds run 4001 to 4013, just past DeviceEnd, so they fall in none of the Begin/End
     * spans above.
     */
    public static final int DEVICE_MAP_GLOBAL_DATA = 4001;
    public static final int DEVICE_MAP_LIDAR_DATA = 4002;
    public static final int DEVICE_MAP_POSITION_DATA = 4003;
    public static final int DEVICE_MAP_PATH_DATA = 4004;
    public static final int DEVICE_MAP_NAVIGATE_DATA = 4005;
    public static final int DEVICE_MAP_ROBOT_HISTORY = 4006;
    public static final int DEVICE_MAP_RESET = 4007;
    public static final int DEVICE_COVER_PATH = 4008;
    public static final int DEVICE_ROBOT_HISTORY_EXT = 4009;
    public static final int DEVICE_LOCAL_DATA_EXT = 4010;
    public static final int DEVICE_COVER_PATH_EXT = 4011;
    public static final int DEVICE_MAP_CHARGE_POSITION = 4012;
    public static final int DEVICE_MAP_NAVIGATION_POSE = 4013;

    /**
     * COMMON_ZEO and COMMON_ERROR carry the same values as None and CommonError, 0 and 1.
     */
    public static final int COMMON_ZEO = 0;
    public static final int COMMON_ERROR = 1;

    //设备类型
    public static final int DEVICE_TYPE_100 = 0x01;
    /**
     * 0x03 and 0x04 below match DeviceType.DEVICE_200A and DeviceType.DEVICE_200S.
     */
    public static final int DEVICE_TYPE_200 = 0x02;
    public static final int DEVICE_TYPE_200A = 0x03;
    public static final int DEVICE_TYPE_200S = 0x04;
    /**
     * 0x05 differs from DeviceType.DEVICE_300, which is 20, and DeviceType.modeTypeToDeviceType
     * returns 5 for CRL100S.
     */
    public static final int DEVICE_TYPE_300 = 0x05;


    /**
     * Each purpose comes as a mobile/email pair, with odd values for mobile and even values for
     * email, from 1 (register by mobile) to 6 (reset email password).
     */
    public static final int CODE_TYPE_REGISTER_MOBILE = 1;
    public static final int CODE_TYPE_REGISTER_EMAIL = 2;
    public static final int CODE_TYPE_LOGIN_MOBILE = 3;
    public static final int CODE_TYPE_LOGIN_EMAIL = 4;
    public static final int CODE_TYPE_RESET_MOBILE_PWD = 5;
    public static final int CODE_TYPE_RESET_EMAIL_PWD = 6;

    //用户体系返回结果的 10011 返回码：验证码过期或不存在
    public static final int USER_CODE_EXPIRED_OR_NOT_EXISTS = 10011;

}
