package com.quadanex.robotsdk.conn.req;

import java.util.ArrayList;
import java.util.List;

/**
 * The carpet edit (edit_furniture) of a map, in SetCarpetReq's form.
 */
public class SetCarpetReq2 extends SetCarpetReq {

    /**
     * Throws on a null mapId, and a value past int range wraps. The carpets are copied into a new
     * list.
     */
    public SetCarpetReq2(List<Integer> targets, String control, Long mapId, int carpetCount, List<CarpetChain> carpetList) {
        super(targets, control, mapId.intValue(), carpetCount, new ArrayList<>(carpetList));
    }

    /** One carpet: its id, type and outline points. */
    public static class CarpetChain extends CarpetBean {
    }
}
