/*
 * Bottom sheet offering three vibration-mop levels in a list, with cancel and confirm buttons. The
 * constructor builds everything: it sizes the window, fills mList with one VibrationInfo per level
 * and wires the list, the buttons and the top area. A tap on a level moves the single check mark
 * to it and reports the position through OnMapSelectListener. The cancel and confirm buttons only
 * call their listeners and leave closing to the caller, while a tap on the top area dismisses the
 * dialog. Listeners may be set after construction, since the click handlers read the fields at tap
 * time.
 */
package com.quadanex.cleanrobot.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.adapter.VibrationMopAdapter;
import com.quadanex.cleanrobot.bean.VibrationInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom-anchored dialog like MoppingSetDialog offering the vibration-mop levels, positions
 * 0 normal, 1 powerful, 2 off; the level whose label is the current one starts checked.
 */
public class DustSettingsDialog extends Dialog {
    private final List<VibrationInfo> mList = new ArrayList<>();
    private OnMapSelectListener mListener;
    private OnNegativeListener mListener1;
    private OnPositiveListener mListener2;

    public DustSettingsDialog(Activity activity, String currentStatus) {
        super(activity, R.style.Theme_Light_Dialog);
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_set_mopping, null);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setContentView(view);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // Both dimensions match the parent, so the window spans the screen; FLAG_DIM_BEHIND with
        // dimAmount 0.5 darkens what lies behind it by half.
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        layoutParams.dimAmount = 0.5f;
        window.setAttributes(layoutParams);
        setCanceledOnTouchOutside(true);
        setCancelable(true);

        // A level starts checked only when its localized label equals currentStatus exactly, so a
        // null or unmatched status leaves none checked.
        int[] names = {R.string.home_vibration_mop_normal, R.string.home_vibration_mop_powerful, R.string.home_vibration_mop_close};
        for (int name : names) {
            String status = activity.getString(name);
            mList.add(new VibrationInfo(status, status.equals(currentStatus)));
        }
        ListView listView = view.findViewById(R.id.dialog_set_mopping_listView);
        VibrationMopAdapter adapter = new VibrationMopAdapter(activity, mList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, item, position, id) -> {
            // Rewrites every entry so exactly the tapped one is checked, then refreshes the list
            // before telling the listener.
            for (int i = 0; i < mList.size(); i++) {
                mList.get(i).setChecked(i == position);
            }
            adapter.notifyDataSetChanged();
            if (mListener != null) {
                mListener.onMapSelect(position);
            }
        });
        view.findViewById(R.id.dialog_negative_button_plan).setOnClickListener(v -> {
            if (mListener1 != null) {
                mListener1.onNegative();
            }
        });
        view.findViewById(R.id.dialog_positive_button_plan).setOnClickListener(v -> {
            if (mListener2 != null) {
                mListener2.onPositive();
            }
        });
        view.findViewById(R.id.dialog_house_top_layout).setOnClickListener(v -> dismiss());
    }

    public void setOnMapSelectListener(OnMapSelectListener listener) {
        mListener = listener;
    }

    public void setOnNegativeListener(OnNegativeListener listener) {
        mListener1 = listener;
    }

    public void setOnPositiveListener(OnPositiveListener listener) {
        mListener2 = listener;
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
