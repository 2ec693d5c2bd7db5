package com.quadanex.cleanrobot.callback;

/**
 * Adapter side of drag and swipe; positions are adapter positions at the time of the event.
 */
public interface ItemTouchHelperAdp {


    /**
     * touch 触发移动
     * @param fromPosition 起始位置
     * @param toPosition 终点位置
     */
   boolean onItemMove(int fromPosition, int toPosition);


    /**
     * touch 触发滑动
     * @param position item 下标
     */
    void onItemDismiss(int position);

    /**
     * Called once the drag or swipe gesture ends and the view is restored.
     */
    void onItemClearOver();

}
