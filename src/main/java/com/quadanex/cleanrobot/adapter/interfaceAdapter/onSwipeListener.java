/*
 * Callbacks a task list raises: a changed task, a delete at a position with its holder, and a row
 * click.
 */
package com.quadanex.cleanrobot.adapter.interfaceAdapter;

import com.quadanex.cleanrobot.views.SuperViewHolder;
import com.quadanex.robotsdk.conn.rsp.OrderTaskRsp;

public interface onSwipeListener {

    void onItemChange(OrderTaskRsp.TaskList taskList);

    void onDelete(int position, SuperViewHolder holder);

    void onClickItem(int position);
}
