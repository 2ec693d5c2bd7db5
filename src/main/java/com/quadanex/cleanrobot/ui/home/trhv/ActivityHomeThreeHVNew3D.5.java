package com.quadanex.cleanrobot.ui.home.trhv;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.annotation.Nullable;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.adapter.ModeAdapter;
import com.quadanex.cleanrobot.bean.ModeInfo;
import com.quadanex.cleanrobot.broadcast.NetChangeBroadcast;
import com.quadanex.cleanrobot.presenter.HomePresenter;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.utils.AppCache;
import com.quadanex.cleanrobot.utils.OnConnectedListener;
import com.quadanex.cleanrobot.utils.SharedPreferenceUtil;
import com.quadanex.cleanrobot.view.HomeViewImp;
import com.quadanex.robotsdk.conn.listener.OnBinaryDataListener;
import com.mivevo.utils.LogUtils;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActivityHomeThreeHVNew3D extends BaseActivity
        implements
        NetChangeBroadcast.NetEvent,
        OnConnectedListener,
        OnBinaryDataListener,
        HomeViewImp {

    private ModeAdapter mCleanModeAdapter;
    private List<ModeInfo> mCleanModeList;
    private List<ModeInfo> mPowerModeList;
    private List<ModeInfo> mWaterModeList;

    private int areaEditor1;
    private int RestrictedArea;
    private boolean mIsAreaEdit;
    private boolean mIsSpot;
    private boolean mFirstStartDevice;
    private boolean mVoiceEnabled;
    private int mQuietStartTime;
    private int mQuietEndTime;
    private String mQuietTime;

    private ImageView mIvSuctionQuiet,mIvSuctionNormal,mIvSuctionRange,mIvSuctionStrong;
    private TextView suction_quiet_text,suction_normal_text,suction_range_text,suction_strong_text,tvSuctionMopping;
    private TextView frist_gear_text,second_gear_text,third_gear_text,tvWaterStatus;
    private ImageView mIvFristGear,mIvSecondGear,mIvThirdGear;

    private ImageView mAreaEditImage;
    private ImageView mSpotImage;
    private TextView mMapTextLayout;
    private RelativeLayout mAreaEditLayout;
    private RelativeLayout mSpotLayout;
    private RelativeLayout mSelectAreaLayout;
    private RelativeLayout mWallLayout;
    private Map<Integer, Integer> mModeIndexMap;
    private HomePresenter presenter;



    /**
     * Every suction icon and label is reset to grey first, and then only the level that matches is
     * highlighted. Values 1 to 4 map to quiet, normal, mid-range and strong. For any other value
     * everything stays grey and tvSuctionMopping keeps its previous text.
     */
    private void setSuctionStatus(int suction){
        suction_quiet_text.setTextColor(getResources().getColor(R.color.text_gray));
        suction_normal_text.setTextColor(getResources().getColor(R.color.text_gray));
        suction_range_text.setTextColor(getResources().getColor(R.color.text_gray));
        suction_strong_text.setTextColor(getResources().getColor(R.color.text_gray));
        mIvSuctionQuiet.setImageResource(R.drawable.home_quiet_grey);
        mIvSuctionNormal.setImageResource(R.drawable.home_normal_grey);
        mIvSuctionRange.setImageResource(R.drawable.mid_range_grey);
        mIvSuctionStrong.setImageResource(R.drawable.suction_strong_grey);
        switch (suction){
            case 1:
                suction_quiet_text.setTextColor(getResources().getColor(R.color.theme_blue));
                mIvSuctionQuiet.setImageResource(R.drawable.home_quiet);
                tvSuctionMopping.setText(getResources().getString(R.string.suction_quiet));
                break;
            case 2:
                suction_normal_text.setTextColor(getResources().getColor(R.color.theme_blue));
                mIvSuctionNormal.setImageResource(R.drawable.home_normal);
                tvSuctionMopping.setText(getResources().getString(R.string.home_mode_normal));
                break;
            case 3:
                suction_range_text.setTextColor(getResources().getColor(R.color.theme_blue));
                mIvSuctionRange.setImageResource(R.drawable.mid_range);
                tvSuctionMopping.setText(getResources().getString(R.string.mid_range));
                break;
            case 4:
                suction_strong_text.setTextColor(getResources().getColor(R.color.theme_blue));
                mIvSuctionStrong.setImageResource(R.drawable.suction_strong);
                tvSuctionMopping.setText(getResources().getString(R.string.suction_strong));
                break;
        }
    }

    /**
     * Same pattern as setSuctionStatus for the water gear, with 1 to 3 highlighting first to third
     * gear. Any other value leaves all gears grey and tvWaterStatus unchanged.
     */
    private void setGearStatus(int gear){
        frist_gear_text.setTextColor(getResources().getColor(R.color.text_gray));
        second_gear_text.setTextColor(getResources().getColor(R.color.text_gray));
        third_gear_text.setTextColor(getResources().getColor(R.color.text_gray));
        mIvFristGear.setImageResource(R.drawable.first_gear_grey);
        mIvSecondGear.setImageResource(R.drawable.second_gear_grey);
        mIvThirdGear.setImageResource(R.drawable.third_gear_grey);
        switch (gear){
            case 1:
                frist_gear_text.setTextColor(getResources().getColor(R.color.theme_blue));
                tvWaterStatus.setText(getResources().getString(R.string.frist_gear));
                mIvFristGear.setImageResource(R.drawable.first_gear);
                break;
            case 2:
                second_gear_text.setTextColor(getResources().getColor(R.color.theme_blue));
                tvWaterStatus.setText(getResources().getString(R.string.Second_gear));
                mIvSecondGear.setImageResource(R.drawable.second_gear);
                break;
            case 3:
                third_gear_text.setTextColor(getResources().getColor(R.color.theme_blue));
                tvWaterStatus.setText(getResources().getString(R.string.third_gear));
                mIvThirdGear.setImageResource(R.drawable.third_gear);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 1 is handled. resultCode 1 and 2 read their extras through
        // data.getExtras(), so in those cases data must be non-null and carry the extras.
        if(requestCode==1)
        {
            // resultCode 1 shows area editing and spot again at full opacity and hides the
            // select-area and wall layouts.
            if(resultCode==1){
                areaEditor1 = data.getExtras().getInt("AreaEditor");
                mAreaEditLayout.setVisibility(View.VISIBLE);
                mIsAreaEdit = false;
                mAreaEditImage.setAlpha(1.0f);
                mSpotLayout.setVisibility(View.VISIBLE);
                mIsSpot = false;
                mSpotImage.setAlpha(1.0f);
                mSelectAreaLayout.setVisibility(View.GONE);
                mWallLayout.setVisibility(View.GONE);
            }
            else if(resultCode==2)
            {
                // resultCode 2 marks area editing and spot as active and dims both to 0.3 alpha.
                // Unlike resultCode 1, it leaves the visibility of those layouts and of
                // mWallLayout unchanged.
                RestrictedArea = data.getExtras().getInt("RestrictedArea");
                mIsAreaEdit = true;
                mAreaEditImage.setAlpha(0.3f);
                mIsSpot = true;
                mSpotImage.setAlpha(0.3f);
                mSelectAreaLayout.setVisibility(View.GONE);
            }
        }
        // This logs on every result, including unhandled codes. In those cases areaEditor1 and
        // RestrictedArea hold whatever values they had before.
        Log.i("Robot/ActivityHome",areaEditor1+",RestrictedArea="+RestrictedArea+",requestCode="+requestCode+",resultCode==" +resultCode);
    }

    private void initIntent() {
        Intent intent = getIntent();
        // With no launching intent, mFirstStartDevice stays false, which means the upgrade dialog
        // in initData is never shown.
        if(intent==null){
            return;
        }
        mFirstStartDevice = intent.getBooleanExtra("FirstStartDevice", false);
        LogUtils.i("Robot/ActivityHome", "initIntent -> mFirstStartDevice : " + mFirstStartDevice);
    }

    private void initData() {
        // The values read here for quietEnable and ecoMode are ignored, so these calls have no
        // effect on the screen state.
        SharedPreferenceUtil.getFromCache(mContext, "cleanRobot", "quietEnable", 1);
        // Quiet hours are stored as minutes since midnight. The default 1320 is 22*60 and the
        // default end 420 is 7*60.
        mQuietStartTime = SharedPreferenceUtil.getFromCache(mContext, "cleanRobot", "quietStart", 1320);
        mQuietEndTime = SharedPreferenceUtil.getFromCache(mContext, "cleanRobot", "quietEnd", 420);
        int voiceEnabled = SharedPreferenceUtil.getFromCache(mContext, "cleanRobot", "voiceMode", 1);
        SharedPreferenceUtil.getFromCache(mContext, "cleanRobot", "ecoMode", 2);
        int newVersion = SharedPreferenceUtil.getFromCache(mContext, "cleanRobot", "newVersion", 0);
        // initData reads mMapTextLayout, so the views must be bound before it runs. initIntent
        // must also run first, or mFirstStartDevice is still false here.
        mMapTextLayout.setText(AppCache.alia);
        mVoiceEnabled = voiceEnabled == 1;
        // Start and end are minutes since midnight, shown as h:mm with the minute zero-padded and
        // the hour not. With the defaults 1320 and 420 this gives "22:00-7:00", so the end may be
        // earlier than the start when the window crosses midnight.
        mQuietTime = String.valueOf(mQuietStartTime / 60) + ":" + String.format("%02d", mQuietStartTime % 60) + "-" + String.valueOf(mQuietEndTime / 60) + ":" + String.format("%02d", mQuietEndTime % 60);

        // The upgrade dialog needs both a cached newVersion of 1 and the FirstStartDevice extra.
        // mFirstStartDevice is cleared first so later calls to initData in this instance do not
        // show the dialog again.
        if (newVersion == 1 && mFirstStartDevice) {
            mFirstStartDevice = false;
            showDeviceUpgradeDialog();
        }
    }

    private void initMap() {
        // The presenter is created here, so any code that uses presenter before initMap has run
        // will see null.
        presenter = new HomePresenter(this);
        presenter.initMapView();
    }

    private void initCleanMode() {
        mCleanModeList = new ArrayList<>();
        int[] disableModeImageArray = new int[]{
                R.drawable.home_manual, R.drawable.home_scrubbing, R.drawable.home_edges,
                R.drawable.home_spot_gray, R.drawable.home_area_gray, R.drawable.home_twice_disabled,
                R.drawable.home_schedule, R.drawable.home_records
        };
        int[] enableModeImageArray = new int[]{
                R.drawable.home_manual, R.drawable.home_scrubbing_enabled, R.drawable.home_edges_enabled,
                R.drawable.home_spot, R.drawable.home_area, R.drawable.home_twice_enabled,
                R.drawable.home_schedule, R.drawable.home_records
        };
        int[] modeTextArray = new int[]{
                R.string.home_mode_manual, R.string.home_mode_scrubbing, R.string.home_mode_edge,
                R.string.home_mode_spot, R.string.home_mode_area, R.string.home_mode_twice,
                R.string.home_mode_schedule, R.string.home_mode_records
        };

        // For deviceType 10 the gyro and random entries are appended after records, making ten
        // items, so indexes 0 to 7 keep the default layout.
        if (AppCache.deviceType == 10) {
            disableModeImageArray = new int[]{
                    R.drawable.home_manual, R.drawable.home_scrubbing, R.drawable.home_edges,
                    R.drawable.home_spot_gray, R.drawable.home_area_gray, R.drawable.home_twice_disabled,
                    R.drawable.home_schedule, R.drawable.home_records, R.drawable.home_mode_gyro, R.drawable.home_mode_random
            };
            enableModeImageArray = new int[]{
                    R.drawable.home_manual, R.drawable.home_scrubbing_enabled, R.drawable.home_edges_enabled,
                    R.drawable.home_spot, R.drawable.home_area, R.drawable.home_twice_enabled,
                    R.drawable.home_schedule, R.drawable.home_records, R.drawable.home_mode_gyro_selected, R.drawable.home_mode_random_selected
            };
            modeTextArray = new int[]{
                    R.string.home_mode_manual, R.string.home_mode_scrubbing, R.string.home_mode_edge,
                    R.string.home_mode_spot, R.string.home_mode_area, R.string.home_mode_twice,
                    R.string.home_mode_schedule, R.string.home_mode_records, R.string.home_mode_gyro, R.string.home_mode_random
            };
        }
        // For deviceType 21 the AI entry is put at index 6, which moves schedule and records to 7
        // and 8. Any code that picks a mode by position has to allow for this shift.
        if (AppCache.deviceType == 21) {
            disableModeImageArray = new int[]{
                    R.drawable.home_manual, R.drawable.home_scrubbing, R.drawable.home_edges,
                    R.drawable.home_spot_gray, R.drawable.home_area_gray, R.drawable.home_twice_disabled, R.drawable.home_ai_disabled,
                    R.drawable.home_schedule, R.drawable.home_records
            };
            enableModeImageArray = new int[]{
                    R.drawable.home_manual, R.drawable.home_scrubbing_enabled, R.drawable.home_edges_enabled,
                    R.drawable.home_spot, R.drawable.home_area, R.drawable.home_twice_enabled, R.drawable.home_ai_enabled,
                    R.drawable.home_schedule, R.drawable.home_records
            };
            modeTextArray = new int[]{
                    R.string.home_mode_manual, R.string.home_mode_scrubbing, R.string.home_mode_edge,
                    R.string.home_mode_spot, R.string.home_mode_area, R.string.home_mode_twice, R.string.home_mode_ai,
                    R.string.home_mode_schedule, R.string.home_mode_records
            };
        }
        // The loop length comes from the disabled-image array, so all three arrays must stay the
        // same length and in the same order. A shorter enabled or text array throws
        // ArrayIndexOutOfBoundsException, and a reordered one pairs icons with the wrong label.
        for (int i = 0; i < disableModeImageArray.length; i++) {
            ModeInfo modeInfo = new ModeInfo();
            modeInfo.setDisableImageResId(disableModeImageArray[i]);
            modeInfo.setEnableImageResId(enableModeImageArray[i]);
            modeInfo.setTextResId(modeTextArray[i]);
            // Every clean mode starts disabled, and ModeAdapter is given the same list instance.
            modeInfo.setEnable(false);
            mCleanModeList.add(modeInfo);
        }
        mCleanModeAdapter = new ModeAdapter(this, mCleanModeList);
    }

    private void initPowerMode() {
        mPowerModeList = new ArrayList<>();
        int[] powerModeTextArray = new int[]{
                R.string.home_mode_close, R.string.home_mode_eco, R.string.home_mode_normal, R.string.home_mode_turbo
        };
        for (int i = 0; i < powerModeTextArray.length; i++) {
            ModeInfo modeInfo = new ModeInfo();
            modeInfo.setTextResId(powerModeTextArray[i]);
            modeInfo.setEnable(false);
            mPowerModeList.add(modeInfo);
        }
        // Index 2 is home_mode_normal, so that is the power mode selected by default. This relies
        // on the order of powerModeTextArray.
        mPowerModeList.get(2).setEnable(true);
    }

    private void initWaterMode() {
        mWaterModeList = new ArrayList<>();
        int[] waterModeTextArray = new int[]{
                R.string.home_mode_water_close, R.string.home_mode_water_low,
                R.string.home_mode_water_medium, R.string.home_mode_water_high
        };
        for (int i = 0; i < waterModeTextArray.length; i++) {
            ModeInfo modeInfo = new ModeInfo();
            modeInfo.setTextResId(waterModeTextArray[i]);
            modeInfo.setEnable(false);
            mWaterModeList.add(modeInfo);
        }
        // Index 1 is home_mode_water_low, so that is the water mode selected by default. This
        // relies on the order of waterModeTextArray.
        mWaterModeList.get(1).setEnable(true);
    }

    private void initDeviceType() {
        mModeIndexMap = new HashMap<>();
        mModeIndexMap.put(0, 0);
        mModeIndexMap.put(1, 1);
        mModeIndexMap.put(2, 2);
        mModeIndexMap.put(3, 3);
        mModeIndexMap.put(4, 4);
        mModeIndexMap.put(5, 5);
        mModeIndexMap.put(6, 6);
        mModeIndexMap.put(7, 7);
        mModeIndexMap.put(8, 8);
        mModeIndexMap.put(9, 9);
        // Each key 0 to 10 maps to itself, which covers the ten clean modes of deviceType 10 plus
        // one more.
        mModeIndexMap.put(10, 10);

    }
}
