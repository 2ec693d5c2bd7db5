/*
 * Shows the robot's consumable parts with their usage times: main brush, side brush and filter,
 * plus the mop unless deviceType is 12. initViews builds the list once through initData. Each
 * onResume requests current usage, using one of two request paths depending on whether deviceType
 * is 13 or 16. Replies arrive as NetJsonMessage id 3516, as push messages or as MQTT events. Each
 * handler writes usage times into the list by index and refreshes the adapter on the UI thread.
 * Tapping an item opens one of two detail screens with that ConsumablesInfo.
 */
package com.quadanex.cleanrobot.ui.home.consumables;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.adapter.ConsumablesListAdapter;
import com.quadanex.cleanrobot.application.RobotApplication;
import com.quadanex.cleanrobot.bean.ConsumablesInfo;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.utils.AppCache;
import com.quadanex.networkmqtt.bean.MQTTMessage;
import com.quadanex.robotsdk.utils.LogUtils;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 耗材组件
 */
public class ActivityConsumables extends BaseActivity {
    private static final String TAG = "ActivityConsumables";
    private ListView mListView;
    /**
     * Entries keep the order main brush, side brush, filter, mop, and every response handler
     * writes usage times by this index.
     */
    private ArrayList<ConsumablesInfo> mConsumablesList;
    private ConsumablesListAdapter mConsumablesListAdapter;

    @Override
    protected void initViews() {
        setStatusBarColor(getResources().getColor(R.color.theme_transparent));
        setContentView(R.layout.activity_consumables);
        setTitleName(R.string.setting_consumables);
        mListView = findViewById(R.id.consumables_list_view);
        // Must follow findViewById, because initData attaches the adapter to mListView.
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching on every resume refreshes the values after returning from a detail screen.
        getConsumablesParams();
    }

    @Override
    protected void setListeners() {

    }

    @Override
    public void onClick(View v) {
        v.getId();
    }
    @Override
    public void NetJsonMessage(int msgid, String json) {
        super.NetJsonMessage(msgid, json);
        switch (msgid) {
            // The loading dialog is dismissed for any result, but the list changes only when the
            // result is 0.
            case 3516:
                dismissLoadingDialog();
                if(mResponse.getResult()==0){
                    try {
                        JsonObject info=mResponse.getInfo();
                        // Keys here carry a _time suffix. If any key is missing, Gson returns null
                        // and getAsInt throws, so no entry is updated.
                        int[] usageTimes = {info.get("main_brush_time").getAsInt(),info.get("side_brush_time").getAsInt(),info.get("filter_time").getAsInt(),0};
                        if(AppCache.deviceType!=12){
                            usageTimes[3] = info.get("dishcloth_time").getAsInt();
                        }
                        // Bounded by the list size too, so with deviceType 12 the list has three
                        // entries and the fourth slot, 0, is skipped.
                        for (int i=0;i<usageTimes.length&&i<mConsumablesList.size();i++){
                            LogUtils.i(TAG, "setUsageTime "+i+" time : "+usageTimes[i]);
                            mConsumablesList.get(i).setUsageTime(usageTimes[i]);
                        }
                    }catch (Exception e){
                        LogUtils.e(TAG, "syncDeviceList Exception :" ,e);
                    }
                    // Runs even after a caught exception, so the list redraws with whatever values
                    // it already had.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mConsumablesListAdapter.notifyDataSetChanged();
                        }
                    });
                }
                break;
        }
    }
    /**
     * Parallel arrays indexed 0-3 describe each part. deviceType 4 uses one drawable set and other
     * types use the _350 set. Total times are 300, 200, 150 and, for the mop, 100.
     */
    private void initData() {
        mConsumablesList=new ArrayList<>();
        int[] resIds=new int[4];
        if (AppCache.deviceType == 4){
            resIds[0]= R.drawable.consumables_main_brush;
            resIds[1]=R.drawable.consumables_side_brush;
            resIds[2]=R.drawable.consumables_filter;
        }else {
            resIds[0]= R.drawable.consumables_main_brush_350;
            resIds[1]=R.drawable.consumables_side_brush_350;
            resIds[2]=R.drawable.consumables_filter_350;
        }
        int[] types={1,2,3,4};
        int[] totalTime={300,200,150,0};
        String[] names={getString(R.string.consumables_main_brush),getString(R.string.consumables_side_brush),getString(R.string.consumables_filter),null};
        String[] description={getString(R.string.consumables_main_brush_description),getString(R.string.consumables_side_brush_description),getString(R.string.consumables_filter_description),null};
        String[] note={"","",getString(R.string.consumables_filter_note),null};
        if(AppCache.deviceType!=12){
            if (AppCache.deviceType == 4){
                resIds[3]= R.drawable.consumables_mop;
            }else {
                resIds[3]= R.drawable.consumables_mop_350;
            }
            totalTime[3]=100;
            names[3]=getString(R.string.consumables_mop);
            description[3]=getString(R.string.consumables_mop_description);
            note[3]="";
        }
        if(AppCache.deviceType==12){
            // Stops at names.length - 1, giving three entries, so the mop slot left null and 0
            // above is never added.
            for (int i=0;i<names.length-1;i++){
                ConsumablesInfo consumablesInfo=new ConsumablesInfo();
                consumablesInfo.setType(types[i]);
                consumablesInfo.setName(names[i]);
                consumablesInfo.setResId(resIds[i]);
                consumablesInfo.setTotalTime(totalTime[i]);
                consumablesInfo.setDescription(description[i]);
                consumablesInfo.setNote(note[i]);
                mConsumablesList.add(consumablesInfo);
            }
        }else {
            for (int i=0;i<names.length;i++){
                ConsumablesInfo consumablesInfo=new ConsumablesInfo();
                consumablesInfo.setType(types[i]);
                consumablesInfo.setName(names[i]);
                consumablesInfo.setResId(resIds[i]);
                consumablesInfo.setTotalTime(totalTime[i]);
                consumablesInfo.setDescription(description[i]);
                consumablesInfo.setNote(note[i]);
                mConsumablesList.add(consumablesInfo);
            }
        }
        mConsumablesListAdapter=new ConsumablesListAdapter(this,mConsumablesList);
        mListView.setAdapter(mConsumablesListAdapter);
        mListView.setOnItemClickListener((adapterView, view, position, id) -> {
            // The position indexes mConsumablesList directly because the adapter was built on this
            // same list.
            ConsumablesInfo info=mConsumablesList.get(position);
            Intent intent = null;
            if(AppCache.deviceType==13 || AppCache.deviceType==16){
                intent = new Intent(mContext, ActivityConsumablesDetailGD.class);
            }else {
                intent = new Intent(mContext, ActivityConsumablesDetail.class);
            }
            intent.putExtra("ConsumablesInfo",info);
            startActivity(intent);
        });
    }

    private void getConsumablesParams() {
        showTimeOutLoadingDialog();
        // Same deviceType split as the click handler: types 13 and 16 go through getMasterCaller
        // with the product name.
        if(AppCache.deviceType==13 || AppCache.deviceType==16){
            RobotApplication.getMasterCaller().GetConsumablesInfo(AppCache.produceType.getName(), AppCache.did);
        }else{
            RobotApplication.getMasterRequest().getConsumablesInfo(AppCache.did);
        }

    }
    @Override
    public void onPushMessage(String tag, String content) {
        super.onPushMessage(tag, content);
        Log.e(TAG, "onPushMessege: --->>tag" + " ; " + tag + " , " + content);
        // get_consumables carries usage values to apply, while set_consumables only triggers a
        // fresh request.
        if(TextUtils.equals(tag,"get_consumables")){
            getConsumablesResponseJava(content);
        }else if (TextUtils.equals(tag,"set_consumables")){
            getConsumablesParams();
        }

    }

    private void getConsumablesResponseJava(String response) {
        dismissLoadingDialog();
        try {
            JsonObject info=new JsonParser().parse(response).getAsJsonObject();
            // Keys here have no _time suffix, unlike the 3516 reply. A missing key leaves every
            // entry unchanged.
            int[] usageTimes = {info.get("main_brush").getAsInt(),info.get("side_brush").getAsInt(),info.get("filter").getAsInt(),0};
            if(AppCache.deviceType!=12){
                usageTimes[3] = info.get("dishcloth").getAsInt();
            }
            for (int i=0;i<usageTimes.length&&i<mConsumablesList.size();i++){
                LogUtils.i(TAG, "setUsageTime "+i+" time : "+usageTimes[i]);
                mConsumablesList.get(i).setUsageTime(usageTimes[i]);
            }
        }catch (Exception e){
            LogUtils.e(TAG, "getConsumablesResponseJava Exception :" ,e);
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mConsumablesListAdapter.notifyDataSetChanged();
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public  void onEvent(MQTTMessage mqttMessage) {
        Log.i(TAG,"getMqttMessage: ---->>>"+mqttMessage.getMessage());
        String content = mqttMessage.getMessage();
        String tag = "";
        try {
            // Messages for another did return early. If parsing fails or a key is missing, tag
            // stays empty and neither branch below runs.
            if(new JsonParser().parse(content).getAsJsonObject().get("did").getAsInt()!=AppCache.did){
                return;
            }
            tag = new JsonParser().parse(content).getAsJsonObject().get("control").getAsString();
        }catch (Exception e){
            Log.e(TAG,"getMqttMessage: ------------------------------->>>>>>>>>>>>>>>>>>>>>"+e);
        }
        Log.e(TAG, "getMqttMessage: 11 --->>tag" + " ; " + tag + " ,content " + content);

        // The whole MQTT content is parsed as the usage object, so the usage keys must sit at top
        // level beside did and control.
        if(TextUtils.equals(tag,"get_consumables")){
            getConsumablesResponseJava(content);
        }else if (TextUtils.equals(tag,"set_consumables")){
            getConsumablesParams();
        }

    }
}
