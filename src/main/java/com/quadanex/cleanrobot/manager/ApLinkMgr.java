/*
 * Link manager that adds nothing to BaseLinkMgr and only hands the context and uid to it.
 */
package com.quadanex.cleanrobot.manager;

import android.content.Context;

public class ApLinkMgr extends BaseLinkMgr {

    public ApLinkMgr(Context context, int uid) {
        super(context, uid);
    }
}
