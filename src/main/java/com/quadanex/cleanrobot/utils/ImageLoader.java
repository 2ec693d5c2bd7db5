package com.quadanex.cleanrobot.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;

import com.quadanex.robotsdk.utils.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Map pictures of cleaning records (by device and task) and of saved maps (by device and map id):
 * a memory cache in front of PNG files in getDir("image").
 */
public class ImageLoader {
    private static final String TAG = "ImageLoader";
    private final LruCache<String, Bitmap> mMemoryCache;
    private final File mDir;

    public ImageLoader(Context context) {
        mDir = context.getDir("image", Context.MODE_PRIVATE);
        // The cache gets an eighth of the heap limit, counted in KB: a 256 MB limit gives 32768
        // KB.
        int maxKb = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
        mMemoryCache = new LruCache<String, Bitmap>(maxKb) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                // KB to match maxKb; integer division counts a bitmap under 1 KB as 0.
                return bitmap.getByteCount() / 1024;
            }
        };
    }

    public void saveBitmap(int did, long taskId, Bitmap bitmap) {
        save(did + "_" + taskId, bitmap);
    }

    /**
     * The picture of a cleaning record, or null when none was saved.
     */
    public Bitmap getBitmap(int did, long taskId) {
        // Record keys start with the device id and map keys with "map_", so the two kinds of
        // picture never share a key or a file.
        String key = did + "_" + taskId;
        Bitmap bitmap = mMemoryCache.get(key);
        if (bitmap == null) {
            File file = new File(mDir, key + ".png");
            // A file that exists but cannot be decoded also gives null and is not cached.
            bitmap = file.exists() ? BitmapFactory.decodeFile(file.getPath()) : null;
            if (bitmap != null) {
                mMemoryCache.put(key, bitmap);
            }
        }
        return bitmap;
    }

    public void saveMemoryBitmap(int devId, long mapId, Bitmap bitmap) {
        save("map_" + devId + "_" + mapId, bitmap);
    }

    /**
     * Empties only the memory cache; the PNG files stay.
     */
    public void onDestroy() {
        mMemoryCache.evictAll();
    }

    private void save(String key, Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        // Cached before the write, so the picture is served from memory even if writing the PNG
        // fails.
        mMemoryCache.put(key, bitmap);
        try (OutputStream out = new FileOutputStream(new File(mDir, key + ".png"))) {
            // PNG is lossless, so the quality argument has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            LogUtils.e(TAG, "save " + key, e);
        }
    }

    /**
     * Blocks until the picture is fetched; null when it cannot be had. Call it off the UI thread.
     */
    public static Bitmap downloadBitmap(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // Ten seconds each for connecting and for reading. A timeout is an IOException, so the
            // method returns null.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            try (InputStream in = connection.getInputStream()) {
                return BitmapFactory.decodeStream(in);
            }
        } catch (IOException e) {
            LogUtils.e(TAG, "downloadBitmap " + url, e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
