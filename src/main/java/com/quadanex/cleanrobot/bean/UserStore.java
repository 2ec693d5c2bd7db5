package com.quadanex.cleanrobot.bean;

import android.content.Context;

import com.google.gson.Gson;
import com.quadanex.cleanrobot.utils.SharedPreferenceUtil;

/**
 * The logged-in user. saveUser keeps its uid under "user_info"/"uid" (read back to tell a change of
 * account) and the user as JSON under "cleanRobot"/"user" (SharedPreferenceUtil.getUsertFromCache).
 */
public class UserStore {
    /**
     * Created eagerly. mUser stays null until changeUser is called.
     */
    private static final UserStore INSTANCE = new UserStore();
    private User mUser;

    public static UserStore getInstance() {
        return INSTANCE;
    }


    public void changeUser(User user) {
        mUser = user;
    }

    /**
     * Writes only to the preferences and leaves mUser unchanged, so call changeUser for the
     * in-memory user.
     */
    public void saveUser(Context context, User user) {
        // Needs a non-null user; a null one throws here before anything is saved.
        SharedPreferenceUtil.saveToCache(context, "user_info", "uid", user.getUid());
        SharedPreferenceUtil.saveToCache(context, "cleanRobot", "user", new Gson().toJson(user));
    }

    /**
     * The login reply's info object, parsed by Gson.
     */
    public static class User {
        private int uid;

        public int getUid() {
            return uid;
        }
    }
}
