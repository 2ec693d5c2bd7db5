package com.mivevo.main;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

import com.mivevo.utils.DataUtils;

import java.nio.Buffer;

/**
 * A furniture or carpet outline drawn as a filled polygon into a bitmap, shown as one textured
 * quad over the outline's bounding box.
 */
public class ShapeMap extends BaseMap {
    /**
     * Fill alpha is 160 of 255, so the map shows through.
     */
    private static final int FILL_COLOR = Color.argb(160, 120, 90, 60);

    public ShapeMap(Context context) {
        super(context);
    }

    /**
     * points: x,y pairs, already scaled to bitmap pixels.
     */
    public void createShapeBitmap(float[] points) {
        // Under three points there is no polygon, and the old bitmap stays.
        if (points == null || points.length < 6) {
            return;
        }
        float[] coords = DataUtils.drawCoords(points);
        // Starting at 1 keeps the bitmap at least 1×1, because createBitmap rejects zero sizes.
        float maxX = 1;
        float maxY = 1;
        Path path = new Path();
        for (int i = 0; i < coords.length; i += 2) {
            maxX = Math.max(maxX, coords[i]);
            maxY = Math.max(maxY, coords[i + 1]);
            if (i == 0) {
                path.moveTo(coords[i], coords[i + 1]);
            } else {
                path.lineTo(coords[i], coords[i + 1]);
            }
        }
        path.close();
        recycleBitmap();
        // Sized from the largest coordinates, rounded up. The origin is not shifted, so negative
        // coordinates fall outside.
        mBitmap = Bitmap.createBitmap((int) Math.ceil(maxX), (int) Math.ceil(maxY), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(FILL_COLOR);
        new Canvas(mBitmap).drawPath(path, paint);
    }

    /**
     * pose: the bounding box corners top-left, bottom-left, bottom-right, top-right.
     */
    @Override
    public void processPose(float[] pose) {
        mResetMap = false;
        // pose needs at least 8 floats. They are reordered into top-left, top-right, bottom-left,
        // bottom-right.
        mPosition[0] = pose[0];
        mPosition[1] = pose[1];
        mPosition[2] = pose[6];
        mPosition[3] = pose[7];
        mPosition[4] = pose[2];
        mPosition[5] = pose[3];
        mPosition[6] = pose[4];
        mPosition[7] = pose[5];
        mPositionBuffer.put(mPosition);
        ((Buffer) mPositionBuffer).position(0);
    }
}
