/*
 * Persists Java-serialized objects as files in the app's cache directory and reads them back,
 * mainly a list of PlanTimeInfo. Each path is the cache directory plus "/" plus the given name, so
 * writer and reader must use the same name. serializ and clearPlanFile write, derializ and
 * derializObject read, and deleteCacheFile removes. Failures are logged or printed, never thrown.
 */
package com.quadanex.cleanrobot.utils;

import android.content.Context;
import android.util.Log;

import com.quadanex.cleanrobot.bean.PlanTimeInfo;
import com.quadanex.robotsdk.utils.LogUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

/**
 * 序列化工具类
 */
public class SerializUtil
{

	private static final String TAG = "Robot/" + SerializUtil.class.getSimpleName();

	/**
	 * 序列化到内部cache目录
	 * 
	 * @param obj 要保存的对象
	 * @param mContext
	 * @param fileName 保存文件名
	 */
	public static void serializ(Object obj, Context mContext, String fileName)
	{
		FileOutputStream fos = null;
		ObjectOutputStream oos = null;
		try
		{

			// An existing file is truncated when opened for output below, so each call replaces
			// the previous content instead of appending.
			File cacheDir = new File(mContext.getCacheDir().getAbsolutePath() + "/" + fileName);
			if(!cacheDir.exists()){
				cacheDir.createNewFile();
			}
			Log.d(TAG, "serializ cacheDir = "+ cacheDir.getPath());
			fos = new FileOutputStream(cacheDir);

			oos = new ObjectOutputStream(fos);
			oos.writeObject(obj);
		} catch (Exception e)
		{
			LogUtils.e(TAG, "serializ Exception", e);
		}finally{

			// Flushing before close pushes the serialized bytes out of the object stream's buffer;
			// close errors are only printed.
			try {
				oos.flush();
				oos.close();
				fos.close();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	}

	/**
	 * 反序列化得到存放list的对象
	 * 
	 * @param fileName 保存文件名
	 */
	@SuppressWarnings("unchecked")
	public static ArrayList<PlanTimeInfo> derializ(Context mContext, String fileName)
	{
		// Starting with an empty list means a missing file, a read error or content that is not an
		// ArrayList all give an empty list instead of null. For example, after clearPlanFile the
		// file holds a String, so the cast throws ClassCastException and the catch leaves this
		// list in place.
		ArrayList<PlanTimeInfo> changeData = new ArrayList<PlanTimeInfo>();
		File file = new File(mContext.getCacheDir().getAbsolutePath() + "/" + fileName);
		Log.e(TAG, "derializ changeData list = " + changeData.hashCode());
		if (file.exists())
		{
			FileInputStream fis = null;
			ObjectInputStream ois = null;
			try
			{
				fis = new FileInputStream(file);
				ois = new ObjectInputStream(fis);
				changeData = (ArrayList<PlanTimeInfo>) ois.readObject();
			} catch (Exception e)
			{
				LogUtils.e(TAG, "derializ Exception", e);
			}finally
			{
				try {
					if (fis != null){
						fis.close();
					}
					if (ois != null){
						ois.close();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		return changeData;
	}

	/**
	 * 反序列化得到对象
	 *
	 * @param fileName 保存文件名
	 */
	public static Object derializObject(Context mContext, String fileName)
	{
		// Stays null when the file is absent or reading fails, so callers must check for null;
		// after clearPlanFile this returns the empty String.
		Object changeData = null;
		FileInputStream fis = null;
		ObjectInputStream ois = null;
		try
		{
			File filePath = new File(mContext.getCacheDir().getAbsolutePath() + "/" + fileName);
			if (filePath.exists()){
				Log.d(TAG, "derializObject cacheDir filePath = "+ filePath.getPath());
				fis = new FileInputStream(filePath);
				ois = new ObjectInputStream(fis);
				changeData = ois.readObject();
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}finally
		{
			try {
				if (ois != null){
					ois.close();
				}
				if (fis != null){
					fis.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return changeData;
	}

	/**
	 * 清除缓存
	 * 
	 * @param context
	 * @param filePath cache目录下的文件名
	 */
	public static void deleteCacheFile(Context context, String filePath){
		File cacheDir = new File(context.getCacheDir().getAbsolutePath() + "/" + filePath);
		try {

			if (!cacheDir.exists()) {
				return;
			}
			else {
				// A directory is not deleted itself. Each child goes back through this method with
				// its path relative to the cache directory, so nested files are removed and the
				// directories remain.
				if (cacheDir.isDirectory()) {
					File[] files = cacheDir.listFiles();
					if (files != null) {
						for (File f : files) {
							LogUtils.d(TAG, "删除文件>>>>>> " + f.toString());
							deleteCacheFile(context, filePath + "/" + f.getName());
						}
					}
				} else {
					cacheDir.delete();
				}

				System.gc();
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * 清除缓存里的数据
	 * @param context
	 * @param fileName
	 */
	public static void clearPlanFile(Context context, String fileName){
		FileOutputStream fos = null;
		ObjectOutputStream oos = null;
		try
		{

			File cacheDir = new File(context.getCacheDir().getAbsolutePath() + "/" + fileName);
			Log.d(TAG, "serializ cacheDir = "+ cacheDir.getPath());
			fos = new FileOutputStream(cacheDir);

			oos = new ObjectOutputStream(fos);
			// An empty String keeps the file a valid serialized stream, which derializ then reads
			// as an empty list.
			oos.writeObject("");
		} catch (Exception e)
		{
			e.printStackTrace();
		}finally{

			try {
				oos.flush();
				oos.close();
				fos.close();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}
}
