package com.quadanex.cleanrobot.ui.train.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * Shows the robot camera's frames that the training screen receives over TCP: each frame given
 * to setBitmap is drawn scaled to the whole surface.
 */
public class BitmapSurfaceView extends SurfaceView {

    public BitmapSurfaceView(Context context) {
        super(context);
    }

    public BitmapSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBitmap(Bitmap bitmap) {
        SurfaceHolder holder = getHolder();
        // The frame is dropped without notice when the surface is missing or not yet valid.
        if (bitmap == null || holder.getSurface() == null || !holder.getSurface().isValid()) {
            return;
        }
        // lockCanvas can return null while the surface is being created or destroyed.
        Canvas canvas = holder.lockCanvas();
        if (canvas == null) {
            return;
        }
        // Clearing first stops an earlier frame from showing through the transparent parts of this
        // one.
        canvas.drawColor(0, PorterDuff.Mode.CLEAR);
        // A null source rect draws the whole bitmap, stretched to the view without keeping its
        // aspect ratio.
        canvas.drawBitmap(bitmap, null, new Rect(0, 0, getWidth(), getHeight()), null);
        holder.unlockCanvasAndPost(canvas);
    }
}
