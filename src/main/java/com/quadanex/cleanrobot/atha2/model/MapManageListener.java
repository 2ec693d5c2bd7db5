package com.quadanex.cleanrobot.atha2.model;

/**
 * Callbacks from the bottom Map Manage panel to its host; cid, mapID and planID identify the
 * chosen map plan.
 */
public interface MapManageListener {

    //底部Map Manage " + " 点击事件
    void clickMapManageAddImage();

    //底部Map Manage 弹窗" edit " 点击事件
    void clickMapManageEdit(int cid, int mapID, int planID);

    // MapManage dialog dismiss
    void mapManagerDialogDismiss(boolean isDraggable);

    //底部Map Manage弹窗 设置开关
    void isSaveMemoryMapClick(boolean checked);

    //底部Map Manage弹窗开启 预约页面
    void startCleanPlanAllActivity(String preTime, int openDay);

    //用户选择的 地图 规划
    void UserSelectMapPlan(int cid, int mapID, int planID);

    void isChangeMapAndStopRobot(int cid, int planeId);
}
