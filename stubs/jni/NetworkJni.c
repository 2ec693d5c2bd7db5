/*
 * Stand-in for libNetworkJni.so, the maker's native network client that
 * com.quadanex.cleanrobot.nativecaller.NativeCaller loads (the real library can't be had).
 * Built by tools/build-jni.sh into target/jni/libNetworkJni.so.
 *
 * It keeps the client's state: the connection status reflects NetworkInit/NetworkUnInit and the
 * network type handed to SetNetStatus (0 = no network), the online status also needs a logged-in
 * user (SetUserInfo/UserLogout). AP provisioning (ApModeConnect, ApModeOfGD) answers through
 * BridgeService.ApModeCallback(0, {"devsn","mac"}) with an id derived from the Wi-Fi SSID the
 * robot is handed; ApModeOfGD first hands the SSID, password, user id and bind key over UDP to
 * the robot that the system property "robot.address" (host:port) names, if any. The GD map helpers turn the app's grid (-1 wall, 1 covered, 0 unknown) into
 * the codes MapView reads (51 wall, 101 covered, -49 unknown), filling unknown specks amid
 * covered cells. DeviceResetConsumables (the fault screen's OK on 525/526) carries the reset over
 * HTTP to the cloud stand-in at the host that NetworkInit/SetServerHost gave (a URL such as
 * http://127.0.0.1:port or a bare IPv4 host; a named host is not reached): POST
 * /native/device/reset_consumables?robotId=&part= for the robot SelectedDeviceId chose or, until
 * the app chooses one (its homes do so only when a selection fails), AppCache.did, the robot open
 * in the app, which is what it passes. The robot's reply comes back through
 * BridgeService.MessageJniCallback as 3517 {"cmdId","result"}; without a reply there is no answer.
 * The other commands meant for the maker's cloud do nothing.
 */
#include <arpa/inet.h>
#include <jni.h>
#include <stdint.h>
#include <stdio.h>
#include <string.h>
#include <sys/socket.h>
#include <unistd.h>

#define NATIVE(type, name) JNIEXPORT type JNICALL Java_com_quadanex_cleanrobot_nativecaller_NativeCaller_##name
#define CMD(name, ...) NATIVE(void, name)(JNIEnv *env, jclass cls, ##__VA_ARGS__) {}

static int g_inited;
static int g_net_type;
static int g_logged_in;
static jobject g_context;
static char g_host[256];
static int g_robot_chosen, g_robot;

static const char *text(JNIEnv *env, jstring s, char *buf, size_t size);

NATIVE(void, SetCallbackContext)(JNIEnv *env, jclass cls, jobject mContext) {
    if (g_context) (*env)->DeleteGlobalRef(env, g_context);
    g_context = mContext ? (*env)->NewGlobalRef(env, mContext) : NULL;
}

static int has_text(JNIEnv *env, jstring s) {
    return s != NULL && (*env)->GetStringUTFLength(env, s) > 0;
}

NATIVE(void, NetworkInit)(JNIEnv *env, jclass cls, jstring hostname, jint clientType, jstring serverKey,
        jint debug_level, jboolean enable_log, jstring language, jstring region, jstring host) {
    g_inited = has_text(env, hostname);
    text(env, hostname, g_host, sizeof g_host);
}

NATIVE(void, NetworkUnInit)(JNIEnv *env, jclass cls) {
    g_inited = 0;
    g_logged_in = 0;
}

NATIVE(void, SetNetStatus)(JNIEnv *env, jclass cls, jint lockPort, jstring ipLan, jstring port) {
    g_net_type = lockPort;
}

NATIVE(void, SetServerHost)(JNIEnv *env, jclass cls, jstring serverHost, jstring httpPath) {
    g_inited = has_text(env, serverHost);
    text(env, serverHost, g_host, sizeof g_host);
}

NATIVE(jboolean, NetConnctStatus)(JNIEnv *env, jclass cls) {
    return g_inited && g_net_type != 0;
}

NATIVE(void, SetUserInfo)(JNIEnv *env, jclass cls, jint clientAppid, jstring sdkToken) {
    g_logged_in = has_text(env, sdkToken);
}

NATIVE(void, UserLogout)(JNIEnv *env, jclass cls) {
    g_logged_in = 0;
}

NATIVE(jboolean, NetOnlinetStatus)(JNIEnv *env, jclass cls) {
    return g_inited && g_net_type != 0 && g_logged_in;
}

/* The robot joins the given Wi-Fi and reports its serial and MAC, here derived from the SSID
 * (FNV-1a); with no SSID there is nothing to join and no answer. */
static void ap_mode_answer(JNIEnv *env, jstring ssid) {
    if (!has_text(env, ssid)) return;
    const char *s = (*env)->GetStringUTFChars(env, ssid, NULL);
    uint64_t h = 1469598103934665603ULL;
    for (const char *p = s; *p; p++) h = (h ^ (unsigned char) *p) * 1099511628211ULL;
    (*env)->ReleaseStringUTFChars(env, ssid, s);
    char json[96];
    snprintf(json, sizeof json, "{\"devsn\":\"SN%012llX\",\"mac\":\"02:%02X:%02X:%02X:%02X:%02X\"}",
             (unsigned long long) (h >> 16), (unsigned) (h >> 8) & 0xFF, (unsigned) (h >> 16) & 0xFF,
             (unsigned) (h >> 24) & 0xFF, (unsigned) (h >> 32) & 0xFF, (unsigned) (h >> 40) & 0xFF);
    jclass bridge = (*env)->FindClass(env, "com/quadanex/cleanrobot/BridgeService");
    if (bridge == NULL) return;
    jmethodID cb = (*env)->GetStaticMethodID(env, bridge, "ApModeCallback", "(ILjava/lang/String;)V");
    if (cb == NULL) return;
    (*env)->CallStaticVoidMethod(env, bridge, cb, 0, (*env)->NewStringUTF(env, json));
}

NATIVE(void, ApModeConnect)(JNIEnv *env, jclass cls, jstring ssid, jstring password, jint uid,
        jstring bindKey, jstring ap_config_ip) {
    ap_mode_answer(env, ssid);
}

/* Copies a Java string (null as "") into buf. */
static const char *text(JNIEnv *env, jstring s, char *buf, size_t size) {
    buf[0] = 0;
    if (s != NULL) {
        const char *c = (*env)->GetStringUTFChars(env, s, NULL);
        snprintf(buf, size, "%s", c);
        (*env)->ReleaseStringUTFChars(env, s, c);
    }
    return buf;
}

/* The GD robot's hotspot hand-off: where the system property "robot.address" (host:port) names
 * the robot, one UDP packet goes there with the SSID, the password, the user id and the bind key,
 * one a line; without it there is no robot to reach. */
static void gd_hand_off(JNIEnv *env, jstring ssid, jstring password, jint uid, jstring bindKey) {
    jclass sys = (*env)->FindClass(env, "java/lang/System");
    jmethodID get = (*env)->GetStaticMethodID(env, sys, "getProperty", "(Ljava/lang/String;)Ljava/lang/String;");
    jstring address = (jstring) (*env)->CallStaticObjectMethod(env, sys, get, (*env)->NewStringUTF(env, "robot.address"));
    char a[128], s[128], p[128], k[64], msg[512], host[64];
    int port;
    if (address == NULL || sscanf(text(env, address, a, sizeof a), "%63[^:]:%d", host, &port) != 2) return;
    int n = snprintf(msg, sizeof msg, "%s\n%s\n%d\n%s", text(env, ssid, s, sizeof s), text(env, password, p, sizeof p),
                     uid, text(env, bindKey, k, sizeof k));
    struct sockaddr_in to = {.sin_family = AF_INET, .sin_port = htons(port)};
    int fd = socket(AF_INET, SOCK_DGRAM, 0);
    if (fd < 0) return;
    if (inet_pton(AF_INET, host, &to.sin_addr) == 1) sendto(fd, msg, n, 0, (struct sockaddr *) &to, sizeof to);
    close(fd);
}

/* The caller passes (ssid, password, uid, "", server, port, bindKey, 1) to hand the Wi-Fi over,
 * then the same with 0 each second to tell the robot to leave its hotspot: only the first is
 * handed on and answered. */
NATIVE(void, ApModeOfGD)(JNIEnv *env, jclass cls, jstring ssid, jstring password, jint security_type,
        jstring path, jstring version, jint charset_type, jstring bindKey, jint uid) {
    if (uid != 1) return;
    gd_hand_off(env, ssid, password, security_type, bindKey);
    ap_mode_answer(env, ssid);
}

CMD(ApModeExit)

/* Grid (-1 wall, 1 covered, 0 unknown) to MapView's codes (51, 101, -49). fill: an unknown cell
 * with at least 5 covered neighbours becomes covered; lone: a wall cell with no wall neighbour
 * among at least 5 covered ones becomes covered. */
static jbyteArray map_codes(JNIEnv *env, jbyteArray mapdata, jint width, jint height, int fill, int lone) {
    if (mapdata == NULL) return NULL;
    jsize n = (*env)->GetArrayLength(env, mapdata);
    jbyteArray result = (*env)->NewByteArray(env, n);
    jbyte *in = (*env)->GetByteArrayElements(env, mapdata, NULL);
    jbyte *out = (*env)->GetByteArrayElements(env, result, NULL);
    int w = width > 0 ? width : 1;
    int h = width > 0 && height > 0 && width * height <= n ? height : n / w;
    for (jsize i = 0; i < n; i++) {
        int x = i % w, y = i / w, covered = 0, walls = 0;
        for (int dy = -1; dy <= 1; dy++)
            for (int dx = -1; dx <= 1; dx++) {
                if ((dx || dy) && x + dx >= 0 && x + dx < w && y + dy >= 0 && y + dy < h) {
                    jbyte v = in[(y + dy) * w + x + dx];
                    covered += v == 1;
                    walls += v == -1;
                }
            }
        int cell = in[i];
        if ((fill && cell == 0 && covered >= 5) || (lone && cell == -1 && walls == 0 && covered >= 5)) cell = 1;
        out[i] = cell == -1 ? 51 : cell == 1 ? 101 : -49;
    }
    (*env)->ReleaseByteArrayElements(env, mapdata, in, JNI_ABORT);
    (*env)->ReleaseByteArrayElements(env, result, out, 0);
    return result;
}

NATIVE(jbyteArray, GetMapNormal2D)(JNIEnv *env, jclass cls, jbyteArray data, jfloat res, jint width, jint height) {
    return map_codes(env, data, width, height, 0, 0);
}

NATIVE(jbyteArray, GetMap2DForGD)(JNIEnv *env, jclass cls, jbyteArray mapdata, jfloat res, jint width, jint height) {
    return map_codes(env, mapdata, width, height, 1, 0);
}

NATIVE(jbyteArray, GetMapDeep2D)(JNIEnv *env, jclass cls, jbyteArray data, jfloat res, jint width, jint height) {
    return map_codes(env, data, width, height, 1, 1);
}

/* Commands for the maker's cloud and robots. */
CMD(DeviceGetWlanInfo)
CMD(DeviceManualCtrl, jint onoff, jint uid)
CMD(DeviceCtrlVersion, jint uid)
CMD(UserSetDeviceTime, jint cycle, jint deviationSecond, jboolean enable)
CMD(DeviceBackCharge, jint uid, jboolean goChargeType)
CMD(DeviceSeekLocaltion, jint uid)
CMD(GetdeviceOnlineStatus, jint uid)
CMD(GetdeviceGlobalInfo, jint uid)
CMD(DeviceZeroCalibration, jint uid)
CMD(DeviceAutoClean, jint smartClean, jint uid)
CMD(DeviceAreaClean, jint areaNum, jint taskId)
CMD(DevicePointClean, jint pointCleanType, jint taskId)
CMD(DeviceTargetModeRoomClean, jint runType, jint count, jint mapId, jbyteArray roomInfo)
CMD(DeviceBorderClean, jint runType, jint uid)
CMD(DeviceScrewCleanInfo, jint runType, jint uid)
CMD(DeviceExploreClean, jint exploreClean, jint uid)
CMD(DeviceMopFloorClean, jint runType, jint uid)
CMD(DeviceAutoEcoClean)
CMD(DeleteCleanRecordByTime, jint beginTime, jint endTime)
CMD(DeleteCleanRecordByTaskid, jint taskId)
CMD(DeviceGetIntoModeIdle, jint uid)
CMD(UserSetPlanParams, jint plantype, jint taskType, jstring progrName, jstring dateTime, jint subType, jbyteArray weekDays, jint mapid, jbyteArray selectRomid)
CMD(UserDeleteDevice, jint deviceId)
CMD(GetDeviceWorkStatus)
CMD(SetClientInfo, jint size, jstring name)
CMD(SetDeviceWorkStatus, jint status)
CMD(UserGetLanguageParams)
CMD(DeviceSetCleanPerferenceInfo, jint data, jint user)
CMD(DeviceArrageRoom, jint optType, jint idSize, jint mapId, jbyteArray roomIds)
CMD(UserGetDeviceIDBySN, jstring sn)
CMD(UserGetDeviceLists, jint getSharedDevices)
CMD(UserDeleteAccount, jstring user)
CMD(UserSetDefaultOptdevice, jint meminfo)
CMD(DeviceSetWaitingMaps, jint deviceId)
CMD(DeviceSetHistoryMap, jint deviceId, jint data)
CMD(DeviceParamsSetting, jint user, jint decWate)
CMD(IgnoreFirstMapName)
CMD(UserUnBindEmail)
CMD(DeviceGetVirwallData)
CMD(DeviceSetVirwallData, jint operType, jint listLen, jint mapId, jfloatArray buf)
CMD(DeviceSplitRoom, jint deviceId, jint roomId, jint lastPoint, jint mapId, jfloat startX, jfloat startY, jfloat endX, jfloat endY)
CMD(UserLogin, jstring user, jstring passwd, jboolean remember, jint lang)
CMD(UserUploadAvatarDate, jbyteArray buf)
CMD(UserDownloadAvatarDate)
CMD(UserGetAuthcode, jstring username, jint type, jint lang, jint xctf)
CMD(DeviceGetAutoInstallParams)
CMD(DeviceSetAutoInstallParams, jint data)
CMD(UserRegister, jstring user, jstring pass, jstring authcode, jint extra, jint deviceId, jboolean remember)
CMD(UserResetPassword, jstring user, jstring passwd, jstring authcode, jint xcfif)
CMD(UserChangeNameParams, jint id, jint type, jstring name)
CMD(UserBindEmail, jstring user, jstring pass)
CMD(UserAddDevice, jstring password)
CMD(DeviceResetDefaultSetting, jint subcmd)
CMD(LockAtDevice, jboolean lock)
CMD(DeviceEnableUpGrade)
CMD(GetdeviceCleanRecordImage, jint index)
CMD(UserSetLanguageParams, jint subcmd)
CMD(QueryDeviceUpgPackageInfo)
CMD(DeviceGetConsumablesParams, jint index)
CMD(GetdeviceCleanRecords)
CMD(UserForceCheckupgrade, jint id, jint val)
CMD(DeviceGetAllGlobalMap)
CMD(QueryAppNewestVersion, jint id, jstring ver)
CMD(PullCleanRealMapData, jint deviceA)
CMD(DeviceSetAreaCleanInfo, jintArray area, jintArray level, jfloatArray data, jint size)
CMD(DeviceGetAreaCleanInfo)
CMD(UserGetAPPReadmeInfo, jint type, jstring language, jstring version, jint lang)
CMD(UserChangePassword, jstring oldPasswd, jstring newPasswd)
CMD(DeviceQuietHours, jint value, jint startTime, jint endTime)
CMD(UserGetPropertyInfo)
CMD(DeviceNavigateMove, jint runType, jint currMap, jint nClrFlag, jfloat val_A, jfloat val_B, jfloat val_C)
CMD(UserGetDeviceTime)
CMD(DeviceSetVirwallDataExt, jintArray data1, jintArray data2, jintArray data3, jfloatArray buf, jint listLen)
CMD(DeviceGetGlobalParams, jint deviceId)
CMD(DeviceSetWindWaterferenceInfo, jint parameter1, jint parameter2)
CMD(UserGetHistoryMapData, jint deviceA)
CMD(UserSetdeviceOrderRecord, jint index, jint antititle, jboolean isTime1, jboolean isTime2, jint year, jint month)
CMD(DeviceListOnlineStatus, jintArray listing, jint listLen)
CMD(DeviceMapIDNavigateMove, jint type, jint mapId, jfloat flag, jfloat val_A, jfloat val_B)
CMD(UserModifyPropertyInfo, jint id, jstring result)
CMD(UserDeviceSharingAdminTransfer, jint id, jint s)
CMD(DeviceMapIDAddOrderCleanRoomsTask, jbyteArray data, jbyteArray size1, jbyteArray size2)
CMD(DeviceMapIDClearHisttoryMap)
CMD(DeviceMapIDDeleteOrderCleanTask, jint status)
CMD(UserDeviceSharingAdminTransferConfirm, jint id, jint s, jlong status)
CMD(UserDeviceSharingRemovingConfirmReply, jint id, jlong status)
CMD(UserDeviceSharingRemoving, jint id, jint s)
CMD(UserDeviceSharingAdminGetUserLis, jint id)
CMD(UserGetDeviceReadmeInfo, jint id, jstring app, jstring device, jint param, jint max)
CMD(DeviceMapIDGetGlobalMapData, jint index)
CMD(DeviceMapIDGetOrderCleanTask)
CMD(DeviceMapIDGetOrderRoomsCleanTask)
CMD(DeviceSetMapIDAreaCleanInfo, jint data01, jint data02, jintArray data03, jintArray data04, jintArray data05, jfloatArray size, jint size2)
CMD(DeviceMapIDAddOrderCleanTask, jbyteArray data)
CMD(DeviceSetMapIDVirwallListInfo, jint mapId, jint data, jintArray data1, jintArray data2, jintArray data3, jfloatArray size, jint size2)
CMD(ClearupDeviceInfo)
CMD(ModifyDeviceNickname, jint deviceId, jstring nickname)
CMD(UserDeletedeviceOrderRecord, jint index, jint id)
CMD(UserDeviceSharingAdminTransferConfirmReply, jint id, jboolean accept, jint s)
CMD(UserDeviceSharingAsking, jint id, jstring user)
CMD(UserDeviceSharingAskingConfirmReply, jint id, jboolean accept, jlong status)
CMD(UserNormalRegister, jstring user, jstring pass, jint extra, jint lang)
CMD(UserSelectMapPlan, jint id, jint mapId, jint planId)

NATIVE(void, SelectedDeviceId)(JNIEnv *env, jclass cls, jint deviceId) {
    g_robot_chosen = 1;
    g_robot = deviceId;
}

/* POSTs path to the cloud host; on a reply, *result is its "result" (the robot's), else its
 * "code" (the cloud's error), else -1. Returns whether a reply came. */
static int cloud_post(const char *path, int *result) {
    char host[64] = "", buf[4096];
    int port = 80, got = 0, r;
    const char *h = strstr(g_host, "://");
    sscanf(h ? h + 3 : g_host, "%63[^:/]:%d", host, &port);
    struct sockaddr_in to = {.sin_family = AF_INET, .sin_port = htons(port)};
    int n = snprintf(buf, sizeof buf, "POST %s HTTP/1.1\r\nHost: %s:%d\r\nContent-Length: 0\r\nConnection: close\r\n\r\n",
                     path, host, port);
    int fd = socket(AF_INET, SOCK_STREAM, 0);
    if (fd < 0) return 0;
    if (inet_pton(AF_INET, host, &to.sin_addr) == 1 && connect(fd, (struct sockaddr *) &to, sizeof to) == 0
            && send(fd, buf, n, 0) == n) {
        shutdown(fd, SHUT_WR);
        while (got < (int) sizeof buf - 1 && (r = recv(fd, buf + got, sizeof buf - 1 - got, 0)) > 0) got += r;
    }
    close(fd);
    buf[got] = 0;
    char *body = strstr(buf, "\r\n\r\n"), *p;
    if (body == NULL) return 0;
    *result = -1;
    if ((p = strstr(body, "\"result\":")) != NULL || (p = strstr(body, "\"code\":")) != NULL) sscanf(strchr(p, ':') + 1, "%d", result);
    return 1;
}

/* params: 11 the water tank (fault 525), 12 the mop cloth (fault 526). */
NATIVE(void, DeviceResetConsumables)(JNIEnv *env, jclass cls, jint params) {
    int robot = g_robot, result;
    if (!g_robot_chosen) {
        jclass cache = (*env)->FindClass(env, "com/quadanex/cleanrobot/utils/AppCache");
        robot = (*env)->GetStaticIntField(env, cache, (*env)->GetStaticFieldID(env, cache, "did", "I"));
    }
    char path[96], json[64];
    snprintf(path, sizeof path, "/native/device/reset_consumables?robotId=%d&part=%d", robot, params);
    if (!cloud_post(path, &result)) return;
    snprintf(json, sizeof json, "{\"cmdId\":3517,\"result\":%d}", result);
    jclass bridge = (*env)->FindClass(env, "com/quadanex/cleanrobot/BridgeService");
    jmethodID cb = (*env)->GetStaticMethodID(env, bridge, "MessageJniCallback", "(IILjava/lang/String;[BI)V");
    (*env)->CallStaticVoidMethod(env, bridge, cb, 3517, 0, (*env)->NewStringUTF(env, json), NULL, 0);
}
