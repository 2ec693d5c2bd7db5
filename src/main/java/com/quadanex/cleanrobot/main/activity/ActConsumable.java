/*
 * Shows the robot's consumable parts as a vertical list. Each time the screen resumes, it shows a
 * loading dialog and asks the master request object for the consumables of the device in
 * AppCache.did. The answer comes back as a push message, which is checked for device id and type
 * and then parsed into list items. Tapping an item opens the detail screen for that item.
 */
package com.quadanex.cleanrobot.main.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.application.RobotApplication;
import com.quadanex.cleanrobot.bean.ConsumablesInfo;
import com.quadanex.cleanrobot.main.adapter.ConsumableListAdp;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.ui.home.consumables.ActivityConsumablesDetail;
import com.quadanex.cleanrobot.utils.AppCache;

import java.util.ArrayList;
import java.util.List;

public class ActConsumable extends BaseActivity implements ConsumableListAdp.OnItemClickListener {

    private RecyclerView mRecyclerView;
    /**
     * The same list instance the adapter holds, so it is changed in place and never reassigned.
     */
    private List<ConsumablesInfo> mDataList;
    private ConsumableListAdp consumableListAdp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_act_consumable);
        setStatusBarColor(getResources().getColor(R.color.white));
        findViewById(R.id.iv_back_consumable_list).setOnClickListener(v -> onBackPressed());

        initUI();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Dismissed in getConsumablesResponseJava once a reply arrives.
        showTimeOutLoadingDialog();
        // Sent on every resume, so coming back from the detail screen refreshes the values.
        RobotApplication.getMasterRequest().getConsumablesInfo(AppCache.did);
    }

    private void initUI() {
        mRecyclerView = findViewById(R.id.rv_consumable);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext(),
                RecyclerView.VERTICAL, false);
        mRecyclerView.setLayoutManager(linearLayoutManager);

        mDataList = new ArrayList<>();
        consumableListAdp = new ConsumableListAdp(getApplicationContext(), mDataList);
        mRecyclerView.setAdapter(consumableListAdp);
        consumableListAdp.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onPushMessage(String type, String msg) {
        super.onPushMessage(type, msg);
        // Messages for another device are dropped here. If msg is not JSON or has no numeric
        // "did", the exception is only logged and the type check below still runs.
        try {
            JsonObject jsonObject = new JsonParser().parse(msg).getAsJsonObject();
            int did = jsonObject.get("did").getAsInt();
            if (did != AppCache.did) {
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Only "get_consumables" replies fill the list; every other type is left to the base class
        // call above.
        if (TextUtils.equals(type, "get_consumables")) {
            getConsumablesResponseJava(msg);
        }
    }

    private void getConsumablesResponseJava(String result) {
        // Runs for any reply, including one that fails to parse.
        dismissLoadingDialog();
        // The items are collected in a new list that replaces the adapter's list on the UI thread.
        // All four values are read before any item is added,
        // so a missing or non-numeric field leaves the list empty rather than partly filled.
        final List<ConsumablesInfo> list = new ArrayList<>();
        try {
            JsonParser jsonParser = new JsonParser();
            JsonObject jsonObject = jsonParser.parse(result).getAsJsonObject();

            // The array order fixes the type index: side_brush gets 0, main_brush 1, filter 2 and
            // dishcloth 3. For example,
            // {"side_brush":30,"main_brush":50,"filter":10,"dishcloth":5} gives four items, and
            // the third is type 2 with usage time 10.
            int[] consumables = {jsonObject.get("side_brush").getAsInt(),
                    jsonObject.get("main_brush").getAsInt(),
                    jsonObject.get("filter").getAsInt(),
                    jsonObject.get("dishcloth").getAsInt()};

            for (int i = 0; i < consumables.length; i++) {
                ConsumablesInfo info = new ConsumablesInfo();
                info.setType(i);
                info.setUsageTime(consumables[i]);
                list.add(info);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The shared list and the adapter are changed only on the UI thread, where RecyclerView
        // expects adapter updates.
        runOnUiThread(() -> {
            mDataList.clear();
            mDataList.addAll(list);
            consumableListAdp.notifyDataSetChanged();
        });
    }

    @Override
    public void onItemClick(ConsumablesInfo object, int pos) {
        Intent intent = new Intent(getApplicationContext(), ActivityConsumablesDetail.class);
        intent.putExtra("ConsumablesInfo", object);
        startActivity(intent);
    }
}
