package com.mivevo.prender;

import android.graphics.Bitmap;

/**
 * Receives the frame the renderer read back from GL.
 */
public interface BitmapReadyCallbacks {

    void onBitmapReady(Bitmap bitmap);
}
