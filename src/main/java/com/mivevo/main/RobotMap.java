package com.mivevo.main;

import android.content.Context;
import android.graphics.BitmapFactory;

import com.mivevo.R;

/**
 * The robot marker, placed and turned by the robot's pose.
 */
public class RobotMap extends BaseMap {
    private static final int RES_ID = R.drawable.map_position;

    public RobotMap(Context context) {
        super(context);
        // Decoded once with default options, which scale it to the screen density.
        this.mBitmap = BitmapFactory.decodeResource(context.getResources(), RES_ID, null);
    }
}
