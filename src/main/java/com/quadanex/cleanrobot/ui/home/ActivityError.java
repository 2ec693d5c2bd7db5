/*
 * Shows a fault screen for the robot fault code passed in the launching intent, choosing a picture
 * from the fault code and the device model in AppCache.deviceType, plus a title and a detailed
 * text. initViews registers the activity for native messages, reads the code and fills the views
 * through showError. onClick either closes the screen or, for codes 525 and 526, sends a
 * consumables reset request and waits. NetJsonMessage closes the screen once reply 3517 arrives,
 * so the reset path runs OK click, request, reply, finish.
 */
package com.quadanex.cleanrobot.ui.home;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadanex.cleanrobot.BridgeService;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.nativecaller.NativeCaller;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.utils.AppCache;

public class ActivityError extends BaseActivity {
    private static final String TAG = "ActivityError";
    /**
     * Consumable ids sent through NativeCaller.DeviceResetConsumables: 11 when fault 525 is
     * acknowledged, 12 when fault 526 is acknowledged.
     */
    private static final int RESET_WATER_TRUNK = 11;
    private static final int RESET_DISHCLOTH_DIRTY = 12;

    private ImageView mErrorImage;
    private TextView mTitleText;
    private TextView mDetailedText;
    private Button mOkButton;
    /**
     * Fault code read from the "faultCode" extra; onClick reads it again to decide between closing
     * and sending a reset request.
     */
    private int mFaultCode;

    @Override
    protected void initViews() {
        // The layout must be set before the findViewById calls below, otherwise they return null.
        setContentView(R.layout.activity_error);
        setTitleName(R.string.fault_title);
        // the 3517 reply comes through the native library's callback
        BridgeService.setMessageCallbackInterface(this);

        mErrorImage = findViewById(R.id.error_image);
        mTitleText = findViewById(R.id.error_title_text);
        mDetailedText = findViewById(R.id.error_detailed_text);
        mOkButton = findViewById(R.id.error_ok_button);

        Intent intent = getIntent();
        // Without an intent there is no fault code, so the screen closes; the return keeps
        // showError from running, since finish() does not stop the rest of this method.
        if (intent == null) {
            finish();
            return;
        }
        // A missing extra yields the default -1, which is treated as no fault and closes the
        // screen. Any other value reaches showError, even one it does not handle.
        mFaultCode = intent.getIntExtra("faultCode", -1);
        if (mFaultCode == -1) {
            finish();
            return;
        }
        // For a code showError does not handle, the views keep their layout content and the screen
        // stays open until OK is pressed.
        showError(mFaultCode);
    }

    @Override
    protected void setListeners() {
        // The activity itself is the listener, so clicks go to onClick below.
        mOkButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.error_ok_button) {
            // For 525 and 526 the OK button does not close the screen: it shows a loading dialog
            // and sends the reset request, and the screen only closes when the 3517 reply reaches
            // NetJsonMessage. Pressing OK twice sends the request twice.
            if (mFaultCode == 525) {
                showTimeOutLoadingDialog();
                NativeCaller.DeviceResetConsumables(RESET_WATER_TRUNK);
            } else if (mFaultCode == 526) {
                showTimeOutLoadingDialog();
                NativeCaller.DeviceResetConsumables(RESET_DISHCLOTH_DIRTY);
            } else {
                // Every other code, including 516 and codes with no picture of their own, closes
                // the screen at once.
                finish();
            }
        }
    }

    @Override
    public void NetJsonMessage(int icmd, String data) {
        // The base class handles the message first; this override only adds the handling of the
        // reset reply.
        super.NetJsonMessage(icmd, data);
        // Only command 3517 is acted on here; every other command falls through the switch with no
        // effect. The reply data is not inspected, so any 3517 reply closes the screen whatever it
        // contains.
        switch (icmd) {
            // Reply to the consumables reset request
            case 3517:
                dismissLoadingDialog();
                // finish() is posted through runOnUiThread so it runs on the main thread whichever
                // thread delivers the callback, while dismissLoadingDialog is called directly on
                // the delivering thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                });
                break;
        }
    }

    /**
     * Starts from the generic device icon and empty texts, then each case overwrites the picture
     * through a chain of checks on AppCache.deviceType in which a later match replaces an earlier
     * one. For code 500 with deviceType 24, the first if/else sets error_500 and the next check
     * replaces it with a350_error_500; with deviceType 4 only the first branch applies and
     * error_500_200s stays. Codes outside the switch return before any view is touched.
     */
    private void showError(int error) {
        String text = "";
        String detailedText = "";
        // Fallback picture kept by codes with no model-specific artwork (505, 506, 515, 521, 522,
        // 523) and by any model no check below matches.
        int imageId = R.drawable.icon_device;
        switch (error) {
            case 500:
                // The first if/else picks between the type 4 picture and the common one; the later
                // checks compare against distinct values, so at most one of them overrides it.
                // Types 20 to 23 share the _300 pictures.
                if (AppCache.deviceType == 4) {
                    imageId = R.drawable.error_500_200s;
                } else {
                    imageId = R.drawable.error_500;
                }
                if (AppCache.deviceType == 24) {
                    imageId = R.drawable.a350_error_500;
                }
                if (AppCache.deviceType == 30) {
                    imageId = R.drawable.a400_error_500;
                }
                if (AppCache.deviceType == 11) {
                    imageId = R.drawable.error_500_200v;
                }
                if ((AppCache.deviceType == 20) || (AppCache.deviceType == 21)
                        || (AppCache.deviceType == 22) || (AppCache.deviceType == 23)) {
                    imageId = R.drawable.error_500_300;
                }
                text = getString(R.string.fault_title_500);
                detailedText = getString(R.string.fault_detailed_500);
                break;
            case 501:
                if (AppCache.deviceType == 4) {
                    imageId = R.drawable.error_501_200s;
                } else {
                    imageId = R.drawable.error_501;
                }
                if (AppCache.deviceType == 24) {
                    imageId = R.drawable.a350_error_501;
                }
                if (AppCache.deviceType == 30) {
                    imageId = R.drawable.a400_error_501;
                }
                if (AppCache.deviceType == 11) {
                    imageId = R.drawable.error_501_200v;
                }
                if ((AppCache.deviceType == 20) || (AppCache.deviceType == 21)
                        || (AppCache.deviceType == 22) || (AppCache.deviceType == 23)) {
                    imageId = R.drawable.error_501_300;
                }
                text = getString(R.string.fault_title_501);
                detailedText = getString(R.string.fault_detailed_501);
                break;
            // 502 and 518 share one picture set and one pair of strings. Only this case also sends
            // types 3 and 12 to the _300 picture, so type 3 sees error_500 for fault 500 but
            // error_502_300 here.
            case 502:
            case 518:
                if (AppCache.deviceType == 4) {
                    imageId = R.drawable.error_502_200s;
                } else {
                    imageId = R.drawable.error_502;
                }
                if (AppCache.deviceType == 24) {
                    imageId = R.drawable.a350_error_502;
                }
                if (AppCache.deviceType == 30) {
                    imageId = R.drawable.a400_error_502;
                }
                if (AppCache.deviceType == 11) {
                    imageId = R.drawable.error_502_200v;
                }
                if ((AppCache.deviceType == 20) || (AppCache.deviceType == 21)
                        || (AppCache.deviceType == 3) || (AppCache.deviceType == 12)
                        || (AppCache.deviceType == 22) || (AppCache.deviceType == 23)) {
                    imageId = R.drawable.error_502_300;
                }
                text = getString(R.string.fault_title_502_518);
                detailedText = getString(R.string.fault_detailed_502_518);
                break;
            case 503:
                if (AppCache.deviceType == 4) {
                    imageId = R.drawable.error_503_200s;
                } else {
                    imageId = R.drawable.error_503;
                }
                if (AppCache.deviceType == 24) {
                    imageId = R.drawable.a350_error_503;
                }
                if (AppCache.deviceType == 30) {
                    imageId = R.drawable.a400_error_503;
                }
                if (AppCache.deviceType == 11) {
                    imageId = R.drawable.error_503_200v;
                }
                if ((AppCache.deviceType == 20) || (AppCache.deviceType == 21)
                        || (AppCache.deviceType == 22) || (AppCache.deviceType == 23)) {
                    imageId = R.drawable.error_503_300;
                }
                text = getString(R.string.fault_title_503);
                detailedText = getString(R.string.fault_detailed_503);
                break;
            case 504:
                if (AppCache.deviceType == 4) {
                    imageId = R.drawable.error_504_200s;
                } else {
                    imageId = R.drawable.error_504;
                }
                if (AppCache.deviceType == 24) {
                    imageId = R.drawable.a350_error_504;
                }
                if (AppCache.deviceType == 30) {
                    imageId = R.drawable.a400_error_504;
                }
                if (AppCache.deviceType == 11) {
                    imageId = R.drawable.error_504_200v;
                }
                if ((AppCache.deviceType == 20) || (AppCache.deviceType == 21)
                        || (AppCache.deviceType == 22) || (AppCache.deviceType == 23)) {
                    imageId = R.drawable.error_504_300;
                }
                text = getString(R.string.fault_title_504);
                detailedText = getString(R.string.fault_detailed_504);
                break;
            // No picture check here, so the generic device icon from the start of the method is
            // shown with the 505 texts.
            case 505:
                text = getString(R.string.fault_title_505);
                detailedText = getString(R.string.fault_detailed_505);
                break;
            case 506:
                text = getString(R.string.fault_title_506);
                detailedText = getString(R.string.fault_detailed_506);
                break;
            case 508:
                if (AppCache.deviceType == 4) {
                    imageId = R.drawable.error_508_200s;
                } else {
                    imageId = R.drawable.error_508;
                }
                if (AppCache.deviceType == 24) {
                    imageId = R.drawable.a350_error_508;
                }
                if (AppCache.deviceType == 30) {
                    imageId = R.drawable.a400_error_508;
                }
                if (AppCache.deviceType == 11) {
                    imageId = R.drawable.error_508_200v;
                }
                if ((AppCache.deviceType == 20) || (AppCache.deviceType == 21)
                        || (AppCache.deviceType == 22) || (AppCache.deviceType == 23)) {
                    imageId = R.drawable.error_508_300;
                }
                text = getString(R.string.fault_title_508);
                detailedText = getString(R.string.fault_detailed_508);
                break;
            case 509:
                if (AppCache.deviceType == 4) {
                    imageId = R.drawable.error_509_200s;
                } else {
                    imageId = R.drawable.error_509;
                }
                if (AppCache.deviceType == 24) {
                    imageId = R.drawable.a350_error_509;
                }
                if (AppCache.deviceType == 30) {
                    imageId = R.drawable.a400_error_509;
                }
                if (AppCache.deviceType == 11) {
                    imageId = R.drawable.error_509_200v;
                }
                if ((AppCache.deviceType == 20) || (AppCache.deviceType == 21)
                        || (AppCache.deviceType == 22) || (AppCache.deviceType == 23)) {
                    imageId = R.drawable.error_509_300;
                }
                text = getString(R.string.fault_title_509);
                detailedText = getString(R.string.fault_detailed_509);
                break;
            case 510:
                if (AppCache.deviceType == 4) {
                    imageId = R.drawable.error_510_200s;
                } else {
                    imageId = R.drawable.error_510;
                }
                if (AppCache.deviceType == 24) {
                    imageId = R.drawable.a350_error_510;
                }
                if (AppCache.deviceType == 30) {
                    imageId = R.drawable.a400_error_510;
                }
                if (AppCache.deviceType == 11) {
                    imageId = R.drawable.error_510_200v;
                }
                if ((AppCache.deviceType == 20) || (AppCache.deviceType == 21)
                        || (AppCache.deviceType == 22) || (AppCache.deviceType == 23)) {
                    imageId = R.drawable.error_510_300;
                }
                text = getString(R.string.fault_title_510);
                detailedText = getString(R.string.fault_detailed_510);
                break;
            // 514 falls through to 513, so both codes show the 513 pictures and the shared 513/514
            // strings.
            case 514:
            case 513:
                if (AppCache.deviceType == 4) {
                    imageId = R.drawable.error_513_200s;
                } else {
                    imageId = R.drawable.error_513;
                }
                if (AppCache.deviceType == 24) {
                    imageId = R.drawable.a350_error_513;
                }
                if (AppCache.deviceType == 30) {
                    imageId = R.drawable.a400_error_513;
                }
                if (AppCache.deviceType == 11) {
                    imageId = R.drawable.error_513_200v;
                }
                if ((AppCache.deviceType == 20) || (AppCache.deviceType == 21)
                        || (AppCache.deviceType == 22) || (AppCache.deviceType == 23)) {
                    imageId = R.drawable.error_513_300;
                }
                text = getString(R.string.fault_title_513_514);
                detailedText = getString(R.string.fault_detailed_513_514);
                break;
            case 515:
                text = getString(R.string.fault_title_515);
                detailedText = getString(R.string.fault_detailed_515);
                break;
            case 516:
                // Resource id 0 makes setImageResource clear the image, and both texts stay empty,
                // so this fault shows a blank screen whose OK button just closes it.
                imageId = 0;
                break;
            case 519:
                if (AppCache.deviceType == 4) {
                    imageId = R.drawable.error_519_200s;
                } else {
                    imageId = R.drawable.error_519;
                }
                if (AppCache.deviceType == 24) {
                    imageId = R.drawable.a350_error_519;
                }
                if (AppCache.deviceType == 30) {
                    imageId = R.drawable.a400_error_519;
                }
                if (AppCache.deviceType == 11) {
                    imageId = R.drawable.error_519_200v;
                }
                if ((AppCache.deviceType == 20) || (AppCache.deviceType == 21)
                        || (AppCache.deviceType == 22) || (AppCache.deviceType == 23)) {
                    imageId = R.drawable.error_519_300;
                }
                text = getString(R.string.fault_title_519);
                detailedText = getString(R.string.fault_detailed_519);
                break;
            case 520:
                if (AppCache.deviceType == 4) {
                    imageId = R.drawable.error_520_200s;
                } else {
                    imageId = R.drawable.error_520;
                }
                if (AppCache.deviceType == 24) {
                    imageId = R.drawable.a350_error_520;
                }
                if (AppCache.deviceType == 30) {
                    imageId = R.drawable.a400_error_520;
                }
                if (AppCache.deviceType == 11) {
                    imageId = R.drawable.error_520_200v;
                }
                if ((AppCache.deviceType == 20) || (AppCache.deviceType == 21)
                        || (AppCache.deviceType == 22) || (AppCache.deviceType == 23)) {
                    imageId = R.drawable.error_520_300;
                }
                text = getString(R.string.fault_title_520);
                detailedText = getString(R.string.fault_detailed_520);
                break;
            case 521:
                text = getString(R.string.fault_title_521);
                detailedText = getString(R.string.fault_detailed_521);
                break;
            case 522:
                text = getString(R.string.fault_title_522);
                detailedText = getString(R.string.fault_detailed_522);
                break;
            case 523:
                text = getString(R.string.fault_title_523);
                detailedText = getString(R.string.fault_detailed_523);
                break;
            // Unlike the earlier faults, type 30 shares the 200s picture with type 4 instead of an
            // a400 picture, and there is no check for type 11, which gets the common error_525.
            case 525:
                if ((AppCache.deviceType == 4) || (AppCache.deviceType == 30)) {
                    imageId = R.drawable.error_525_200s;
                } else {
                    imageId = R.drawable.error_525;
                }
                if (AppCache.deviceType == 24) {
                    imageId = R.drawable.a350_error_525;
                }
                if ((AppCache.deviceType == 20) || (AppCache.deviceType == 21)
                        || (AppCache.deviceType == 22) || (AppCache.deviceType == 23)) {
                    imageId = R.drawable.error_525_300;
                }
                text = getString(R.string.fault_title_525);
                detailedText = getString(R.string.fault_detailed_525);
                break;
            case 526:
                // Same picture rules as 525: types 4 and 30 share the 200s picture, type 24 its
                // own, types 20 to 23 the _300 one, and every other type the common picture.
                if ((AppCache.deviceType == 4) || (AppCache.deviceType == 30)) {
                    imageId = R.drawable.error_526_200s;
                } else {
                    imageId = R.drawable.error_526;
                }
                if (AppCache.deviceType == 24) {
                    imageId = R.drawable.a350_error_526;
                }
                if ((AppCache.deviceType == 20) || (AppCache.deviceType == 21)
                        || (AppCache.deviceType == 22) || (AppCache.deviceType == 23)) {
                    imageId = R.drawable.error_526_300;
                }
                text = getString(R.string.fault_title_526);
                detailedText = getString(R.string.fault_detailed_526);
                break;
            // Unknown codes leave the layout as it is; returning here also skips setImageResource,
            // so the generic icon is not applied.
            default:
                return;
        }
        // Reached by every listed case; a case that does not change imageId or the texts shows the
        // icon_device picture and empty strings.
        mErrorImage.setImageResource(imageId);
        mTitleText.setText(text);
        mDetailedText.setText(detailedText);
    }
}
