/*
 * Describes one mode entry with two image resource ids, a text resource id and three booleans:
 * enabled, new-version and disable. Nothing in the class links the booleans, so a caller can set
 * both enabled and disable to true. Choosing between the two image ids is left to the code that
 * reads this object.
 */
package com.quadanex.cleanrobot.bean;

public class ModeInfo {
    private int mDisableImageResId;
    private int mEnableImageResId;
    private int mTextResId;
    /**
     * Defaults to false, like every unset boolean field.
     */
    private boolean mIsEnable;
    private boolean mNewVersion;
    /**
     * Independent of mIsEnable. setEnable does not touch it, and setDisable does not touch
     * mIsEnable.
     */
    private boolean disable = false;

    public boolean isDisable() {
        return disable;
    }

    public void setDisable(boolean disable) {
        this.disable = disable;
    }

    public int getDisableImageResId() {
        return mDisableImageResId;
    }

    public void setDisableImageResId(int disableImageResId) {
        this.mDisableImageResId = disableImageResId;
    }

    public int getEnableImageResId() {
        return mEnableImageResId;
    }

    public void setEnableImageResId(int enableImageResId) {
        this.mEnableImageResId = enableImageResId;
    }

    public int getTextResId() {
        return mTextResId;
    }

    public void setTextResId(int textResId) {
        this.mTextResId = textResId;
    }

    public boolean isEnable() {
        return mIsEnable;
    }

    public void setEnable(boolean enable) {
        this.mIsEnable = enable;
    }

    public boolean isNewVersion() {
        return mNewVersion;
    }

    public void setNewVersion(boolean newVersion) {
        this.mNewVersion = newVersion;
    }

    @Override
    public String toString() {
        return "ModeInfo{" +
                "mDisableImageResId=" + mDisableImageResId +
                ", mEnableImageResId=" + mEnableImageResId +
                ", mTextResId=" + mTextResId +
                ", mIsEnable=" + mIsEnable +
                ", mNewVersion=" + mNewVersion +
                ", disable=" + disable +
                '}';
    }
}
