/*
 * Static input checks: phone and email format, a plain '@' test, nickname characters and byte
 * length, and whether the top running activity matches a name.
 */
package com.quadanex.cleanrobot.utils;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CheckUtil {

    private static final String PHONE_CALL_PATTERN = "^[1][3,4,5,6,7,8,9][0-9]{9}$"; //验证手机号码
    private static final String TAG = "CheckUtil";
    /**
     * 手机正则
     */
    public static boolean checkMobile(String phoneNumber) {
        Pattern p = Pattern.compile(PHONE_CALL_PATTERN);
        Matcher m = p.matcher(phoneNumber);
        return m.matches();
    }

    /**
     * 检验邮箱的正确性
     */
    public static boolean isCorrectEmail(String email) {
        Log.d(TAG, "email = " + email);
        Pattern p = Pattern.compile("^[a-zA-Z0-9_.-]+@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)*\\.[a-zA-Z0-9]{2,6}$");
        Matcher m = p.matcher(email);
        return m.matches();
    }

    /**
     * 判断为邮箱还是用户(用户:设置密码)
     */
    public static boolean isEmail(String name) {
        // Any '@' at all counts as an email; the format is checked separately by isCorrectEmail.
        if (name.contains("@")) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * 判断当前Activity是否处于栈顶Activity
     *
     * @param activityName 需要比对的Activity
     * @return 布尔值
     */
    public static boolean isTopActivity(String activityName, Context content) {
        // Looks only at the first entry from getRunningTasks(1). The contains test accepts partial
        // names, so "Main" matches a class ending in MainActivity.
        ActivityManager.RunningTaskInfo tasksInfo = ((ActivityManager) content.getApplicationContext()
                .getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(1).get(0);
        ComponentName componentName = tasksInfo.topActivity;
        String nowClassName = componentName.getClassName();
        com.quadanex.robotsdk.utils.LogUtils.i(TAG, "nowClassName : " + nowClassName + ", activityName : " + activityName);
        String nowPackageName = componentName.getPackageName();
        return nowClassName.contains(activityName);
    }



    /*-------------------------------------验证字符串，昵称----------------------------------------------*/
    private static String RexString = "[a-zA-Z0-9@#$%^&*=' '+_-]+";
    /**
     * 含有中文 或表情 不合法
     */
    public static boolean isValidString(String mString) {
        // The result comes only from the emptiness, Chinese and emoji checks; any other non-empty
        // string returns true.
        if (TextUtils.isEmpty(mString)) {
            return false;
        }

        if (hasChinese(mString) || hasEmoji(mString)) {
            return false;
        }

        Pattern pattern = Pattern.compile(RexString);
        Matcher matcher = pattern.matcher(mString);
        Log.e(TAG, "isValidString: " + matcher.matches() + " ," + mString);
        return true;
    }

    /**
     * 判断是否有中文
     */
    public static boolean hasChinese(String str) {
        // find succeeds if any one character falls in U+2E80 to U+9FFF.
        Pattern p = Pattern.compile("[\\u2E80-\\u9FFF]");
        Matcher m = p.matcher(str);
        return m.find();
    }

    /**
     * 判断是否有emoji表情
     */
    public static boolean hasEmoji(String source) {
        String reg = "[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\u2600-\u27ff]";
        Pattern emoji = Pattern.compile(reg);
        Matcher emojiMatcher = emoji.matcher(source);
        return emojiMatcher.find();
    }

    /**
     * 校验设备或用户昵称长度，一个中文算三个字节
     */
    public static boolean lengthInByte(int min, int max, String name) {
        // Both bounds are inclusive and the byte count comes from getBytes(). For example, "abc"
        // is 3 bytes and passes for min 1 and max 32.
        if (!TextUtils.isEmpty(name) && name.getBytes().length >= min && name.getBytes().length <= max) {
            return true;
        }
        return false;
    }
}
