/*
 * Binds AreaEdit items from the base adapter's data list into rows that show the name, and marks
 * selected items with blue text and a visible check icon. Tapping a row only reports its position
 * to the base class's mOnSwipeListener; the selection flag itself is not changed here.
 */
package com.quadanex.cleanrobot.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.bean.AreaEdit;
import com.quadanex.cleanrobot.views.SuperViewHolder;

import java.util.List;

public class AreaEditAdapter extends ListBaseAdapter<AreaEdit> {
    private Context context;
    private List<AreaEdit> dataList;

    public AreaEditAdapter(Context context) {
        super(context);
        this.context = context;
        dataList = getDataList();
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_area_edit;
    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, final int position) {
        View itemLayout = holder.getView(R.id.item_layout);
        TextView text = (TextView) holder.getView(R.id.item_name);
        ImageView select = (ImageView)holder.getView(R.id.iv_select);
        text.setText(dataList.get(position).getName());
        if(dataList.get(position).isSelect()){
            text.setTextColor(context.getResources().getColor(R.color.theme_blue));
            select.setVisibility(View.VISIBLE);
        }else {
            text.setTextColor(context.getResources().getColor(R.color.theme_black));
            // INVISIBLE rather than GONE keeps the icon's space, so the row layout stays the same
            // whether or not the row is selected.
            select.setVisibility(View.INVISIBLE);
        }

        itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnSwipeListener != null) {
                    mOnSwipeListener.onClickItem(position);
                }
            }
        });
    }
}
