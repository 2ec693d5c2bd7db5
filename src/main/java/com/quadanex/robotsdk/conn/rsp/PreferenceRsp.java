/*
 * Holds a preference reply of one control string and fifteen int settings, each with its own
 * getter and setter. It extends BaseRsp and implements Serializable. Its toString lists every
 * field declared here, in declaration order.
 */
package com.quadanex.robotsdk.conn.rsp;

import java.io.Serializable;

public class PreferenceRsp extends BaseRsp implements Serializable {

    /**
     * Unlike several other reply types, this one exposes control through getControl and
     * setControl.
     */
    private String control;
    /**
     * Each int setting starts at 0 and is stored as given; the class does not limit any of them to
     * on/off values or to a range.
     */
    private int ecoMode;
    private int repeatClean;
    private int brokenClean;
    /**
     * Field names mix camelCase and underscores, and each accessor copies its field's spelling
     * exactly, as in getLow_power beside getEcoMode.
     */
    private int low_power;
    private int water_mode;
    /**
     * waterCtrl is kept apart from water_mode, and the class never derives one from the other, so
     * the two can hold different values.
     */
    private int waterCtrl;
    private int carpet_turbo;
    private int memory_map;
    /**
     * This field is spelled cleanPerfer, while the status reply spells its field cleanPerference,
     * so code that copies between them must map the names by hand.
     */
    private int cleanPerfer;
    private int carpet_avoidance;
    private int vibrating_mop;
    private int clean_action;
    private int electrolysis;
    private int carpet_show;
    private int quiet_pause_airdry;

    /**
     * The accessors are not in field order, so find a field's getter and setter by name rather
     * than by position.
     */
    public int getCarpet_avoidance() {
        return carpet_avoidance;
    }

    public void setCarpet_avoidance(int carpet_avoidance) {
        this.carpet_avoidance = carpet_avoidance;
    }

    public int getClean_action() {
        return clean_action;
    }

    public void setClean_action(int clean_action) {
        this.clean_action = clean_action;
    }

    public int getElectrolysis() {
        return electrolysis;
    }

    public void setElectrolysis(int electrolysis) {
        this.electrolysis = electrolysis;
    }

    public int getCarpet_show() {
        return carpet_show;
    }

    public void setCarpet_show(int carpet_show) {
        this.carpet_show = carpet_show;
    }

    public int getQuiet_pause_airdry() {
        return quiet_pause_airdry;
    }

    public void setQuiet_pause_airdry(int quiet_pause_airdry) {
        this.quiet_pause_airdry = quiet_pause_airdry;
    }

    public String getControl() {
        return control;
    }

    public void setControl(String control) {
        this.control = control;
    }

    public int getEcoMode() {
        return ecoMode;
    }

    public void setEcoMode(int ecoMode) {
        this.ecoMode = ecoMode;
    }

    public int getRepeatClean() {
        return repeatClean;
    }

    public void setRepeatClean(int repeatClean) {
        this.repeatClean = repeatClean;
    }

    public int getBrokenClean() {
        return brokenClean;
    }

    public void setBrokenClean(int brokenClean) {
        this.brokenClean = brokenClean;
    }

    public int getLow_power() {
        return low_power;
    }

    public void setLow_power(int low_power) {
        this.low_power = low_power;
    }

    public int getWater_mode() {
        return water_mode;
    }

    public void setWater_mode(int water_mode) {
        this.water_mode = water_mode;
    }

    public int getCarpet_turbo() {
        return carpet_turbo;
    }

    public void setCarpet_turbo(int carpet_turbo) {
        this.carpet_turbo = carpet_turbo;
    }

    public int getMemory_map() {
        return memory_map;
    }

    public void setMemory_map(int memory_map) {
        this.memory_map = memory_map;
    }

    public int getCleanPerfer() {
        return cleanPerfer;
    }

    public void setCleanPerfer(int cleanPerfer) {
        this.cleanPerfer = cleanPerfer;
    }

    public int getWaterCtrl() {
        return waterCtrl;
    }

    public void setWaterCtrl(int waterCtrl) {
        this.waterCtrl = waterCtrl;
    }

    public int getVibrating_mop() {
        return vibrating_mop;
    }

    public void setVibrating_mop(int vibrating_mop) {
        this.vibrating_mop = vibrating_mop;
    }

    @Override
    public String toString() {
        // Only fields declared in this class are written; nothing from BaseRsp appears, since
        // super.toString is not called. With all defaults it prints control='null' followed by
        // each setting as =0.
        return "PreferenceRsp{" +
                "control='" + control + '\'' +
                ", ecoMode=" + ecoMode +
                ", repeatClean=" + repeatClean +
                ", brokenClean=" + brokenClean +
                ", low_power=" + low_power +
                ", water_mode=" + water_mode +
                ", waterCtrl=" + waterCtrl +
                ", carpet_turbo=" + carpet_turbo +
                ", memory_map=" + memory_map +
                ", cleanPerfer=" + cleanPerfer +
                ", carpet_avoidance=" + carpet_avoidance +
                ", vibrating_mop=" + vibrating_mop +
                ", clean_action=" + clean_action +
                ", electrolysis=" + electrolysis +
                ", carpet_show=" + carpet_show +
                ", quiet_pause_airdry=" + quiet_pause_airdry +
                '}';
    }
}
