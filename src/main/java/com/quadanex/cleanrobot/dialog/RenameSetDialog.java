/*
 * Shows a bottom-anchored, full-window dialog titled with the Rename string that offers a fixed
 * list of seven area names as single-choice rows. The constructor fills soundVoice with the names
 * and wraps each one in a NameAreaBean for NameAreaAdapter. A row tap checks that row, stores its
 * name and index, and sends the name to OnMapSelectListener. The positive button later sends the
 * stored index to OnPositiveListener, and the negative button only calls OnNegativeListener.
 * Neither button dismisses the dialog; the top layout tap, back press or an outside touch close
 * it.
 */
package com.quadanex.cleanrobot.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.adapter.NameAreaAdapter;
import com.quadanex.cleanrobot.bean.NameAreaBean;
import com.quadanex.cleanrobot.bean.PlanTimeInfoThree;
import com.quadanex.cleanrobot.utils.AppCache;
import com.quadanex.robotsdk.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class RenameSetDialog extends Dialog {
    private Window window;
    private Activity mActivity;
    private OnMapSelectListener mListener;
    private OnNegativeListener mListener1;
    private OnPositiveListener mListener2;
    private PlanTimeInfoThree info;
    private List<NameAreaBean> NameAreaList = new ArrayList<>();

    /**
     * Index of the last tapped row; it stays 0 until a tap, so confirming without choosing reports
     * position 0, the living-room entry.
     */
    private int mPosition_mop;
    private String[]  soundVoice = new String[7];
    /**
     * Name of the last tapped row; it is null until the first tap, but it is only read inside the
     * click handler after a tap has set it.
     */
    private String nameArea;


    public RenameSetDialog(final Activity mActivity) {
        super(mActivity, R.style.Theme_Light_Dialog);
        this.mActivity = mActivity;

        View view = LayoutInflater.from(mActivity).inflate(R.layout.dialog_rename_area, null);
        TextView dialog_set_title = view.findViewById(R.id.dialog_set_title);
        dialog_set_title.setText(mActivity.getResources().getString(R.string.Rename));

        window = this.getWindow();
        window.setGravity(Gravity.BOTTOM); //此处可以设置dialog显示的位置
        window.setContentView(view);

        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        layoutParams.dimAmount = 0.5f;
        window.setAttributes(layoutParams);

        this.setCanceledOnTouchOutside(true);
        this.setCancelable(true);

        // The array is recreated for these device types; for any other type the seven-slot array
        // from the field declaration is used.
        if(AppCache.deviceType == 21 || AppCache.deviceType == 24|| AppCache.deviceType == 30 || AppCache.deviceType == 41) {
            soundVoice=new String[7];
        }
        // These seven assignments fix the index-to-name order that positions reported by
        // onPositive refer to: 0 is the living room, through 6 for the custom entry.
        soundVoice[0]=mActivity.getString(R.string.clean_plan_living_room);
        soundVoice[1]=mActivity.getString(R.string.clean_plan_bedroom);
        soundVoice[2]=mActivity.getString(R.string.clean_plan_toilet);
        soundVoice[3]=mActivity.getString(R.string.clean_plan_kitchen);
        soundVoice[4]=mActivity.getString(R.string.clean_plan_balcony_);
        soundVoice[5]=mActivity.getString(R.string.clean_plan_default);
        soundVoice[6]=mActivity.getString(R.string.clean_plan_custom);

        // The loop never calls setChecked, so the rows open with whatever checked state a new
        // NameAreaBean carries.
        for (int i = 0; i < soundVoice.length; i++) {
            NameAreaBean areaBean=new NameAreaBean();
            areaBean.setNameArea(soundVoice[i]);
            NameAreaList.add(areaBean);
        }

        RelativeLayout dialog_house_top_layout = view.findViewById(R.id.dialog_house_top_layout);
        ListView list_mop_listView = view.findViewById(R.id.dialog_set_voice_listView);
        TextView btn_neg = view.findViewById(R.id.dialog_negative_button_plan);
        TextView btn_pos = view.findViewById(R.id.dialog_positive_button_plan);

        NameAreaAdapter adapter = new NameAreaAdapter(mActivity, NameAreaList);
        list_mop_listView.setAdapter(adapter);
        list_mop_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Unchecking every row and checking only the tapped one keeps a single selection.
                // The name and index are captured in the matching iteration; for example, tapping
                // row 3 stores the kitchen string and sets mPosition_mop to 3.
                for (int i = 0; i < NameAreaList.size(); i++) {
                    NameAreaBean areaBean = NameAreaList.get(i);
                    areaBean.setChecked(false);
                    if (position == i) {
                        LogUtils.d("TTT_position", position +"");
                        areaBean.setChecked(true);
                        nameArea = NameAreaList.get(position).getNameArea();
                        mPosition_mop = position;
                    }
                }
                // The adapter draws from the same bean objects, so it must be told to refresh
                // after their flags change.
                adapter.notifyDataSetChanged();
                // onMapSelect fires on every tap, including a repeat tap on the same row, so a
                // listener can receive the same name more than once.
                if (mListener != null) {
                    mListener.onMapSelect(nameArea);
                }
            }
        });


        btn_neg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mListener1 != null) {
                    mListener1.onNegative();
                }
            }
        });

        // Confirm passes only the stored index, not the name; the caller maps it through the order
        // above or uses the name already received from onMapSelect.
        btn_pos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mListener2 != null) {
                    mListener2.onPositive(mPosition_mop);
                }
            }
        });

        // Among the view handlers only this tap closes the dialog directly.
        dialog_house_top_layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setOnMapSelectListener(OnMapSelectListener listener) {
        this.mListener = listener;
    }

    public void setOnNegativeListener(OnNegativeListener listener) {
        this.mListener1 = listener;
    }

    public void setOnPositiveListener(OnPositiveListener listener) {
        this.mListener2 = listener;
    }

    public interface OnMapSelectListener {
        void onMapSelect(String nameArea);
    }

    public interface OnNegativeListener {
        void onNegative();
    }

    public interface OnPositiveListener {
        void onPositive(int position);
    }
}
