/*
 * Feeds a cleaning-history list from a flat list of SweepRecord items. The record's flag decides
 * whether it is drawn as a section title row or as a detail row. Detail rows show date, area and
 * summed cleaning time. Both row types share one layout whose two sections are shown or hidden,
 * and views are reused through a ViewHolder kept in the view tag.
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

/**
 * @ Description: 历史清扫适配器
 */

public class RecordListAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private List<SweepRecord> mList;
    /**
     * Formats area with one decimal place and at least one integer digit.
     */
    private DecimalFormat mAreaFormat;

    public RecordListAdapter(Context context, List<SweepRecord> list){
        mInflater = LayoutInflater.from(context);
        this.mList = list;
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
            view = mInflater.inflate(R.layout.item_record_list, null);

            holder.titleLayout = (RelativeLayout)view.findViewById(R.id.record_item_title_layout);
            holder.infoLayout = (RelativeLayout)view.findViewById(R.id.record_item_info_layout);
            holder.titleText = (TextView)view.findViewById(R.id.record_item_title_text);
            holder.dataText = (TextView)view.findViewById(R.id.record_item_date_text);
            holder.areaText = (TextView)view.findViewById(R.id.record_item_area_text);
            holder.timeText = (TextView)view.findViewById(R.id.record_item_time_text);

            view.setTag(holder);
        }else{
            holder = (ViewHolder)convertView.getTag();
            view = convertView;
        }

        SweepRecord record = mList.get(position);
        String titleTime;
        String dataTime;
        int flag = record.getFlag();
        // A flag of 1 makes a title row that shows only the title section.
        if(flag == 1){
            // Visibility is set in both branches because a recycled view may come from the other
            // row type.
            holder.titleLayout.setVisibility(View.VISIBLE);
            holder.infoLayout.setVisibility(View.GONE);
            titleTime = record.getTitleTime();
            holder.titleText.setText(titleTime);
        }else{
            holder.titleLayout.setVisibility(View.GONE);
            holder.infoLayout.setVisibility(View.VISIBLE);
            String area = "0";

            // A total of zero or less shows "0"; otherwise the raw total is scaled by 0.01, so
            // 1234 becomes "12.3".
            if(record.getTotalArea() > 0){
                area = mAreaFormat.format(record.getTotalArea()*0.01);
            }

            dataTime = record.getDataTime();
            holder.dataText.setText(dataTime);

            area += "m²";
            holder.areaText.setText(area);

            List<SweepRecord> infoList = record.getInfoList();
            SweepRecord info;
            // Sums the sub-records' times, counting a zero time as 1; times 0, 5 and 12 give 18,
            // shown as "18min". getInfoList must not return null here.
            int totalTime = 0;
            int size = infoList.size();
            for(int i = 0; i < size; i++){
                info = infoList.get(i);
                if(info.getCleanTime() == 0){
                    totalTime += 1;
                }else{
                    totalTime += info.getCleanTime();
                }
            }
            String time = "" + totalTime;
            time += "min";
            holder.timeText.setText(time);
        }

        return view;
    }

    class ViewHolder {
        RelativeLayout titleLayout;
        RelativeLayout infoLayout;
        TextView titleText;
        TextView dataText;
        TextView areaText;
        TextView timeText;
    }
}
