/*
 * Shows either a bundled product manual as a PDF or a set of carpet and edge switches, chosen by
 * an intent extra that is read on each resume. In switch mode it asks the robot for its device
 * preferences, repeats that every 5 seconds while resumed, and waits for push messages for the
 * current device. A "get_preference" push sets the turbo switch from the reply and then, through a
 * handler message, sets the avoid and pile switches from the latest "status" JSON kept in
 * resultStr. A row click sends the flipped value with a preference code. A successful
 * "set_preference" push triggers a fresh read.
 */
package com.quadanex.cleanrobot.main.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.github.barteksc.pdfviewer.PDFView;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.application.RobotApplication;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.utils.AppCache;
import com.quadanex.cleanrobot.utils.RobotToast;
import com.quadanex.robotsdk.conn.bean.LogMessage;
import com.quadanex.robotsdk.conn.rsp.PreferenceRsp;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;

/**
 * 设备设置：产品说明书或地毯/沿边偏好
 **/
public class ActSettingsDevices extends BaseActivity {
    /**
     * HANDS_STRING_INTENT picks the view: SHOW_PDF shows the manual and any other value, including
     * none, shows the switches. HANDS_STRING_CONTENT carries the starting JSON that refreshUI
     * reads until a "status" push replaces it.
     */
    public static final String SHOW_PDF = "ShowPDFProduct";
    public static final String SHOW_CARPET = "ShowCarpet";
    public static final String HANDS_STRING_INTENT = "HandsIntent";
    public static final String HANDS_STRING_CONTENT = "HandsContent";
    
    private PDFView pdfView;
    private TextView tvTitle;
    private LinearLayout llCarpet;
    @SuppressLint("UseSwitchCompatOrMaterialCode")
    private Switch scTurbo, scAvoid, scPile;
    
    /**
     * MSG_SETTINGS_RECYCLE drives the 5-second preference poll, and MSG_SETTINGS_CARPET tells
     * refreshUI to reapply the avoid and pile switches after a preference reply.
     */
    private static final int MSG_SETTINGS_PDF = 0X001;
    private static final int MSG_SETTINGS_CARPET = 0X002;
    private static final int MSG_SETTINGS_RECYCLE = 0X003;
    private Handler mHandler;
    /**
     * Set only to true, so once the manual is shown, onPushMessage ignores every push for the rest
     * of this instance.
     */
    private boolean isPDF = false;
    /**
     * Holds the latest "status" push, or the intent content until one arrives; refreshUI parses
     * it.
     */
    private String resultStr = "";
    /**
     * Preference code for the next setDevicePreferenceJava call; each row setter assigns it just
     * before calling, so the two steps must stay in that order.
     */
    private int type = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_settings_devices);

        pdfView = (PDFView) findViewById(R.id.pdf_product);
        tvTitle = (TextView) findViewById(R.id.tv_title_settings_devices);
        llCarpet = (LinearLayout) findViewById(R.id.ll_carpet);
        scTurbo = findViewById(R.id.sc_carpet_turbo);
        scAvoid = findViewById(R.id.sc_carpet_avoid);
        scPile = findViewById(R.id.sc_carpet_pile);

        findViewById(R.id.iv_back_settings_devices).setOnClickListener(view -> onBackPressed());
        findViewById(R.id.setting_carpet_turbo_layout).setOnClickListener(view -> setTurbo());
        findViewById(R.id.setting_carpet_avoid_layout).setOnClickListener(view -> setAvoid());
        findViewById(R.id.setting_carpet_pile_layout).setOnClickListener(view -> setPile());

        // The handler holds the activity weakly, so queued delayed messages do not keep a finished
        // activity alive.
        mHandler = new weakHandler(this);
        mHandler.sendMessageDelayed(Message.obtain(), 60000L);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Shown on every resume; setPdfView, a preference reply or a failed set dismisses it.
        showTimeOutLoadingDialog();

        Intent intent = getIntent();
        String showWhich = intent.getStringExtra(HANDS_STRING_INTENT);
        // resultStr is reset from the intent on each resume, which drops any status pushed before
        // the pause.
        resultStr = intent.getStringExtra(HANDS_STRING_CONTENT);

        if (TextUtils.equals(SHOW_PDF, showWhich)) {
            isPDF = true;
            setPdfView();
        } else {
            RobotApplication.getMasterRequest().getDevicePreference(AppCache.did);
            // The hasMessages check keeps a second resume from starting a second polling chain
            // beside the first.
            if (!mHandler.hasMessages(MSG_SETTINGS_RECYCLE)) {
                mHandler.sendEmptyMessageDelayed(MSG_SETTINGS_RECYCLE, 5000);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the poll while the screen is not in front; onResume starts it again.
        mHandler.removeMessages(MSG_SETTINGS_RECYCLE);
    }

    @Override
    protected void onDestroy() {
        // Also drops the pending 1-second re-enable runnables, so they never touch the switches
        // after destroy.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
    }

    private void setPile() {
        // A disabled switch serves as a 1-second lock; clicks on the row during that time are
        // ignored.
        if (!scPile.isEnabled()) return;

        EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$\u70b9\u51fb\u8bbe\u7f6e\u6cbf\u8fb9\u7ea2\u5916"));
        showTimeOutLoadingDialog();
        scPile.setEnabled(false);
        type = 10;

        // The click lands on the row, not the switch, so isChecked is still the shown state. The
        // pile switch is checked when edge_infrared is 0, so checked sends 1 and unchecked sends
        // 0, which flips the stored value either way.
        setDevicePreferenceJava(scPile.isChecked() ? 1 : 0);
        mHandler.postDelayed(() -> scPile.setEnabled(true), 1000);
    }

    private void setAvoid() {
        if (!scAvoid.isEnabled()) return;

        EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$\u70b9\u51fb\u8bbe\u7f6e\u5730\u6bef\u907f\u8ba9"));
        showTimeOutLoadingDialog();
        scAvoid.setEnabled(false);
        type = 9;

        // Avoid is checked when carpet_avoid is 1, so checked sends 0 and unchecked sends 1.
        setDevicePreferenceJava(scAvoid.isChecked() ? 0 : 1);
        mHandler.postDelayed(() -> scAvoid.setEnabled(true), 1000);
    }

    private void setTurbo() {
        if (!scTurbo.isEnabled()) return;

        EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$\u70b9\u51fb\u8bbe\u7f6e\u5730\u6bef\u589e\u538b"));
        showTimeOutLoadingDialog();
        scTurbo.setEnabled(false);
        type = 5;

        // Same flip for turbo: a checked switch (carpet_turbo 1) sends 0.
        setDevicePreferenceJava(scTurbo.isChecked() ? 0 : 1);
        mHandler.postDelayed(() -> scTurbo.setEnabled(true), 1000);
    }

    private void setPdfView() {
        tvTitle.setText(getString(R.string.setting_product));
        llCarpet.setVisibility(View.GONE);
        pdfView.setVisibility(View.VISIBLE);
        // Loads the manual from the app assets, starting at the first page with vertical
        // scrolling, and fits it to the view width once it renders.
        pdfView.fromAsset("product.pdf")
                .defaultPage(0)
                .enableAnnotationRendering(true)
                .swipeHorizontal(false)
                .onRender((nbPages, pageWidth, pageHeight) -> pdfView.fitToWidth())
                .load();
        dismissLoadingDialog();
    }

    /**
     * Only the turbo switch comes from this reply; MSG_SETTINGS_CARPET then has refreshUI set
     * avoid and pile from resultStr. If the reply does not parse, the dialog is closed and no
     * switch changes.
     */
    private void refreshData(String response) {
        try {
            PreferenceRsp rsp = new Gson().fromJson(response, PreferenceRsp.class);
            runOnUiThread(() -> {
                int carpet_turbo = rsp.getCarpet_turbo();
                scTurbo.setChecked(1 == carpet_turbo);
                mHandler.sendEmptyMessage(MSG_SETTINGS_CARPET);
            });
        } catch (Exception e) {
            dismissLoadingDialog();
            e.printStackTrace();
        }
    }

    /**
     * A missing key keeps its default: carpet_avoid 0 leaves avoid unchecked, and edge_infrared 1
     * leaves pile unchecked. For example, {"carpet_avoid":1,"edge_infrared":0} checks both
     * switches.
     */
    private void refreshUI() {
        JsonParser parser = new JsonParser();
        JsonElement element = parser.parse(resultStr);
        JsonObject object = element.getAsJsonObject();

        int carpet_avoid = 0;
        int edge_infrared = 1;
        if (object.get("carpet_avoid") != null) {
            carpet_avoid = object.get("carpet_avoid").getAsInt();
        }
        if (object.get("edge_infrared") != null) {
            edge_infrared = object.get("edge_infrared").getAsInt();
        }

        // Copies into effectively final locals so the UI-thread lambda can capture them.
        int finalCarpet_avoid = carpet_avoid;
        int finalEdge_infrared = edge_infrared;
        runOnUiThread(() -> {
            scAvoid.setChecked(1 == finalCarpet_avoid);
            scPile.setChecked(finalEdge_infrared == 0);
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Calls finish explicitly after the default back handling.
        finish();
    }

    private void setDevicePreferenceJava(int t) {
        // Sends whatever code the calling setter last stored in type.
        RobotApplication.getMasterRequest().setDevicePreference(AppCache.did, type, t);
    }

    private void getResultPreferences(String response) {
        try {
            JsonParser parser = new JsonParser();
            JsonElement element = parser.parse(response);
            JsonObject object = element.getAsJsonObject();
            // A reply without "result" throws, and the catch only closes the dialog, with no
            // toast.
            int code = object.get("result").getAsInt();

            runOnUiThread(() -> {
                if (code == 0) {
                    // On success the preferences are read back, so the switches show what the
                    // device now holds. The dialog stays open until that "get_preference" push
                    // arrives.
                    RobotApplication.getMasterRequest().getDevicePreference(AppCache.did);
                } else {
                    dismissLoadingDialog();
                    RobotToast.getInstance(this).show(getString(R.string.set_failed));
                }
            });
        } catch (Exception e) {
            dismissLoadingDialog();
        }
    }

    @Override
    public void onPushMessage(String type, String response) {
        super.onPushMessage(type, response);
        // In manual mode there are no switches to update.
        if (isPDF) return;

        try {
            JsonElement element = new JsonParser().parse(response);
            // Pushes without a readable did, or for another device, are dropped before the type is
            // checked.
            int did = element.getAsJsonObject().get("did").getAsInt();

            if (did != AppCache.did) return;
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        if (TextUtils.equals(type, "status")) {
            // The status is only stored here; it reaches the switches the next time refreshUI
            // runs.
            resultStr = response;
        } else if (TextUtils.equals(type, "set_preference")) {
            getResultPreferences(response);
        } else if (TextUtils.equals(type, "get_preference")) {
            dismissLoadingDialog();
            refreshData(response);
        }
    }

    private static class weakHandler extends Handler {
        /**
         * Weak so that a message arriving after the activity is collected is simply ignored.
         */
        private final WeakReference<ActSettingsDevices> weakAct;

        weakHandler(ActSettingsDevices settingsDevices) {
            weakAct = new WeakReference<>(settingsDevices);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            // Drops the message if the activity has already been collected.
            if (weakAct.get() == null) return;

            switch (msg.what) {
                case MSG_SETTINGS_RECYCLE:
                    RobotApplication.getMasterRequest().getDevicePreference(AppCache.did);
                    // Each poll schedules the next one 5 seconds later, until onPause or onDestroy
                    // removes it.
                    weakAct.get().mHandler.sendEmptyMessageDelayed(MSG_SETTINGS_RECYCLE, 5000);
                    break;
                case MSG_SETTINGS_CARPET:
                    weakAct.get().refreshUI();
                    break;
            }
        }
    }
}
