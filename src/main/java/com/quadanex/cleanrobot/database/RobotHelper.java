/*
 * Creates and versions the SQLite file behind RobotProvider, which gets the single shared helper
 * through getInstance. Opening the database at version 2 runs onCreate, which creates the
 * connect_info table with one TEXT column per report field. Upgrades make no schema change, and
 * downgrades drop every table in RobotProvider.TABLE_NAMES before recreating them.
 */
package com.quadanex.cleanrobot.database;

import android.content.Context;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.quadanex.robotsdk.utils.LogUtils;

public class RobotHelper extends SQLiteOpenHelper {

    private static final String TAG = "RobotHelper";

    /**
     * An upgrade from version 1 leaves the schema unchanged, because updateDatabase builds tables
     * only when oldV is below 1.
     */
    private static final int DATABASE_VERSION = 2;
    private static final String DATABASE_NAME = "robot.db";

    private static RobotHelper sInstance;

    private RobotHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }


    public RobotHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }


    public RobotHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version, DatabaseErrorHandler errorHandler) {
        super(context, name, factory, version, errorHandler);
    }

    /**
     * Package-private singleton that uses the fixed name and version; the public constructors
     * build separate helpers for other names or versions.
     */
    static synchronized RobotHelper getInstance(final Context context) {
        if (sInstance == null) {
            sInstance = new RobotHelper(context);
        }
        return sInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        updateDatabase(db, 0, DATABASE_VERSION);
    }

    /**
     * Invalid version pairs are only logged, and the creation step below still runs. The table is
     * built inside a transaction; on an SQL error the exception is printed,
     * setTransactionSuccessful is skipped, and endTransaction rolls the work back.
     */
    private void updateDatabase(SQLiteDatabase db, int oldV, int newV) {
        if (newV != DATABASE_VERSION) {
            LogUtils.i(TAG, "Illegal update : Got " + newV + ", expected " + DATABASE_VERSION);
        } else if (oldV > newV) {
            LogUtils.i(TAG, "Illegal update : can't downgrade from " + oldV + " to "	+ newV);
        }
        if (oldV < 1) {
            db.beginTransaction();
            try {
                db.execSQL("CREATE TABLE IF NOT EXISTS " + RobotProvider.TABLE_CONNECT_INFO + " ("
                        + RobotProvider.UID + " TEXT," + RobotProvider.FID + " TEXT,"
                        + RobotProvider.SN + " TEXT," + RobotProvider.ROBOT_ID + " TEXT,"
                        + RobotProvider.TIME + " TEXT," + RobotProvider.USERNAME + " TEXT,"
                        + RobotProvider.ERROR + " TEXT," + RobotProvider.APP_VERSION + " TEXT,"
                        + RobotProvider.SYS_VERSION + " TEXT," + RobotProvider.MODEL + " TEXT"
                        + ");");
                db.setTransactionSuccessful();
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                db.endTransaction();
            }
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldV, int newV) {
        updateDatabase(db, oldV, newV);
    }

    /**
     * Clears every known table and rebuilds it at the current version, so any stored reports are
     * lost.
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldV, int newV) {
        dropTables(db);
        onCreate(db);
    }

    public void dropTables(SQLiteDatabase db) {
        for (int i = 0; i < RobotProvider.TABLE_NAMES.length; ++i) {
            db.execSQL("DROP TABLE IF EXISTS " + RobotProvider.TABLE_NAMES[i]);
        }
    }

}
