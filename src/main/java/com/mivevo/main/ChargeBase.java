package com.mivevo.main;

import android.content.Context;
import android.graphics.BitmapFactory;

import com.mivevo.R;

/**
 * The charging station marker, placed by the station's pose.
 */
public class ChargeBase extends BaseMap {
    private static final int RES_ID = R.drawable.map_charge;

    public ChargeBase(Context context) {
        super(context);
        // Decoded once with default options, so Android scales it to the screen density.
        this.mBitmap = BitmapFactory.decodeResource(context.getResources(), RES_ID, null);
    }
}
