package com.quadanex.cleanrobot.manager;

import java.util.Random;

/**
 * Makes the bind key of a smart-link run and the password string sent to the robot, which carries
 * the user id and that key after the Wi-Fi password (the robot's own format is not in the tree:
 * this is the plainest form, fields separated by a line feed).
 */
public class PwdProcessMgr {

    private String bindKey;

    /**
     * A new key of four letters or digits, kept as this run's key.
     */
    public String createBindKey() {
        String chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
        StringBuilder key = new StringBuilder();
        Random random = new Random();
        // Four picks from 62 characters give 62^4 = 14,776,336 possible keys.
        for (int i = 0; i < 4; i++) {
            key.append(chars.charAt(random.nextInt(chars.length())));
        }
        bindKey = key.toString();
        return bindKey;
    }

    /**
     * Reuses the current key, so the string sent to the robot and getBindKey match. Example: pwd
     * "abc", uid 7, key "Q1z9" gives "abc\n7\nQ1z9".
     */
    public String process(int uid, String pwd) {
        if (bindKey == null) {
            createBindKey();
        }
        return pwd + "\n" + uid + "\n" + bindKey;
    }

    public String getBindKey() {
        return bindKey;
    }
}
