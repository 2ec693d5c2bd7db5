/*
 * Decides, from a device status snapshot and the map API's clean mode, whether the wall, area and
 * room controls should show, and drives delayed handler messages for the area and wall edit
 * dialogs. Each isShow method returns false on a null status and otherwise combines membership
 * tests against DeviceModes arrays with charge and fault checks. areaEditCheck and wallEditCheck
 * share one pattern: when the clean mode matches, a qualifying state runs the callback and cancels
 * any pending message whose what equals that mode number; otherwise they post that message after
 * delayMillis. When the mode does not match they only cancel it.
 */
package com.quadanex.cleanrobot.atha2.model;

import android.os.Message;

import com.quadanex.cleanrobot.atha2.model.bean.DeviceCurrentStatus;
import com.quadanex.robotsdk.utils.WeakHandler;
import com.mivevo.common.RobotMapApi;

class ModeCheckCommon {

    /**
     * Callback run by the edit checks when a dialog condition holds; it receives the room status
     * or work mode that qualified.
     */
    public interface CheckCall {
        void run(int currentWorkMode);
    }

    boolean isShowWallCheck(DeviceCurrentStatus deviceCurrentStatus, RobotMapApi robotMapApi) {
        if (deviceCurrentStatus == null) {
            return false;
        }
        int currentWorkMode = deviceCurrentStatus.getWorkMode();
        int currentCleanMode = robotMapApi.getCleanMode();
        boolean showCheckBox;
        boolean charging = deviceCurrentStatus.getChargeStatus() == 1;
        // True when the work mode falls in any of the auto, mopping, edge, point or area mode
        // arrays.
        boolean check1 = DeviceModes.contains(DeviceModes.autoArrayWorkMode, currentWorkMode) ||
                DeviceModes.contains(DeviceModes.moppingArrayWorkMode, currentWorkMode) ||
                DeviceModes.contains(DeviceModes.edgeArrayWorkMode, currentWorkMode) ||
                DeviceModes.contains(DeviceModes.pointArrayWorkMode, currentWorkMode) ||
                DeviceModes.contains(DeviceModes.areaArrayWorkMode, currentWorkMode);
        boolean back_charge = DeviceModes.contains(DeviceModes.deviceBackChargeAllMode, currentWorkMode);
        // The room-by-room map clean mode also qualifies, even when the work mode is in none of
        // those arrays.
        boolean direct_deviceMap = DeviceModes.contains(DeviceModes.LOCAL_MAP_CLEAN_MODE_BY_ROOM, currentCleanMode);
        boolean error_2108 = deviceCurrentStatus.getFaultCode() == 2108;
        boolean error_2110 = deviceCurrentStatus.getFaultCode() == 2110;
        boolean isPoint = DeviceModes.contains(DeviceModes.pointArrayWorkMode, currentWorkMode);
        boolean check2 = !DeviceModes.currentModeIsIdle(currentWorkMode);
        // The wall checkbox shows when either qualifier holds and the robot is not returning to
        // charge, not charging (chargeStatus 1) and not reporting fault 2108 or 2110. For example,
        // an auto-mode robot with chargeStatus 1 yields false.
        showCheckBox = (check1 || direct_deviceMap) && !back_charge && !error_2108 && !error_2110 && !charging;
        return showCheckBox;
    }

    boolean isShowAreaCheck(DeviceCurrentStatus deviceCurrentStatus, RobotMapApi robotMapApi) {
        if (deviceCurrentStatus == null) {
            return false;
        }
        int currentWorkMode = deviceCurrentStatus.getWorkMode();
        int currentCleanMode = robotMapApi.getCleanMode();
        boolean showCheckArea;
        boolean charging = deviceCurrentStatus.getChargeStatus() == 1;
        boolean check1 = DeviceModes.contains(DeviceModes.areaArrayWorkMode, currentWorkMode);
        boolean back_charge = DeviceModes.contains(DeviceModes.deviceBackChargeAllMode, currentWorkMode);
        boolean error_2108 = deviceCurrentStatus.getFaultCode() == 2108;
        boolean error_2110 = deviceCurrentStatus.getFaultCode() == 2110;
        boolean isPoint = DeviceModes.contains(DeviceModes.pointArrayWorkMode, currentWorkMode);
        boolean check2 = !DeviceModes.currentModeIsIdle(currentWorkMode);
        // The area button needs a non-idle work mode inside areaArrayWorkMode, with the same
        // back-charge, charging and fault exclusions as the wall check; the map API's clean mode
        // is not part of this result.
        showCheckArea = check2 && check1 && !back_charge && !error_2108 && !error_2110 && !charging;//区域清扫按钮
        return showCheckArea;
    }

    boolean isShowRoomCheck(DeviceCurrentStatus deviceCurrentStatus) {
        if (deviceCurrentStatus == null) {
            return false;
        }
        boolean showCheckRoom;
        int currentWorkMode = deviceCurrentStatus.getWorkMode();
        boolean isIdle = DeviceModes.currentModeIsIdle(currentWorkMode);
        boolean check1 = DeviceModes.contains(DeviceModes.autoArrayWorkMode, currentWorkMode);
        boolean check2 = DeviceModes.contains(DeviceModes.moppingArrayWorkMode, currentWorkMode);
        boolean check3 = DeviceModes.contains(DeviceModes.edgeArrayWorkMode, currentWorkMode);
        // Shows only when the mode is idle and also belongs to the auto, mopping or edge arrays;
        // any other idle mode returns false.
        showCheckRoom = isIdle && (check1 || check3 || check2);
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
        // Clean mode 4 enables the area-edit path, and the handler message code is the same
        // number. Any other mode just cancels a pending what==4 message.
        if (cleanMode == 4) {
            // Entry 1 of areaArrayWorkMode qualifies on its own, entry 4 only on a single tap. For
            // example, roomStatus equal to entry 4 with singleTap false posts the delayed message
            // instead.
            if (DeviceModes.areaArrayWorkMode[1] == roomStatus || (DeviceModes.areaArrayWorkMode[4] == roomStatus && singleTap)) {
                show = true;
            }
            if (show) {
                if (checkTodoSendCmd != null) {
                    checkTodoSendCmd.run(roomStatus);
                }
                // Cancelling after the callback keeps an earlier queued delayed message from
                // firing once the qualifying path has run.
                if (handler.hasMessages(4)) {
                    handler.removeMessages(4);
                }
            } else {
                // Nothing removes an earlier message first, so repeated non-qualifying calls can
                // leave several what==4 messages queued.
                Message message = new Message();
                message.what = 4;
                handler.sendMessageDelayed(message, delayMillis);
            }
        } else {
            if (handler.hasMessages(4)) {
                handler.removeMessages(4);
            }
        }
    }

    /**
     * 判断是否是绘制虚功墙弹框
     *
     * @param handler          消息处理器
     * @param deviceStatus     状态
     * @param singleTap        是否是单击地图
     * @param robotMapApi      robotMapApi
     * @param delayMillis      弹框延期发送大时间
     * @param checkTodoSendCmd 发送命令后的操作
     */
    void wallEditCheck(WeakHandler handler, DeviceCurrentStatus deviceStatus, RobotMapApi robotMapApi, boolean singleTap, int delayMillis, CheckCall checkTodoSendCmd) {
        // Only clean mode 13 from the map API opens this path, and 13 is also the message code.
        if (robotMapApi.getCleanMode() == 13) {
            // Reuses isShowWallCheck plus a single tap, so a null status gives false and schedules
            // the delayed message.
            boolean show = isShowWallCheck(deviceStatus, robotMapApi) && singleTap;
            if (show) {
                if (checkTodoSendCmd != null) {
                    // deviceStatus is non-null here, because show is false for a null status.
                    checkTodoSendCmd.run(deviceStatus.getWorkMode());
                }
                if (handler.hasMessages(13)) {
                    handler.removeMessages(13);
                }
            } else {
                Message message = new Message();
                message.what = 13;
                handler.sendMessageDelayed(message, delayMillis);
            }
        } else {
            if (handler.hasMessages(13)) {
                handler.removeMessages(13);
            }
        }
    }

    /**
     * 编辑分区弹框展示条件
     *
     * @param currentWorkMode currentWorkMode
     * @param currentHeadId   currentHeadId
     * @return boolean
     */
    boolean roomEditCheck(int currentWorkMode, int currentHeadId) {
        // verify1 holds for entries 1 and 2 of otherArrayMode, the first three back-charge modes,
        // or any point or area mode.
        boolean verify1 = currentWorkMode == DeviceModes.otherArrayMode[1]
                || currentWorkMode == DeviceModes.otherArrayMode[2]
                || currentWorkMode == DeviceModes.deviceBackChargeAllMode[0]
                || currentWorkMode == DeviceModes.deviceBackChargeAllMode[1]
                || currentWorkMode == DeviceModes.deviceBackChargeAllMode[2]
                || DeviceModes.contains(DeviceModes.pointArrayWorkMode, currentWorkMode) //点扫
                || DeviceModes.contains(DeviceModes.areaArrayWorkMode, currentWorkMode);//区域清扫
        // The result also needs head id 10, 16 or 17. For example, a point-mode status with head
        // id 11 returns false.
        return verify1
                && (currentHeadId == 10
                || currentHeadId == 16
                || currentHeadId == 17);
    }


}
