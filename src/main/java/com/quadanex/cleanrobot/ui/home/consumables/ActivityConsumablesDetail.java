/*
 * Shows the detail screen for one consumable part, built from a ConsumablesInfo passed in the
 * launching Intent, and lets the user open a purchase page or reset the part's usage on the robot.
 * initViews fills the fixed views and then calls updateView, which derives the remaining count and
 * life percentage from the shared mConsumablesInfo. A reset starts in showResetDialog, which sends
 * the request through one of two callers depending on AppCache.deviceType. The confirmation can
 * arrive as a NetJsonMessage of type 3517, as a pushed message or as an MQTTMessage event, and
 * each route sets the usage time to 0 and the percentage to 100, then redraws on the UI thread.
 */
package com.quadanex.cleanrobot.ui.home.consumables;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.application.RobotApplication;
import com.quadanex.cleanrobot.bean.ConsumablesInfo;
import com.quadanex.cleanrobot.dialog.RobotDialog;
import com.quadanex.cleanrobot.dialog.RobotDialogThree;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.utils.AppCache;
import com.quadanex.cleanrobot.views.ImageToast;
import com.quadanex.networkmqtt.bean.MQTTMessage;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ActivityConsumablesDetail extends BaseActivity {
    private final static String TAG = ActivityConsumablesDetail.class.getSimpleName();

    /**
     * Consumable name taken from the intent; it is reused in the reset dialog's title and message.
     */
    private String mTitleName;

    private ImageView mImageView;
    private TextView mWorkedText;
    private TextView mRemainingText;
    private TextView mDescriptionText;
    private TextView mNoteText;
    private TextView mBuyNowButton;
    private TextView mResetButton;

    /**
     * The only model state of the screen; the reset handlers change it in place, so updateView
     * always reads the latest values.
     */
    private ConsumablesInfo mConsumablesInfo;

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_consumables_detail);
        setTitleName(R.string.setting_consumables);
        mImageView = findViewById(R.id.consumables_detail_image);
        mWorkedText = findViewById(R.id.consumables_worked_text);
        mRemainingText = findViewById(R.id.consumables_remaining_text);
        mDescriptionText = findViewById(R.id.consumables_description_text);
        mNoteText = findViewById(R.id.consumables_note_text);
        mBuyNowButton = findViewById(R.id.consumables_buy_now_button);
        mResetButton = findViewById(R.id.consumables_reset_button);

        // Later methods use mConsumablesInfo without null checks, so a missing intent or extra
        // closes the screen before any of it is read.
        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }
        // The extra is read under the key "ConsumablesInfo"; if the key is absent the result is
        // null and the screen closes.
        mConsumablesInfo = (ConsumablesInfo) intent.getSerializableExtra("ConsumablesInfo");
        if (mConsumablesInfo == null) {
            finish();
            return;
        }
        mTitleName = mConsumablesInfo.getName();
        // Replaces the generic title set above with the consumable's own name.
        setTitleName(mTitleName);
        mImageView.setImageResource(mConsumablesInfo.getResId());
        mDescriptionText.setText(mConsumablesInfo.getDescription());
        String note = mConsumablesInfo.getNote();
        // A null or empty note hides the note view with GONE, so it takes no layout space.
        if (TextUtils.isEmpty(note)) {
            mNoteText.setVisibility(View.GONE);
        } else {
            mNoteText.setVisibility(View.VISIBLE);
            mNoteText.setText(note);
        }

        updateView();
    }

    /**
     * Remaining count is total minus usage, e.g. total 300 and usage 120 give 180; if usage
     * reaches or passes the total the result is 0 or negative and the line is hidden.
     */
    private void updateView() {
        int remainingTimes = mConsumablesInfo.getTotalTime() - mConsumablesInfo.getUsageTime();
        // INVISIBLE keeps the view's space in the layout, and its text is still set below even
        // when hidden.
        if (remainingTimes <= 0){
            mWorkedText.setVisibility(View.INVISIBLE);
        } else {
            mWorkedText.setVisibility(View.VISIBLE);
        }
        mWorkedText.setText(getString(R.string.consumables_remaining_times,remainingTimes));
        // A percentage of exactly 0 hides the remaining-life line; e.g. 75 is shown through the
        // format string with "%" appended.
        if (mConsumablesInfo.getPercentage() == 0) {
            mRemainingText.setVisibility(View.INVISIBLE);
        } else {
            mRemainingText.setVisibility(View.VISIBLE);
        }
        mRemainingText.setText(getString(R.string.consumables_remaining_life,mConsumablesInfo.getPercentage())+"%");
    }

    @Override
    protected void setListeners() {
        mBuyNowButton.setOnClickListener(this);
        mResetButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.consumables_buy_now_button:
                // Both buttons skip the click when isFastClick reports true, so rapid taps do not
                // open the page or the dialog twice.
                if (isFastClick()) {
                    return;
                }
                buyConsumable();
                break;
            case R.id.consumables_reset_button:
                if (isFastClick()) {
                    return;
                }
                showResetDialog();
                break;
            default:
                break;
        }
    }

    /**
     * Hands a fixed web address to whichever app handles the standard VIEW action.
     */
    private void buyConsumable() {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        Uri content_url = Uri.parse("https://detail.tmall.com/item.htm?id=652511874612");
        intent.setData(content_url);
        startActivity(intent);
    }

    @Override
    public void NetJsonMessage(int type, String result) {
        // The base handler runs first; the 3517 branch then reads mResponse, and a result of 0
        // counts as a successful reset.
        super.NetJsonMessage(type, result);

        switch (type) {
            case 3517:
                // The loading dialog is closed whether the reset succeeded or not.
                dismissLoadingDialog();
                if (mResponse.getResult() == 0) {
                    // The local model is reset to match the robot instead of fetching new values.
                    mConsumablesInfo.setUsageTime(0);
                    mConsumablesInfo.setPercentage(100);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            new ImageToast(mContext).show();
                            updateView();
                        }
                    });
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onPushMessage(String tag, String content) {
        super.onPushMessage(tag, content);

        // Handles the same two tags as onEvent, so a confirmation reaching either path updates the
        // screen the same way.
        if (TextUtils.equals(tag, "get_consumables")) {
            getConsumablesResponseJava(content);
        } else if (TextUtils.equals(tag, "set_consumables")) {
            mConsumablesInfo.setUsageTime(0);
            mConsumablesInfo.setPercentage(100);
            runOnUiThread(() -> {
                dismissLoadingDialog();
                new ImageToast(mContext).show();
                updateView();
            });
        }
    }


    /**
     * Only closes the loading dialog; the content is not read.
     */
    private void getConsumablesResponseJava(String content) {
        dismissLoadingDialog();
    }

    /**
     * Types 13 and 16 use the caller with the product type name; every other type not in the
     * simplified list uses the request path.
     */
    private void showResetDialog() {
        // Device types 21, 24, 30 and 41 get the simplified reset dialog
        if (AppCache.deviceType == 21 ||
                AppCache.deviceType == 24 ||
                AppCache.deviceType == 30 ||
                AppCache.deviceType == 41) {
            new RobotDialogThree(this).builder()
                    .setTitle(getString(R.string.note))
                    .setMessage(getString(R.string.consumables_reset_summery_three))
                    .setPositiveButton(getString(R.string.ok), v -> {
                        showTimeOutLoadingDialog();
                        RobotApplication.getMasterRequest().resetConsumable( AppCache.did,mConsumablesInfo.getType());
                    })
                    .setNegativeButton(getString(R.string.cancel), null)
                    .show();
        } else {
            new RobotDialog(this).builder()
                    .setTitle(getString(R.string.consumables_reset_title, mTitleName))
                    .setMessage(getString(R.string.consumables_reset_summery, mTitleName))
                    .setPositiveButton(getString(R.string.ok), v -> {
                        showTimeOutLoadingDialog();
                        if (AppCache.deviceType != 13 && AppCache.deviceType != 16) {
                            RobotApplication.getMasterRequest().resetConsumable( AppCache.did, mConsumablesInfo.getType());
                        } else {
                            RobotApplication.getMasterCaller().ResetConsumable(AppCache.produceType.getName(), AppCache.did, mConsumablesInfo.getType());
                        }
                    })
                    .setNegativeButton(getString(R.string.cancel), null)
                    .show();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MQTTMessage message) {
        Log.i("info", "getMqttMessage: ---->>>" + message.getMessage());
        String content = message.getMessage();
        String tag = "";
        try {
            // Messages for a different device id are dropped before the tag is read; the content
            // is parsed a second time for the tag.
            int did = new JsonParser().parse(content).getAsJsonObject().get("did").getAsInt();
            if (did != AppCache.did) {
                return;
            }
            tag = new JsonParser().parse(content).getAsJsonObject().get("control").getAsString();
        } catch (Exception e) {
            Log.e("info", "getMqttMessage: ------------------------------->>>>>>>>>>>>>>>>>>>>>" + e);
        }
        Log.e("info", "getMqttMessage: 11 --->>tag ; " + tag + " ,content " + content);

        if (TextUtils.equals(tag, "get_consumables")) {
            getConsumablesResponseJava(content);
        } else if (TextUtils.equals(tag, "set_consumables")) {
            mConsumablesInfo.setUsageTime(0);
            mConsumablesInfo.setPercentage(100);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    new ImageToast(mContext).show();
                    updateView();
                    // In this path the loading dialog is closed after the view update.
                    dismissLoadingDialog();
                }
            });
        }
    }
}
