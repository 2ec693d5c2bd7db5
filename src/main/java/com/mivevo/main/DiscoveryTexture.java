package com.mivevo.main;

import android.content.Context;

/**
 * The explored part of the map: a tiled quad over the map bounds, corners given as for
 * AreaTexture.
 */
public class DiscoveryTexture extends AreaTexture {

    public DiscoveryTexture(Context context) {
        // No bitmaps are replaced, so AreaTexture's own images are drawn.
        super(context);
    }
}
