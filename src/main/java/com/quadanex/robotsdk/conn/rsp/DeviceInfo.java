/*
 * Describes one bound device, filled through setters and then decoded on demand. The versions and
 * stats JSON strings are kept raw and only turned into objects when parseVersion,
 * parseDeviceStatus or getStats is called, using Gson. Numeric ids arrive as strings and are
 * parsed on each read by getUserId, getRobotId and getOwner, which differ in how they handle bad
 * input. The nested types StatsInfo, Versions and Stats give the shapes the JSON is decoded into.
 */
package com.quadanex.robotsdk.conn.rsp;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quadanex.robotsdk.utils.DeviceType;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

public class DeviceInfo implements Serializable {

    private String userId;
    private String robotId;
    private String sn;
    private String nickname;//别名
    private String projectType;//设备类型
    private String modeType;//型号
    private String owner;    //是否是主人
    /**
     * Stays null until setVersionsInfo or parseVersion fills it; setVersions alone does not update
     * it.
     */
    private List<Versions> versionsInfo;//版本
    private int status;
    /**
     * Raw JSON text; parseDeviceStatus decodes it into statusInfo, and each getStats call decodes
     * it into a fresh Stats.
     */
    private String stats;
    /**
     * Filled only by parseDeviceStatus and left out of toString.
     */
    private StatsInfo statusInfo;
    private String bindTime;
    private String versions;

    private int imageRes;
    /**
     * Set by setDefault and read by isDefault; neither parse method touches it.
     */
    private boolean isDefault;//锁定的设备是否为默认设备
    private String ctrVersion;//控制板软件版本号
    /**
     * Not printed by toString, like owner and statusInfo.
     */
    private int powerValue;

    private String softVersion;

    /**
     * Trims, then parses, so " 42 " gives 42; a null userId throws NullPointerException and a
     * non-numeric one throws NumberFormatException, and neither is caught here.
     */
    public int getUserId() {
        return Integer.parseInt(userId.trim());
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Returns -1 when robotId is not a valid integer; Integer.parseInt also throws
     * NumberFormatException for null, so a missing robotId gives -1 too. Unlike getUserId there is
     * no trim, so " 7 " also yields -1.
     */
    public int getRobotId() {
        int rsp = -1;
        try {
            rsp = Integer.parseInt(robotId);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return rsp;
    }

    /**
     * Null gives -1; otherwise the trimmed value is parsed, so " 1 " gives 1, but a non-numeric
     * owner throws NumberFormatException to the caller.
     */
    public int getOwner() {
        if (owner == null) {
            return -1;
        }
        return Integer.parseInt(owner.trim());
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    /**
     * 设置机器人内部ID
     *
     * @param robotId
     */
    public void setRobotId(String robotId) {
        this.robotId = robotId;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getProjectType() {
        return projectType;
    }

    public void setProjectType(String projectType) {
        this.projectType = projectType;
    }

    /**
     * Returns whatever was last set or parsed, or null if neither has happened.
     */
    public List<Versions> getVersionsInfo() {
        return versionsInfo;
    }

    public String getBindTime() {
        return bindTime;
    }

    public void setBindTime(String bindTime) {
        this.bindTime = bindTime;
    }

    public int getImageRes() {
        return imageRes;
    }

    public void setImageRes(int imageRes) {
        this.imageRes = imageRes;
    }

    public String getVersions() {
        return versions;
    }

    public void setVersions(String versions) {
        this.versions = versions;
    }

    /**
     * Reads the same field as getCtrVersion; both accessor pairs read and write ctrVersion, so
     * either name works.
     */
    public String getCtrlVersion() {
        return ctrVersion;
    }

    public void setCtrlVersion(String ctrlVersion) {
        this.ctrVersion = ctrlVersion;
    }

    public String getCtrVersion() {
        return ctrVersion;
    }

    public void setCtrVersion(String ctrVersion) {
        this.ctrVersion = ctrVersion;
    }

    public String getSoftVersion() {
        return softVersion;
    }

    public void setSoftVersion(String softVersion) {
        this.softVersion = softVersion;
    }

    public void setPowerValue(int powerValue) {
        this.powerValue = powerValue;
    }

    public int getPowerValue() {
        return powerValue;
    }

    /**
     * Decodes versions as a JSON array of Versions objects into versionsInfo, replacing any list
     * set earlier, so call it after setVersions. Malformed JSON makes Gson throw, and the
     * exception is not caught here.
     */
    public void parseVersion() {
        Gson gson = new Gson();
        versionsInfo = gson.fromJson(versions, new TypeToken<List<Versions>>() {
        }.getType());
    }

    /**
     * Decodes stats as one StatsInfo object into statusInfo; like parseVersion it must run after
     * setStats and lets Gson's parse errors through.
     */
    public void parseDeviceStatus() {
        Gson gson = new Gson();
        statusInfo = gson.fromJson(stats, new TypeToken<StatsInfo>() {
        }.getType());
    }

    /**
     * Maps the raw modeType string to an int through DeviceType.modeTypeToDeviceType;
     * getDeviceTypeStr returns the unmapped string.
     */
    public int getDeviceType() {
        return DeviceType.modeTypeToDeviceType(modeType);
    }

    public String getModeType() {
        return modeType;
    }

    public String getDeviceTypeStr() {
        return modeType;
    }

    public void setModeType(String modeType) {
        this.modeType = modeType;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Decodes stats on every call, so each call returns a new Stats, and changes made to it are
     * not stored back into this object.
     */
    public Stats getStats() {
        Gson gson = new Gson();
        gson.fromJson(stats, Stats.class);
        return gson.fromJson(stats, Stats.class);
    }

    public void setStats(String stats) {
        this.stats = stats;
    }

    public void setVersionsInfo(List<Versions> versionsInfo) {
        this.versionsInfo = versionsInfo;
    }

    public boolean isDefault() {
        return isDefault;
    }

    public void setDefault(boolean aDefault) {
        isDefault = aDefault;
    }

    @Override
    public String toString() {
        // Prints the raw versions and stats strings alongside versionsInfo; owner, statusInfo and
        // powerValue are not included.
        return "DeviceInfo{" +
                "userId='" + userId + '\'' +
                ", robotId='" + robotId + '\'' +
                ", sn='" + sn + '\'' +
                ", nickname='" + nickname + '\'' +
                ", projectType='" + projectType + '\'' +
                ", modeType='" + modeType + '\'' +
                ", versions='" + versions + '\'' +
                ", status=" + status +
                ", stats=" + stats +
                ", versionsInfo=" + versionsInfo +
                ", bindTime='" + bindTime + '\'' +
                ", imageRes=" + imageRes +
                ", isDefault=" + isDefault +
                ", ctrVersion=" + ctrVersion +
                ", softVersion=" + softVersion +
                '}';
    }

    /**
     * Target type for parseDeviceStatus: a clientType string and an MData payload.
     */
    public static class StatsInfo implements Serializable {
        public String clientType;
        public MData data;

        public MData getData() {
            return data;
        }

        public void setData(MData data) {
            this.data = data;
        }

        public String getClientType() {
            return clientType;
        }

        public void setClientType(String clientType) {
            this.clientType = clientType;
        }

        /**
         * Has the same fields as DeviceStatus, except that map_head_id is a long here and a String
         * there, and did is an ordinary field rather than a transient one.
         */
        public static class MData implements Serializable {
            private long map_head_id;
            private int areaCleanFlag;
            /**
             * Starts at -1, so a payload without workMode leaves -1 here, while the other ints
             * stay 0.
             */
            private int workMode = -1;
            private int battary;
            private int chargeStatus;
            private int type;
            private int faultCode;
            private int cleanPerference;
            private int repeatClean;
            private int cleanTime;
            private int cleanSize;
            private int waterlevel;
            private int dustBox_type;
            private int mop_type;
            private int did;


            public long getMap_head_id() {
                return map_head_id;
            }

            public void setMap_head_id(long map_head_id) {
                this.map_head_id = map_head_id;
            }

            public int getAreaCleanFlag() {
                return areaCleanFlag;
            }

            public void setAreaCleanFlag(int areaCleanFlag) {
                this.areaCleanFlag = areaCleanFlag;
            }

            public int getWorkMode() {
                return workMode;
            }

            public void setWorkMode(int workMode) {
                this.workMode = workMode;
            }

            public int getBattary() {
                return battary;
            }

            public void setBattary(int battary) {
                this.battary = battary;
            }

            public int getChargeStatus() {
                return chargeStatus;
            }

            public void setChargeStatus(int chargeStatus) {
                this.chargeStatus = chargeStatus;
            }

            public int getType() {
                return type;
            }

            public void setType(int type) {
                this.type = type;
            }

            public int getFaultCode() {
                return faultCode;
            }

            public void setFaultCode(int faultCode) {
                this.faultCode = faultCode;
            }

            public int getCleanPerference() {
                return cleanPerference;
            }

            public void setCleanPerference(int cleanPerference) {
                this.cleanPerference = cleanPerference;
            }

            public int getRepeatClean() {
                return repeatClean;
            }

            public void setRepeatClean(int repeatClean) {
                this.repeatClean = repeatClean;
            }

            public int getCleanTime() {
                return cleanTime;
            }

            public void setCleanTime(int cleanTime) {
                this.cleanTime = cleanTime;
            }

            public int getCleanSize() {
                return cleanSize;
            }

            public void setCleanSize(int cleanSize) {
                this.cleanSize = cleanSize;
            }

            public int getWaterlevel() {
                return waterlevel;
            }

            public void setWaterlevel(int waterlevel) {
                this.waterlevel = waterlevel;
            }

            public int getDustBox_type() {
                return dustBox_type;
            }

            public void setDustBox_type(int dustBox_type) {
                this.dustBox_type = dustBox_type;
            }

            public int getMop_type() {
                return mop_type;
            }

            public void setMop_type(int mop_type) {
                this.mop_type = mop_type;
            }

            public int getDid() {
                return did;
            }
            public void setDid(int did) {
                this.did = did;
            }
        }
    }


    /**
     * One element of the array that parseVersion decodes from the versions string.
     */
    public static class Versions implements Serializable {

        private String packageType;
        private int version;
        private String versionName;
        private String ctrlVersion;

        public String getPackageType() {
            return packageType;
        }

        public void setPackageType(String packageType) {
            this.packageType = packageType;
        }

        public int getVersion() {
            return version;
        }

        public void setVersion(int version) {
            this.version = version;
        }

        public String getVersionName() {
            return versionName;
        }

        public void setVersionName(String versionName) {
            this.versionName = versionName;
        }

        public String getCtrlVersion() {
            return ctrlVersion;
        }

        public void setCtrlVersion(String ctrlVersion) {
            this.ctrlVersion = ctrlVersion;
        }
    }


    /**
     * An inner, non-static class, so each instance belongs to an enclosing DeviceInfo; getStats is
     * where the shown code produces instances.
     */
    public class Stats {
        /**
         * Uses DeviceStatus as the payload shape, while StatsInfo uses MData.
         */
        private DeviceStatus data;
        private int[] targets;

        public DeviceStatus getData() {
            return data;
        }

        public void setData(DeviceStatus data) {
            this.data = data;
        }

        public int[] getTargets() {
            return targets;
        }

        public void setTargets(int[] targets) {
            this.targets = targets;
        }

        @Override
        public String toString() {
            // Arrays.toString prints the contents of targets, for example "[1, 2]", rather than
            // the array's identity.
            return "Stats{" +
                    "data=" + data +
                    ", targets=" + Arrays.toString(targets) +
                    '}';
        }

    }


}
