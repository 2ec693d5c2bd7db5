/*
 * Wraps a non-cancelable Dialog that lists Wi-Fi names above positive and negative buttons. The
 * required order of calls is: construct, call builder() to inflate the views and create the
 * Dialog, attach the button and item listeners, then call show(). The setters,
 * notifyDataSetChanged and isShowing all use fields that builder() fills in. Item taps and the
 * negative button dismiss the dialog before forwarding the event, while the positive button only
 * forwards it.
 */
package com.quadanex.cleanrobot.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.adapter.WifiListAdapter;
import com.quadanex.cleanrobot.utils.CheckUtil;

import java.util.List;

public class WifiListDialog {
    private Activity mActivity;
    private Dialog mDialog;
    private ListView mListView;
    private List<String> mWifiList ;

    private Button mPositiveButton;
    private Button mNegativeButton;
    private LinearLayout mLinearLayout;
    private WifiListAdapter mWifiListAdapter ;

    public WifiListDialog(Activity mActivity, List<String> mWifiList) {
        this.mActivity = mActivity;
        this.mWifiList = mWifiList;
    }

    /**
     * setCancelable(false) means the back key cannot close the dialog. The list panel is given a
     * fixed width from the dialog_width dimension and a height that wraps its content.
     */
    public WifiListDialog builder(){
        View view = LayoutInflater.from(mActivity).inflate(R.layout.dialog_tip_wifilist,null);
        mLinearLayout =  view.findViewById(R.id.dialog_wifi_list_layout);
        mListView = view.findViewById(R.id.dialog_wifi_list_view);
        mNegativeButton = view.findViewById(R.id.dialog_negative_button);
        mPositiveButton = view.findViewById(R.id.dialog_positive_button);
        mDialog = new Dialog(mActivity, R.style.AlertDialogStyle);
        mDialog.setContentView(view);
        mDialog.setCancelable(false);
        mWifiListAdapter = new WifiListAdapter(mActivity,mWifiList);
        mListView.setAdapter(mWifiListAdapter);

        // getDimensionPixelOffset truncates the dimension to a whole number of pixels.
        int w = mActivity.getResources().getDimensionPixelOffset(R.dimen.dialog_width);
        FrameLayout.LayoutParams params =
                new FrameLayout.LayoutParams(w, FrameLayout.LayoutParams.WRAP_CONTENT);
        mLinearLayout.setLayoutParams(params);
        return this;
    }

    public WifiListDialog setOnItemClickListener(AdapterView.OnItemClickListener listener){
        // When the activity is null or finishing, the dismiss is skipped, but the caller's
        // listener still receives the tap.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                if (mActivity != null && !mActivity.isFinishing()) {
                    mDialog.dismiss();
                }
                if (listener != null){
                    listener.onItemClick(adapterView,view,position,id);
                }
            }
        });
        return this;
    }

    /**
     * The dialog stays open after this click, so closing it is left to the listener.
     */
    public WifiListDialog setPositiveButton(final View.OnClickListener listener){
        mPositiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null){
                    listener.onClick(v);
                }
            }
        });
        return this;
    }

    /**
     * Dismisses under the same activity-state guard as item taps, then forwards the click.
     */
    public WifiListDialog setNegativeButton(final View.OnClickListener listener){
        mNegativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActivity != null && !mActivity.isFinishing()) {
                    mDialog.dismiss();
                }
                if (listener != null){
                    listener.onClick(v);
                }
            }
        });
        return this;
    }

    /**
     * Asks the adapter built in builder() to redraw its rows.
     */
    public void notifyDataSetChanged(){
        mWifiListAdapter.notifyDataSetChanged();
    }


    /**
     * Returns silently when the activity is null or finishing. On API 28 and above, it also
     * returns when CheckUtil.isTopActivity gives false for the activity's simple class name.
     */
    public void show(){
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }
        if (Build.VERSION.SDK_INT >= 28 && !CheckUtil.isTopActivity(mActivity.getClass().getSimpleName(), mActivity)) {
            return;
        }
        mDialog.show();
    }

    public boolean isShowing(){
        return mDialog.isShowing();
    }
}
