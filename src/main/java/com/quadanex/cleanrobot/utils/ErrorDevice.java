/*
 * Holds the integer codes that describe a cleaning robot's condition. There are a few interface
 * status values, a set of fault categories, and many numbered fault or activity codes, most of
 * them in the 500s and 600s or in the 2000s and 2100s. A code and the category it belongs to are
 * separate ints. The same number can also appear in more than one group, so what a value means
 * depends on the field or message that carries it, not on the number alone. Many trailing notes
 * also record whether the machine beeps, speaks or sounds an alarm for that code.
 */
package com.quadanex.cleanrobot.utils;

public class ErrorDevice {

    /**
     * 0 is also the value of FAULT_NONE and FAULT_TYPE_ERROR, so a bare 0 cannot tell a status
     * from a fault or a category.
     */
    public static final int STATUS_NONE = 0;
    public static final int STATUS_CONNECTING = 1;
    public static final int STATUS_AREA_EDIT_TIP = 2;
    public static final int STATUS_WALL_EDIT_TIP = 3;
    /**
     * This is the only negative constant in the class, so it never equals any fault code or
     * category, all of which are zero or above.
     */
    public static final int STATUS_IS_ON_LINE = -5;

    /**
     * 2111 and 2112 fall inside the 2100 to 2114 block that the FAULT_ charging and activity codes
     * use, so a value from that block may belong to either a STATUS_ name or a FAULT_ name.
     */
    public static final int STATUS_CREATE_MAP = 2111; //创建地图
    public static final int STATUS_CREATING_MAP = 2112; //正在创建地图


    //错误类型
    public static final int FAULT_TYPE_ERROR = 0;  // 硬件错误或上位机传感器错误，当上位机检测到传感器故障时设置，提示用户联系售后
    public static final int FAULT_TYPE_EXCEPTION = 1; // 机器异常，此时无法作业
    public static final int FAULT_TYPE_WARNING = 2;  // 不影响机器作业的警告，可在遗留在界面上显示，不影响作业
    public static final int FAULT_TYPE_STATUS = 3; //机器状态，如正在回充电座，等状态，如果由软件端进行状态的判断，请将判断添加至此类型
    /**
     * The categories jump from 3 to 9. A range check such as type <= FAULT_TYPE_STATUS therefore
     * leaves this category out.
     */
    public static final int FAULT_TYPE_EXTRA = 9; //电池电量不足等

    //系统异常
    public static final int FAULT_LIDAR_TIME_OUT = 500;  //激光雷达丢包	    上位机按键蜂鸣
    /**
     * Together with 500 above, these codes run without gaps from 500 to 517, and 518 to 527
     * continue the run further down.
     */
    public static final int FAULT_WHEEL_UP = 501;  //机器抬起	            上位机按键蜂鸣
    public static final int FAULT_LOW_START_BATTERY = 502;  //开机电量过低	    上位机按键蜂鸣
    public static final int FAULT_DUSTBOX_NOT_EXIST = 503;  //尘盒不存在	        上位机按键蜂鸣
    public static final int FAULT_GEOMAGETISM_STRUCT = 504; //地磁异常             上位机语音
    public static final int FAULT_START_DOCK_FAILED = 505;  //开机归位过失败      上位机语音
    public static final int FAULT_FOLLOWE_IR_EXCEPTION = 506;  //触发回充功能反复切换，超过10次，上位机语音"触发回充，被迫退出清扫"
    public static final int FAULT_RELOCALIZATION_FAILED = 507;  //重试3次超过20s  上位机语音
    public static final int FAULT_SLOPE_START_FAILED = 508; //倾斜开机额故障  上位机语音
    public static final int FAULT_CLIFF_IR_STRUCT = 509;  //悬崖结构异常	    上位机报警
    public static final int FAULT_BUMPER_STRUCT = 510;  //碰撞结构异常	    上位机报警
    public static final int FAULT_GO_DOCK_FAILED = 511;  //未归位	            上位机语音
    public static final int FAULT_PUT_MACHINE_DOCK = 512;  //无法归位	上位机语音
    public static final int FAULT_NAVIGATION_FAILED = 513;  //导航重试3次超出20s	上位机语音
    public static final int FAULT_ESCAPE_FAILED = 514;  //主动脱困10s	        上位机语音
    public static final int FAULT_DOCK_CLIP_EXCEPTION = 515;  //检测到有被人为断电	上位机按键蜂鸣
    public static final int FAULT_BATTERY_TEMPATURE = 516;  //电池充电温度	    上位机报警
    public static final int FAULT_SYSTEM_UPGRADE = 517;  //正在进行系统升级	    上位机按键蜂鸣


    /**
     * 设备错误类型
     */
    public static final int FAULT_NONE = 0;  // 无问题
    /**
     * Apart from FAULT_NONE and the FAULT_TYPE_ categories, 100 is the only fault value below 500,
     * so it sits outside the numbered machine faults.
     */
    public static final int FAULT_HWDRIVER = 100;  // 硬件错误, 不能工作, 提示售后
    public static final int FAULT_LIDAR_IS_BLOCKED = 565;//LIDAR_毛球阻挡报错
   /**
    * Declarations from here on are not in numeric order: 2003 comes before 518, and the 2000 block
    * appears after 527. The position of a line therefore says nothing about its value.
    */
   public static final int FAULT_NO_POWER_PLAN_DIS=2003;//电量不足规划任务
   public static final int FAULT_WAIT_CHARGE_FINISH = 518;  //指令错误，另一个指令执行中或充电中	上位机按键蜂鸣
   public static final int FAULT_ROLL_BRUSH_STALL = 519; //毛刷缠绕	上位机语音
   public static final int FAULT_SIDE_BRUSH_STALL = 520; // 边刷故障
   public static final int FAULT_WATER_BOX_NOT_EXIST = 521; //水箱不存在	上位机语音
   public static final int FAULT_MOPPING_NOT_EXIST = 522; //拖布不存在	上位机语音
   public static final int FAULT_HANDPPEN_DUST_BOX_FULL = 523; //手持正在作业时，尘盒满
   public static final int FAULT_POWER_SWITCH_NOT_OPEN = 524; //主机开关未开启	上位机语音
   public static final int FAULT_WATER_TANK_EMPTY = 525;//水箱缺水
   public static final int FAULT_DISHCLOTH_DIRTY = 526; //抹布需清洗	上位机语音
   public static final int FAULT_SEIZED_UP = 527;  //悬空状态	上位机语音
   public static final int FAULT_BRUSH_LEFT_BLOCK = 2001;  //左旋转刷被堵住	上位机语音
   public static final int FAULT_BRUSH_RIGHT_BLOCK = 2002;  //右旋转刷被堵住	上位机语音
   public static final int FAULT_DUSBOX_FULL = 2000;  //尘盒已满
   /**
    * Codes 2100 to 2106 describe return-to-charge and charging activity rather than failures,
    * which is the kind of state FAULT_TYPE_STATUS is described as covering.
    */
   public static final int FAULT_BROKEN_GO_HOME = 2100;//机器打断返回充电
   public static final int FAULT_BROKEN_CHARGING = 2101;//机器打断充电
   public static final int FAULT_BROKEN_CHARGING_WAIT = 2106;//机器打断充电等待时间
   public static final int FAULT_ROBOT_GLOBAL_GO_HOME = 2102;//全局返回充电
   public static final int FAULT_ROBOT_CHANGING = 2103;//机器正在充电
   public static final int FAULT_ROBOT_USER_GO_HOME = 2104;//用户操作机器执行返回充电
   public static final int FAULT_ROBOT_CHARGE_FINISH = 2105;//机器充电完成

   public static final int FAULT_DUST_BAG_ABNORMAL = 590; //尘袋异常	上位机语音
   public static final int FAULT_DUST_BAG_FULL = 591;	  //尘袋满	上位机语音


   //DAS 相关
   public static final int FAULT_WATER_BOX_NOT_EXIST2 = 530;//机器没有水箱
   public static final int FAULT_WATER_BOX_MOP_NOT_EXIST = 529;//机器没有拖布

   public static final int FAULT_STANDBY_LONG_POWER_OFF = 533;//待机时间过长

   public static final int FAULT_TWO_IN_ONE_WATER_TANK_FALLS_OFF = 564;

   public static final int FAULT_ABNORMAL_SIDE_BRUSH = 560;//缠边刷
   public static final int FAULT_NO_CLEAN_TANK = 583;//没有清水箱
   public static final int FAULT_SEWAGE_SINK_FULL = 586;//污水槽里面的污水被吸尘器吸满
   public static final int FAULT_NO_WATER_CLOSE = 605;//抹布无水
   public static final int FAULT_WATER_STATION_DISCONNECT = 587;//水站与主机之间断开连接
   public static final int FAULT_SEWAGE_TANK_FULL = 582;//污水箱满水
   public static final int FAULT_CLEAN_TANK_EMPTY = 581;//洗涤槽里面的清水用完
   //清理状态



   public static final int FAULT_DUST_FREQUENTLY = 604;



   /**
    * Including the lines above and below, the FAULT_DUST_ names without comments cover 592 to 596
    * and 601 to 604. No name in this class uses 597 to 600.
    */
   public static final int FAULT_DUST_NO_DUST_BOX = 602;

   public static final int FAULT_DUST_NO_DUST = 601;
   public static final int FAULT_DUST_BOX_STUCK = 603;

   public static final int FAULT_DUST_CONNECTION_TIMEOUT = 595;

   public static final int FAULT_DUST_NO_POWER = 596;

   public static final int FAULT_DUST_NO_BAG = 594;

   public static final int FAULT_DUST_COVER_OPEN = 593;
   public static final int FAULT_DUST_HEPA_CLEANING = 592;
   public static final int FAULT_DUST_BOX_FALLS_OFF = 563;    // 尘盒掉落
   public static final int FAULT_NO_SEWAGE_FILTER = 585;    // 没有污水过滤网
   public static final int FAULT_NO_SEWAGE_TANK = 584;    // 没有污水槽
   public static final int FAULT_LOW_POWER_POWER_OFF = 534;  // 低电关机
   /**
    * 2110 sits between the activity codes 2109 and the map-creation statuses 2111 and 2112.
    */
   public static final int FAULT_ROBOT_SELF_CHECK_ING = 2110;







   public static final int FAULT_GLOBAL_APPOINT_CLEAN = 2107;//全局预约清扫

   public static final int FAULT_ROBOT_RELOCALITION_ING = 2108;//机器正在辅助重定位
   public static final int FAULT_ROBOT_REPEAT_CLEAN_ING = 2109;//机器开始重复拖地

   // 直接以故障码命名的故障
   public static final int FAULT_550 = 550;
   /**
    * Each name's suffix equals its value, so a name here carries no more meaning than the number
    * it holds.
    */
   public static final int FAULT_551 = 551;
   public static final int FAULT_559 = 559;
   public static final int FAULT_561 = 561;
   public static final int FAULT_562 = 562;
   /**
    * 563 is also the value of FAULT_DUST_BOX_FALLS_OFF, so these two names compare equal and
    * cannot both be case labels in one switch. None of the other numeric names here repeats a
    * value declared above.
    */
   public static final int FAULT_563 = 563;
   public static final int FAULT_566 = 566;
   public static final int FAULT_567 = 567;
   public static final int FAULT_568 = 568;
   public static final int FAULT_569 = 569;
   public static final int FAULT_570 = 570;
   public static final int FAULT_572 = 572;
   public static final int FAULT_573 = 573;
   public static final int FAULT_574 = 574;
   public static final int FAULT_588 = 588;
   public static final int FAULT_589 = 589;
   public static final int FAULT_611 = 611;
   public static final int FAULT_612 = 612;
   public static final int FAULT_2007 = 2007;
   public static final int FAULT_2012 = 2012;
   public static final int FAULT_2013 = 2013;
   public static final int FAULT_2014 = 2014;
   public static final int FAULT_2015 = 2015;
   public static final int FAULT_2017 = 2017;
   /**
    * 2114 continues the 2100 block after the map-creation statuses 2111 and 2112; no name in this
    * class uses 2113.
    */
   public static final int FAULT_2114 = 2114;


}
