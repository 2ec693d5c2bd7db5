/*
 * A device record that can be passed between components by Parcel, by Java serialization or by
 * clone. Two devices are equal when their serial strings match (if this one's serial is non-null)
 * or their integer ids match. writeToParcel and the Parcel constructor move ten fields in one
 * fixed order. imageRes, power_value, powerInfo and msgSeq are not written, so after a parcel
 * round trip they come back as 0 or null.
 */
package com.quadanex.cleanrobot.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.io.Serializable;

public class Device implements Parcelable, Serializable, Cloneable {
    private String alias;
    private String version;
    private String devsn;
    private int ctime;
    private int devid;
    private int status;
    private int defaultID;
    private int imageRes;
    private int device_admin;
    private int power_value;
    private int powerInfo;
    private int deviceType;
    private String ctrlversion;

    public String getMsgSeq() {
        return msgSeq;
    }

    public void setMsgSeq(String msgSeq) {
        this.msgSeq = msgSeq;
    }

    /**
     * Declared below its accessors. It is left out of both the parcel and toString.
     */
    private String msgSeq;

    /**
     * Object.clone makes a shallow field copy, so String fields are shared between original and
     * copy. Since the class implements Cloneable the checked exception is not expected; it is
     * wrapped as unchecked so callers need no try block.
     */
    @Override
    public Device clone() {
        try {
            return (Device) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException(e);
        }
    }

    public Device() {
    }

    public Device(int devid, String alias) {
        this.devid = devid;
        this.alias = alias;
    }

    public Device(String devsn, int devid, String alias, String msgSeq) {
        this.devsn = devsn;
        this.devid = devid;
        this.alias = alias;
        this.msgSeq = msgSeq;
    }

    /**
     * Either identifier is enough on its own. Devices with serials "x" and "y" are still equal if
     * both have devid 1, and two instances that never set devid are equal because both hold 0. A
     * null serial on this object skips the serial test and leaves only the devid comparison.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof Device) {
            Device device = (Device) obj;
            if ((devsn != null && TextUtils.equals(device.getDevsn(), devsn)) || device.getDevid() == devid) {
                return true;
            }
        }
        return false;
    }

    /**
     * Must read in exactly the order writeToParcel writes: a String, four ints, two Strings, two
     * ints, then a String. Changing one side without the other shifts every later field.
     */
    protected Device(Parcel in) {
        devsn = in.readString();
        devid = in.readInt();
        ctime = in.readInt();
        status = in.readInt();
        defaultID = in.readInt();
        alias = in.readString();
        version = in.readString();
        device_admin = in.readInt();
        deviceType = in.readInt();
        ctrlversion = in.readString();
    }

    @Override
    public String toString() {
        return "Device{"
                + "alias="
                + alias
                + ", version='"
                + version
                + '\''
                + ", devsn='"
                + devsn
                + '\''
                + ", devid='"
                + devid
                + '\''
                + ", ctime="
                + ctime
                + ", status="
                + status
                + ", defaultID="
                + defaultID
                + ", device_admin="
                + device_admin
                + ", deviceType="
                + deviceType
                + ", power_value="
                + power_value
                + ", powerInfo="
                + powerInfo
                + ", ctrlversion="
                + ctrlversion
                + '}';
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public int getCtime() {
        return ctime;
    }

    public void setCtime(int ctime) {
        this.ctime = ctime;
    }

    public int getDevid() {
        return devid;
    }

    public void setDevid(int devid) {
        this.devid = devid;
    }

    public String getDevsn() {
        return devsn;
    }

    public void setDevsn(String devsn) {
        this.devsn = devsn;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getDefaultID() {
        return defaultID;
    }

    public void setDefaultID(int defaultID) {
        this.defaultID = defaultID;
    }

    public int getImageRes() {
        return imageRes;
    }

    public void setImageRes(int imageRes) {
        this.imageRes = imageRes;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public int getDevice_admin() {
        return device_admin;
    }

    public void setDevice_admin(int device_admin) {
        this.device_admin = device_admin;
    }

    //电量
    public int getPowerValue() {
        return power_value;
    }

    public void setPowerValue(int power_value) {
        this.power_value = power_value;
    }

    public String getCtrlVersion() {
        return ctrlversion;
    }

    public void setCtrlVersion(String ctrlversion) {
        this.ctrlversion = ctrlversion;
    }

    /**
     * Required by Parcelable so the framework can rebuild instances; it delegates to the protected
     * Parcel constructor.
     */
    public static final Creator<Device> CREATOR =
            new Creator<Device>() {
                @Override
                public Device createFromParcel(Parcel in) {
                    return new Device(in);
                }

                @Override
                public Device[] newArray(int size) {
                    return new Device[size];
                }
            };

    /**
     * Returns 0 because no file descriptors are written to the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order here is the contract the Parcel constructor relies on.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(devsn);
        dest.writeInt(devid);
        dest.writeInt(ctime);
        dest.writeInt(status);
        dest.writeInt(defaultID);
        dest.writeString(alias);
        dest.writeString(version);
        dest.writeInt(device_admin);
        dest.writeInt(deviceType);
        dest.writeString(ctrlversion);
    }
}
