package com.mivevo.main;

import android.content.Context;
import android.graphics.BitmapFactory;

import com.mivevo.R;

/**
 * Delete icon at the corner of an edited area or wall.
 */
public class DeleteRect extends BaseMap {
    private static final int RES_ID = R.drawable.map_delete;

    public DeleteRect(Context context) {
        super(context);
        // Decoded once with default options, which scale it to the screen density.
        this.mBitmap = BitmapFactory.decodeResource(context.getResources(), RES_ID, null);
    }
}
