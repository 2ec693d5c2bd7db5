/*
 * A mutable holder with a getter and setter for each field and no logic of its own. It keeps the
 * recognised object's id, type, confirm value, position and name together with the two ImageView
 * instances that stand for it, so code that finds a bean also reaches its views. The views are
 * held by reference, not copied.
 */
package com.mivevo.bean;

import android.widget.ImageView;

/**
 * An AI-recognised object as the UI shows it: the object's data at its screen position, and the
 * image views that mark it.
 */
public class AIObjectBean {

    int id;
    int typeId;
    int confirm;
    int x;
    int y;
    String custom_name;
    String imageUrl;
    ImageView imageView;
    ImageView imageViewPending;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getTypeId() {
        return typeId;
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }

    public int getConfirm() {
        return confirm;
    }

    public void setConfirm(int confirm) {
        this.confirm = confirm;
    }

    public int getX() {
        return x;
    }

    public void setX(int x) {
        this.x = x;
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }

    public String getCustom_name() {
        return custom_name;
    }

    public void setCustom_name(String custom_name) {
        this.custom_name = custom_name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public ImageView getImageView() {
        return imageView;
    }

    public void setImageView(ImageView imageView) {
        this.imageView = imageView;
    }

    public ImageView getImageViewPending() {
        return imageViewPending;
    }

    public void setImageViewPending(ImageView imageViewPending) {
        this.imageViewPending = imageViewPending;
    }

    /**
     * Lists id, type, confirm value, position and name only; imageUrl and both image views are
     * left out of the text.
     */
    @Override
    public String toString() {
        return "AIObjectBean{" + "id=" + id + ", typeId=" + typeId + ", confirm=" + confirm +
                ", x=" + x + ", y=" + y + ", custom_name='" + custom_name + '\'' + '}';
    }
}
