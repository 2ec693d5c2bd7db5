/*
 * Exposes the connect_info table of robot.db as a content provider under the com.quadanex.tab
 * authority; RobotHandler uses it to store, read and delete pending error reports. The only URI
 * matched is the connect_info path, which maps to match code 0 and index 0 of TABLE_NAMES. Query,
 * insert, delete and update resolve their table through getTableFromUri and forward the call to
 * the shared writable database from RobotHelper. Insert notifies observers of the new row's URI,
 * and bulkInsert runs its inserts in one transaction.
 */
package com.quadanex.cleanrobot.database;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.content.pm.PathPermission;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.quadanex.robotsdk.utils.LogUtils;

public class RobotProvider extends ContentProvider {

    private static final String TAG = "RobotProvider";

    public static final String AUTHORITY = "com.quadanex.tab";
    private static final String CONTENT = "content://" + AUTHORITY + "/";

    public static final String TABLE_CONNECT_INFO = "connect_info";


    /**
     * Column names shared by the provider, the helper's CREATE TABLE statement and RobotHandler's
     * ContentValues.
     */
    public static final String UID = "uid";
    public static final String FID = "mfrs_id";
    public static final String SN = "devsn";
    public static final String ROBOT_ID = "robot_id";
    public static final String TIME = "timesec"; //时间戳
    public static final String USERNAME = "username";
    public static final String ERROR = "errstr";
    public static final String APP_VERSION = "app_version";
    public static final String SYS_VERSION = "sys_version";
    public static final String MODEL = "model";

    /**
     * Indexed by UriMatcher codes, so the order here must match the codes added to URI_MATCHER.
     */
    public static final String[] TABLE_NAMES = {TABLE_CONNECT_INFO};

    private static final int CONNECT_INFO = 0;

    private static final UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);


    static {
        URI_MATCHER.addURI(AUTHORITY, TABLE_CONNECT_INFO, CONNECT_INFO);
    }
    public static final Uri CONTENT_URI_CONNECT = Uri.parse(CONTENT + TABLE_CONNECT_INFO + "/");

    /**
     * Exclusive bounds for valid match codes: with one table only code 0 passes, and
     * UriMatcher.NO_MATCH, which is -1, fails.
     */
    private static final int TYPE_START = -1;
    private static final int TYPE_END = 1;

    private RobotHelper mDatabaseHelper;

    private SQLiteDatabase mSQLiteDatabase;

    public RobotProvider(Context context, String readPermission, String writePermission, PathPermission[] pathPermissions) {

    }

    public RobotProvider() {

    }


    /**
     * Opens the database on first use if onCreate has not set it; later calls return the same
     * handle.
     */
    private SQLiteDatabase getDb() {
        if (mSQLiteDatabase == null) {
            mDatabaseHelper = RobotHelper.getInstance(getContext());
            mSQLiteDatabase = mDatabaseHelper.getWritableDatabase();
        }
        return mSQLiteDatabase;
    }

    @Override
    public boolean onCreate() {
        LogUtils.i(TAG, "onCreate");
        mDatabaseHelper = RobotHelper.getInstance(getContext());
        mSQLiteDatabase = mDatabaseHelper.getWritableDatabase();
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        int match = URI_MATCHER.match(uri);
        String table = getTableFromUri(uri);
        return getDb().query(table, projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    /**
     * SQLiteDatabase.insert returns -1 on error, so only a positive row id produces a URI and a
     * change notification; otherwise null is returned.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        Uri insertedUri = null;
        long id = getDb().insert(getTableFromUri(uri), null, values);
        if (id > 0) {
            insertedUri = ContentUris.withAppendedId(uri, id);
            Context context = getContext();
            if (context != null) {
                context.getContentResolver().notifyChange(insertedUri, null);
            }
        }
        return insertedUri;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return getDb().delete(getTableFromUri(uri), selection, selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return getDb().update(getTableFromUri(uri), values, selection, selectionArgs);
    }

    @Override
    public void shutdown() {
        if (mDatabaseHelper != null) {
            mDatabaseHelper.close();
            mDatabaseHelper = null;
        }
        super.shutdown();
    }

    /**
     * Inserts the non-null entries inside one transaction and counts those that returned a URI. An
     * exception ends the loop without marking the transaction successful, so endTransaction rolls
     * back its inserts.
     */
    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        int result = 0;
        getDb().beginTransaction();
        try {
            for (int i = 0; i < values.length; i++) {
                if (values[i] != null) {
                    Uri insterUri = insert(uri, values[i]);
                    if (insterUri != null) {
                        result++;
                    }
                }
            }
            getDb().setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                getDb().endTransaction();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Returns the table name for a matched URI and null for any other URI.
     */
    private String getTableFromUri(Uri uri) {
        int match = URI_MATCHER.match(uri);
        if (match > TYPE_START && match < TYPE_END) {
            return TABLE_NAMES[match];
        } else {
            return null;
        }
    }
}
