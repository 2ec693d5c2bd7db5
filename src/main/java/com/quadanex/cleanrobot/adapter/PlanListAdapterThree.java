/*
 * Backs a list of robot cleaning orders, where each row shows an order's enable switch, start
 * time, repeat days, rooms, cleaning mode, suction and water level. Rows for a map other than
 * AppCache.mCurrentMapId are drawn at half opacity. getView recycles rows through a ViewHolder
 * tag, derives the texts from the order's weekday bitmask and per-room settings, and then calls
 * setListener to bind click and switch handlers for that position. A switch-row click flips the
 * order's enable flag in place and passes the order to the OnItemActionListener. setList swaps the
 * backing list, and updateWallData packs virtual walls into flat point arrays for
 * RobotMapApi.updateAreaData.
 */
package com.quadanex.cleanrobot.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.bean.PlanTimeInfo;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.ui.home.plan.ActivityPlanListThree;
import com.quadanex.cleanrobot.utils.AppCache;
import com.quadanex.cleanrobot.utils.Utils;
import com.quadanex.robotsdk.conn.rsp.SubscribeTask6090.DataBean.CleanOrder;
import com.mivevo.common.RobotMapApi;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

public class PlanListAdapterThree extends BaseAdapter {
    private static final String TAG = "PlanListAdapterThree";
    private Context mContext;
    private OnItemActionListener mListener;
    private OnClickListenerEditOrDelete mOnClickListenerEditOrDelete;
    private ArrayList<CleanOrder> mList;
    private String[] mWeeks;

    public PlanListAdapterThree(Context context, ArrayList<CleanOrder> list) {
        mContext = context;
        mList = list;

        // Labels for getWeekString(PlanTimeInfo); the int overload loads the same array again on
        // each call.
        mWeeks = context.getResources().getStringArray(R.array.weeks);
    }

    /**
     * Replaces only the reference, so the caller has to trigger the redraw itself.
     */
    public void setList(ArrayList<CleanOrder> list) {
        this.mList = list;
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // With a null or empty list, no row is built and null is returned in place of a view.
        if (mList == null || mList.size() < 1) {
            return null;
        }
        if (convertView == null) {
            holder = new ViewHolder();

            convertView = LayoutInflater.from(mContext).inflate(R.layout.plan_list_item_three, null);
            holder.llModeSpeed = convertView.findViewById(R.id.ll_mode_speed);
            holder.mPlanLayout = convertView.findViewById(R.id.plan_item_layout);
            holder.mSwitchLayout = convertView.findViewById(R.id.plan_item_switch_layout);
            holder.mTimeText = convertView.findViewById(R.id.plan_item_time_text);
            holder.mMapText = convertView.findViewById(R.id.plan_clean_map_text);
            holder.mode_text = convertView.findViewById(R.id.plan_clean_mode_text);
            holder.mRepeatText = convertView.findViewById(R.id.plan_clean_repeat_text);
            holder.roomText = convertView.findViewById(R.id.plan_clean_room_text);
            holder.mWaterText = convertView.findViewById(R.id.plan_clean_water_text);
            holder.mSwitch = convertView.findViewById(R.id.plan_item_switch);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        CleanOrder info = mList.get(position);

        // Only an enable value of 1 checks the switch.
        holder.mSwitch.setChecked(info.getEnable() == 1);

        holder.mTimeText.setText(getTimeText(info.getDay_time()));

        // Repeat text starts as the no-repeat label. For repeat 1 with a non-zero mask, 127 (bits
        // 0 to 6 all set) picks the daily label, 62 (bits 1 to 5) picks the work-day label, and
        // any other mask lists day names. If repeat is 1 with mask 0, or repeat is neither 0 nor
        // 1, the text view keeps its previous content.
        String res = mContext.getString(R.string.settings_plan_no_repeat);
        if (info.getRepeat() == 1 && info.getWeekday() > 0) {

            if (info.getWeekday() == 127) {
                res = mContext.getString(R.string.plan_daily);
            } else if (info.getWeekday() == 62) {
                res = mContext.getString(R.string.work_daily);
            } else {
                res = getWeekString(info.getWeekday());
            }
            holder.mRepeatText.setText(res);
        }
        if (info.getRepeat() == 0) {
            res = mContext.getString(R.string.settings_plan_no_repeat);
            holder.mRepeatText.setText(res);
        }
        List<CleanOrder.RoomPer> roomList = info.getRoomPer();
        Log.i("Robot/", "getView: roomList  " + roomList);
        StringBuilder mapIds = new StringBuilder();
        StringBuffer roomText = new StringBuffer();
        // Both views are made visible again first because a recycled row may have hidden them for
        // an earlier order.
        holder.mWaterText.setVisibility(View.VISIBLE);
        holder.mode_text.setVisibility(View.VISIBLE);
        // Mode, suction and water texts are overwritten on each pass, so the last room in the list
        // decides what the row shows. Room names are collected from every room, or for clean type
        // 1 only from rooms with choose equal to 1.
        if (roomList != null && roomList.size() > 0) {
            for (int i = 0; i < roomList.size(); i++) {
                int mode = roomList.get(i).getSweep_mode();
                int windpower = roomList.get(i).getWindpower();
                int waterlevel = roomList.get(i).getWaterlevel();
                String roomname = roomList.get(i).getRoom_name();
                if (info.getClean_type() == 1) {
                    if (roomList.get(i).getChoose() == 1) {
                        roomText.append(roomname).append(" ");
                    }
                } else {
                    roomText.append(roomname).append(" ");
                }
                // Sweep mode 0 hides the water text and mode 2 hides the suction text; mode 1
                // keeps both, and other values change neither label.
                if (mode == 0) {
                    holder.mWaterText.setVisibility(View.GONE);
                    holder.mMapText.setText(mContext.getString(R.string.sweep_floor_only, mContext.getString(R.string.sweep_floor)));
                } else if (mode == 1) {
                    holder.mMapText.setText(mContext.getString(R.string.sweep_floor_only, mContext.getString(R.string.moping)));
                } else if (mode == 2) {
                    holder.mode_text.setVisibility(View.GONE);
                    holder.mMapText.setText(mContext.getString(R.string.sweep_floor_only, mContext.getString(R.string.mop)));
                }
                // Suction codes 0 to 3 pick a label, and any other value leaves the mode text as
                // it was.
                if (windpower == 0) {
                    holder.mode_text.setText(mContext.getString(R.string.plan_clean_mode_text, mContext.getResources().getString(R.string.suction_quiet)));
                } else if (windpower == 1) {
                    holder.mode_text.setText(mContext.getString(R.string.plan_clean_mode_text, mContext.getResources().getString(R.string.home_mode_normal)));
                } else if (windpower == 2) {
                    holder.mode_text.setText(mContext.getString(R.string.plan_clean_mode_text, mContext.getResources().getString(R.string.mid_range)));
                } else if (windpower == 3) {
                    holder.mode_text.setText(mContext.getString(R.string.plan_clean_mode_text, mContext.getString(R.string.suction_strong)));
                }
                // Water levels 11, 12 and 13 pick a gear label; any other value hides the water
                // text, for example for sweep-only rooms.
                if (waterlevel == 11) {
                    holder.mWaterText.setText(mContext.getString(R.string.plan_clean_water_text, mContext.getResources().getString(R.string.frist_gear)));
                } else if (waterlevel == 12) {
                    holder.mWaterText.setText(mContext.getString(R.string.plan_clean_water_text, mContext.getResources().getString(R.string.Second_gear)));
                } else if (waterlevel == 13) {
                    holder.mWaterText.setText(mContext.getString(R.string.plan_clean_water_text, mContext.getResources().getString(R.string.third_gear)));
                } else {
                    holder.mWaterText.setVisibility(View.GONE);
                }
                CleanOrder.RoomPer roomPer = roomList.get(i);
                if (i == 0) {
                    mapIds = new StringBuilder(roomPer.getRoom_name());
                } else {
                    mapIds.append("-").append(roomPer.getRoom_name());
                }
            }
            // Clean type 1 reuses the water text for the customized label, forces it visible and
            // hides the mode and speed block. Type 0 shows that block, and other types leave its
            // visibility as it was. None of this runs when the room list is empty.
            if (1 == info.getClean_type()) {
                holder.mWaterText.setText(mContext.getString(R.string.settings_plan_customize));
                holder.llModeSpeed.setVisibility(View.GONE);
                holder.mWaterText.setVisibility(View.VISIBLE);
            } else if (info.getClean_type() == 0) {
                holder.llModeSpeed.setVisibility(View.VISIBLE);
            }
        }
        // A global order shows the all-rooms label; otherwise the collected names are shown, each
        // followed by a space.
        if (info.getIs_global() == 1) {
            holder.roomText.setText(mContext.getResources().getString(R.string.home_clean_plan_all));
        } else {
            holder.roomText.setText(roomText);
        }

        setListener(holder, position);
        BaseActivity.mOrderExtInfo.getMapid();
        long mapId = info.getMapid();
        // Plans for a map other than the current one are shown dimmed
        if (AppCache.mCurrentMapId == mapId) {
            holder.mPlanLayout.setAlpha(1);
            holder.mPlanLayout.setClickable(true);
            holder.mSwitchLayout.setClickable(true);
        } else {
            // Only the alpha changes here. setListener already attached click handlers, which on
            // Android makes both layouts clickable, so taps on a dimmed row still reach the
            // listener.
            holder.mPlanLayout.setAlpha(0.5f);
        }
        return convertView;
    }

    /**
     * Splits total minutes into hour and minute, e.g. 1335 gives hour 22 and minute 15, and
     * Utils.getFormatTime does the formatting.
     */
    private String getTimeText(int time) {
        int hour = time / 60;
        int minute = time % 60;

        return Utils.getFormatTime(mContext, hour, minute);
    }

    /**
     * Bit i of the mask selects weeks[i], e.g. 3 (binary 11) gives weeks[0] and weeks[1], each
     * followed by a space. A mask of 0 returns an empty string, and unlike the PlanTimeInfo
     * overload the trailing space is kept.
     */
    private String getWeekString(int repeat) {
        StringBuilder mapIds = new StringBuilder();
        if (repeat == 0) {
            return mapIds.toString();
        }
        String[] weeks = mContext.getResources().getStringArray(R.array.weeks);

        for (int i = 0; i < 7; i++) {
            if (1 == ((repeat >> i) & 1)) {
                mapIds.append(weeks[i]).append(" ");
            }
        }
        return mapIds.toString();
    }

    private void setListener(ViewHolder holder, final int position) {
        // mList.get throws if the position is outside the current list, for instance after setList
        // shrank it, and this catch logs that instead of letting the bind fail.
        try {
            final CleanOrder info = mList.get(position);

            holder.mPlanLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onItemClick(position);
                    }
                }
            });

            holder.mSwitchLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The flag is flipped on the CleanOrder held in mList only when a listener is
                    // set, so without a listener the click does nothing.
                    if (mListener != null) {
                        int status = info.getEnable();
                        info.setEnable(status == 0 ? 1 : 0);

                        mListener.onItemChange(info);
                    }
                }
            });
        } catch (Exception e) {
            Log.e("Robot", "setListener: " + e);
        }
    }

    /**
     * Builds the same day list as the int overload from the PlanTimeInfo mask and mWeeks, then
     * drops the single trailing space.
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
            builder = new StringBuilder(result.substring(0, result.length() - 1));
        } else {
            builder = new StringBuilder(result);
        }

        return builder.toString();
    }

    public void setOnClickListenerEditOrDelete(OnClickListenerEditOrDelete onClickListenerEditOrDelete) {
        this.mOnClickListenerEditOrDelete = onClickListenerEditOrDelete;
    }

    public interface OnClickListenerEditOrDelete {
        void OnClickListenerEdit(int position);

        void OnClickListenerDelete(int position);
    }

    public interface OnItemActionListener {
        void onItemClick(int position);

        void onItemLongClick(int position);

        void onItemChange(CleanOrder info);
    }

    /**
     * Takes ActivityPlanListThree directly and stores it as an OnItemActionListener, so that
     * activity has to implement the interface.
     */
    public void setOnItemActionListener(ActivityPlanListThree listener) {
        mListener = listener;
    }

    static class ViewHolder {
        RelativeLayout mPlanLayout;
        RelativeLayout mSwitchLayout;
        TextView mTimeText;
        TextView mMapText;
        TextView mode_text;
        TextView mRepeatText;
        TextView roomText;
        TextView mWaterText;
        Switch mSwitch;
        LinearLayout llModeSpeed;
    }

    /**
     * A null list does nothing. Each wall's first getCount() points are flattened into x, y pairs,
     * e.g. a count of 2 gives [x0, y0, x1, y1], so the point list must hold at least that many
     * entries. The ids, types and arrays are collected in the same order, and all walls are then
     * sent in one updateAreaData call with the wall count.
     */
    private void updateWallData(RobotMapApi mRobotMapAPi, List<CleanOrder.Virwall> virwallData) {
        if (virwallData != null) {
            Log.i(TAG, "updateWallData: " + virwallData.toString());
            Vector<Integer> wallIds = new Vector<Integer>();
            Vector<Integer> wallTypes = new Vector<Integer>();
            Vector<float[]> wallPointsList = new Vector<float[]>();
            for (CleanOrder.Virwall virwall : virwallData) {
                Log.e(TAG, "updateWallData:--->> " + virwall);
                int wallId = virwall.getID();
                int wallType = virwall.getType();
                int pointCount = virwall.getCount();
                List<CleanOrder.Virwall.Point> pointArray = virwall.getPointList();
                // Points are flattened as consecutive x, y pairs
                float[] pointsArrays = new float[pointCount * 2];
                for (int i = 0; i < pointCount; i++) {
                    pointsArrays[i * 2] = pointArray.get(i).getPointXFloat();
                    pointsArrays[i * 2 + 1] = pointArray.get(i).getPointYFloat();
                }
                wallIds.add(wallId);
                wallTypes.add(wallType);
                wallPointsList.add(pointsArrays);
                Log.i(TAG, "updateWallData: " + Arrays.toString(pointsArrays));
            }
            mRobotMapAPi.updateAreaData(true, virwallData.size(), wallIds, wallTypes, wallPointsList);
        }
    }
}
