/*
 * Lists four help-topic titles from string resources through HelpAdapter. Tapping a row opens
 * ActivityHelpDetail with the row position as "helpId", and that screen maps 0–3 back to the same
 * titles in the same order.
 */
package com.quadanex.cleanrobot.ui.user;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.adapter.HelpAdapter;
import com.quadanex.cleanrobot.ui.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 帮助
 */
public class ActivityHelp extends BaseActivity {
    private ListView mListView;
    private List<String> mGroupList;

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_help);
        setTitleName(R.string.help_title);
        mListView = (ListView) findViewById(R.id.help_list_view);

        // Called from initViews after mListView is found, since the adapter is set on it.
        initData();
    }

    @Override
    protected void setListeners() {
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent detailIntent = new Intent(ActivityHelp.this, ActivityHelpDetail.class);
                // Position 0–3 equals the index in mGroupList, for example the third row sends 2,
                // which the detail screen maps to help_problem_title_3.
                detailIntent.putExtra("helpId", position);
                startActivity(detailIntent);
            }
        });
    }

    @Override
    public void onClick(View view) {

    }

    /**
     * 设置列表数据
     */
    private void initData() {
        mGroupList = new ArrayList<>();
        mGroupList.add(getString(R.string.help_problem_title_1));
        mGroupList.add(getString(R.string.help_problem_title_2));
        mGroupList.add(getString(R.string.help_problem_title_3));
        mGroupList.add(getString(R.string.help_problem_title_4));

        HelpAdapter adapter = new HelpAdapter(ActivityHelp.this, mGroupList);
        mListView.setAdapter(adapter);
    }
}
