package com.quadanex.robotsdk.conn.req;

import com.google.gson.Gson;

/**
 * The log-in request, by password (username, password) or by authcode (authcode, username), with
 * the app's factory, project and version fields of BaseReq.
 */
public class LoginReq extends BaseReq {

    private String username;
    private String password;
    private String authcode;

    /**
     * For password log-in: fill it with setUsername and setPassword, while authcode stays null and
     * Gson leaves it out.
     */
    public LoginReq() {
    }

    /**
     * authcode comes first, then username; password stays null.
     */
    public LoginReq(String authcode, String username) {
        this.authcode = authcode;
        this.username = username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
