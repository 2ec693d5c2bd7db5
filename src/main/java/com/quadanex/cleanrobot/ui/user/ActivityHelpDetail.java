/*
 * Shows the question-and-answer list for one help topic. The "helpId" extra (default 0) selects a
 * title and string-array resource in setItemContent, and initData splits that array into pairs for
 * a HelpDetailAdapter with a title header. A phone tap in the adapter opens the dialer with the
 * help number. On Android M and later it first goes through the CALL_PHONE permission check, and a
 * grant returned later dials as well.
 */
package com.quadanex.cleanrobot.ui.user;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.adapter.HelpDetailAdapter;
import com.quadanex.cleanrobot.bean.HelpInfo;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.utils.RobotToast;

import java.util.ArrayList;
import java.util.List;

/**
 * 帮助详情
 */
public class ActivityHelpDetail extends BaseActivity {
    /**
     * Request code that onRequestPermissionsResult matches before dialing.
     */
    private static final int MY_PERMISSIONS_REQUEST_CALL_PHONE = 1;
    private ListView mDetailListView;
    private List<HelpInfo> mHelpList;
    private TextView mHeaderText;
    private View mHeadView;
    /**
     * Header and content ids stay 0 until setItemContent sets them; initData treats 0 as "no
     * topic".
     */
    private int mResHeaderId;
    private int mResContentId;

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_help_detail);
        setTitleName(R.string.help_title);

        initView();
        // setItemContent must run before initData, which reads the ids it sets.
        setItemContent(getIntent().getIntExtra("helpId", 0));
        initData();
    }

    @Override
    public void onClick(View view) {}

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked because a single permission is requested; a denial does
        // nothing.
        if (requestCode == MY_PERMISSIONS_REQUEST_CALL_PHONE && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            takeMobile();
        }
    }

    /**
     * 初始化视图
     */
    private void initView() {
        mDetailListView = (ListView) findViewById(R.id.help_detail_list_view);

        // Inflated without a parent so it can later be added as the list header.
        mHeadView = getLayoutInflater().inflate(R.layout.item_help_detail_header, null);
        mHeaderText = (TextView) mHeadView.findViewById(R.id.item_help_header);
    }

    /**
     * 设置帮助文本内容
     */
    public void setItemContent(int id) {
        switch (id) {
            case 0:
                mResHeaderId = R.string.help_problem_title_1;
                mResContentId = R.array.help_problem_content_1;
                break;
            case 1:
                mResHeaderId = R.string.help_problem_title_2;
                mResContentId = R.array.help_problem_content_2;
                break;
            case 2:
                mResHeaderId = R.string.help_problem_title_3;
                mResContentId = R.array.help_problem_content_3;
                break;
            case 3:
                mResHeaderId = R.string.help_problem_title_4;
                mResContentId = R.array.help_problem_content_4;
                break;
            // Ids outside 0–3 leave both resource ids at 0, so initData builds nothing and the
            // list stays empty.
            default:
                break;
        }
    }


    /**
     * 设置列表数据
     */
    private void initData() {
        if (mResHeaderId != 0 && mResContentId != 0) {
            mHelpList = new ArrayList<>();
            String[] contentArr = getResources().getStringArray(mResContentId);
            // The array alternates question and answer: six entries give three HelpInfo items from
            // indexes 0/1, 2/3 and 4/5.
            for (int i = 0; i < contentArr.length; i += 2) {
                HelpInfo info = new HelpInfo();
                info.setQuestion(contentArr[i]);
                info.setAnswer(contentArr[i + 1]);
                mHelpList.add(info);
            }

            HelpDetailAdapter adapter = new HelpDetailAdapter(ActivityHelpDetail.this, mHelpList);
            mDetailListView.setAdapter(adapter);
            mHeaderText.setText(getString(mResHeaderId));
            mDetailListView.addHeaderView(mHeadView);
            adapter.setOnPhoneClickListener(new HelpDetailAdapter.OnPhoneClickListener() {
                @Override
                public void onClick() {
                    // Runtime permission checks apply from Android M; on earlier releases the
                    // dialer opens directly.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        getCallPermission();
                    } else {
                        takeMobile();
                    }
                }
            });
        }
    }

    /**
     * 获取拨打电话权限
     */
    private void getCallPermission() {
        try {
            // 检查是否获得了权限
            if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.CALL_PHONE)
                    != PackageManager.PERMISSION_GRANTED) {
                // 没有获得权限
                if (ActivityCompat.shouldShowRequestPermissionRationale(ActivityHelpDetail.this,
                        Manifest.permission.CALL_PHONE)) {
                    // When a rationale is due, the user is sent to this app's settings page
                    // instead of being asked again.
                    RobotToast.getInstance(mContext).show(getString(R.string.help_please_authorize));

                    Intent appIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    Uri packageUri = Uri.fromParts("package", getPackageName(), null);
                    appIntent.setData(packageUri);
                    startActivity(appIntent);
                } else {
                    // The answer arrives in onRequestPermissionsResult under
                    // MY_PERMISSIONS_REQUEST_CALL_PHONE.
                    ActivityCompat.requestPermissions(ActivityHelpDetail.this,
                            new String[]{Manifest.permission.CALL_PHONE}, MY_PERMISSIONS_REQUEST_CALL_PHONE);
                }
            } else {
                // 直接打电话
                takeMobile();
            }
        } catch (Exception e) {
        }
    }

    /**
     * 打电话
     */
    private void takeMobile() {
        String phoneNum = getString(R.string.help_phone_number);
        Intent intent = new Intent();
        // ACTION_DIAL opens the dialer with the number filled in; it does not place the call
        // itself.
        intent.setAction(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:" + phoneNum));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
}
