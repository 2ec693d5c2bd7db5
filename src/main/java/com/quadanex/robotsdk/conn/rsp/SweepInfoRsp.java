/*
 * Gson model of the history reply; callers reach the total and the record list through
 * getResult(), which is null if the reply has no result key.
 */
package com.quadanex.robotsdk.conn.rsp;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The cleaning history: {"code":0,"result":{"total":n,"data":[SweepRecord,...]}}.
 */
public class SweepInfoRsp implements Serializable {

    private SweepingInfoResult result;

    public SweepingInfoResult getResult() {
        return result;
    }

    public static class SweepingInfoResult implements Serializable {
        private int total;
        private ArrayList<SweepRecord> data;

        public int getTotal() {
            return total;
        }

        public ArrayList<SweepRecord> getData() {
            return data;
        }
    }
}
