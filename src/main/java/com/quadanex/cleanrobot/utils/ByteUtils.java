/*
 * Byte and hex helpers. They produce lowercase MD5 hex digests, convert between hex strings and
 * byte arrays with uppercase output, turn ints and floats into 4-byte little-endian arrays, and
 * log long arrays in hex chunks.
 */
package com.quadanex.cleanrobot.utils;

import android.util.Log;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class ByteUtils {
	private static char hexDigits[] = { '0', '1', '2', '3', '4', '5', '6', '7',  
	        '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };  
	/**
	 * A single digest instance, created once, is reused by every getMD5String call. If MD5 were
	 * unavailable it would stay null, and getMD5String would throw NullPointerException.
	 */
	private static MessageDigest messageDigest=null;

	static {  
	    try {  
	        messageDigest = MessageDigest.getInstance("MD5");  
	    } catch (NoSuchAlgorithmException e) {  
	       e.printStackTrace();  
	   }  
	}
	
	public static String getMD5String(String s) {  
		// String.getBytes() uses the platform default charset, which is UTF-8 on Android.
		return getMD5String(s.getBytes());  
	}  

	public static String getMD5String(byte[] bytes) {  
		// digest() resets the instance, so each call hashes only the bytes passed to it.
		messageDigest.update(bytes);  
	    return bufferToHex(messageDigest.digest());  
	}  

	private static String bufferToHex(byte bytes[]) {  
	     return bufferToHex(bytes, 0, bytes.length);  
	}  

	private static String bufferToHex(byte bytes[], int m, int n) {  
	    StringBuilder stringbuffer = new StringBuilder(2 * n);  
	    int k = m + n;  
	    for (int l = m; l < k; l++) {  
	        int value=bytes[l];
	        // The masks drop the sign extension of the byte. For example, byte -1 becomes 0xff,
	        // which gives 'f' then 'f'.
	        char char1=hexDigits[(value & 0xf0) >> 4];
	        char char2;
	        char2=hexDigits[value&0xf];
	        stringbuffer.append(char1);  
	        stringbuffer.append(char2);  
	    }  
	    return stringbuffer.toString();  
	}
	
	
	  //转小端序
    public static byte[] getByteArray(int a){
        byte[] targets = new byte[4];
        // Least significant byte first. For example, 0x12345678 gives {0x78, 0x56, 0x34, 0x12}.
        // The cast keeps the low 8 bits after the signed shift.
        targets[3] = (byte) ((a & 0xff000000) >> 24);
        targets[2] = (byte) ((a & 0x00ff0000) >> 16);
        targets[1] = (byte) ((a & 0x0000ff00) >> 8);
        targets[0] = (byte) (a & 0x000000ff);
        return targets;
    }
    
    public static byte[] getByteArray(float value) {
        // Uses the raw IEEE-754 bits. For example, 1.0f is 0x3F800000, which gives {0x00, 0x00,
        // 0x80, 0x3F}.
        int a = Float.floatToIntBits(value);
        return getByteArray(a);
    }
    
    /** 
     * 把16进制字符串转换成字节数组 
     * @return byte[] 
     */  
    public static byte[] hexStringToByteArray(String s) {  
        // The input must have even length, or charAt(i + 1) throws
        // StringIndexOutOfBoundsException. A non-hex character yields a digit of -1, which
        // corrupts that byte. For example, "abCD" gives {0xAB, 0xCD}.
        int len = s.length();  
        byte[] b = new byte[len / 2];  
        for (int i = 0; i < len; i += 2) {  
            // 两位一组，表示一个字节,把这样表示的16进制字符串，还原成一个字节  
            b[i / 2] = (byte) ((Character.digit(s.charAt(i), 16) << 4) + Character  
                    .digit(s.charAt(i + 1), 16));  
        }  
        return b;  
    }

    /**
     * 将字节数组值转换为16进制字符串
     */
    public static String toHexString(byte[] b) {
        // A null or empty array gives the literal "[]" rather than an empty string.
        if (b == null || b.length < 1) {
            return "[]";
        }

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < b.length; i++) {
            if ((b[i] & 0xFF) < 0x10) {
                sb.append("0");
            }
            sb.append(Integer.toHexString(b[i] & 0xFF));
        }
        return sb.toString().toUpperCase();
    }
    
    // len 为结束下标（不含）
    public static String toHexString(byte[] byteArr, int from, int len) {
        StringBuilder sb = new StringBuilder();

        int index = from;
        // Stops at the end index or at the array's end, whichever comes first, so a short final
        // chunk does not overrun.
        while (index < len && index < byteArr.length) {
            if ((byteArr[index] & 0xFF) < 0x10) {
                sb.append("0");
            }
            sb.append(Integer.toHexString(byteArr[index] & 0xFF));
            index++;
        }
        return sb.toString().toUpperCase();
    }
    
    public static void logLongArr(String tag, byte[] arr, int perLen) {
        // perLen must be positive, since zero would keep from at 0 forever. For example, 10 bytes
        // with perLen 4 log lines prefixed 0, 4 and 8, and the last line holds 2 bytes.
        if (arr.length <= perLen) {
            Log.i(tag, ByteUtils.toHexString(arr));
        } else {
            for (int from = 0; from < arr.length; from += perLen) {
                Log.i(tag, "" + from + ":" + ByteUtils.toHexString(arr, from, from + perLen));
            }
        }
    }

    public static byte[] big_intToByte(int value) {
        // Produces the same little-endian order as getByteArray(int), using unsigned shifts.
        byte[] src = new byte[4];
        src[3] = (byte) ((value >>> 24) & 0xFF);
        src[2] = (byte) ((value >>> 16) & 0xFF);
        src[1] = (byte) ((value >>> 8) & 0xFF);
        src[0] = (byte) ((value) & 0xFF);
        return src;
    }
}
