/*
 * Backs a list view of scheduled cleaning tasks, where each row shows a task's enable switch,
 * start time, cleaning mode and map name. getView reuses row views through a ViewHolder kept in
 * each view's tag and fills them from the TaskList at that position. It then calls setListener to
 * rebind click handlers to the current position. Map names come from the list given to setMapList,
 * and the default map name is shown when that list is missing or empty. Clicks go to the
 * OnItemActionListener set through setOnItemActionListener, and a switch-row click flips the
 * task's enable flag in place before reporting the task.
 */
package com.quadanex.cleanrobot.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.bean.PlanTimeInfo;
import com.quadanex.cleanrobot.utils.Utils;
import com.quadanex.robotsdk.conn.rsp.OrderTaskRsp.MapInfo;
import com.quadanex.robotsdk.conn.rsp.OrderTaskRsp.TaskList;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

public class PlanListAdapter extends BaseAdapter {
    /**
     * Codes compared with TaskList.getCleanMode() in getView; a value matching none of them leaves
     * mModeText unchanged from its last binding.
     */
    private static final int CLEAN_MODE_AUTO = 0;
    private static final int CLEAN_MODE_EDGE = 1;
    private static final int CLEAN_MODE_SCRUBBING = 2;
    private static final int CLEAN_MODE_DEEP = 10;

    private Context mContext;
    private OnItemActionListener mListener;
    private ArrayList<TaskList> mList;
    private List<MapInfo> mMapInfoList;
    /**
     * Weekday labels indexed by bit position 0 to 6 in getWeekString.
     */
    private String[] mWeeks;

    public PlanListAdapter(Context context, ArrayList<TaskList> list) {
        mContext = context;
        mList = list;

        mWeeks = context.getResources().getStringArray(R.array.plan_weeks);
    }

    /**
     * Only stores the list; rows pick it up the next time getView runs, since nothing here asks
     * the view to refresh.
     */
    public void setMapList(List<MapInfo> mapInfoList) {
        mMapInfoList = mapInfoList;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are only stable while the list order is
        // unchanged.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        // A new row is inflated only when there is no recycled view; otherwise the holder stored
        // in the tag skips repeated findViewById lookups.
        if (convertView == null) {
            holder = new ViewHolder();

            convertView = LayoutInflater.from(mContext).inflate(R.layout.plan_list_item, null);
            holder.mPlanLayout = convertView.findViewById(R.id.plan_item_layout);
            holder.mSwitchLayout = convertView.findViewById(R.id.plan_item_switch_layout);
            holder.mTimeText = convertView.findViewById(R.id.plan_item_time_text);
            holder.mMapText = convertView.findViewById(R.id.plan_clean_map_text);
            holder.mModeText = convertView.findViewById(R.id.plan_clean_mode_text);
            holder.mSwitch = convertView.findViewById(R.id.plan_item_switch);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        TaskList info = mList.get(position);

        int status = info.getEnable();
        // Only an enable value of 1 checks the switch; 0 or any other value shows it unchecked.
        if (status == 1) {
            holder.mSwitch.setChecked(true);
        } else {
            holder.mSwitch.setChecked(false);
        }

        // The day time is read as minutes since midnight and split by getTimeText.
        holder.mTimeText.setText(getTimeText(info.getDayTime()));

        info.getRoomInfo();

        if (info.getCleanMode() == CLEAN_MODE_AUTO) {
            holder.mModeText.setText(MessageFormat.format("{0}: {1}", mContext.getString(R.string.plan_clean_mode), mContext.getString(R.string.home_mode_auto)));
        }

        if (info.getCleanMode() == CLEAN_MODE_EDGE) {
            holder.mModeText.setText(MessageFormat.format("{0}: {1}", mContext.getString(R.string.plan_clean_mode), mContext.getString(R.string.home_mode_edge)));
        }

        if (info.getCleanMode() == CLEAN_MODE_SCRUBBING) {
            holder.mModeText.setText(MessageFormat.format("{0}: {1}", mContext.getString(R.string.plan_clean_mode), mContext.getString(R.string.home_mode_scrubbing)));
        }

        if (info.getCleanMode() == CLEAN_MODE_DEEP) {
            holder.mModeText.setText(MessageFormat.format("{0}: {1}", mContext.getString(R.string.plan_clean_mode), mContext.getString(R.string.home_mode_secondary)));
        }

        // The default map label is written first and is replaced only by the first MapInfo whose
        // id matches and whose name is not empty; with no match the default stays.
        if (null != mMapInfoList && mMapInfoList.size() > 0) {
            holder.mMapText.setText(MessageFormat.format("{0}: {1}", mContext.getString(R.string.plan_clean_map), mContext.getString(R.string.home_map_name)));
            for (MapInfo mapInfo : mMapInfoList) {
                if (mapInfo.getMapId() == info.getMapId()) {
                    if (TextUtils.isEmpty(mapInfo.getMapName())) {
                        holder.mMapText.setText(MessageFormat.format("{0}: {1}", mContext.getString(R.string.plan_clean_map), mContext.getString(R.string.home_map_name)));
                    } else {
                        holder.mMapText.setText(MessageFormat.format("{0}: {1}", mContext.getString(R.string.plan_clean_map), mapInfo.getMapName()));
                    }

                    break;
                }
            }
        } else {
            holder.mMapText.setText(MessageFormat.format("{0}: {1}", mContext.getString(R.string.plan_clean_map), mContext.getString(R.string.home_map_name)));
        }


        setListener(holder, position);

        return convertView;
    }

    /**
     * Splits total minutes into hour and minute, e.g. 510 gives 510 / 60 = 8 and 510 % 60 = 30,
     * and Utils.getFormatTime does the formatting.
     */
    private String getTimeText(int time) {
        int hour = time / 60;
        int minute = time % 60;

        return Utils.getFormatTime(mContext, hour, minute);
    }

    /**
     * Handlers are set again on every bind because a recycled holder still carries handlers that
     * captured its previous position and task.
     */
    private void setListener(ViewHolder holder, final int position) {
        final TaskList info = mList.get(position);

        holder.mPlanLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onItemClick(position);
                }
            }
        });

        holder.mPlanLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (mListener != null) {
                    mListener.onItemLongClick(position);
                }

                // Returning true consumes the long press, so a normal click is not also delivered.
                return true;
            }
        });

        holder.mSwitchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    // Toggles 0 to 1 and any other value to 0 on the TaskList object held in
                    // mList, so the model changes before the listener sees it; the Switch widget
                    // shows the new value on the next bind.
                    int status = info.getEnable();
                    info.setEnable(status == 0 ? 1 : 0);

                    mListener.onItemChange(info);
                }
            }
        });
    }

    /**
     * Bit i of the weekday mask selects mWeeks[i], e.g. 5 (binary 101) gives mWeeks[0] and
     * mWeeks[2] joined by a space, and the trailing space is then cut off.
     */
    private String getWeekString(PlanTimeInfo info) {
        StringBuilder builder = new StringBuilder();

        int week = info.getWeekday();
        for (int i = 0; i < 7; i++) {
            if (1 == ((week >> i) & 1)) {
                builder.append(mWeeks[i]);
                builder.append(" ");
            }
        }

        String result = builder.toString();
        if (result.endsWith(" ")) {
            result = result.substring(0, result.length() - 1);
        }

        return result;
    }

    /**
     * Callbacks receive the row position for clicks and the already-toggled task for switch
     * changes.
     */
    public interface OnItemActionListener {
        void onItemClick(int position);

        void onItemLongClick(int position);

        void onItemChange(TaskList info);
    }

    public void setOnItemActionListener(OnItemActionListener listener) {
        mListener = listener;
    }

    class ViewHolder {
        RelativeLayout mPlanLayout;
        RelativeLayout mSwitchLayout;
        TextView mTimeText;
        TextView mMapText;
        TextView mModeText;
        Switch mSwitch;
    }
}
