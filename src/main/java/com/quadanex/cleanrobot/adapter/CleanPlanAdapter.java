/*
 * Binds scheduled clean tasks into swipeable rows that show the start time, the clean mode label
 * and the map name, with a switch for the task's enabled state. Map names come from the list given
 * to setMapList and are matched by map id. Taps on the row, the delete button and the switch area
 * go to the base class's mOnSwipeListener, by position or as the task itself. The switch area also
 * flips the task's enable flag before reporting it.
 */
package com.quadanex.cleanrobot.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Switch;
import android.widget.TextView;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.utils.Utils;
import com.quadanex.cleanrobot.views.SuperViewHolder;
import com.quadanex.cleanrobot.views.SwipeMenuView;
import com.quadanex.robotsdk.conn.rsp.OrderTaskRsp;
import com.quadanex.robotsdk.utils.ButtonUtil;
import com.quadanex.robotsdk.utils.LogUtils;

import java.text.MessageFormat;
import java.util.List;

public class CleanPlanAdapter extends ListBaseAdapter<OrderTaskRsp.TaskList> {
    /**
     * Clean mode codes as stored in a task; each of these four selects its own label in
     * onBindItemHolder.
     */
    private static final int CLEAN_MODE_AUTO = 0;
    private static final int CLEAN_MODE_EDGE = 1;
    private static final int CLEAN_MODE_SCRUBBING = 2;
    private static final int CLEAN_MODE_DEEP = 10;
    private Context context;
    private List<OrderTaskRsp.TaskList> dataList;
    /**
     * Set through setMapList and read on every bind; when it is null or empty, every row shows the
     * default map name.
     */
    private List<OrderTaskRsp.MapInfo> mMapInfoList;

    public CleanPlanAdapter(Context context) {
        super(context);
        this.context = context;
        dataList = getDataList();
    }

    public void setMapList(List<OrderTaskRsp.MapInfo> list) {
        this.mMapInfoList = list;
    }


    @Override
    public int getLayoutId() {
        return R.layout.plan_list_item_slide_delete;
    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, final int position) {
        View planItemLayout = holder.getView(R.id.plan_item_layout);
        View planSwitchLayout = holder.getView(R.id.plan_item_switch_layout);
        TextView planTimeText = (TextView) holder.getView(R.id.plan_item_time_text);
        TextView planMapText = (TextView) holder.getView(R.id.plan_clean_map_text);
        TextView planModeText = (TextView) holder.getView(R.id.plan_clean_mode_text);
        Switch planSwitch = (Switch) holder.getView(R.id.plan_item_switch);
        ImageButton btDelImageButton = (ImageButton) holder.getView(R.id.bt_Delete);

        LogUtils.i("info","mPlanList11 : "+dataList.size());
        OrderTaskRsp.TaskList item = dataList.get(position);
        // Only an enable value of exactly 1 checks the switch; any other value leaves it
        // unchecked.
        if (item.getEnable() == 1) {
            planSwitch.setChecked(true);
        } else {
            planSwitch.setChecked(false);
        }
        planTimeText.setText(getTimeText(item.getDayTime()));
        item.getRoomInfo();
        // The four checks are independent of each other; a mode code other than these four sets no
        // mode text.
        if (item.getCleanMode() == CLEAN_MODE_AUTO) {
            planModeText.setText(MessageFormat.format("{0}: {1}", mContext.getString(R.string.plan_clean_mode), mContext.getString(R.string.home_mode_auto)));
        }
        if (item.getCleanMode() == CLEAN_MODE_EDGE) {
            planModeText.setText(MessageFormat.format("{0}: {1}", mContext.getString(R.string.plan_clean_mode), mContext.getString(R.string.home_mode_edge)));
        }
        if (item.getCleanMode() == CLEAN_MODE_SCRUBBING) {
            planModeText.setText(MessageFormat.format("{0}: {1}", mContext.getString(R.string.plan_clean_mode), mContext.getString(R.string.home_mode_scrubbing)));
        }
        if (item.getCleanMode() == CLEAN_MODE_DEEP) {
            planModeText.setText(MessageFormat.format("{0}: {1}", mContext.getString(R.string.plan_clean_mode), mContext.getString(R.string.home_mode_secondary)));
        }

        // With a non-empty map list but no matching id, the default map name is shown.
        if (mMapInfoList != null && mMapInfoList.size() > 0) {
            // A matching map whose name is null or empty also gets the default name, and the loop
            // stops at the first id match.
            planMapText.setText(MessageFormat.format("{0}: {1}", mContext.getString(R.string.plan_clean_map), mContext.getString(R.string.home_map_name)));
            for (OrderTaskRsp.MapInfo mapInfo : mMapInfoList) {
                if (mapInfo.getMapId() == item.getMapId()) {
                    if (TextUtils.isEmpty(mapInfo.getMapName())) {
                        planMapText.setText(MessageFormat.format("{0}: {1}", mContext.getString(R.string.plan_clean_map), mContext.getString(R.string.home_map_name)));
                    } else {
                        planMapText.setText(MessageFormat.format("{0}: {1}", mContext.getString(R.string.plan_clean_map), mapInfo.getMapName()));
                    }
                    break;
                }
            }
        } else {
            planMapText.setText(MessageFormat.format("{0}: {1}", mContext.getString(R.string.plan_clean_map), mContext.getString(R.string.home_map_name)));
        }

        ((SwipeMenuView) holder.itemView).setIos(false).setLeftSwipe(true);

        planItemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click is forwarded only when isFastMoreClick returns false for this view's
                // id and a listener is set.
                if (!ButtonUtil.getInstance().isFastMoreClick(v.getId()) && mOnSwipeListener != null) {
                    mOnSwipeListener.onClickItem(position);
                }
            }
        });
        btDelImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ButtonUtil.getInstance().isFastMoreClick(v.getId()) && mOnSwipeListener != null) {
                    mOnSwipeListener.onDelete(position, holder);
                }
            }
        });

        planSwitchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnSwipeListener != null) {
                    // Nothing is toggled when no listener is set. Otherwise any nonzero value
                    // becomes 0 and 0 becomes 1, e.g. 1 gives 0. The task object in the data list
                    // is changed in place before onItemChange, and the Switch view itself is
                    // updated only when the row is bound again.
                    int planState = item.getEnable();
                    if (planState == 0) {
                        item.setEnable(1);
                    } else {
                        item.setEnable(0);
                    }
                    mOnSwipeListener.onItemChange(item);
                }
            }
        });

    }

    /**
     * Treats the value as minutes and splits it into hours and minutes, e.g. 510 gives 8 hours and
     * 30 minutes, before Utils.getFormatTime formats them.
     */
    private String getTimeText(int time) {
        int hours = time / 60;
        int minutes = time % 60;
        return Utils.getFormatTime(mContext, hours, minutes);
    }
}
