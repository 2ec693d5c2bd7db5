package com.quadanex.robotsdk.conn.req;

import java.io.Serializable;

/**
 * {"code":"200","msg":"success","data":[{"packageType":"DSP_ARM","id":8,"name":"upgrade_dsp.tar","packageType":"DSP_ARM","updateInfo":"1. 修复些bug，并优化。","version":70200}]}
 */

public class PackageInfoQeq extends BaseReq implements Serializable {
}
