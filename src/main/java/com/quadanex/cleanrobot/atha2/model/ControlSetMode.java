/*
 * Collects int codes used as type and value arguments for device control, preference switches and
 * clean-mode control. Numbers repeat across groups: 1 is the default value, the suction type and
 * the calibration type, and 2 is both the water type and the reset-map type. A code therefore only
 * has meaning together with the group it belongs to.
 */
package com.quadanex.cleanrobot.atha2.model;

public class ControlSetMode {

    /**
     * Shares the value 1 with the suction and calibration types, so it cannot tell them apart.
     */
    public static final int SET_DEVICE_CONTROL_VALUE_DEFAULT = 1;  //默认值
    public static final int SET_DEVICE_CONTROL_TYPE_SUCTION_MODE = 1;    //吸力 模式
    public static final int SET_DEVICE_CONTROL_TYPE_WATER_MODE = 2;//出水量 模式
    public static final int SET_DEVICE_CONTROL_TYPE_CALIBRATION = 1;//校准 模式
    public static final int SET_DEVICE_CONTROL_TYPE_RESET_MAP = 2;//重建地图 模式
    public static final int SET_DEVICE_CONTROL_TYPE_LOCATION_ROBOT = 3;//定位机器人 模式
    public static final int SET_DEVICE_CONTROL_TYPE_RESTORE_FACTORY_SETTINGSY = 4;//恢复出厂模式
    public static final int SET_DEVICE_CONTROL_TYPE_SWEEP_MODE = 7;//扫地模式(扫拖模式)
    public static final int SET_DEVICE_CONTROL_TYPE_MOP_MODE = 8;//拖地模式(扫拖模式)

    /**
     * Preference types run from 1 to 6, and each is paired with the close or open value 0 or 1
     * defined below.
     */
    public static final int SET_PREFERENCE_TYPE_POWER = 1;      // 功耗开关
    public static final int SET_PREFERENCE_TYPE_WATER = 2;      // water水量开关
    public static final int SET_PREFERENCE_TYPE_TWO_CLEAN = 3;      // 双擦开关
    public static final int SET_PREFERENCE_TYPE_BREAKPOINT_CONTINUATION = 4;   //Breakpoint continuation断电续扫开关
    public static final int SET_PREFERENCE_TYPE_CARPET_SUPERCHARGING = 5; //Carpet supercharging地毯增压开关
    public static final int SET_PREFERENCE_TYPE_MEMORY_MAP = 6; //记忆地图开关
    public static final int SET_PREFERENCE_VALUE_CLOSE = 0; //关闭
    public static final int SET_PREFERENCE_VALUE_OPEN = 1;//开启
    public static final int SET_VIBRATING_MOP_TYPE_MOP_MODE = 17;  //振动拖条

    /**
     * Clean control types run from 0 to 10 with no 7.
     */
    public static final int SET_MODE_CLEAN_CTRL_TYPE_AUTO = 0; //自动清扫
    public static final int SET_MODE_CLEAN_CTRL_TYPE_EDGE = 1; //沿边清扫
    public static final int SET_MODE_CLEAN_CTRL_TYPE_MOPPING = 2; //跟随清扫
    public static final int SET_MODE_CLEAN_CTRL_TYPE_BACK_CHARGE = 3; //回充模式
    public static final int SET_MODE_CLEAN_CTRL_TYPE_POINT = 4; //指哪扫哪
    public static final int SET_MODE_CLEAN_CTRL_TYPE_SPIRAL = 5; //螺旋清扫
    public static final int SET_MODE_CLEAN_CTRL_TYPE_AREA = 6; //区域清扫
    public static final int SET_MODE_CLEAN_CTRL_TYPE_RANDOM = 8; //随机清扫
    public static final int SET_MODE_CLEAN_CTRL_TYPE_GYRO = 9; //陀螺清扫
    public static final int SET_MODE_CLEAN_CTRL_TYPE_TWICE = 10; //双扫

    /**
     * Values 0 to 4 form their own range and overlap in number with the control types above.
     */
    public static final int SET_MODE_CLEAN_VALUE_STOP = 0; //停止
    public static final int SET_MODE_CLEAN_VALUE_START = 1; //运行
    public static final int SET_MODE_CLEAN_VALUE_PAUSE = 2; //暂停
    public static final int SET_MODE_CLEAN_VALUE_FAKE_PAUSE = 3; //伪暂停
    public static final int SET_MODE_CLEAN_VALUE_IDLE = 4; //闲置
}
