/*
 * Integer codes for recognised object categories, with the Chinese name of each in its comment.
 * The codes are 999 for custom, 1000 for identified as other, the contiguous run 1001 to 1017 for
 * small floor objects, people and pets, and 1511 to 1517 for furniture and fixtures.
 */
package com.mivevo.bean;

/**
 * Plain int constants rather than an enum, so a raw int from a buffer compares against them
 * directly. Declaration order differs from numeric order: 1512 comes before 1511.
 */
public class AiObjectType {
    /**
     * 其他
     */
    public static final int OBJECT_CUSTOM = 999;
    /**
     * 识别为其他
     */
    public static final int OBJECT_IDENTIFY_OTHER = 1000;
    /**
     * 袜子
     */
    public static final int OBJECT_SOCK = 1001;
    /**
     * 拖鞋
     */
    public static final int OBJECT_SLIPPER = 1002;
    /**
     * 电线
     */
    public static final int OBJECT_WIRE = 1003;
    /**
     * 吧台凳底座
     */
    public static final int OBJECT_BAR_STOOL_BASE = 1004;
    /**
     * 地毯
     */
    public static final int OBJECT_CARPET = 1005;
    /**
     * 猫
     */
    public static final int OBJECT_CAT = 1006;
    /**
     * 狗
     */
    public static final int OBJECT_DOG = 1007;
    /**
     * 猫粮
     */
    public static final int OBJECT_CAT_FOOD = 1008;
    /**
     * 薯片
     */
    public static final int OBJECT_POTATO_CHIPS = 1009;
    /**
     * 瓜子壳
     */
    public static final int OBJECT_SEED_SHELL = 1010;
    /**
     * 大便
     */
    public static final int OBJECT_SHIT = 1011;
    /**
     * 鞋子（其他）
     */
    public static final int OBJECT_SHOE_OTHER = 1012;
    /**
     * 人类腿和脚
     */
    public static final int OBJECT_HUMAN_FEET = 1013;
    /**
     * 人形
     */
    public static final int OBJECT_HUMAN = 1014;
    /**
     * 躺着的人
     */
    public static final int OBJECT_LYING_HUMAN = 1015;
    /**
     * 地面污渍
     */
    public static final int OBJECT_DIRT = 1016;
    /**
     * 体重秤
     */
    public static final int OBJECT_WEIGHT_SCALE = 1017;
    /**
     * 沙发
     */
    public static final int OBJECT_SOFA = 1512;
    /**
     * 桌子
     */
    public static final int OBJECT_DINING_TABLE = 1511;
    /**
     * 床
     */
    public static final int OBJECT_BED = 1513;
    /**
     * 厕所
     */
    public static final int OBJECT_TOILET = 1514;
    /**
     * 柜子
     */
    public static final int OBJECT_CUPBOARD = 1515;
    /**
     * 冰箱
     */
    public static final int OBJECT_REFRIGERATOR = 1516;
    /**
     * 洗手池
     */
    public static final int OBJECT_WASH_BASIN = 1517;
}
