/*
 * Wraps Android SharedPreferences to read and write String, int, long and boolean values in a
 * named preferences file, and stores whole objects there as hex text. The device list and the user
 * are kept as Gson JSON strings in the "cleanRobot" file under "sDevices" and "user". saveObject
 * and readObject work as a pair: the object is Java-serialized to bytes and bytesToHexString turns
 * those bytes into text for storage. On reading, StringToBytes reverses that before the object is
 * deserialized. These four methods are static synchronized, so they share one lock on the class
 * and never run at the same time.
 */
package com.quadanex.cleanrobot.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quadanex.cleanrobot.bean.Device;
import com.quadanex.cleanrobot.bean.UserStore;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.util.ArrayList;
import java.util.List;

public class SharedPreferenceUtil {
    public static void saveToCache(Context context, String cache, String key, String value){
        SharedPreferences sharedPreferences =context.getSharedPreferences(cache, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key,value);
        // commit writes to disk synchronously before returning, like the long and boolean setters;
        // the int setter uses apply instead.
        editor.commit();
    }

    public static String getFromCache(Context context, String cache, String key){
        SharedPreferences sharedPreferences =context.getSharedPreferences(cache, Context.MODE_PRIVATE);
        // A missing key returns the empty String, which the Gson readers below turn into null.
        return sharedPreferences.getString(key,"");
    }

    public static String getFromCache(Context context, String cache, String key, String defaultValue){
        SharedPreferences sharedPreferences =context.getSharedPreferences(cache, Context.MODE_PRIVATE);
        return sharedPreferences.getString(key,defaultValue);
    }

    public static int getFromCache(Context context, String cache, String key, int defaultValue){
        SharedPreferences sharedPreferences =context.getSharedPreferences(cache, Context.MODE_PRIVATE);
        return sharedPreferences.getInt(key,defaultValue);
    }

    /**
     * Removes only the given key and leaves the other entries in this preferences file.
     */
    public static void clearCache(Context context, String cache,String key,int i){
        SharedPreferences sharedPreferences=context.getSharedPreferences(cache,Context.MODE_PRIVATE);
        if(null!=sharedPreferences){
            SharedPreferences.Editor editor=sharedPreferences.edit();
            editor.remove(key);
            editor.commit();
        }

    }

    /**
     * 清空缓存中的所有值
     *
     * @param context
     * @param cache
     */
    public static void clearShareCache(Context context, String cache){
        SharedPreferences sharedPreferences=context.getSharedPreferences(cache,Context.MODE_PRIVATE);
        if(null!=sharedPreferences){
            // clear drops every key in this preferences file, and commit makes that take effect
            // synchronously.
            sharedPreferences.edit().clear().commit();
        }
    }

    public static long getFromCache(Context context, String cache, final String key, long defaultValue){
        SharedPreferences sharedPreferences =context.getSharedPreferences(cache, Context.MODE_PRIVATE);
        return sharedPreferences.getLong(key,defaultValue);
    }

    public static boolean getFromCache(Context context, String cache, final String key, boolean defaultValue){
        SharedPreferences sharedPreferences =context.getSharedPreferences(cache, Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean(key,defaultValue);
    }

    public static void saveToCache(Context context, String cache, String key, boolean value){
        SharedPreferences sharedPreferences =context.getSharedPreferences(cache, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(key,value);
        editor.commit();
    }

    public static void saveToCache(Context context, String cache, String key, int value){
        SharedPreferences sharedPreferences =context.getSharedPreferences(cache, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor  = sharedPreferences.edit();
        editor.putInt(key,value);
        // apply writes to disk in the background, but the in-memory value changes at once, so a
        // read right after this still sees it.
        editor.apply();
    }

    public static void saveToCache(Context context, String cache, String key, long value){
        SharedPreferences sharedPreferences =context.getSharedPreferences(cache, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putLong(key,value);
        editor.commit();
    }

    public static List<Device> getDeviceListFromCache(Context context) {
        Gson gson = new Gson();
        String sDevices = SharedPreferenceUtil.getFromCache(context, "cleanRobot", "sDevices");
        Log.d("getDeviceListFromCache","sDevices = " + sDevices);
        // Gson returns null for the empty string that getFromCache yields when nothing was stored,
        // and the null branch below turns that into an empty list.
        List<Device> list = gson.fromJson(sDevices, new TypeToken<List<Device>>(){}.getType());
        Log.d("getDeviceListFromCache","sDevices = " + list);
        if(list != null){
            return list;
        } else {
            return new ArrayList<Device>();
        }

    }

    public static UserStore.User getUsertFromCache(Context context) {
        Gson gson = new Gson();
        String sDevices = SharedPreferenceUtil.getFromCache(context, "cleanRobot", "user");
        Log.d("getUsertFromCache","user = " + sDevices);
        // Returns null when no user JSON has been stored, because the lookup then yields an empty
        // string.
        return gson.fromJson(sDevices, UserStore.User.class);

    }


    // Obj序列化存取工具
    /** 保存Obj */
    public static synchronized void saveObject(Context context,String cache, String objName, Object obj) {
        try {
            SharedPreferences preferences = context.getSharedPreferences(cache, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(baos);
            // If serialization fails, for example on an object that is not Serializable, control
            // jumps to the catch before commit, so the stored value is left unchanged.
            oos.writeObject(obj);
            // 以十六进制字符串形式保存
            String objBase64String = bytesToHexString(baos.toByteArray());
            editor.putString(objName, objBase64String);
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
            Log.i("info", "保存obj失败");
        }
    }

    /**
     * 将字节数组转换为十六进制字符串 byte[] b字节数组 return 十六进制表示的字符串
     */
    public static synchronized String bytesToHexString(byte[] bArray) {
        // A null array gives null and an empty one gives an empty string.
        if (bArray == null) {
            return null;
        }
        if (bArray.length == 0) {
            return "";
        }
        StringBuffer sb = new StringBuffer(bArray.length);
        String sTemp;
        for (int i = 0; i < bArray.length; i++) {
            // Masking with 0xFF treats the byte as unsigned, so a negative byte does not become an
            // eight-digit hex value. For example, byte -1 gives 255, then "ff", then "FF", and
            // byte 10 gives "a", padded to "0A" below.
            sTemp = Integer.toHexString(0xFF & bArray[i]);
            if (sTemp.length() < 2)
                sb.append(0);
            sb.append(sTemp.toUpperCase());
        }
        return sb.toString();
    }


    /** 读取Obj */
    public static synchronized Object readObject(Context context,String cache, String objName) {
        try {
            SharedPreferences preferences = context.getSharedPreferences(cache, Context.MODE_PRIVATE);
            // An absent key falls through to the final null, and a present but empty value also
            // returns null before any decoding.
            if (preferences.contains(objName)) {
                String hexString = preferences.getString(objName, "");
                if (TextUtils.isEmpty(hexString)) {
                    return null;
                }
                // 将16进制的String 转为 字节数组
                byte[] base64Bytes = StringToBytes(hexString);
                ByteArrayInputStream bais = new ByteArrayInputStream(base64Bytes);
                ObjectInputStream ois = new ObjectInputStream(bais);
                return ois.readObject();
            }
        } catch (StreamCorruptedException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 将16进制的String 转为 字节数组
     */
    public static synchronized byte[] StringToBytes(String src) {
        byte ret[] = null;
        // Upper-casing lets lowercase hex decode too, and trimming drops surrounding whitespace;
        // an odd length cannot form whole bytes, so it gives null.
        src = src.toUpperCase().trim();
        if (src.length() % 2 != 0)
            return null;
        ret = new byte[src.length() / 2];
        // The index moves twice per pass, here and at the low digit, so i / 2 below is the index
        // of the pair; any character outside 0-9 and A-F returns null.
        for (int i = 0; i < src.length(); i++) {
            char high = src.charAt(i);
            if (high >= '0' && high <= '9') {
                high = (char) (high - '0');
            } else if (high >= 'A' && high <= 'F') {
                high = (char) (high - 'A' + 10);
            } else
                return null;
            high = (char) (high << 4);

            char low = src.charAt(++i);
            if (low >= '0' && low <= '9') {
                low = (char) (low - '0');
            } else if (low >= 'A' && low <= 'F') {
                low = (char) (low - 'A' + 10);
            } else {
                return null;
            }
            // For "FF", high 15 shifted left four bits is 240, and adding low 15 gives 255, which
            // casts to byte -1; this reverses bytesToHexString.
            ret[i / 2] = (byte) (high + low);
        }
        return ret;
    }

}
