/*
 * Integer identifiers for kinds of object, each labelled by the comment beside it. The values fall
 * into two bands: 999 for a custom kind plus 1000 through 1017 for small items, pets and people,
 * and 1511 through 1517 for furniture and fixtures. The class has no methods; callers compare
 * incoming ints against these constants. Within the first band 1016 has no constant.
 */
package com.quadanex.cleanrobot.bean;

public class AiObjectType {

    public static final int OBJECT_CUSTOM = 999;        //自定义
    public static final int OBJECT_IDENTIFY_OTHER = 1000;//其他
    public static final int OBJECT_SOCK = 1001;          //袜子
    public static final int OBJECT_SHOE = 1002;        //鞋子
    public static final int OBJECT_WIRE = 1003;          //线材
    public static final int OBJECT_BAR_STOOL_BASE = 1004;  //高脚椅的脚
    public static final int OBJECT_CARPET = 1005;          //地毯
    public static final int OBJECT_CAT = 1006;            //猫
    public static final int OBJECT_DOG = 1007;            //狗
    public static final int OBJECT_CAT_FOOD = 1008;          //猫粮
    public static final int OBJECT_POTATO_CHIPS = 1009;   //薯片
    public static final int OBJECT_SEED_SHELL = 1010;      //瓜子皮
    public static final int OBJECT_FAECES = 1011;            //便便
    public static final int OBJECT_SHOE_OTHER = 1012;     //鞋子 //其他
    public static final int OBJECT_HUMAN_FEET = 1013;      //脚
    public static final int OBJECT_HUMAN = 1014;     //人
    public static final int OBJECT_LYING_HUMAN = 1015;     //躺着的人
    public static final int OBJECT_WEIGHT_SCALE = 1017;     //体重秤

    /**
     * The second band starts at 1511 rather than following on from 1017, so the two groups can be
     * told apart by range.
     */
    public static final int OBJECT_DINING_TABLE = 1511;          //餐桌
    public static final int OBJECT_SOFA = 1512;         //沙发
    public static final int OBJECT_BED = 1513;            //床
    public static final int OBJECT_TOILET = 1514;            //马桶
    public static final int OBJECT_CUPBOARD = 1515;          //橱柜
    public static final int OBJECT_REFRIGERATOR = 1516;              //冰箱
    public static final int OBJECT_WASH_BASIN = 1517;                //洗脸盆

}
