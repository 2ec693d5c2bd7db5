package com.quadanex.cleanrobot.views;

import android.content.Context;

import com.quadanex.cleanrobot.R;

/**
 * The ImageToast of AI training: the robot took and kept the photo.
 */
public class ImageToastAi extends ImageToast {

    /**
     * The same toast, with the photo-saved text in place of reset-done.
     */
    public ImageToastAi(Context context) {
        super(context, R.string.image_toast_ai_photo_saved);
    }
}
