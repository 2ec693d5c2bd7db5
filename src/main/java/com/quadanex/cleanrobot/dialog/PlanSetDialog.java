/*
 * Shows a bottom-anchored, full-window dialog listing the seven weekdays as toggleable rows seeded
 * from a repeat bitmask. The constructor turns each bit of repeat into the checked flag of one
 * PlanTimeInfoThree and hands that list to PlanSelectTimeAdapter. Row taps flip one day at a time.
 * Both buttons first pass the whole list to OnMapSelectListener.onMapSelect1 and then call their
 * own negative or positive listener. The dialog closes on its own only through the top layout tap,
 * back press or an outside touch; the buttons leave dismissing to their listeners.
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
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.adapter.PlanSelectTimeAdapter;
import com.quadanex.cleanrobot.bean.PlanTimeInfoThree;
import com.quadanex.robotsdk.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class PlanSetDialog extends Dialog {
    private Window window;
    private Activity mActivity;
    private OnMapSelectListener mListener;
    private OnNegativeListener mListener1;
    private OnPositiveListener mListener2;
    /**
     * Scratch reference used by the item-click handler for the row being examined; the constructor
     * loop declares its own local of the same name, so this field stays unset until the first tap.
     */
    private PlanTimeInfoThree planTimeInfoThree;
    private List<PlanTimeInfoThree> timePlanList = new ArrayList<>();

    public PlanSetDialog(final Activity mActivity, int repeat) {
        super(mActivity, R.style.Theme_Light_Dialog);
        this.mActivity = mActivity;
        View view = LayoutInflater.from(mActivity).inflate(R.layout.dialog_set_plan, null);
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
        // bit i of repeat marks the i-th day, starting with Sunday
        int[] repeatNames = {R.string.plan_week_sun, R.string.plan_week_mon, R.string.plan_week_tue, R.string.plan_week_wed
                , R.string.plan_week_thu, R.string.plan_week_fri, R.string.plan_week_sat};

        String[] repeatNames1={
                mActivity.getString(R.string.plan_week_sun),mActivity.getString(R.string.plan_week_mon),
                mActivity.getString(R.string.plan_week_tue),mActivity.getString(R.string.plan_week_wed),
                mActivity.getString(R.string.plan_week_thu),mActivity.getString(R.string.plan_week_fri),
                mActivity.getString(R.string.plan_week_sat)};
        // Row index equals bit index, so the list order from Sunday to Saturday must match the bit
        // order of repeat.
        for (int i = 0; i < repeatNames.length; i++) {
            PlanTimeInfoThree planTimeInfoThree = new PlanTimeInfoThree();
            planTimeInfoThree.setTime(repeatNames[i]);
            // Example: repeat = 34 (binary 0100010) has bits 1 and 5 set, so 1 << 1 = 2 and 1 << 5
            // = 32 give nonzero ANDs and only Monday and Friday start checked; repeat = 0 leaves
            // all seven unchecked. The > 0 test holds for bits 0 to 6 because none of them reaches
            // the sign bit.
            planTimeInfoThree.setChecked(((1 << i) & repeat) > 0);
            timePlanList.add(planTimeInfoThree);
        }

        RelativeLayout dialog_house_top_layout = view.findViewById(R.id.dialog_house_top_layout);
        ListView listView = view.findViewById(R.id.dialog_house_map_listview);
        Button btn_neg = view.findViewById(R.id.dialog_negative_button_plan);
        Button btn_pos = view.findViewById(R.id.dialog_positive_button_plan);

        PlanSelectTimeAdapter adapter = new PlanSelectTimeAdapter(mActivity, timePlanList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the tapped row changes and its flag is inverted, so several days can be
                // checked at once and a second tap on the same day unchecks it.
                for (int i = 0; i < timePlanList.size(); i++) {

                    planTimeInfoThree = timePlanList.get(i);
                    if (position == i) {
                        LogUtils.d("TTT_positon-->",position+",,,i=="+i);
                        planTimeInfoThree.setChecked(!planTimeInfoThree.isChecked());
                        adapter.notifyDataSetChanged();
                    }
                }
                adapter.notifyDataSetChanged();
            }
        });

        // Cancel still reports the edited list through onMapSelect1, and always before onNegative,
        // so the listener receives the list on both paths.
        btn_neg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mListener != null) {
                    // The listener receives the dialog's own list, not a copy, so it sees the
                    // flags as they stand at click time and shares the objects the adapter
                    // displays. A caller can rebuild the bitmask by setting bit i for each checked
                    // row i, the inverse of the seeding loop.
                    mListener.onMapSelect1(timePlanList);
                }
                if(mListener1 != null) {
                    mListener1.onNegative();
                }
            }
        });

        btn_pos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same order as cancel: the list is delivered first, then onPositive, so a
                // positive listener can rely on onMapSelect1 having already run.
                if(mListener != null) {
                    mListener.onMapSelect1(timePlanList);
                }
                if(mListener2 != null) {
                    mListener2.onPositive();
                }
            }
        });

        dialog_house_top_layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Setting a listener replaces the previous one; each of the three slots holds a single
     * listener.
     */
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
        void onMapSelect1(List<PlanTimeInfoThree> timePlanList);
    }

    public interface OnNegativeListener {
        void onNegative();
    }

    public interface OnPositiveListener {
        void onPositive();
    }
}
