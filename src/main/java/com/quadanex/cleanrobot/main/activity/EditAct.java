package com.quadanex.cleanrobot.main.activity;

import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.application.RobotApplication;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.utils.AppCache;
import com.quadanex.robotsdk.conn.req.SetCarpetReq2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Carpet editor opened from the device settings: the carpets of the current map, each a square
 * outline in map metres; "add" puts a 1 m carpet at the map origin, a long press removes one, and
 * "save" sends the list to the robot as "edit_furniture" (MasterRequest.setCarpetData).
 */
public class EditAct extends BaseActivity {

    private final List<SetCarpetReq2.CarpetChain> mCarpets = new ArrayList<>();
    private final List<String> mNames = new ArrayList<>();
    private ArrayAdapter<String> mAdapter;

    @Override
    protected void initViews() {
        setTitle(R.string.object_carpet);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        Button add = new Button(this);
        add.setText(R.string.device_add);
        add.setOnClickListener(v -> addCarpet());
        Button save = new Button(this);
        save.setText(R.string.save);
        save.setOnClickListener(v -> RobotApplication.getMasterRequest().setCarpetData(AppCache.did, AppCache.mCurrentMapId, mCarpets));
        ListView listView = new ListView(this);
        mAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, mNames);
        listView.setAdapter(mAdapter);
        listView.setOnItemLongClickListener((parent, view, position, id) -> {
            mCarpets.remove(position);
            mNames.remove(position);
            mAdapter.notifyDataSetChanged();
            return true;
        });
        root.addView(add);
        root.addView(save);
        root.addView(listView);
        setContentView(root);
    }

    private void addCarpet() {
        int id = mCarpets.size() + 1;
        mCarpets.add(new SetCarpetReq2.CarpetChain(id, 1005, Arrays.asList(0f, 0f, 1f, 0f, 1f, 1f, 0f, 1f)));
        mNames.add(getString(R.string.object_carpet) + " " + id);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View view) {
    }
}
