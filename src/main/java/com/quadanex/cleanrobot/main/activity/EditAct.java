/*
 * Keeps two lists that must stay index-aligned: the carpet chains sent to the robot and the labels
 * the list shows. "Add" appends to both, a long press removes the same position from both, and
 * "save" sends whatever mCarpets holds at that moment. Carpet ids come from a counter that only
 * grows.
 */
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
import com.quadanex.robotsdk.conn.req.SetCarpetReq;
import com.quadanex.robotsdk.conn.req.SetCarpetReq2;

import java.util.ArrayList;
import java.util.List;

/**
 * Carpet editor opened from the device settings: the carpets to set on the current map, each a
 * quadrilateral (type 1) in map metres; "add" puts a 1 m square carpet at the map origin, a long
 * press removes one, and "save" sends the list to the robot as "edit_furniture"
 * (MasterRequest.setCarpetData).
 */
public class EditAct extends BaseActivity {

    /**
     * Entry i of mNames labels entry i of mCarpets, so every add and remove must touch both lists
     * or positions stop matching.
     */
    private final List<SetCarpetReq2.CarpetChain> mCarpets = new ArrayList<>();
    private final List<String> mNames = new ArrayList<>();
    private ArrayAdapter<String> mAdapter;
    /**
     * Ids are never reused: after adding carpets 1 and 2 and removing 1, the next add gets 3.
     */
    private int mNextId = 1;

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
        // AppCache.did and mCurrentMapId are read at click time, and an empty list is sent as-is
        // if nothing was added.
        save.setOnClickListener(v -> RobotApplication.getMasterRequest().setCarpetData(AppCache.did, AppCache.mCurrentMapId, mCarpets));
        ListView listView = new ListView(this);
        // The adapter wraps mNames itself, so edits to that list appear only after
        // notifyDataSetChanged.
        mAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, mNames);
        listView.setAdapter(mAdapter);
        // The pressed position indexes both lists; returning true consumes the long press.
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
        int id = mNextId++;
        List<SetCarpetReq.CarpetPoint> points = new ArrayList<>();
        // The corners go around the square in order, (0,0), (1,0), (1,1), (0,1), as strings.
        for (String[] xy : new String[][]{{"0", "0"}, {"1", "0"}, {"1", "1"}, {"0", "1"}}) {
            SetCarpetReq.CarpetPoint point = new SetCarpetReq.CarpetPoint();
            point.setPointX(xy[0]);
            point.setPointY(xy[1]);
            points.add(point);
        }
        SetCarpetReq2.CarpetChain carpet = new SetCarpetReq2.CarpetChain();
        carpet.setId(id);
        carpet.setType(1);
        carpet.setPoints(points);
        // The count matches the number of points, here 4.
        carpet.setCount(points.size());
        mCarpets.add(carpet);
        mNames.add(getString(R.string.object_carpet) + " " + id);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View view) {
    }
}
