/*
 * Adds session calls to BaseNet: token login with or without an explicit token and UID, logout,
 * and an auth-code request.
 */
package com.quadanex.robotsdk.conn.modle.base;

public interface BaseUserNetManager extends BaseNet {
    public boolean loginByToken(String token, int uid, boolean loading);

    public boolean loginByToken(boolean loading);

    public void logOut(boolean loading);

    void getAuthCode(String account, boolean loading);
}
