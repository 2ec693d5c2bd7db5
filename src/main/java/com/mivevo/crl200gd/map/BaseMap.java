package com.mivevo.crl200gd.map;

import android.content.Context;

/**
 * Base of the crl200gd map pieces: the textured quad of com.mivevo.main.BaseMap. Its subclasses
 * scale by the screen resolution they are given instead of GlobalView's.
 */
public class BaseMap extends com.mivevo.main.BaseMap {

    /**
     * screenResolution is neither stored nor passed on here.
     */
    protected BaseMap(Context context, float screenResolution) {
        super(context);
    }
}
