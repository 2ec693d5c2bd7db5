package com.mivevo.main;

import android.content.Context;
import android.graphics.BitmapFactory;

import com.mivevo.R;

/**
 * Corner handle of a virtual wall rectangle (the area ones are AreaBottomRight).
 */
public class PointBottomRight extends BaseMap {
    private static final int RES_ID = R.drawable.area_bottom_right;

    public PointBottomRight(Context context) {
        super(context);
        // Decoded once with default options; the marker size is set in processPose below.
        this.mBitmap = BitmapFactory.decodeResource(context.getResources(), RES_ID, null);
    }

    @Override
    public void processPose(float[] pose) {
        // Half-size marker, 0.2 against the 0.4 default.
        processPose(pose, 0.2f);
    }
}
