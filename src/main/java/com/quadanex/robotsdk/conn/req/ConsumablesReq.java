/*
 * Builds a reset request for consumables: clientType is fixed to ROBOT, the constructor sets the
 * data section, and targets stays null until setTargets is called. toString serializes through
 * Gson, which omits null fields by default, so a request serialized before targets is set carries
 * no targets key.
 */
package com.quadanex.robotsdk.conn.req;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.List;

public class ConsumablesReq implements Serializable {
    private String clientType = "ROBOT";

    private ResetConsumables data;
    private List<Integer> targets;

    public ConsumablesReq(ResetConsumables data) {
        this.data = data;
    }

    public List<Integer> getTargets() {
        return targets;
    }

    public void setTargets(List<Integer> targets) {
        this.targets = targets;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this) ;
    }

    public ResetConsumables getData() {
        return data;
    }

    public void setData(ResetConsumables data) {
        this.data = data;
    }

    public static class ResetConsumables implements Serializable {
        private String control;
        /**
         * Copied unchanged into the JSON as an integer; the class places no limit on its range.
         */
        private int resetType;

        public ResetConsumables(String control, int resetType) {
            this.control = control;
            this.resetType = resetType;
        }

        public String getControl() {
            return control;
        }

        public void setControl(String control) {
            this.control = control;
        }

        public int getResetType() {
            return resetType;
        }

        public void setResetType(int resetType) {
            this.resetType = resetType;
        }
    }
}
