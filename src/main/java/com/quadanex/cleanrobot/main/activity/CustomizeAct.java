/*
 * Lets the user choose cleaning passes, sweep mode, suction and water level for one room of a map.
 * The result is either sent to the robot as a per-room plan list or returned straight to the
 * caller. onCreate reads the map id, room id and two serialized room lists from the intent extras,
 * then seeds the selection from the matching custom entry. Each init method stores a choice in a
 * field and redraws its button group. Save and delete show a loading dialog and send a request,
 * and onPushMessage closes the screen when the device replies.
 */
package com.quadanex.cleanrobot.main.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.application.RobotApplication;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.utils.AppCache;
import com.quadanex.cleanrobot.utils.RobotToast;
import com.quadanex.robotsdk.conn.DeviceCurrentStatus;
import com.quadanex.robotsdk.conn.rsp.RoomCleanCustomRsp;
import com.mivevo.bean.CleanPlanInfo;
import com.mivevo.bean.CustomCleanBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 定制清扫 界面
 */
public class CustomizeAct extends BaseActivity {

    /**
     * Map id passed to both the save and the delete request.
     */
    private int mapId;
    /**
     * Per-room custom settings from the caller. The save path edits or appends entries here in
     * place, and this same list is handed back in the result.
     */
    private List<CustomCleanBean.RoomPerBean> roomCustomizeList;
    /**
     * Rooms of the map. Used for room names and for adding the current room when it has no custom
     * entry yet.
     */
    private List<CleanPlanInfo.CleanRoom> roomInfoList;
    /**
     * Room being edited; entries in both lists are matched against it by id.
     */
    private int roomId;
    private TextView tvTitle;
    /**
     * Selection state written by the init methods and copied into requests. As wired to the
     * buttons, times is 0 or 1, mode 0 to 2, speed 0 to 3 and water 11 to 13.
     */
    private int times;
    private int mode;
    private int speed;
    private int water;

    private TextView tvTimesStatus;
    private TextView tvModeStatus;
    private TextView tvSpeedStatus;
    private TextView tvWaterStatus;
    private TextView tvOnce;
    private TextView tvTwice;
    private TextView tvSweep;
    private TextView tvSweepMop;
    private TextView tvMop;
    private TextView tvSpeed0;
    private TextView tvSpeed1;
    private TextView tvSpeed2;
    private TextView tvSpeed3;
    private TextView tvWater1;
    private TextView tvWater2;
    private TextView tvWater3;

    private ImageView ivOnce;
    private ImageView ivTwice;
    private ImageView ivSweep;
    private ImageView ivSweepMop;
    private ImageView ivMop;
    private ImageView ivSpeed0;
    private ImageView ivSpeed1;
    private ImageView ivSpeed2;
    private ImageView ivSpeed3;
    private ImageView ivWater1;
    private ImageView ivWater2;
    private ImageView ivWater3;
    /**
     * Last work mode seen in a status push. A nonzero value makes the screen wait before closing
     * after a save or delete reply.
     */
    private int workMode;
    /**
     * Intent action. Empty means save by sending a request; non-empty means return the edited list
     * without one.
     */
    private String actionPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customize);
        initViewId();

        // The caller must start this screen with extras, since getExtras would give null and the
        // reads below would throw.
        actionPage = getIntent().getAction();
        Bundle extras = getIntent().getExtras();
        mapId = extras.getInt("CustomizeMapId");
        roomId = extras.getInt("CustomizeRoomId");
        roomCustomizeList = (List<CustomCleanBean.RoomPerBean>) extras.getSerializable("CustomizeCleanA");
        Log.i("info","onActivityResult2=="+roomCustomizeList);
        roomInfoList = (List<CleanPlanInfo.CleanRoom>) extras.getSerializable("CustomizeCleanB");

        // Defaults used when no matching custom entry is found: one pass, mode 0, speed 1, water
        // 11. Only the fields are set here; the init methods run only for a matched entry.
        times = 0;
        mode = 0;
        speed = 1;
        water = 11;

        // A matching entry with a non-empty name sets the title and replays its four stored values
        // through the init methods, which also redraws the selectors. The loop does not stop at a
        // match, so with duplicate ids the last one wins.
        if(roomCustomizeList!=null&&roomCustomizeList.size()>0){
            for (CustomCleanBean.RoomPerBean entity : roomCustomizeList) {
                if(entity.getRoom_id()==roomId){
                    if(!TextUtils.isEmpty(entity.getRoom_name())){
                        tvTitle.setText(entity.getRoom_name());
                        initTimes(entity.getTwiceclean());
                        initMode(entity.getSweep_mode());
                        initSpeed(entity.getWindpower());
                        initWater(entity.getWaterlevel());
                    }
                }
            }
        }


        // If no named custom entry changed the title, it still equals the customize_text_room
        // string, and the map's room list supplies the room's clean name instead.
        if(TextUtils.equals(tvTitle.getText(),getString(R.string.customize_text_room))){
            if(roomInfoList!=null&&roomInfoList.size()>0){
                for (CleanPlanInfo.CleanRoom entity : roomInfoList) {
                    if(entity.getRoomId()==roomId) {
                        if (!TextUtils.isEmpty(entity.getCleanName())) {
                            tvTitle.setText(entity.getCleanName());
                        }
                    }
                }

            }

        }


    }

    /**
     * Builds one OrderCleanPlan per room: the current room takes the on-screen values and the
     * other rooms keep their stored ones. roomCustomizeList is updated to match. The first branch
     * always sends the request. The second either sends it or returns the list directly, depending
     * on actionPage.
     */
    private void setCustomizeClean() {
        // Shown before either branch is chosen; onPushMessage dismisses it when a set or delete
        // reply arrives.
        showTimeOutLoadingDialog();
        // Taken when the map's rooms are known and no action was given. A missing custom list is
        // created empty here so entries can be appended to it.
        if(roomInfoList!=null&&roomInfoList.size()>0&& TextUtils.isEmpty(actionPage)){
            if(roomCustomizeList==null){
                roomCustomizeList = new ArrayList<>();
            }
            List<RoomCleanCustomRsp.OrderCleanPlan> setList = new ArrayList<>();
            // A counts entries for other rooms, and B becomes 1 once the current room is found.
            // Example: with three entries and none for roomId, the loop ends with A = 3 and B = 0.
            // If the second entry matches, it ends with A = 2 and B = 1.
            if(roomCustomizeList.size()>0){
                int A = 0;
                int B = 0;
                for (CustomCleanBean.RoomPerBean entity : roomCustomizeList) {
                    RoomCleanCustomRsp.OrderCleanPlan setCustomizeBean = new RoomCleanCustomRsp.OrderCleanPlan();

                    // The outgoing plan and the local entry both take the selected values and are
                    // marked chosen, so the list returned later matches what was sent.
                    if(entity.getRoom_id()==roomId){
                        B = 1;
                        setCustomizeBean.setRoom_id(roomId);
                        setCustomizeBean.setRoom_name(entity.getRoom_name());
                        setCustomizeBean.setWindpower(speed);
                        setCustomizeBean.setWaterlevel(water);
                        setCustomizeBean.setTwiceclean(times);
                        setCustomizeBean.setSweep_mode(mode);
                        setCustomizeBean.setChoose(1);

                        entity.setChoose(1);
                        entity.setWindpower(speed);
                        entity.setWaterlevel(water);
                        entity.setTwiceclean(times);
                        entity.setSweep_mode(mode);
                        entity.setChoose(1);
                    }else{
                        A = A+1;
                        setCustomizeBean.setRoom_id(entity.getRoom_id());
                        setCustomizeBean.setRoom_name(entity.getRoom_name());
                        setCustomizeBean.setWindpower(entity.getWindpower());
                        setCustomizeBean.setWaterlevel(entity.getWaterlevel());
                        setCustomizeBean.setTwiceclean(entity.getTwiceclean());
                        setCustomizeBean.setSweep_mode(entity.getSweep_mode());
                        setCustomizeBean.setChoose(entity.getChoose());
                    }
                    setList.add(setCustomizeBean);
                }

                // A equal to the list size means no entry matched roomId. The entry added locally
                // gets roomId, so the list returned later carries the current room's id.
                if(A==roomCustomizeList.size()){
                    CustomCleanBean.RoomPerBean entity = new CustomCleanBean.RoomPerBean();
                    entity.setRoom_id(roomId);
                    entity.setChoose(1);
                    entity.setWindpower(speed);
                    entity.setWaterlevel(water);
                    entity.setTwiceclean(times);
                    entity.setSweep_mode(mode);
                    roomCustomizeList.add(entity);
                }

                // Only when no custom entry matched (B is 0) is the current room appended from the
                // map's room list, using its clean name; this entry is marked as chosen.
                for (CleanPlanInfo.CleanRoom entity : roomInfoList) {
                    if(B==0&&entity.getRoomId()==roomId){
                        RoomCleanCustomRsp.OrderCleanPlan setCustomizeBean = new RoomCleanCustomRsp.OrderCleanPlan();
                        setCustomizeBean.setRoom_id(roomId);
                        setCustomizeBean.setRoom_name(entity.getCleanName());
                        setCustomizeBean.setWindpower(speed);
                        setCustomizeBean.setWaterlevel(water);
                        setCustomizeBean.setTwiceclean(times);
                        setCustomizeBean.setSweep_mode(mode);
                        setCustomizeBean.setChoose(1);
                        setList.add(setCustomizeBean);
                    }
                }
            }else{
                for (CleanPlanInfo.CleanRoom entity : roomInfoList) {
                    if(entity.getRoomId()==roomId){
                        RoomCleanCustomRsp.OrderCleanPlan setCustomizeBean = new RoomCleanCustomRsp.OrderCleanPlan();
                        setCustomizeBean.setRoom_id(roomId);
                        setCustomizeBean.setRoom_name(entity.getCleanName());
                        setCustomizeBean.setWindpower(speed);
                        setCustomizeBean.setWaterlevel(water);
                        setCustomizeBean.setTwiceclean(times);
                        setCustomizeBean.setSweep_mode(mode);
                        setCustomizeBean.setChoose(1);
                        setList.add(setCustomizeBean);
                    }
                }

                // The local entry is created for the current room, named as shown in the title.
                CustomCleanBean.RoomPerBean entity = new CustomCleanBean.RoomPerBean();
                entity.setRoom_id(roomId);
                entity.setRoom_name(tvTitle.getText().toString());
                entity.setChoose(1);
                entity.setWindpower(speed);
                entity.setWaterlevel(water);
                entity.setTwiceclean(times);
                entity.setSweep_mode(mode);
                roomCustomizeList.add(entity);
            }
            // The device id comes from AppCache. The reply comes back through onPushMessage under
            // the set_custom_clean tag.
            RobotApplication.getMasterRequest().setCustomizeClean(AppCache.did,setList, mapId,1,0);
        }else if(roomCustomizeList!=null&&roomCustomizeList.size()>0){
            List<RoomCleanCustomRsp.OrderCleanPlan> setList = new ArrayList<>();
            // Same merge as the first branch, without the A and B bookkeeping: a room absent from
            // the custom list is not added here.
            for (CustomCleanBean.RoomPerBean entity : roomCustomizeList) {
                RoomCleanCustomRsp.OrderCleanPlan setCustomizeBean = new RoomCleanCustomRsp.OrderCleanPlan();
                if(entity.getRoom_id()==roomId){
                    setCustomizeBean.setRoom_id(roomId);
                    setCustomizeBean.setRoom_name(entity.getRoom_name());
                    setCustomizeBean.setWindpower(speed);
                    setCustomizeBean.setWaterlevel(water);
                    setCustomizeBean.setTwiceclean(times);
                    setCustomizeBean.setSweep_mode(mode);
                    setCustomizeBean.setChoose(1);

                    entity.setWindpower(speed);
                    entity.setWaterlevel(water);
                    entity.setTwiceclean(times);
                    entity.setSweep_mode(mode);
                    entity.setChoose(1);
                }else{
                    setCustomizeBean.setRoom_id(entity.getRoom_id());
                    setCustomizeBean.setRoom_name(entity.getRoom_name());
                    setCustomizeBean.setWindpower(entity.getWindpower());
                    setCustomizeBean.setWaterlevel(entity.getWaterlevel());
                    setCustomizeBean.setTwiceclean(entity.getTwiceclean());
                    setCustomizeBean.setSweep_mode(entity.getSweep_mode());
                    setCustomizeBean.setChoose(entity.getChoose());
                }
                setList.add(setCustomizeBean);
            }
            // With an action set, the edited list is returned with result code 1 and the screen
            // closes at once, without contacting the device.
            if(TextUtils.isEmpty(actionPage)){
                RobotApplication.getMasterRequest().setCustomizeClean(AppCache.did,setList, mapId,1,0);
            }else{
                setCustomDataback((Serializable) roomCustomizeList,1);
                finish();
            }
        }
    }

    /**
     * Sends a delete carrying only the current room's id. roomCustomizeList is not changed here,
     * so the list returned after the delete_custom_clean reply is the one held before.
     */
    private void delCustomizeClean() {
        showTimeOutLoadingDialog();
        List<RoomCleanCustomRsp.OrderCleanPlan> roomList = new ArrayList<>();
        RoomCleanCustomRsp.OrderCleanPlan entity = new RoomCleanCustomRsp.OrderCleanPlan();
        entity.setRoom_id(roomId);
        roomList.add(entity);
        RobotApplication.getMasterRequest().setDelCustomizeClean(AppCache.did, roomList, mapId);
    }

    /**
     * Binds views and click handlers. The water row starts dimmed and unclickable, the same state
     * initMode gives it for mode 0, which is the default mode.
     */
    private void initViewId() {

        tvTimesStatus = findViewById(R.id.tv_times_detail_customize);
        tvModeStatus = findViewById(R.id.tv_mode_detail_customize);
        tvSpeedStatus = findViewById(R.id.tv_speed_detail_customize);
        tvWaterStatus = findViewById(R.id.tv_water_detail_customize);
        tvTitle = findViewById(R.id.tv_title_customize);

        tvOnce = findViewById(R.id.tv_once_customize);
        tvTwice = findViewById(R.id.tv_twice_customize);
        tvSweep = findViewById(R.id.tv_sweep_customize);
        tvSweepMop = findViewById(R.id.tv_mop_sweep_customize);
        tvMop = findViewById(R.id.tv_mop_customize);
        tvSpeed0 = findViewById(R.id.tv_speed_quiet_customize);
        tvSpeed1 = findViewById(R.id.tv_speed_normal_customize);
        tvSpeed2 = findViewById(R.id.tv_speed_mid_customize);
        tvSpeed3 = findViewById(R.id.tv_speed_high_customize);
        tvWater1 = findViewById(R.id.tv_water_a_customize);
        tvWater2 = findViewById(R.id.tv_water_b_customize);
        tvWater3 = findViewById(R.id.tv_water_c_customize);

        ivOnce = findViewById(R.id.iv_once_customize);
        ivTwice = findViewById(R.id.iv_twice_customize);
        ivSweep = findViewById(R.id.iv_sweep_customize);
        ivSweepMop = findViewById(R.id.iv_mop_sweep_customize);
        ivMop = findViewById(R.id.iv_mop_customize);
        ivSpeed0 = findViewById(R.id.iv_speed_quiet_customize);
        ivSpeed1 = findViewById(R.id.iv_speed_normal_customize);
        ivSpeed2 = findViewById(R.id.iv_speed_mid_customize);
        ivSpeed3 = findViewById(R.id.iv_speed_high_customize);
        ivWater1 = findViewById(R.id.iv_water_a_customize);
        ivWater2 = findViewById(R.id.iv_water_b_customize);
        ivWater3 = findViewById(R.id.iv_water_c_customize);

        // Back, save and delete are wired to lambdas; the empty onClick override below takes no
        // part in them.
        findViewById(R.id.iv_back_customize).setOnClickListener(v -> onBackPressed());
        findViewById(R.id.iv_save_customize).setOnClickListener(v -> setCustomizeClean());
        findViewById(R.id.tv_del_customize).setOnClickListener(v -> delCustomizeClean());

        // Each icon passes a fixed value: times 0 or 1, mode 0 to 2, speed 0 to 3, water 11 to 13.
        ivOnce.setOnClickListener(v -> initTimes(0));
        ivTwice.setOnClickListener(v -> initTimes(1));
        ivSweep.setOnClickListener(v -> initMode(0));
        ivSweepMop.setOnClickListener(v -> initMode(1));
        ivMop.setOnClickListener(v -> initMode(2));
        ivSpeed0.setOnClickListener(v -> initSpeed(0));
        ivSpeed1.setOnClickListener(v -> initSpeed(1));
        ivSpeed2.setOnClickListener(v -> initSpeed(2));
        ivSpeed3.setOnClickListener(v -> initSpeed(3));
        ivWater1.setOnClickListener(v -> initWater(11));
        ivWater2.setOnClickListener(v -> initWater(12));
        ivWater3.setOnClickListener(v -> initWater(13));


        ivWater1.setAlpha(0.2f);
        ivWater2.setAlpha(0.2f);
        ivWater3.setAlpha(0.2f);
        ivWater1.setClickable(false);
        ivWater2.setClickable(false);
        ivWater3.setClickable(false);
        tvWater1.setAlpha(0.2f);
        tvWater2.setAlpha(0.2f);
        tvWater3.setAlpha(0.2f);


        TextView tvWater = findViewById(R.id.tv_water_customize);
        LinearLayout llWaterStatus = findViewById(R.id.ll_water_status);
        // For device type 41 the whole water section is hidden. The water field is still stored
        // and sent with the plan.
        if (AppCache.deviceType == 41) {
            tvWater.setVisibility(View.INVISIBLE);
            llWaterStatus.setVisibility(View.INVISIBLE);
            ivWater1.setVisibility(View.INVISIBLE);
            tvWater1.setVisibility(View.INVISIBLE);
            ivWater2.setVisibility(View.INVISIBLE);
            tvWater2.setVisibility(View.INVISIBLE);
            ivWater3.setVisibility(View.INVISIBLE);
            tvWater3.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Stores the level, greys all three labels, then highlights one icon and label and sets the
     * status text. A value other than 11, 12 or 13 is stored but leaves every label grey and the
     * icons as they were.
     */
    private void initWater(int water) {
        this.water = water;
        tvWater1.setTextColor(getResources().getColor(R.color.text_gray));
        tvWater2.setTextColor(getResources().getColor(R.color.text_gray));
        tvWater3.setTextColor(getResources().getColor(R.color.text_gray));
        switch (water) {
            case 11:
                ivWater1.setImageResource(R.mipmap.img_home_water_1);
                ivWater2.setImageResource(R.drawable.second_gear_grey);
                ivWater3.setImageResource(R.drawable.third_gear_grey);
                tvWater1.setTextColor(getResources().getColor(R.color.theme_color));
                tvWaterStatus.setText(getString(R.string.frist_gear));
                break;
            case 12:
                ivWater1.setImageResource(R.drawable.first_gear_grey);
                ivWater2.setImageResource(R.mipmap.img_home_water_2);
                ivWater3.setImageResource(R.drawable.third_gear_grey);
                tvWater2.setTextColor(getResources().getColor(R.color.theme_color));
                tvWaterStatus.setText(getString(R.string.Second_gear));
                break;
            case 13:
                ivWater1.setImageResource(R.drawable.first_gear_grey);
                ivWater2.setImageResource(R.drawable.second_gear_grey);
                ivWater3.setImageResource(R.mipmap.img_home_water_3);
                tvWater3.setTextColor(getResources().getColor(R.color.theme_color));
                tvWaterStatus.setText(getString(R.string.third_gear));
                break;

        }


    }

    /**
     * Same pattern for suction: each of 0 to 3 highlights one icon and label and sets the status
     * text. Any other value only changes the field and greys all labels.
     */
    private void initSpeed(int speed) {
        this.speed = speed;
        tvSpeed0.setTextColor(getResources().getColor(R.color.text_gray));
        tvSpeed1.setTextColor(getResources().getColor(R.color.text_gray));
        tvSpeed2.setTextColor(getResources().getColor(R.color.text_gray));
        tvSpeed3.setTextColor(getResources().getColor(R.color.text_gray));

        switch (speed) {
            case 0:
                ivSpeed0.setImageResource(R.mipmap.img_home_wind_quiet);
                ivSpeed1.setImageResource(R.drawable.home_normal_grey);
                ivSpeed2.setImageResource(R.drawable.mid_range_grey);
                ivSpeed3.setImageResource(R.drawable.suction_strong_grey);
                tvSpeed0.setTextColor(getResources().getColor(R.color.theme_color));
                tvSpeedStatus.setText(getString(R.string.suction_quiet));
                break;
            case 1:
                ivSpeed0.setImageResource(R.drawable.sution_quiet_grey);
                ivSpeed1.setImageResource(R.mipmap.img_home_wind_normal);
                ivSpeed2.setImageResource(R.drawable.mid_range_grey);
                ivSpeed3.setImageResource(R.drawable.suction_strong_grey);
                tvSpeed1.setTextColor(getResources().getColor(R.color.theme_color));
                tvSpeedStatus.setText(getString(R.string.home_mode_normal));
                break;
            case 2:
                ivSpeed0.setImageResource(R.drawable.sution_quiet_grey);
                ivSpeed1.setImageResource(R.drawable.home_normal_grey);
                ivSpeed2.setImageResource(R.mipmap.img_home_wind_mid);
                ivSpeed3.setImageResource(R.drawable.suction_strong_grey);
                tvSpeed2.setTextColor(getResources().getColor(R.color.theme_color));
                tvSpeedStatus.setText(getString(R.string.mid_range));
                break;
            case 3:
                ivSpeed0.setImageResource(R.drawable.sution_quiet_grey);
                ivSpeed1.setImageResource(R.drawable.home_normal_grey);
                ivSpeed2.setImageResource(R.drawable.mid_range_grey);
                ivSpeed3.setImageResource(R.mipmap.img_home_wind_high);
                tvSpeed3.setTextColor(getResources().getColor(R.color.theme_color));
                tvSpeedStatus.setText(getString(R.string.suction_strong));
                break;

        }


    }

    /**
     * Besides highlighting the chosen mode, enables or disables the other rows. Mode 0 dims and
     * locks water while enabling speed, mode 1 enables both, and mode 2 enables water while
     * dimming and locking speed. A locked row keeps its stored value, which is still sent on save.
     */
    private void initMode(int mode) {
        this.mode = mode;
        tvSweep.setTextColor(getResources().getColor(R.color.text_gray));
        tvSweepMop.setTextColor(getResources().getColor(R.color.text_gray));
        tvMop.setTextColor(getResources().getColor(R.color.text_gray));
        switch (mode) {
            case 0:
                ivSweep.setImageResource(R.mipmap.img_home_sweep);
                ivSweepMop.setImageResource(R.drawable.moping_grey);
                ivMop.setImageResource(R.drawable.simple_drag_grey);
                tvSweep.setTextColor(getResources().getColor(R.color.theme_color));
                tvModeStatus.setText(getString(R.string.sweep_floor));

                ivWater1.setAlpha(0.2f);
                ivWater2.setAlpha(0.2f);
                ivWater3.setAlpha(0.2f);
                tvWater1.setAlpha(0.2f);
                tvWater2.setAlpha(0.2f);
                tvWater3.setAlpha(0.2f);
                ivWater1.setClickable(false);
                ivWater2.setClickable(false);
                ivWater3.setClickable(false);

                ivSpeed0.setAlpha(1.0f);
                ivSpeed1.setAlpha(1.0f);
                ivSpeed2.setAlpha(1.0f);
                ivSpeed3.setAlpha(1.0f);
                ivSpeed0.setClickable(true);
                ivSpeed1.setClickable(true);
                ivSpeed2.setClickable(true);
                ivSpeed3.setClickable(true);
                tvSpeed0.setAlpha(1.0f);
                tvSpeed1.setAlpha(1.0f);
                tvSpeed2.setAlpha(1.0f);
                tvSpeed3.setAlpha(1.0f);
                break;
            case 1:
                ivSweep.setImageResource(R.drawable.mop_grey);
                ivSweepMop.setImageResource(R.mipmap.img_home_sweep_mop);
                ivMop.setImageResource(R.drawable.simple_drag_grey);
                tvSweepMop.setTextColor(getResources().getColor(R.color.theme_color));
                tvModeStatus.setText(getString(R.string.moping));

                ivWater1.setAlpha(1.0f);
                ivWater2.setAlpha(1.0f);
                ivWater3.setAlpha(1.0f);
                ivWater1.setClickable(true);
                ivWater2.setClickable(true);
                ivWater3.setClickable(true);

                ivSpeed0.setAlpha(1.0f);
                ivSpeed1.setAlpha(1.0f);
                ivSpeed2.setAlpha(1.0f);
                ivSpeed3.setAlpha(1.0f);
                ivSpeed0.setClickable(true);
                ivSpeed1.setClickable(true);
                ivSpeed2.setClickable(true);
                ivSpeed3.setClickable(true);
                tvWater1.setAlpha(1.0f);
                tvWater2.setAlpha(1.0f);
                tvWater3.setAlpha(1.0f);
                tvSpeed0.setAlpha(1.0f);
                tvSpeed1.setAlpha(1.0f);
                tvSpeed2.setAlpha(1.0f);
                tvSpeed3.setAlpha(1.0f);
                break;
            case 2:
                ivSweep.setImageResource(R.drawable.mop_grey);
                ivSweepMop.setImageResource(R.drawable.moping_grey);
                ivMop.setImageResource(R.mipmap.img_home_mop);
                tvMop.setTextColor(getResources().getColor(R.color.theme_color));
                tvModeStatus.setText(getString(R.string.Single_drag));

                ivWater1.setAlpha(1.0f);
                ivWater2.setAlpha(1.0f);
                ivWater3.setAlpha(1.0f);
                tvWater1.setAlpha(1.0f);
                tvWater2.setAlpha(1.0f);
                tvWater3.setAlpha(1.0f);
                ivWater1.setClickable(true);
                ivWater2.setClickable(true);
                ivWater3.setClickable(true);

                ivSpeed0.setAlpha(0.2f);
                ivSpeed1.setAlpha(0.2f);
                ivSpeed2.setAlpha(0.2f);
                ivSpeed3.setAlpha(0.2f);
                ivSpeed0.setClickable(false);
                ivSpeed1.setClickable(false);
                ivSpeed2.setClickable(false);
                ivSpeed3.setClickable(false);
                tvSpeed0.setAlpha(0.2f);
                tvSpeed1.setAlpha(0.2f);
                tvSpeed2.setAlpha(0.2f);
                tvSpeed3.setAlpha(0.2f);
                break;
        }
    }

    /**
     * 0 selects one pass and 1 selects two. Other values only change the field and grey both
     * labels.
     */
    private void initTimes(int times) {
        this.times = times;
        tvOnce.setTextColor(getResources().getColor(R.color.text_gray));
        tvTwice.setTextColor(getResources().getColor(R.color.text_gray));
        switch (times) {
            case 0:
                ivOnce.setImageResource(R.mipmap.img_plan_clean_1_blue);
                ivTwice.setImageResource(R.mipmap.img_plan_clean_2_gray);
                tvOnce.setTextColor(getResources().getColor(R.color.theme_color));
                tvTimesStatus.setText(getString(R.string.Cleaning_times_num1));
                break;
            case 1:
                ivOnce.setImageResource(R.mipmap.img_plan_clean_1_gray);
                ivTwice.setImageResource(R.mipmap.img_plan_clean_2_blue);
                tvTwice.setTextColor(getResources().getColor(R.color.theme_color));
                tvTimesStatus.setText(getString(R.string.Cleaning_times_num2));
                break;
        }

    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Status pushes record the work mode. Replies to set or delete requests dismiss the dialog and
     * end the screen.
     */
    @Override
    public void onPushMessage(String tag, String jsonMsg) {
        super.onPushMessage(tag, jsonMsg);

        // Pushes for another device return early. If the JSON has no did or fails to parse, the
        // exception is printed and the tag is still processed.
        try {
            JsonParser parser = new JsonParser();
            JsonObject result = parser.parse(jsonMsg).getAsJsonObject();
            int deviceId = result.get("did").getAsInt();
            if (deviceId != AppCache.did) return;//非当前设备
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (TextUtils.equals(tag, "status")) {
            Gson gsonStatus = new Gson();
            DeviceCurrentStatus deviceCurrentStatus = gsonStatus.fromJson(jsonMsg, DeviceCurrentStatus.class);
            if (deviceCurrentStatus == null) return;
            // Kept for the next set or delete reply, so it holds the latest status received before
            // that reply.
            workMode = deviceCurrentStatus.getWorkMode();
        } else if (TextUtils.equals(tag, "set_custom_clean") || TextUtils.equals(tag, "delete_custom_clean")) {
            dismissLoadingDialog();
            // While the work mode is nonzero, a toast is shown and closing is delayed 1000 ms on a
            // Timer thread; when it is zero, the screen closes right away. Either way the caller
            // gets result code 3 and the current list.
            if (workMode != 0) {
                runOnUiThread(()->RobotToast.getInstance(getApplicationContext()).show(getString(R.string.customize_clean_work)));
                new Timer().schedule(new TimerTask() {
                    @Override
                    public void run() {
                        setCustomDataback((Serializable) roomCustomizeList,3);
                        finish();
                    }
                },1000);
            }else{
                setCustomDataback((Serializable) roomCustomizeList,3);
                finish();
            }

        }

    }
    /**
     * Packs the list under the same CustomizeCleanA key the caller used to pass it in. The int
     * goes to setResult as the result code: 1 from the action path and 3 after a device reply.
     */
    private void setCustomDataback(Serializable dataList, int requestCode) {
        Intent dataBack = new Intent();
        Bundle dataBundle = new Bundle();
        dataBundle.putSerializable("CustomizeCleanA", dataList);
        dataBack.putExtras(dataBundle);
        setResult(requestCode, dataBack);
    }
    /**
     * Back closes without calling setResult, so the caller receives no list from this path.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        this.finish();
    }

}
