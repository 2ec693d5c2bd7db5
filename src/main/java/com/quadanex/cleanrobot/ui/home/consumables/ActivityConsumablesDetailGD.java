/*
 * Shows one consumable's detail from a ConsumablesInfo passed in the launching Intent, displaying
 * its usage in hours and its life percentage as plain values. The buy button only shows a
 * coming-soon toast, and the reset button opens a confirmation dialog whose OK sends a reset
 * through the master caller with the product type name. The reset result can arrive as a
 * NetJsonMessage of type 3517, a pushed message or an MQTTMessage event; each sets
 * mConsumablesInfo's usage time to 0 and percentage to 100 and then calls updateView on the UI
 * thread.
 */
package com.quadanex.cleanrobot.ui.home.consumables;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonParser;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.application.RobotApplication;
import com.quadanex.cleanrobot.bean.ConsumablesInfo;
import com.quadanex.cleanrobot.dialog.RobotDialog;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.utils.AppCache;
import com.quadanex.cleanrobot.views.ImageToast;
import com.quadanex.networkmqtt.bean.MQTTMessage;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ActivityConsumablesDetailGD extends BaseActivity {
    private final static String TAG = "Robot/" + ActivityConsumablesDetail.class.getSimpleName();

    private String mTitleName;

    private ImageView mImageView;
    private TextView mWorkedText;
    private TextView mRemainingText;
    private TextView mDescriptionText;
    private TextView mNoteText;
    private Button mBuyNowButton;
    private Button mResetButton;

    /**
     * The only model state; the reset handlers change it in place before updateView reads it.
     */
    private ConsumablesInfo mConsumablesInfo;

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_consumables_detail_gd);
        setTitleName(R.string.setting_consumables);
        mImageView = findViewById(R.id.consumables_detail_image);
        mWorkedText = findViewById(R.id.consumables_worked_text);
        mRemainingText = findViewById(R.id.consumables_remaining_text);
        mDescriptionText = findViewById(R.id.consumables_description_text);
        mNoteText = findViewById(R.id.consumables_note_text);
        mBuyNowButton = findViewById(R.id.consumables_buy_now_button);
        mResetButton = findViewById(R.id.consumables_reset_button);

        // Later code uses mConsumablesInfo without null checks, so a missing intent or extra
        // closes the screen first.
        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }
        mConsumablesInfo = (ConsumablesInfo) intent.getSerializableExtra("ConsumablesInfo");
        if (mConsumablesInfo == null) {
            finish();
            return;
        }
        mTitleName = mConsumablesInfo.getName();
        setTitleName(mTitleName);
        // The reset button's label is the consumable's name followed by the generic reset string.
        mResetButton.setText(mTitleName + getString(R.string.consumables_reset));
        mImageView.setImageResource(mConsumablesInfo.getResId());
        mDescriptionText.setText(mConsumablesInfo.getDescription());
        String note = mConsumablesInfo.getNote();
        if (TextUtils.isEmpty(note)) {
            mNoteText.setVisibility(View.GONE);
        } else {
            mNoteText.setVisibility(View.VISIBLE);
            mNoteText.setText(note);
        }

        updateView();
    }

    /**
     * Writes the raw values with units and never hides either line, e.g. usage 120 and percentage
     * 60 show "120h" and "60%".
     */
    private void updateView() {
        mWorkedText.setText(mConsumablesInfo.getUsageTime() + "h");
        mRemainingText.setText(mConsumablesInfo.getPercentage() + "%");
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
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
                // Purchase is not offered here; the button only shows a short toast, and no
                // fast-click guard is applied to either button.
                Toast.makeText(mContext, getString(R.string.consumables_coming_soon), Toast.LENGTH_SHORT).show();
                break;
            case R.id.consumables_reset_button:
                showResetDialog();
                break;
            default:
                break;
        }
    }

    @Override
    public void NetJsonMessage(int type, String result) {
        super.NetJsonMessage(type, result);

        switch (type) {
            // The base handler runs first; a 3517 message counts as a successful reset only when
            // mResponse's result is 0, and the loading dialog closes either way.
            case 3517:
                dismissLoadingDialog();
                if (mResponse.getResult() == 0) {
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

        if (TextUtils.equals(tag, "get_consumables")) {
            getConsumablesResponseJava(content);
        } else if (TextUtils.equals(tag, "set_consumables")) {
            // The loading dialog is closed on the calling thread before the view update is posted.
            dismissLoadingDialog();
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
    }

    /**
     * Only closes the loading dialog; the content is not read.
     */
    private void getConsumablesResponseJava(String content) {
        dismissLoadingDialog();
    }

    private void showResetDialog() {
        new RobotDialog(this).builder()
                .setTitle(getString(R.string.consumables_reset_title, mTitleName))
                .setMessage(getString(R.string.consumables_reset_summery, mTitleName))
                .setPositiveButton(getString(R.string.ok), v -> {
                    showTimeOutLoadingDialog();
                    // The reset always goes through the caller with the product type name,
                    // whatever the device type.
                    RobotApplication.getMasterCaller().ResetConsumable(AppCache.produceType.getName(), AppCache.did, mConsumablesInfo.getType());
                })
                .setNegativeButton(getString(R.string.cancel), null)
                .show();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MQTTMessage message) {
        Log.i(TAG, "getMqttMessage: ---->>>" + message.getMessage());
        String content = message.getMessage();
        String tag = "";
        try {
            // Messages for another device id return early; the content is parsed again to read the
            // tag.
            int did = new JsonParser().parse(content).getAsJsonObject().get("did").getAsInt();
            if (did != AppCache.did) {
                return;
            }
            tag = new JsonParser().parse(content).getAsJsonObject().get("control").getAsString();
        } catch (Exception e) {
            Log.e(TAG, "getMqttMessage: ------------------------------->>>>>>>>>>>>>>>>>>>>>" + e);
        }
        Log.e(TAG, "getMqttMessage: 11 --->>tag ; " + tag + " ,content " + content);

        if (TextUtils.equals(tag, "get_consumables")) {
            getConsumablesResponseJava(content);
        } else if (TextUtils.equals(tag, "set_consumables")) {
            dismissLoadingDialog();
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
    }
}
