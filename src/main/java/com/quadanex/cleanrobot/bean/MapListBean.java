/*
 * Pairs an int image value with a text label for one map list entry. toString prints the image
 * value under the label picture.
 */
package com.quadanex.cleanrobot.bean;

public class MapListBean {
    private int imageRes;
    private String mapText;

    public int getImageRes() {
        return imageRes;
    }

    public void setImageRes(int imageRes) {
        this.imageRes = imageRes;
    }

    public String getMapText() {
        return mapText;
    }

    public void setMapText(String mapText) {
        this.mapText = mapText;
    }

    @Override
    public String toString() {
        return "MapListBean{" +
                "picture=" + imageRes +
                ", mapText=" + mapText +
                '}';
    }
}
