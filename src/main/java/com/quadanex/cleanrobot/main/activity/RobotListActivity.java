/*
 * Shows a two-column grid of device connection types to add, choosing which integer types to offer
 * from the saved server URL's position in UrlInfo.HOSTS_JAVA. Tapping an item opens
 * ActivityConfigTip with that integer as the connect_device_type extra.
 */
package com.quadanex.cleanrobot.main.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.main.adapter.RobotListAdp;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.ui.device.ActivityConfigTip;
import com.quadanex.cleanrobot.utils.SharedPreferenceUtil;
import com.quadanex.cleanrobot.utils.UrlInfo;
import com.quadanex.cleanrobot.view.GridSpaceItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class RobotListActivity extends BaseActivity implements RobotListAdp.OnItemClickListener {

    private RecyclerView mRecyclerView;
    private RobotListAdp robotListAdp;
    private List<Integer> mDataList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_robot_list);
        setStatusBarColor(getResources().getColor(R.color.map_background));
        findViewById(R.id.iv_back_add_robot_list).setOnClickListener(v -> onBackPressed());
        mRecyclerView = findViewById(R.id.rv_add_robot_list);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getApplicationContext(), 2);
        mRecyclerView.setLayoutManager(gridLayoutManager);
        // The 10 dp spacing is converted to pixels for the two-column decoration.
        mRecyclerView.addItemDecoration(new GridSpaceItemDecoration(2, dip2px(10), dip2px(10)));
        mDataList = new ArrayList<>();
        String serverUrl = SharedPreferenceUtil.getFromCache(mContext, "appConfigue", "serverUrlJava");

        // device types offered depend on the selected server
        if (!TextUtils.isEmpty(serverUrl)) {
            // An unlisted non-empty URL resolves to index 0 and gets that first list; the full
            // list of three types appears only when no URL is saved or the index is 3 or more.
            int serverId = getServerIndex(serverUrl);
            if(0 == serverId) {
                mDataList.add(41);
                mDataList.add(24);
            }else if(1 == serverId){
                mDataList.add(4);
            }else if(2 == serverId) {
                mDataList.add(41);
            }else{
                mDataList.add(41);
                mDataList.add(4);
                mDataList.add(24);
            }
        }else{
            mDataList.add(41);
            mDataList.add(4);
            mDataList.add(24);
        }
        robotListAdp = new RobotListAdp(getApplicationContext(), mDataList);
        mRecyclerView.setAdapter(robotListAdp);
        robotListAdp.setOnItemClickListener(this);
    }

    private int dip2px(float dpValue) {
        // Rounds half up, e.g. at density 2.75, 10 dp gives 27.5 + 0.5 = 28 px.
        final float scale = getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    private int getServerIndex(String serverUrl) {
        if (TextUtils.isEmpty(serverUrl)) return 0;
        for (int i = 0; i < UrlInfo.HOSTS_JAVA.length; i++) {
            if (TextUtils.equals(serverUrl, UrlInfo.HOSTS_JAVA[i])) {
                return i;
            }
        }
        return 0;
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onItemClick(Integer connectType, int position) {
        // The tapped integer is passed unchanged as connect_device_type, and position is not used.
        Intent intent = new Intent(getApplicationContext(), ActivityConfigTip.class);
        intent.putExtra("connect_device_type", connectType);
        startActivity(intent);
    }

}
