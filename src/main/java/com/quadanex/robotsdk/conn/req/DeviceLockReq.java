package com.quadanex.robotsdk.conn.req;

/**
 * Takes (lock_device) or gives back (unlock_device) the control of robots for a user, in
 * DeviceInfoGet's form: {"clientType":"ROBOT","data":{"control":"lock_device","userid":uid},"targets":[id]}.
 */
public class DeviceLockReq extends DeviceInfoGet {

    /**
     * One class serves both directions; the control string alone picks taking or giving back.
     */
    public DeviceLockReq(String control, int userid, int[] targets) {
        setController(control);
        setUserid(userid);
        setTargets(targets);
    }
}
