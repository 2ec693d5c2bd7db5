/*
 * Builds fixed tables of numeric robot work-mode codes once, at class load, and lets callers test
 * a code against them. Each cleaning kind (auto, edge, mopping, point, area, spiral, twice,
 * random, gyro) gets a full code array and then smaller start, stop and pause subsets. Cross-kind
 * tables are built afterward by reading from the per-kind arrays, so the static block must fill
 * those first. Most arrays are public, static and not final, so every caller shares one copy.
 * currentModeIsIdle and contains do the lookups by linear scan.
 */
package com.quadanex.cleanrobot.atha2.model;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DeviceModes {

    /**
     * These four codes differ from each other and from every code in the tables below, the largest
     * of which is 65.
     */
    public static final int GET_DEVICE_GET_STATUS = 710;  //版本
    public static final int GO_TO_MAP_MANAGER = 600;  //跳转Map Manager
    public static final int GO_TO_MANUAL_CONTROL = 610;  //跳转Manual Control
    public static final int GO_TO_START_AREA_CLEAN = 620;  //跳转Start Area Clean
    /**
     * The by-room table below repeats the last three codes of this one.
     */
    static final int[] LOCAL_MAP_CLEAN_MODE = {3, 4, 13, 10, 16, 17};
    static final int[] LOCAL_MAP_CLEAN_MODE_BY_ROOM = {10, 16, 17};
    public static int[] otherArrayMode = new int[3];  // 其他模式 数组
    public static int[] breakPointWorkMode = new int[5];  //断点续扫
    /**
     * Filled from index 0 of five kinds plus the first spiral code, giving {1, 25, 36, 7, 30, 20}.
     * Each of these is also that kind's pause code.
     */
    public static int[] cleaningWorkMode = new int[6];  //清扫模式 --主页面
    public static int[] autoArrayWorkMode = new int[5];   //自动清扫模式 数组
    public static int[] moppingArrayWorkMode = new int[5];  //跟随清扫模式 数组
    public static int[] edgeArrayWorkMode = new int[5];  //沿边模式 数组
    public static int[] pointArrayWorkMode = new int[5];   //指哪扫哪 数组
    public static int[] areaArrayWorkMode = new int[5];   //区域 模式 数组
    public static int[] spiralArrayWorkMode = new int[4];  //螺旋 数组
    public static int[] twiceArrayWorkMode = new int[5];  //双扫 数组
    public static int[] randomArrayWorkMode = new int[4];  //随机 (包含 指哪扫哪的start pause)数组
    public static int[] gyroArrayWorkMode = new int[5]; //陀螺
    /**
     * Unlike the other arrays it is not pre-filled with -1, but the static block assigns all four
     * of its slots.
     */
    public static int[] preferenceArray = new int[4];  //偏好设置中的数据
    public static int[] waterLevelArray = new int[4];  //水量

    public static int[] autoStartArray = new int[1];
    public static int[] autoStopArray = new int[2];
    public static int[] autoPauseArray = new int[2];
    public static int[] moppingStartArray = new int[2];
    public static int[] moppingStopArray = new int[2];
    public static int[] moppingPauseArray = new int[2];
    public static int[] edgeStartArray = new int[2];
    public static int[] edgeStopArray = new int[2];
    public static int[] edgePauseArray = new int[1];
    public static int[] pointStartArray = new int[2];
    public static int[] pointStopArray = new int[2];
    public static int[] pointPauseArray = new int[1];
    public static int[] areaStartArray = new int[2];
    public static int[] areaStopArray = new int[2];
    public static int[] areaPauseArray = new int[2];
    public static int[] spiralStartArray = new int[2];
    public static int[] spiralStopArray = new int[2];
    public static int[] spiralPauseArray = new int[1];
    public static int[] twiceStartArray = new int[2];
    public static int[] twiceStopArray = new int[2];
    public static int[] twicePauseArray = new int[1];
    public static int[] randomStartArray = new int[2];
    public static int[] randomStopArray = new int[1];
    public static int[] randomPauseArray = new int[1];
    public static int[] gyroStartArray = new int[2];   //陀螺模式
    public static int[] gyroStopArray = new int[2];
    public static int[] gyroPauseArray = new int[1];   //陀螺模式
    /**
     * Holds the first start code of eight kinds, with gyro excluded: {4, 37, 27, 9, 31, 24, 62,
     * 51}.
     */
    public static int[] pauseByWorkAllMode = new int[8];
    /**
     * Holds one stop code from each of eight kinds, giving {10, 38, 26, 13, 32, 21, 63, 52}.
     * Spiral has only one stop code, random's is read from its full array, and gyro is not
     * included.
     */
    public static int[] deviceBackChargeAllMode = new int[8];
    /**
     * Private, and read only through currentModeIsIdle. Holds index 4 of each five-entry array
     * (index 3 for spiral and random), with spiral listed twice.
     */
    private static int[] isIdleModeArray = new int[10];  //除了暂停按钮 ， isIdle 为true 的数组 代表可进行模式切换
    public static int[] partialArray = new int[3];  //指哪扫哪 包括的待机模式start状态模式数组
    /**
     * Sized at class load to the total length of the per-kind charge groups, which is 15 codes.
     */
    public static int[] chargeOnModeList;   //Docked 停止按钮可点击状态的模式数组

    static {
        // Every slot starts at -1, so any slot the block does not assign later stays -1. For
        // example, autoPauseArray[1] and spiralStopArray[1] keep -1.
        initArrayToDefault(otherArrayMode);
        initArrayToDefault(breakPointWorkMode);
        initArrayToDefault(cleaningWorkMode);
        initArrayToDefault(autoArrayWorkMode);
        initArrayToDefault(partialArray);
        initArrayToDefault(moppingArrayWorkMode);
        initArrayToDefault(edgeArrayWorkMode);
        initArrayToDefault(pointArrayWorkMode);
        initArrayToDefault(areaArrayWorkMode);
        initArrayToDefault(randomArrayWorkMode);   //随机待机指哪扫哪
        initArrayToDefault(spiralArrayWorkMode);
        initArrayToDefault(twiceArrayWorkMode);
        initArrayToDefault(gyroArrayWorkMode);
        initArrayToDefault(isIdleModeArray);
        initArrayToDefault(waterLevelArray);
        initArrayToDefault(waterLevelArray);

        // Index 2 of this array, 5, is read again when the charge groups are built.
        int mode1 = 0;
        int mode2 = 2;
        int mode3 = 5;
        otherArrayMode[0] = mode1;  //断电续扫
        otherArrayMode[1] = mode2;   //回充
        otherArrayMode[2] = mode3;   //重建地图
        int mode4 = 1;
        int mode5 = 4;
        int mode6 = 10;
        int mode7 = 11;
        int mode8 = 0;
        // The position of each code matters as well as its value, because later tables read fixed
        // indexes. For example, index 4 is read for isIdleModeArray.
        autoArrayWorkMode[0] = mode4;
        autoArrayWorkMode[1] = mode5;
        autoArrayWorkMode[2] = mode6;
        autoArrayWorkMode[3] = mode7;
        autoArrayWorkMode[4] = mode8;
        // The set is {6, 12, 22}; 12 is also pointArrayWorkMode[2] and the last breakpoint code.
        partialArray[0] = 6;
        partialArray[1] = 12;
        partialArray[2] = 22;
        int mode9 = 25;
        int mode10 = 26;
        int mode11 = 27;
        int mode12 = 28;
        int mode13 = 29;
        edgeArrayWorkMode[0] = mode9;
        edgeArrayWorkMode[1] = mode10;
        edgeArrayWorkMode[2] = mode11;
        edgeArrayWorkMode[3] = mode12;
        edgeArrayWorkMode[4] = mode13;
        int mode14 = 36;
        int mode15 = 37;
        int mode16 = 38;
        int mode17 = 39;
        int mode18 = 40;
        moppingArrayWorkMode[0] = mode14;
        moppingArrayWorkMode[1] = mode15;
        moppingArrayWorkMode[2] = mode16;
        moppingArrayWorkMode[3] = mode17;
        moppingArrayWorkMode[4] = mode18;
        int mode19 = 7;
        int mode20 = 9;
        int mode21 = 12;
        int mode22 = 13;
        int mode23 = 14;
        pointArrayWorkMode[0] = mode19;
        pointArrayWorkMode[1] = mode20;
        pointArrayWorkMode[2] = mode21;
        pointArrayWorkMode[3] = mode22;
        pointArrayWorkMode[4] = mode23;
        int mode24 = 30;
        int mode25 = 31;
        int mode26 = 32;
        int mode27 = 33;
        int mode28 = 35;
        areaArrayWorkMode[0] = mode24;
        areaArrayWorkMode[1] = mode25;
        areaArrayWorkMode[2] = mode26;
        areaArrayWorkMode[3] = mode27;
        areaArrayWorkMode[4] = mode28;

        int mode29 = 11;
        int mode30 = 39;
        int mode31 = 33;
        int mode32 = 27;
        // Each value comes from another kind's full array: 11 is auto index 3, 39 is mopping index
        // 3, 33 is area index 3, 27 is edge index 2 and 12 is point index 2.
        breakPointWorkMode[0] = mode29;
        breakPointWorkMode[1] = mode30;
        breakPointWorkMode[2] = mode31;
        breakPointWorkMode[3] = mode32;
        breakPointWorkMode[4] = 12;
        //自动 沿边 跟随 指哪扫哪 区域
        System.arraycopy(autoArrayWorkMode, 0, cleaningWorkMode, 0, 1);
        System.arraycopy(edgeArrayWorkMode, 0, cleaningWorkMode, 1, 1);
        System.arraycopy(moppingArrayWorkMode, 0, cleaningWorkMode, 2, 1);
        System.arraycopy(pointArrayWorkMode, 0, cleaningWorkMode, 3, 1);
        System.arraycopy(areaArrayWorkMode, 0, cleaningWorkMode, 4, 1);
        int mode33 = 20;
        int mode34 = 24;
        int mode35 = 21;
        int mode36 = 23;
        // taken from the first spiral mode, which is assigned just below
        cleaningWorkMode[5] = mode33;
        spiralArrayWorkMode[0] = mode33;
        spiralArrayWorkMode[1] = mode34;
        spiralArrayWorkMode[2] = mode35;
        spiralArrayWorkMode[3] = mode36;

        int mode37 = 61;
        int mode38 = 62;
        int mode39 = 63;
        int mode40 = 64;
        int mode41 = 65;
        twiceArrayWorkMode[0] = mode37;
        twiceArrayWorkMode[1] = mode38;
        twiceArrayWorkMode[2] = mode39;
        twiceArrayWorkMode[3] = mode40;
        twiceArrayWorkMode[4] = mode41;
        int mode42 = 50;
        int mode43 = 51;
        int mode44 = 52;
        int mode45 = 55;
        randomArrayWorkMode[0] = mode42;
        randomArrayWorkMode[1] = mode43;
        randomArrayWorkMode[2] = mode44;
        randomArrayWorkMode[3] = mode45;
        int mode46 = 56;
        int mode47 = 57;
        int mode48 = 58;
        int mode49 = 59;
        int mode50 = 60;
        gyroArrayWorkMode[0] = mode46;
        gyroArrayWorkMode[1] = mode47;
        gyroArrayWorkMode[2] = mode48;
        gyroArrayWorkMode[3] = mode49;
        gyroArrayWorkMode[4] = mode50;
        int mode51 = 0;
        int mode52 = 1;
        int mode53 = 2;
        int mode54 = 3;
        preferenceArray[0] = mode51;
        preferenceArray[1] = mode52;
        preferenceArray[2] = mode53;
        preferenceArray[3] = mode54;
        int mode55 = 10;
        int mode56 = 11;
        int mode57 = 12;
        int mode58 = 13;
        waterLevelArray[0] = mode55;
        waterLevelArray[1] = mode56;
        waterLevelArray[2] = mode57;
        waterLevelArray[3] = mode58;
        // Runs after every per-kind array is assigned; moving it earlier would copy -1 values. The
        // result is {0, 29, 23, 23, 65, 40, 35, 14, 55, 60}. Apart from auto, each entry is that
        // kind's second start code.
        isIdleModeArray[0] = autoArrayWorkMode[4];
        isIdleModeArray[1] = edgeArrayWorkMode[4];
        isIdleModeArray[2] = spiralArrayWorkMode[3];
        isIdleModeArray[3] = spiralArrayWorkMode[3];
        isIdleModeArray[4] = twiceArrayWorkMode[4];
        isIdleModeArray[5] = moppingArrayWorkMode[4];
        isIdleModeArray[6] = areaArrayWorkMode[4];
        isIdleModeArray[7] = pointArrayWorkMode[4];
        isIdleModeArray[8] = randomArrayWorkMode[3];
        isIdleModeArray[9] = gyroArrayWorkMode[4];

        initArrayToDefault(autoStartArray);
        initArrayToDefault(autoStopArray);
        initArrayToDefault(autoPauseArray);
        initArrayToDefault(moppingStartArray);
        initArrayToDefault(moppingStopArray);
        initArrayToDefault(moppingPauseArray);
        initArrayToDefault(edgeStartArray);
        initArrayToDefault(edgeStopArray);
        initArrayToDefault(edgePauseArray);
        initArrayToDefault(pointStartArray);
        initArrayToDefault(pointStopArray);
        initArrayToDefault(pointPauseArray);
        initArrayToDefault(areaStartArray);
        initArrayToDefault(areaStopArray);
        initArrayToDefault(areaPauseArray);
        initArrayToDefault(spiralStartArray);
        initArrayToDefault(spiralStopArray);
        initArrayToDefault(spiralPauseArray);
        initArrayToDefault(twiceStartArray);
        initArrayToDefault(twiceStopArray);
        initArrayToDefault(twicePauseArray);
        initArrayToDefault(randomStartArray);
        initArrayToDefault(randomStopArray);
        initArrayToDefault(randomPauseArray);
        initArrayToDefault(gyroStartArray);
        initArrayToDefault(gyroStopArray);
        initArrayToDefault(gyroPauseArray);

        // Each kind's start, pause and stop codes are a subset of its full array. For example,
        // auto's {1, 4, 10, 11, 0} splits into pause 1, start 4 and stops 11 then 10.
        autoStartArray[0] = 4;
        autoPauseArray[0] = 1;
        autoStopArray[0] = 11;
        autoStopArray[1] = 10;

        moppingStartArray[0] = 37;
        moppingStartArray[1] = 40;
        moppingPauseArray[0] = 36;
        moppingStopArray[0] = 39;
        moppingStopArray[1] = 38;

        edgeStartArray[0] = 27;
        edgeStartArray[1] = 29;
        edgePauseArray[0] = 25;
        edgeStopArray[0] = 28;
        edgeStopArray[1] = 26;

        pointStartArray[0] = 9;
        pointStartArray[1] = 14;
        pointPauseArray[0] = 7;
        pointStopArray[0] = 12;
        pointStopArray[1] = 13;

        areaStartArray[0] = 31;
        areaStartArray[1] = 35;
        areaPauseArray[0] = 30;
        areaStopArray[0] = 33;
        areaStopArray[1] = 32;

        spiralStartArray[0] = 24;
        spiralStartArray[1] = 23;
        spiralPauseArray[0] = 20;
        spiralStopArray[0] = 21;

        twiceStartArray[0] = 62;
        twiceStartArray[1] = 65;
        twicePauseArray[0] = 61;
        twiceStopArray[0] = 64;
        twiceStopArray[1] = 63;

        gyroStartArray[0] = 57;
        gyroStartArray[1] = 60;
        gyroPauseArray[0] = 56;
        gyroStopArray[0] = 59;
        gyroStopArray[1] = 58;

        // Random's subsets are copied from randomArrayWorkMode rather than written as literals:
        // start {51, 55}, pause 50 and stop 52.
        randomStartArray[0] = randomArrayWorkMode[1];
        randomStartArray[1] = randomArrayWorkMode[3];
        randomPauseArray[0] = randomArrayWorkMode[0];
        randomStopArray[0] = randomArrayWorkMode[2];

        pauseByWorkAllMode[0] = 4;
        pauseByWorkAllMode[1] = 37;
        pauseByWorkAllMode[2] = 27;
        pauseByWorkAllMode[3] = 9;
        pauseByWorkAllMode[4] = 31;
        pauseByWorkAllMode[5] = 24;
        pauseByWorkAllMode[6] = 62;
        pauseByWorkAllMode[7] = randomArrayWorkMode[1];

        deviceBackChargeAllMode[0] = autoStopArray[1];
        deviceBackChargeAllMode[1] = moppingStopArray[1];
        deviceBackChargeAllMode[2] = edgeStopArray[1];
        deviceBackChargeAllMode[3] = pointStopArray[1];
        deviceBackChargeAllMode[4] = areaStopArray[1];
        deviceBackChargeAllMode[5] = spiralStopArray[0];
        deviceBackChargeAllMode[6] = twiceStopArray[1];
        deviceBackChargeAllMode[7] = randomArrayWorkMode[2];


        // Each group holds one kind's stop codes, read from its full array. The first group adds
        // otherArrayMode[2], which is 5, to auto's stop codes 10 and 11, and gyro has no group.
        int[] otherChargeAll = new int[]{otherArrayMode[2], autoArrayWorkMode[2], autoArrayWorkMode[3]};
        int[] edgeChargeAll = new int[]{edgeArrayWorkMode[1], edgeArrayWorkMode[3]};
        int[] moppingChargeAll = new int[]{moppingArrayWorkMode[2], moppingArrayWorkMode[3]};
        int[] pointChargeAll = new int[]{pointArrayWorkMode[2], pointArrayWorkMode[3]};
        int[] areaChargeAll = new int[]{areaArrayWorkMode[2], areaArrayWorkMode[3]};
        int[] spiralChargeAll = new int[]{spiralArrayWorkMode[2]};
        int[] twiceChargeAll = new int[]{twiceArrayWorkMode[2], twiceArrayWorkMode[3]};
        int[] randomChargeAll = new int[]{randomArrayWorkMode[2]};
        List<int[]> chargeOnMode = new ArrayList<>();
        chargeOnMode.add(otherChargeAll);
        chargeOnMode.add(edgeChargeAll);
        chargeOnMode.add(moppingChargeAll);
        chargeOnMode.add(pointChargeAll);
        chargeOnMode.add(areaChargeAll);
        chargeOnMode.add(spiralChargeAll);
        chargeOnMode.add(twiceChargeAll);
        chargeOnMode.add(randomChargeAll);
        // The first pass sums the group lengths, 3+2+2+2+2+1+2+1 = 15, to size the flat array. The
        // second pass copies in list order, giving {5, 10, 11, 26, 28, 38, 39, 12, 13, 32, 33, 21,
        // 63, 64, 52}.
        int count = 0;
        for (int i = 0; i < chargeOnMode.size(); i++) {
            count += chargeOnMode.get(i).length;
        }
        chargeOnModeList = new int[count];
        int index = 0;
        for (int i = 0; i < chargeOnMode.size(); i++) {
            for (int item : chargeOnMode.get(i)) {
                chargeOnModeList[index] = item;
                index++;
            }
        }
    }

    /**
     * Scans isIdleModeArray in order; for example, 23 returns true and 24 returns false. -1 never
     * matches, because every slot of that array is assigned.
     */
    public static boolean currentModeIsIdle(int currentMode) {
        for (int i : isIdleModeArray) {
            if (currentMode == i) {
                return true;
            }
        }
        return false;
    }

    /**
     * -1 marks a slot that the static block never assigns.
     */
    private static void initArrayToDefault(int[] array) {

        Arrays.fill(array, -1);
    }

    /**
     * Returns true at the first equal element and false for an empty array; a null array throws
     * NullPointerException. Passing -1 matches unassigned slots, such as the second slot of
     * autoPauseArray.
     */
    public static boolean contains(int[] array, int val) {
        for (int i : array) {
            if (i == val) {
                return true;
            }
        }
        return false;
    }
}
