/*
 * Builds a dialog listing Wi-Fi names under a password field. builder() inflates the view, fills a
 * WiFiItemAdp with the given names and creates the dialog. setOnItemClickListener then replaces
 * the adapter's listener, so it must come after builder(). The caller gets the tapped name
 * together with the password text as it reads at the moment of the tap.
 */
package com.quadanex.cleanrobot.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.main.adapter.WiFiItemAdp;

import java.util.List;

/**
 * The Wi-Fi networks the robot is to join, with the password field above them: a tap on a network
 * closes the dialog and hands on that network's name and the password.
 */
public class RobotWiFiDialog {
    private final Activity mActivity;
    private final List<String> mSsids;
    private Dialog mDialog;
    private EditText mPassword;
    private WiFiItemAdp mAdapter;

    public RobotWiFiDialog(Activity activity, List<String> ssids) {
        mActivity = activity;
        mSsids = ssids;
    }

    public RobotWiFiDialog builder() {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.dialog_robot_wifi, null);
        mPassword = view.findViewById(R.id.dialog_robot_wifi_password);
        RecyclerView list = view.findViewById(R.id.dialog_robot_wifi_list);
        list.setLayoutManager(new LinearLayoutManager(mActivity));
        mAdapter = new WiFiItemAdp(mActivity, mSsids);
        list.setAdapter(mAdapter);
        mDialog = new Dialog(mActivity, R.style.AlertDialogStyle);
        mDialog.setContentView(view);
        return this;
    }

    public RobotWiFiDialog setOnItemClickListener(OnItemClickListener listener) {
        // The adapter's position argument is unused; the dialog closes first, then the listener
        // gets the name and whatever is typed, an empty string if nothing is.
        mAdapter.mListener = (wifiName, position) -> {
            mDialog.dismiss();
            listener.onItemClick(wifiName, mPassword.getText().toString());
        };
        return this;
    }

    public void show() {
        // Skipped while the activity is finishing.
        if (mActivity != null && !mActivity.isFinishing()) {
            mDialog.show();
        }
    }

    public interface OnItemClickListener {
        void onItemClick(String ssid, String psd);
    }
}
