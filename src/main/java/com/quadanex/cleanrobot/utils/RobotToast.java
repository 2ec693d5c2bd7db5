package com.quadanex.cleanrobot.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * A singleton that keeps the Context from the first getInstance call; contexts passed later are
 * ignored.
 */
public class RobotToast {
    //show toast
    private Context mContext;
    private String mLastMessage = "";
    private long mLastPressTimer = 0L;
    private long mTimer = 0L;
    private Toast mToast = null;
    //单例模式
    public static RobotToast sInstance;

    public static RobotToast getInstance(Context context){
        if(sInstance == null){
            sInstance = new RobotToast(context);
        }
        return sInstance;
    }

    private RobotToast(Context context){
        this.mContext = context;
    }

    public void show(String message){
        if(mToast == null){
            mLastMessage = message;
            mLastPressTimer = System.currentTimeMillis();
            mToast = Toast.makeText(mContext,message, Toast.LENGTH_SHORT);
        }else{
            mTimer = System.currentTimeMillis();
            // The same message within 500 ms is dropped, and mLastMessage is cleared so the next
            // identical call shows again. For example, "A" at 0 ms shows, "A" at 300 ms is
            // skipped, and "A" at 400 ms shows.
            if(mLastMessage.equals(message)){
                if(mTimer - mLastPressTimer < 500L){
                    mLastMessage = "";
                    mLastPressTimer = System.currentTimeMillis();
                    return;
                }
            }
            // The old toast is cancelled so the new one replaces it at once instead of queueing.
            mToast.cancel();
            mToast = Toast.makeText(mContext,message, Toast.LENGTH_SHORT);
            mLastMessage = message;
            mLastPressTimer = System.currentTimeMillis();
        }
        mToast.show();
    }
}
