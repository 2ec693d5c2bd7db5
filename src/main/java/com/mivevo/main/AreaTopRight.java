/*
 * Draws the area_top_right drawable as a small sprite: the constructor decodes it, and
 * processPose(pose) places it with half-size 0.2 instead of 0.4.
 */
package com.mivevo.main;

import android.content.Context;
import android.graphics.BitmapFactory;

import com.mivevo.R;

public class AreaTopRight extends BaseMap {
    private static final int RES_ID = R.drawable.area_top_right;

    public AreaTopRight(Context context) {
        super(context);
        this.mBitmap = BitmapFactory.decodeResource(context.getResources(), RES_ID, null);
    }

    @Override
    public void processPose(float[] pose) {
        processPose(pose, 0.2f);
    }
}
