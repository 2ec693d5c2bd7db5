/*
 * Shows a bottom-anchored, full-window dialog that lists two mopping patterns as single-choice
 * rows and reports taps to the caller. The constructor builds one PlanTimeInfoThree per pattern
 * and pre-checks the row whose index equals the mCleanAction argument. It then hands that list to
 * MopCleanAdapter. A row tap rechecks the list and passes the tapped index to the
 * OnMapSelectListener. The two buttons only fire their own listeners; they never pass the
 * selection and never close the dialog.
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
import com.quadanex.cleanrobot.adapter.MopCleanAdapter;
import com.quadanex.cleanrobot.bean.PlanTimeInfoThree;
import com.quadanex.cleanrobot.bean.SoundBean;

import java.util.ArrayList;
import java.util.List;

public class MoppingSetDialog extends Dialog {
    private Window window;
    private Activity mActivity;
    private OnMapSelectListener mListener;
    private OnNegativeListener mListener1;
    private OnPositiveListener mListener2;
    private PlanTimeInfoThree info;
    private List<PlanTimeInfoThree> mopCleanList = new ArrayList<>();
    private List<SoundBean> SoundVoiceList = new ArrayList<>();

    private int mPosition_mop;
    /**
     * Index of the row shown checked when the dialog opens: 0 checks the first pattern and 1 the
     * second, while any other value leaves both rows unchecked.
     */
    private int mCleanAction=0x00;

    public MoppingSetDialog(final Activity mActivity, int mCleanAction) {
        super(mActivity, R.style.Theme_Light_Dialog);
        this.mActivity = mActivity;
        this.mCleanAction=mCleanAction;
        View view = LayoutInflater.from(mActivity).inflate(R.layout.dialog_set_mopping, null);
        window = this.getWindow();
        window.setGravity(Gravity.BOTTOM); //此处可以设置dialog显示的位置
        window.setContentView(view);

        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        // Plain assignment replaces every flag already on the window with FLAG_DIM_BEHIND alone,
        // and dimAmount 0.5 dims the activity behind by half.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        layoutParams.dimAmount = 0.5f;
        window.setAttributes(layoutParams);

        this.setCanceledOnTouchOutside(true);
        this.setCancelable(true);

        // The two arrays are read in parallel by index, so they must keep the same length and
        // order: row i pairs title volumeNames[i] with description volumeNames_Text[i].
        int[] volumeNames = {R.string.S_shaped_pattern,R.string.Y_shaped_pattern};
        int[] volumeNames_Text = {R.string.S_shaped_pattern_text,R.string.Mopping_more_finely};

        for (int i = 0; i < volumeNames.length; i++) {
            info = new PlanTimeInfoThree();
            info.setMop(volumeNames[i]);
            info.setMopText(volumeNames_Text[i]);
            // Only an exact index match is checked; with mCleanAction = 1 the loop leaves row 0
            // unchecked and checks row 1.
            if (i==mCleanAction){
                info.setChecked(true);
            }
            mopCleanList.add(info);
        }

        RelativeLayout dialog_house_top_layout = view.findViewById(R.id.dialog_house_top_layout);
        ListView list_mop_listView = view.findViewById(R.id.dialog_set_mopping_listView);
        Button btn_neg = view.findViewById(R.id.dialog_negative_button_plan);
        Button btn_pos = view.findViewById(R.id.dialog_positive_button_plan);

        MopCleanAdapter adapter = new MopCleanAdapter(mActivity, mopCleanList);
        list_mop_listView.setAdapter(adapter);
        list_mop_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clearing every row and then checking only the tapped one keeps at most one row
                // checked; tapping the row that is already checked leaves it checked rather than
                // toggling it off.
                for (int i = 0; i < mopCleanList.size(); i++) {
                    PlanTimeInfoThree info = mopCleanList.get(i);
                    info.setChecked(false);
                    if (position == i) {
                        info.setChecked(true);
                    }
                }
                // The adapter reads the checked flags from the shared list objects, so it must be
                // told to redraw after they change.
                adapter.notifyDataSetChanged();
                // This is the only place the choice leaves the dialog; if the user never taps a
                // row, onMapSelect is never called.
                if (mListener != null) {
                    mListener.onMapSelect(position);
                }
            }
        });

        // Every handler reads its listener field at click time, so listeners set after
        // construction still take effect, and a null one makes the click do nothing.
        btn_neg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mListener1 != null) {
                    mListener1.onNegative();
                }
            }
        });

        // Confirming does not dismiss the dialog; closing it after confirm or cancel is left to
        // the listeners.
        btn_pos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mListener2 != null) {
                    mListener2.onPositive();
                }
            }
        });

        // Among the view handlers only this tap closes the dialog itself; back press and outside
        // touch still cancel it through the flags set above.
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
        void onMapSelect(int position);
    }

    public interface OnNegativeListener {
        void onNegative();
    }

    public interface OnPositiveListener {
        void onPositive();
    }
}
