/*
 * Applies the same kind of show and edit-dialog decisions as ModeCheckCommon, but to
 * DeviceCurrentStatusMax and with its own rules and message codes. isShowWallCheck adds a non-idle
 * requirement and leaves out the mopping arrays. isShowAreaCheck instead asks the map API whether
 * any areas exist yet. isShowRoomCheck accepts idle auto or edge modes. areaEditCheck keys on
 * clean mode and message code 5. wallEditCheck keys on 9, takes raw work and clean mode ints, and
 * tests pauseByWorkAllMode directly.
 */
package com.quadanex.cleanrobot.atha2.model;

import android.os.Message;

import com.quadanex.cleanrobot.atha2.model.bean.DeviceCurrentStatusMax;
import com.quadanex.robotsdk.utils.WeakHandler;
import com.mivevo.common.RobotMapApi;

class ModeCheckCommonMax {

    /**
     * Callback run by the edit checks when their condition holds; it receives the room status or
     * work mode that qualified.
     */
    public interface CheckCall {
        void run(int currentWorkMode);
    }

    boolean isShowWallCheck(DeviceCurrentStatusMax deviceCurrentStatus, RobotMapApi robotMapApi) {
        if (deviceCurrentStatus == null) {
            return false;
        }
        int currentWorkMode = deviceCurrentStatus.getWorkMode();
        int currentCleanMode = robotMapApi.getCleanMode();
        boolean showCheckBox;
        boolean charging = deviceCurrentStatus.getChargeStatus() == 1;
        boolean check1 = DeviceModes.contains(DeviceModes.autoArrayWorkMode, currentWorkMode) ||
                DeviceModes.contains(DeviceModes.edgeArrayWorkMode, currentWorkMode) ||
                DeviceModes.contains(DeviceModes.pointArrayWorkMode, currentWorkMode) ||
                DeviceModes.contains(DeviceModes.areaArrayWorkMode, currentWorkMode);
        boolean back_charge = DeviceModes.contains(DeviceModes.deviceBackChargeAllMode, currentWorkMode);
        boolean direct_deviceMap = DeviceModes.contains(DeviceModes.LOCAL_MAP_CLEAN_MODE_BY_ROOM, currentCleanMode);
        boolean error_2108 = deviceCurrentStatus.getFaultCode() == 2108;
        boolean error_2110 = deviceCurrentStatus.getFaultCode() == 2110;
        boolean isPoint = DeviceModes.contains(DeviceModes.pointArrayWorkMode, currentWorkMode);
        boolean check2 = !DeviceModes.currentModeIsIdle(currentWorkMode);
        // A non-idle work mode is required as well, so any mode for which currentModeIsIdle is
        // true returns false, even under the room-by-room map clean mode.
        showCheckBox = check2 && (check1 || direct_deviceMap) && !back_charge && !error_2108 && !error_2110 && !charging;
        return showCheckBox;
    }

    boolean isShowAreaCheck(DeviceCurrentStatusMax deviceCurrentStatus, RobotMapApi robotMapApi) {
        if (deviceCurrentStatus == null) {
            return false;
        }
        int currentWorkMode = deviceCurrentStatus.getWorkMode();
        boolean showCheckArea;

        if (DeviceModes.contains(DeviceModes.areaArrayWorkMode, currentWorkMode)) {
            // Only entries 1 and 4 of areaArrayWorkMode count here; other area modes fall through
            // to false.
            boolean check_1 = DeviceModes.areaArrayWorkMode[1] == currentWorkMode || DeviceModes.areaArrayWorkMode[4] == currentWorkMode;
            // The button also needs getAreaNumber(false) to report zero or fewer areas; with one
            // drawn area it hides.
            boolean check_2 = robotMapApi.getAreaNumber(false) <= 0;
            showCheckArea = check_1 && check_2;
        } else {
            showCheckArea = false;
        }
        //区域清扫按钮
        return showCheckArea;
    }

    boolean isShowRoomCheck(DeviceCurrentStatusMax deviceCurrentStatus) {
        if (deviceCurrentStatus == null) {
            return false;
        }
        boolean showCheckRoom;
        int currentWorkMode = deviceCurrentStatus.getWorkMode();
        boolean isIdle = DeviceModes.currentModeIsIdle(currentWorkMode);
        boolean check1 = DeviceModes.contains(DeviceModes.autoArrayWorkMode, currentWorkMode);
        boolean check2 = DeviceModes.contains(DeviceModes.edgeArrayWorkMode, currentWorkMode);
        // Shows only for an idle mode that also lies in the auto or edge arrays.
        showCheckRoom = isIdle && (check1 || check2);
        return showCheckRoom;
    }

    /**
     * 判断是否是编辑分区弹框
     *
     * @param handler          消息处理器
     * @param roomStatus       状态
     * @param cleanMode        清扫模式
     * @param singleTap        是否是单击地图
     * @param delayMillis      弹框延期时间
     * @param checkTodoSendCmd 发送命令后的操作
     */

    void areaEditCheck(WeakHandler handler, int roomStatus, int cleanMode, boolean singleTap, int delayMillis, CheckCall checkTodoSendCmd) {
        boolean show = false;
        // Clean mode 5 enables the area-edit path and doubles as the handler message code; other
        // modes only cancel a pending what==5 message.
        if (cleanMode == 5) {
            if (DeviceModes.areaArrayWorkMode[1] == roomStatus || (DeviceModes.areaArrayWorkMode[4] == roomStatus && singleTap)) {
                show = true;
            }
            if (show) {
                if (checkTodoSendCmd != null) {
                    checkTodoSendCmd.run(roomStatus);
                }
                // Cancelling after the callback keeps a previously queued delayed message from
                // firing.
                if (handler.hasMessages(5)) {
                    handler.removeMessages(5);
                }
            } else {
                Message message = new Message();
                message.what = 5;
                handler.sendMessageDelayed(message, delayMillis);
            }
        } else {
            if (handler.hasMessages(5)) {
                handler.removeMessages(5);
            }
        }
    }

    /**
     * 判断是否是绘制虚功墙弹框
     *
     * @param handler          消息处理器
     * @param robotWorkMode    状态
     * @param currentCleanMode 清扫模式
     * @param singleTap        是否是单击地图
     * @param delayMillis      弹框延期发送大时间
     * @param checkTodoSendCmd 发送命令后的操作
     */
    void wallEditCheck(WeakHandler handler, int robotWorkMode, int currentCleanMode, boolean singleTap, int delayMillis, CheckCall checkTodoSendCmd) {
        // Clean mode 9 opens this path and doubles as the message code; other modes only cancel a
        // pending what==9 message.
        if (currentCleanMode == 9) {
            // Needs a work mode in pauseByWorkAllMode plus a single tap; a paused robot with a
            // long press posts the delayed message instead.
            boolean show = DeviceModes.contains(DeviceModes.pauseByWorkAllMode, robotWorkMode) && singleTap;
            if (show) {
                if (checkTodoSendCmd != null) {
                    checkTodoSendCmd.run(robotWorkMode);
                }
                if (handler.hasMessages(9)) {
                    handler.removeMessages(9);
                }
            } else {
                Message message = new Message();
                message.what = 9;
                handler.sendMessageDelayed(message, delayMillis);
            }
        } else {
            if (handler.hasMessages(9)) {
                handler.removeMessages(9);
            }
        }
    }

}
