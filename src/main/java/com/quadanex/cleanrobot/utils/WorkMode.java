/*
 * Maps the integer status codes used for the robot's working state to named modes and back, and
 * groups the modes into categories. valueOf(int) turns a code into a constant through a switch,
 * and value() returns the code a constant was built with. The predicates test membership in fixed
 * sets of constants: idle, paused, recharging, cleaning, broken, needing global map data, or
 * having no pause; showStart combines the idle and paused sets. A mode can fall in none of these
 * sets, for example DEFAULT or MANUAL.
 */
package com.quadanex.cleanrobot.utils;

public enum WorkMode {
    /**
     * 默认模式
     */
    DEFAULT(-1),
    /**
     * 待机模式
     */
    IDLE(0),
    /**
     * 自动模式
     */
    AUTO(1),
    /**
     * 手动模式
     */
    MANUAL(2),
    /**
     * 自动暂停模式
     */
    AUTO_PAUSE(4),
    /**
     * 回充模式
     */
    GO_HOME(5),
    /**
     * 定点清扫模式
     */
    FIX_POINT(6),
    /**
     * 导航模式
     */
    NAVIGATION(7),
    /**
     * 导航暂停模式
     */
    NAVIGATION_PAUSE(9),
    /**
     * 重定位后回充模式
     */
    GLOBAL_GO_HOME(10),
    /**
     * 重定位失败模式
     */
    GLOBAL_BROKEN(11),
    /**
     * 导航模式下回充
     */
    NAVIGATION_GO_HOME(12),
    /**
     * 定点模式下回充
     */
    FIX_POINT_GO_HOME(13),
    /**
     * 导航待机
     */
    NAVIGATION_IDLE(14),

    /**
     * 沿边模式
     */
    SCREW_CLEAN(20),
    /**
     * Codes 21 to 23 follow the edge-cleaning code; 22 is POINT_IDLE, which isIdle counts
     * alongside SCREW_IDLE.
     */
    SCREW_GO_HOME(21),
    POINT_IDLE(22),
    SCREW_IDLE(23),
    /**
     * 定点暂停模式
     */
    FIX_POINT_PAUSE(24),

    /**
     * 角清除模式
     */
    CORNERS_CLEAN(25),
    CORNERS_GO_HOME(26),
    CORNERS_PAUSE(27),
    CORNERS_BROKEN(28),
    CORNERS_IDLE(29),

    /**
     * 划区模式
     */
    AREA_CLEAN(30),
    AREA_PAUSE(31),
    AREA_GO_HOME(32),
    AREA_BROKEN(33),
    AREA_IDLE(35),

    /**
     * 拖地模式
     */
    MOPPING_CLEAN(36),
    MOPPING_PAUSE(37),
    MOPPING_GO_HOME(38),
    MOPPING_BROKEN(39),
    MOPPING_IDLE(40),

    /**
     * 探索模式
     */
    EXPLORE(45),
    EXPLORE_PAUSE(46),
    EXPLORE_GO_HOME(47),
    EXPLORE_BROKEN(48),
    EXPLORE_IDLE(49),

    /**
     * 地毯清洁模式
     */
    CARPET_CLEAN(81),
    CARPET_CLEAN_PAUSE(82),
    CARPET_CLEAN_GO_CHARGE(83),
    CARPET_CLEAN_BROKEN(84),
    CARPET_CLEAN_IDLE(85);

    /**
     * The code this constant stands for. The codes skip numbers such as 3, 8 and 34, so this value
     * differs from ordinal() and cannot be replaced by it.
     */
    private final int value;

    WorkMode(int value) {
        this.value = value;
    }

    /**
     * Overloads the generated valueOf(String). Any code without a case, such as 3, 34 or 50, falls
     * through to DEFAULT, so the result cannot tell an unknown code apart from -1.
     */
    public static WorkMode valueOf(int status) {
        switch (status) {
            case -1:
                return DEFAULT;
            case 0:
                return IDLE;
            case 1:
                return AUTO;
            case 2:
                return MANUAL;
            case 4:
                return AUTO_PAUSE;
            case 5:
                return GO_HOME;
            case 6:
                return FIX_POINT;
            case 7:
                return NAVIGATION;
            case 9:
                return NAVIGATION_PAUSE;
            case 10:
                return GLOBAL_GO_HOME;
            case 11:
                return GLOBAL_BROKEN;
            case 12:
                return NAVIGATION_GO_HOME;
            case 13:
                return FIX_POINT_GO_HOME;
            case 14:
                return NAVIGATION_IDLE;
            case 20:
                return SCREW_CLEAN;
            case 21:
                return SCREW_GO_HOME;
            case 22:
                return POINT_IDLE;
            case 23:
                return SCREW_IDLE;
            case 24:
                return FIX_POINT_PAUSE;
            case 25:
                return CORNERS_CLEAN;
            case 26:
                return CORNERS_GO_HOME;
            case 27:
                return CORNERS_PAUSE;
            case 28:
                return CORNERS_BROKEN;
            case 29:
                return CORNERS_IDLE;
            case 30:
                return AREA_CLEAN;
            case 31:
                return AREA_PAUSE;
            case 32:
                return AREA_GO_HOME;
            case 33:
                return AREA_BROKEN;
            case 35:
                return AREA_IDLE;
            case 36:
                return MOPPING_CLEAN;
            case 37:
                return MOPPING_PAUSE;
            case 38:
                return MOPPING_GO_HOME;
            case 39:
                return MOPPING_BROKEN;
            case 40:
                return MOPPING_IDLE;
            case 45:
                return EXPLORE;
            case 46:
                return EXPLORE_PAUSE;
            case 47:
                return EXPLORE_GO_HOME;
            case 48:
                return EXPLORE_BROKEN;
            case 49:
                return EXPLORE_IDLE;
            case 81:
                return CARPET_CLEAN;
            case 82:
                return CARPET_CLEAN_PAUSE;
            case 83:
                return CARPET_CLEAN_GO_CHARGE;
            case 84:
                return CARPET_CLEAN_BROKEN;
            case 85:
                return CARPET_CLEAN_IDLE;
            // The break leaves the switch so the shared return below supplies DEFAULT.
            default:
                break;
        }
        return DEFAULT;
    }

    public int value() {
        return value;
    }

    /**
     * True for five modes only; FIX_POINT, AREA_CLEAN and CARPET_CLEAN count as cleaning in
     * isCleaning but return false here.
     */
    public boolean isNeedGetGlobalMapData() {
        return this == AUTO || this == NAVIGATION || this == CORNERS_CLEAN || this == SCREW_CLEAN || this == MOPPING_CLEAN;
    }

    public boolean isIdle() {
        return  this == IDLE || this == NAVIGATION_IDLE || this == POINT_IDLE ||
                this == SCREW_IDLE || this == CORNERS_IDLE || this == AREA_IDLE ||
                this == MOPPING_IDLE || this == EXPLORE_IDLE || this == CARPET_CLEAN_IDLE;
    }

    public boolean isPause() {
        return this == AUTO_PAUSE || this == NAVIGATION_PAUSE || this == FIX_POINT_PAUSE || this == CORNERS_PAUSE
                || this == AREA_PAUSE || this == MOPPING_PAUSE || this == EXPLORE_PAUSE || this == CARPET_CLEAN_PAUSE;
    }

    /**
     * The carpet constant is named GO_CHARGE rather than GO_HOME, so it is listed separately; ten
     * modes in all.
     */
    public boolean isRecharging() {
        return this == GO_HOME || this == GLOBAL_GO_HOME || this == NAVIGATION_GO_HOME || this == FIX_POINT_GO_HOME || this == SCREW_GO_HOME ||
                this == CORNERS_GO_HOME || this == AREA_GO_HOME || this == MOPPING_GO_HOME || this == EXPLORE_GO_HOME || this == CARPET_CLEAN_GO_CHARGE;
    }

    /**
     * EXPLORE is not in this set, although isIdle, isPause, isRecharging and isBroken each include
     * its EXPLORE_ counterpart.
     */
    public boolean isCleaning() {
        return this == AUTO || this == FIX_POINT || this == NAVIGATION || this == SCREW_CLEAN ||
                this == CORNERS_CLEAN || this == AREA_CLEAN || this == MOPPING_CLEAN || this == CARPET_CLEAN;
    }

    /**
     * Six modes; GLOBAL_BROKEN is the only one not tied to a cleaning family.
     */
    public boolean isBroken() {
        return this == GLOBAL_BROKEN || this == CORNERS_BROKEN || this == AREA_BROKEN
                || this == MOPPING_BROKEN || this == CARPET_CLEAN_BROKEN || this == EXPLORE_BROKEN;
    }

    /**
     * Only SCREW_CLEAN returns true, and it is also in the isCleaning set.
     */
    public boolean hasNoPause() {
        return this == SCREW_CLEAN;
    }

    /**
     * For example, AREA_PAUSE and AREA_IDLE give true, while AREA_CLEAN and AREA_GO_HOME give
     * false.
     */
    public boolean showStart() {
        return isIdle() || isPause();
    }
}
