package com.quadanex.cleanrobot.callback;

/**
 * Lets a row change its look while it is picked up and restore it afterwards.
 */
public interface ItemTouchHelperViewHolder {

    /**
     *  item 滑动选中
     */
    void onItemSelected();

    /**
     * item 恢复原来位置
     */
    void onItemClear();

}
