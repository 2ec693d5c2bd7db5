/*
 * Static helpers for flat x,y float arrays: scaling every value, flipping y and shifting the
 * points so the smallest x and y become zero, and returning the axis-aligned bounding box as four
 * corners.
 */
package com.mivevo.utils;

public class DataUtils {

    public static float[] scale(float[] arr, float cellSize) {
        float[] res = new float[arr.length];
        for (int i = 0; i < arr.length; i++) {
            res[i] = arr[i] * cellSize;
        }
        return res;
    }

    public static float[] drawCoords(float[] points) {
        float minX = points[0];
        float minY = -points[1];
        float[] drawCoords = new float[points.length];

        // Example: {2,3, 5,-1} flips to {2,-3, 5,1}, giving minima x=2 and y=-3, and the second
        // loop shifts it to {0,0, 3,4}.
        for (int i = 1; i < points.length; i += 2) {
            drawCoords[i - 1] = points[i - 1];
            drawCoords[i] = -points[i];
            if (drawCoords[i - 1] < minX) {
                minX = drawCoords[i - 1];
            }
            if (drawCoords[i] < minY) {
                minY = drawCoords[i];
            }
        }
        for (int i = 1; i < drawCoords.length; i += 2) {
            drawCoords[i - 1] -= minX;
            drawCoords[i] -= minY;
        }
        return drawCoords;
    }

    public static float[] getRegion(float[] points) {
        float maxX = points[0];
        float minX = points[0];
        float maxY = points[1];
        float minY = points[1];
        // The first pair seeds the bounds, so the scan starts at the second pair; {1,4, 3,2}
        // yields {1,4, 1,2, 3,2, 3,4}.
        for (int i = 3; i < points.length; i += 2) {
            if (points[i - 1] < minX) {
                minX = points[i - 1];
            }
            if (points[i - 1] > maxX) {
                maxX = points[i - 1];
            }
            if (points[i] < minY) {
                minY = points[i];
            }
            if (points[i] > maxY) {
                maxY = points[i];
            }
        }
        return new float[]{minX, maxY, minX, minY, maxX, minY, maxX, maxY};
    }
}
