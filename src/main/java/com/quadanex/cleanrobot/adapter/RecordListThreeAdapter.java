/*
 * Feeds a cleaning-history list in which each SweepRecord becomes one detail row with date, area,
 * duration and a mode label. The label comes from one of two switches on the record's clean type.
 * Records whose sweep-or-mop value is above 20 get a mode prefix joined to a sweep, mopping or mop
 * suffix for the main modes. Lower values get a single mode string. Rows reuse their views through
 * a ViewHolder kept in the view tag.
 */
package com.quadanex.cleanrobot.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadanex.cleanrobot.R;
import com.quadanex.robotsdk.conn.rsp.SweepRecord;

import java.text.DecimalFormat;
import java.util.List;

public class RecordListThreeAdapter extends BaseAdapter {

    private final LayoutInflater mInflater;
    private final List<SweepRecord> mList;
    private final DecimalFormat mAreaFormat;
    /**
     * Used in getView to resolve every label string.
     */
    private final Context mContext;

    public RecordListThreeAdapter(Context context, List<SweepRecord> list){
        mInflater = LayoutInflater.from(context);
        this.mList = list;
        mContext=context;
        mAreaFormat = new DecimalFormat("#0.0");
    }

    @Override
    public int getCount() {
        // The list passed to the constructor must not be null, since its size is read directly.
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the index, not the SweepRecord.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View view;
        if(convertView == null){
            holder = new ViewHolder();
            view = mInflater.inflate(R.layout.item_record_list_three, null);

            holder.infoLayout = (RelativeLayout)view.findViewById(R.id.record_item_info_layout);
            holder.dataText = (TextView)view.findViewById(R.id.record_item_date_text);
            holder.areaText = (TextView)view.findViewById(R.id.record_item_area_text);
            holder.timeText = (TextView)view.findViewById(R.id.record_item_time_text);
            holder.cleanMode = (TextView)view.findViewById(R.id.record_item_clean_mode);

            view.setTag(holder);
        }else{
            holder = (ViewHolder)convertView.getTag();
            view = convertView;
        }

        SweepRecord record = mList.get(position);
        // This layout has no title section, so the info section is shown for every row.
        holder.infoLayout.setVisibility(View.VISIBLE);
        String area = "0";

        // A total of zero or less shows "0"; otherwise the raw total is scaled by 0.01, so 250
        // becomes "2.5m²".
        if(record.getTotalArea() > 0){
            area = mAreaFormat.format(record.getTotalArea()*0.01);
        }

        String dataTime = record.getDataTime();
        holder.dataText.setText(dataTime);

        // The duration is taken directly from getCleanRate, with no sum over sub-records and no
        // adjustment for zero.
        String time= record.getCleanRate()+ "min";
        holder.timeText.setText(time);

        area += "m²";
        holder.areaText.setText(area);
        int cleanType=record.getCleanType();

        // 大于20时带有扫地/拖地类型：0扫地，1拖地，其他为拖扫
        if(record.getSweepOrMopping()>20){

            // Turns 21 into 0 and 22 into 1; 23 or more gives 2 or above, which takes the last arm
            // of each ternary below.
            int type=record.getSweepOrMopping()-21;
            // Starting value, kept for clean types with no case below, so those show the auto-mode
            // label.
            String cleanModeStatus= mContext.getString(R.string.home_mode_auto);

            // Types 0 and 8, 11 and 15, and 3 and 5 each share a prefix. For example, a
            // sweep-or-mop value of 22 with clean type 11 gives the room prefix followed by the
            // mopping string.
            switch (cleanType){
                case 0:
                case 8:
                    cleanModeStatus=type==0?mContext.getString(R.string.setting_history_auto)+ mContext.getString(R.string.sweep_floor):type==1?mContext.getString(R.string.setting_history_auto)+ mContext.getString(R.string.moping): mContext.getString(R.string.setting_history_auto)+ mContext. getString(R.string.mop);
                    break;
                case 11:
                case 15:
                    cleanModeStatus=type==0?mContext.getString(R.string.setting_history_room)+ mContext.getString(R.string.sweep_floor):type==1?mContext.getString(R.string.setting_history_room)+ mContext.getString(R.string.moping): mContext.getString(R.string.setting_history_room)+mContext. getString(R.string.mop);
                    break;
                case 3:
                case 5:
                    cleanModeStatus=type==0?mContext.getString(R.string.setting_history_spot)+ mContext.getString(R.string.sweep_floor):type==1?mContext.getString(R.string.setting_history_spot)+ mContext.getString(R.string.moping): mContext.getString(R.string.setting_history_spot)+ mContext. getString(R.string.mop);
                    break;
                case 7:
                    cleanModeStatus=type==0?mContext.getString(R.string.setting_history_edge)+ mContext.getString(R.string.sweep_floor):type==1?mContext.getString(R.string.setting_history_edge)+ mContext.getString(R.string.moping): mContext.getString(R.string.setting_history_edge)+mContext. getString(R.string.mop);
                    break;
                case 9:
                    cleanModeStatus=type==0?mContext.getString(R.string.setting_history_area)+ mContext.getString(R.string.sweep_floor):type==1?mContext.getString(R.string.setting_history_area)+ mContext.getString(R.string.moping): mContext.getString(R.string.setting_history_area)+ mContext.getString(R.string.mop);
                    break;
                case 12:
                    cleanModeStatus=type==0?mContext.getString(R.string.setting_history_twice)+ mContext.getString(R.string.sweep_floor):type==1?mContext.getString(R.string.setting_history_twice)+ mContext.getString(R.string.moping): mContext.getString(R.string.setting_history_twice)+ mContext.getString(R.string.mop);
                    break;
                // These types ignore the sweep-or-mop suffix and show one fixed label.
                case 4:
                    cleanModeStatus=mContext.getString(R.string.home_mode_failure_low_power);
                    break;
                case 6:
                    cleanModeStatus=mContext.getString(R.string.home_mode_spiral);
                    break;
                case 10:
                    cleanModeStatus=mContext.getString(R.string.home_mode_Quick_mapping);
                    break;
                case 13:
                    cleanModeStatus=mContext.getString(R.string.setting_carpet_pressurization);
                    break;
                case 16:
                    cleanModeStatus=mContext.getString(R.string.setting_history_custom);
                    break;
                // The text set here is replaced by the setText after the switch, which writes the
                // starting auto-mode label.
                default:holder.cleanMode.setText(mContext.getString(R.string.home_mode_auto));
            }
            holder.cleanMode.setText(cleanModeStatus);
        }else{
            // At 20 or below only the clean type decides the label. Types 3 and 5 share the spot
            // label, and 8, 11 and 12 get labels that differ from their prefixed forms above.
            switch (cleanType){
                case 0:
                    holder.cleanMode.setText(mContext.getString(R.string.home_mode_auto));
                    break;
                case 3:
                case 5:
                    holder.cleanMode.setText(mContext.getString(R.string.home_mode_spot));
                    break;
                case 4:
                    holder.cleanMode.setText(mContext.getString(R.string.home_mode_failure_low_power));
                    break;
                case 6:
                    holder.cleanMode.setText(mContext.getString(R.string.home_mode_spiral));
                    break;
                case 7:
                    holder.cleanMode.setText(mContext.getString(R.string.home_mode_edge));
                    break;
                case 8:
                    holder.cleanMode.setText(mContext.getString(R.string.home_mode_scrubbing));
                    break;
                case 9:
                    holder.cleanMode.setText(mContext.getString(R.string.home_mode_area));
                    break;
                case 10:
                    holder.cleanMode.setText(mContext.getString(R.string.home_mode_Quick_mapping));
                    break;
                case 11:
                    holder.cleanMode.setText(mContext.getString(R.string.setting_Area_cleaning));
                    break;
                case 12:
                    holder.cleanMode.setText(mContext.getString(R.string.history_clean_twice_new));
                    break;
                case 13:
                    holder.cleanMode.setText(mContext.getString(R.string.setting_carpet_pressurization));
                    break;
                case 16:
                    holder.cleanMode.setText(mContext.getString(R.string.setting_history_custom));
                    break;
                default:
                    // Unlisted types, including 1, 2, 14 and 15 in this switch, show the auto-mode
                    // label.
                    holder.cleanMode.setText(mContext.getString(R.string.home_mode_auto));
            }
        }
        return view;
    }

    class ViewHolder {

        RelativeLayout infoLayout;

        TextView dataText;
        TextView areaText;
        TextView timeText;

        TextView cleanMode;
    }
}
