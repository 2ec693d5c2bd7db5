/*
 * Lets the user confirm or correct the type of an object that the robot's AI detection reported,
 * shown with its photo. onCreate copies the AiObjectInfo extra into foundObject, and every later
 * step reads or edits that one instance. The user either accepts the detection as it is, or opens
 * a picker of type codes, where code 999 takes a free-text custom name. Both paths send
 * foundObject to the robot through setAIConfirmObject. The screen switches to its confirmed state
 * only when a setConfirmObject push arrives for the current device with result 0, and it then asks
 * for the full global map data again.
 */
package com.quadanex.cleanrobot.ui.home;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.adapter.ObjectTypeListAdapter;
import com.quadanex.cleanrobot.application.RobotApplication;
import com.quadanex.cleanrobot.bean.AiObjectInfo;
import com.quadanex.cleanrobot.dialog.CustomNameDialog;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.utils.AppCache;
import com.quadanex.robotsdk.conn.req.FoundObject;
import com.quadanex.robotsdk.utils.Constants;
import com.mivevo.common.RobotMapApi;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

public class ActivityAiObjectConfirm extends BaseActivity {
    private static final String TAG = "ActivityAiObjectConfirm";

    private ListView listView;
    private ImageView mObjectImage;
    private TextView mTitleText;
    private TextView mObjectText;
    private TextView mTipText;
    private ImageView mBackImage;
    private RelativeLayout mObjectTrue, mObjectFalse;
    private LinearLayout mObjectConfirm;
    private LinearLayout mObjectShow;
    private CustomNameDialog customNameDialog;
    private ImageView editTitleBack;
    private View object_type_layout;
    private ObjectTypeListAdapter objectTypeListAdapter;
    /**
     * Rows of {type code, label} that the picker shows. List positions index straight into this
     * list, so its order must match what the adapter displays.
     */
    private List<String[]> objectTypeList = new ArrayList<>();
    /**
     * The object under review. setData fills it, the picker overwrites its type and name, and both
     * send paths pass this same instance to the robot.
     */
    private FoundObject foundObject = new FoundObject();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ai_object_confirm);
        initView();
        // These clicks are handled in onClick by view id.
        editTitleBack.setOnClickListener(this);
        mBackImage.setOnClickListener(this);
        mObjectFalse.setOnClickListener(this);
        mObjectTrue.setOnClickListener(this);
        // Stays up until Glide reports the photo ready or a successful confirm reply dismisses it.
        showTimeOutLoadingDialog();
        // getExtras() is used without a check, so the activity must be started with an extras
        // bundle. A missing AiObjectInfo entry only makes setData return early, leaving
        // foundObject at its defaults.
        AiObjectInfo mAiObjectInfo = (AiObjectInfo) getIntent().getExtras().get("AiObjectInfo");
        setData(mAiObjectInfo);
        Log.i(TAG, "onCreateView: mAiObjectInfo  " + foundObject);
        if (foundObject != null) {
            // A confirm value of 1 opens straight to the result view with no choice offered. Any
            // other value shows the accept/reject buttons.
            if (foundObject.getConfirm() == 1) {
                mObjectShow.setVisibility(View.VISIBLE);
                mObjectConfirm.setVisibility(View.GONE);
            } else {
                mObjectShow.setVisibility(View.GONE);
                mObjectConfirm.setVisibility(View.VISIBLE);
            }
            setObjectText(foundObject.getObject_type_id());
            try {
                String imageUrl = foundObject.getUrl();
                if (imageUrl != null) {
                    // Relative paths are resolved against the server address
                    if (!imageUrl.startsWith("http") && !imageUrl.startsWith("https")) {
                        // For example, a url of img/1.jpg becomes Constants.HTTP_SERVER_URL
                        // directly followed by img/1.jpg, with no separator inserted.
                        imageUrl = Constants.HTTP_SERVER_URL + imageUrl;
                    }
                    Log.i(TAG, "   mObjectImage  url： " + imageUrl);
                    Glide.with(this).load(imageUrl).listener(new RequestListener<String, GlideDrawable>() {
                        @Override
                        public boolean onException(Exception e, String s, Target<GlideDrawable> target, boolean b) {
                            // Returning false leaves the failure to Glide's normal handling. The
                            // loading dialog is not dismissed on this path.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(GlideDrawable glideDrawable, String s, Target<GlideDrawable> target, boolean b, boolean b1) {
                            // Closes the dialog shown in onCreate once the photo can be drawn.
                            // Returning false lets Glide still put the image into mObjectImage.
                            dismissLoadingDialog();
                            return false;
                        }
                    }).into(mObjectImage);
                }
            } catch (Exception e) {
                // Errors while building the request are only logged, and the rest of the screen
                // stays as set above.
                Log.e(TAG, "onCreate: ImageUrl Exception " + e);
            }
        }

    }

    private void initView() {
        mBackImage = findViewById(R.id.title_back);
        mTitleText = findViewById(R.id.title_name);
        editTitleBack = findViewById(R.id.edit_title_back);
        object_type_layout = findViewById(R.id.object_type_layout);
        mTipText = findViewById(R.id.object_find_tip_text);
        mObjectImage = findViewById(R.id.object_image_view);
        mObjectFalse = findViewById(R.id.object_false_layout);
        mObjectTrue = findViewById(R.id.object_true_layout);
        mObjectShow = findViewById(R.id.object_show_layout);
        mObjectText = findViewById(R.id.object_tv_name);
        mObjectConfirm = findViewById(R.id.object_need_confirm_layout);
        listView = findViewById(R.id.object_type_list);
        // The counter is fixed because this screen handles exactly one object.
        mTitleText.setText(getString(R.string.object_title) + "(1/1)");
        customNameDialog = new CustomNameDialog(this).builder();
        customNameDialog.setTitleText(getString(R.string.object_custom_name));
        // A name is sent under code 999 only when it is non-empty. An empty entry sends nothing.
        customNameDialog.setButton(v -> {
            if (!TextUtils.isEmpty(customNameDialog.getEditText())) {
                setConfirmObjectType(999, customNameDialog.getEditText());
            }
        });
        // Codes 1013 to 1015 and 1017 have labels in setObjectText but no row here, so a detection
        // of those types can be displayed but not chosen. The 999 row must stay, because it is the
        // only way to reach the custom-name dialog.
        String[][] object_type = {
                {"1001", getString(R.string.object_sock)},
                {"1002", getString(R.string.object_shoes)},
                {"1003", getString(R.string.object_wire)},
                {"1004", getString(R.string.object_bar_stool_base)},
                {"1005", getString(R.string.object_carpet)},
                {"1006", getString(R.string.object_cat)},
                {"1007", getString(R.string.object_dog)},
                {"1008", getString(R.string.object_cat_food)},
                {"1009", getString(R.string.object_potato_chips)},
                {"1010", getString(R.string.object_seed_shell)},
                {"1011", getString(R.string.object_feces)},
                {"1012", getString(R.string.object_shoes_other)},
                {"1511", getString(R.string.object_dining_table)},
                {"1512", getString(R.string.object_sofa)},
                {"1513", getString(R.string.object_bed)},
                {"1514", getString(R.string.object_toilet)},
                {"1515", getString(R.string.object_cupboard)},
                {"1516", getString(R.string.object_refrigerator)},
                {"1517", getString(R.string.object_washstand)},
                {"999", getString(R.string.clean_plan_custom)},
        };
        objectTypeList.addAll(Arrays.asList(object_type));
        objectTypeListAdapter = new ObjectTypeListAdapter(this, objectTypeList);
        listView.setAdapter(objectTypeListAdapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            String[] object = objectTypeList.get(position);
            // For example, tapping the sofa row sends code 1512 with its label straight away. The
            // 999 row only opens the name dialog and sends nothing yet.
            if (Integer.valueOf(object[0]) == 999) {
                customNameDialog.show();
            } else {
                setConfirmObjectType(Integer.valueOf(object[0]), object[1]);
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_back:
                //返回，退出该页面
                RobotApplication.getMasterRequest().getGlobalMapData(RobotMapApi.MAP_DATA_ALL, AppCache.did);
                finish();
                break;
            case R.id.edit_title_back:
                //编辑状态下点击返回
                mObjectConfirm.setVisibility(View.VISIBLE);
                object_type_layout.setVisibility(View.GONE);
                break;
            case R.id.object_false_layout:
                //显示编辑页面
                object_type_layout.setVisibility(View.VISIBLE);
                mObjectConfirm.setVisibility(View.GONE);
                break;
            case R.id.object_true_layout:
                // Sends foundObject unchanged, which accepts the detected type. The loading dialog
                // stays up until the reply arrives.
                setConfirmObjectType();
                break;
        }
    }

    @Override
    public void onPushMessage(String topic, String response) {
        // The base handler runs first, so it still sees every topic, not only the one handled
        // here.
        super.onPushMessage(topic, response);
        if (TextUtils.equals(topic, "setConfirmObject")) {
            //设置物品确认
            setConfirmObjectResponse(response);
        }
    }

    /**
     * Posted to the UI thread because it changes views. For example, a reply whose did equals
     * AppCache.did and whose result is 0 switches the screen to the confirmed state.
     */
    private void setConfirmObjectResponse(String response) {
        runOnUiThread(() -> {
            try {
                JSONObject result_json = new JSONObject(response);
                // If JSONObject does not return did as an Integer, this cast throws. The exception
                // is caught below, so the reply is dropped.
                int result_did = (int) result_json.get("did");
                // Replies for another device are ignored and the loading dialog stays up.
                if (result_did != AppCache.did) {
                    return;
                }
                int result = (int) result_json.get("result");
                // A non-zero result changes nothing on screen, and the loading dialog stays.
                if (result == 0) {
                    dismissLoadingDialog();
                    // foundObject already holds the type chosen before sending, so the labels now
                    // show the confirmed type.
                    setObjectText(foundObject.getObject_type_id());
                    if (customNameDialog != null) {
                        customNameDialog.dismiss();
                    }
                    // The picker is hidden as well, because the reply may follow a choice made
                    // there rather than the accept button.
                    object_type_layout.setVisibility(View.GONE);
                    mObjectShow.setVisibility(View.VISIBLE);
                    mObjectConfirm.setVisibility(View.GONE);
                    // Requests the full map again after confirmation.
                    RobotApplication.getMasterRequest().getGlobalMapData(RobotMapApi.MAP_DATA_ALL, AppCache.did);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Copies each field from the extra into foundObject. With null input the object keeps its
     * default values, and the screen is built from those.
     */
    public void setData(AiObjectInfo aiObjectInfo) {
        if (aiObjectInfo == null) {
            return;
        }
        foundObject.setObject_id(aiObjectInfo.getObject_id());
        foundObject.setObject_type_id(aiObjectInfo.getObject_type_id());
        foundObject.setPoint_x(aiObjectInfo.getPoint_x());
        foundObject.setPoint_y(aiObjectInfo.getPoint_y());
        foundObject.setUrl(aiObjectInfo.getUrl());
        foundObject.setConfirm(aiObjectInfo.getConfirm());
        foundObject.setCustom_name(aiObjectInfo.getCustom_name());
    }

    private void setConfirmObjectType() {
        Log.i(TAG, "setConfirmObjectType: " + foundObject.toString());
        if (foundObject == null) {
            return;
        }
        showTimeOutLoadingDialog();
        RobotApplication.getMasterRequest().setAIConfirmObject(AppCache.did, foundObject);
    }

    /**
     * Overwrites foundObject's type and name before sending, so the new values stay on it even if
     * the robot later replies with a non-zero result. Unlike the no-argument overload, it shows no
     * loading dialog.
     */
    private void setConfirmObjectType(int objectType, String objectCn) {
        Log.i(TAG, "setConfirmObjectType: " + foundObject);
        if (foundObject == null) {
            return;
        }
        Log.d("setConfirmObjectType", foundObject.toString() + "");
        foundObject.setObject_type_id(objectType);
        foundObject.setCustom_name(objectCn);
        RobotApplication.getMasterRequest().setAIConfirmObject(AppCache.did, foundObject);
        // The map is requested here, right after the send, rather than waiting for the reply. The
        // success handler then requests it a second time.
        RobotApplication.getMasterRequest().getGlobalMapData(RobotMapApi.MAP_DATA_ALL, AppCache.did);
    }

    /**
     * Sets the short label and the tip sentence built from the object_find_tip format for the
     * given code. A code with no case leaves both views unchanged.
     */
    private void setObjectText(int objectType) {
        switch (objectType) {
            case 1001:
                mTipText.setText(getString(R.string.object_find_tip, getString(R.string.object_sock)));
                mObjectText.setText(getString(R.string.object_sock));
                break;
            case 1002:
                mObjectText.setText(getString(R.string.object_shoes));
                mTipText.setText(getString(R.string.object_find_tip, getString(R.string.object_shoes)));
                break;
            case 1003:
                mTipText.setText(getString(R.string.object_find_tip, getString(R.string.object_wire)));
                mObjectText.setText(getString(R.string.object_wire));
                break;
            case 1004:
                mTipText.setText(getString(R.string.object_find_tip, getString(R.string.object_bar_stool_base)));
                mObjectText.setText(getString(R.string.object_bar_stool_base));
                break;
            case 1005:
                mTipText.setText(getString(R.string.object_find_tip, getString(R.string.object_carpet)));
                mObjectText.setText(getString(R.string.object_carpet));
                break;
            case 1006:
                mTipText.setText(getString(R.string.object_find_tip, getString(R.string.object_cat)));
                mObjectText.setText(getString(R.string.object_cat));
                break;
            case 1007:
                mTipText.setText(getString(R.string.object_find_tip, getString(R.string.object_dog)));
                mObjectText.setText(getString(R.string.object_dog));
                break;
            case 1008:
                mTipText.setText(getString(R.string.object_find_tip, getString(R.string.object_cat_food)));
                mObjectText.setText(getString(R.string.object_cat_food));
                break;
            case 1009:
                mTipText.setText(getString(R.string.object_find_tip, getString(R.string.object_potato_chips)));
                mObjectText.setText(getString(R.string.object_potato_chips));
                break;
            case 1010:
                mTipText.setText(getString(R.string.object_find_tip, getString(R.string.object_seed_shell)));
                mObjectText.setText(getString(R.string.object_seed_shell));
                break;
            case 1011:
                mTipText.setText(getString(R.string.object_find_tip, getString(R.string.object_feces)));
                mObjectText.setText(getString(R.string.object_feces));
                break;
            case 1012:
                mTipText.setText(getString(R.string.object_find_tip, getString(R.string.object_shoes_other)));
                mObjectText.setText(getString(R.string.object_shoes_other));
                break;
            case 1013:
                mTipText.setText(getString(R.string.object_find_tip, getString(R.string.object_human_feet)));
                mObjectText.setText(getString(R.string.object_human_feet));
                break;
            case 1014:
                mTipText.setText(getString(R.string.object_find_tip, getString(R.string.object_human)));
                mObjectText.setText(getString(R.string.object_human));
                break;
            case 1015:
                mTipText.setText(getString(R.string.object_find_tip, getString(R.string.object_lying_man)));
                mObjectText.setText(getString(R.string.object_lying_man));
                break;
            case 1017:
                mTipText.setText(getString(R.string.object_find_tip, getString(R.string.object_weight_scale)));
                mObjectText.setText(getString(R.string.object_weight_scale));
                break;
            case 1511:
                mTipText.setText(getString(R.string.object_find_tip, getString(R.string.object_dining_table)));
                mObjectText.setText(getString(R.string.object_dining_table));
                break;
            case 1512:
                mTipText.setText(getString(R.string.object_find_tip, getString(R.string.object_sofa)));
                mObjectText.setText(getString(R.string.object_sofa));
                break;
            case 1513:
                mTipText.setText(getString(R.string.object_find_tip, getString(R.string.object_bed)));
                mObjectText.setText(getString(R.string.object_bed));
                break;
            case 1514:
                mTipText.setText(getString(R.string.object_find_tip, getString(R.string.object_toilet)));
                mObjectText.setText(getString(R.string.object_toilet));
                break;
            case 1515:
                mTipText.setText(getString(R.string.object_find_tip, getString(R.string.object_cupboard)));
                mObjectText.setText(getString(R.string.object_cupboard));
                break;
            case 1516:
                mTipText.setText(getString(R.string.object_find_tip, getString(R.string.object_refrigerator)));
                mObjectText.setText(getString(R.string.object_refrigerator));
                break;
            case 1517:
                mTipText.setText(getString(R.string.object_find_tip, getString(R.string.object_washstand)));
                mObjectText.setText(getString(R.string.object_washstand));
                break;
            case 999:
                // Concatenating with an empty string turns a null custom name into the text null
                // in both views.
                mObjectText.setText(MessageFormat.format("{0}", foundObject.getCustom_name() + ""));
                mTipText.setText(getString(R.string.object_find_tip, foundObject.getCustom_name() + ""));
                break;
        }
    }

}
