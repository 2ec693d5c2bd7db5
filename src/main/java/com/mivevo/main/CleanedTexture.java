package com.mivevo.main;

import android.content.Context;
import android.graphics.BitmapFactory;

import com.mivevo.R;

/**
 * An area rectangle tiled with the "cleaned" image, shown once the area has been cleaned.
 */
public class CleanedTexture extends AreaTexture {
    private static final int RES_ID = R.drawable.m_smooth_cleaned;

    public CleanedTexture(Context context) {
        super(context);
        recycleBitmap();
        // The same image serves both normal and edit state, so editing does not change the look.
        this.mNormalBitmap = BitmapFactory.decodeResource(context.getResources(), RES_ID, null);
        this.mEditBitmap = BitmapFactory.decodeResource(context.getResources(), RES_ID, null);
    }
}
