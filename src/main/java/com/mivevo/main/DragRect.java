package com.mivevo.main;

import android.content.Context;
import android.graphics.BitmapFactory;

import com.mivevo.R;

/**
 * Resize handle at the corner of an edited area or wall.
 */
public class DragRect extends BaseMap {
    private static final int RES_ID = R.drawable.map_area_scale;

    public DragRect(Context context) {
        super(context);
        // Decoded once with default options, which scale it to the screen density.
        this.mBitmap = BitmapFactory.decodeResource(context.getResources(), RES_ID, null);
    }
}
