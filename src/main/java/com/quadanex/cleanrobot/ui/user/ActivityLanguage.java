/*
 * Lets the user choose Chinese or English. The current language from LanguageUtil puts a check on
 * one row and makes that row unclickable. Tapping the other row saves its code under "language" in
 * "appConfigue" and sets RESULT_OK. The screen then finishes and restarts itself with no
 * transition so it redraws in the new language.
 */
package com.quadanex.cleanrobot.ui.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.utils.LanguageUtil;
import com.quadanex.cleanrobot.utils.SharedPreferenceUtil;

/**
 * 语言设置
 */
public class ActivityLanguage extends BaseActivity implements View.OnClickListener {
    public RelativeLayout mZhLayout;
    public RelativeLayout mEnLayout;

    private ImageView mZhImage;
    private ImageView mEnImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String appLanguage = LanguageUtil.getAppLanguage(mContext);
        // setLanguageView uses the row and image views, so they must already be found by initViews
        // at this point.
        setLanguageView(appLanguage);
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_language);
        setTitleName(R.string.laguage_change);

        mZhLayout = (RelativeLayout) findViewById(R.id.language_zh_layout);
        mEnLayout = (RelativeLayout) findViewById(R.id.language_en_layout);
        mZhImage = (ImageView) findViewById(R.id.language_select_zh_image);
        mEnImage = (ImageView) findViewById(R.id.language_select_en_image);
    }

    @Override
    protected void setListeners() {
        mZhLayout.setOnClickListener(this);
        mEnLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.language_zh_layout:
                // Only "zh" and "en" are ever saved from this screen.
                switchLanguage("zh");
                break;
            case R.id.language_en_layout:
                switchLanguage("en");
                break;
            default:
                break;
        }
    }

    /**
     * 切换语言
     */
    @Override
    public void switchLanguage(String language) {
        setLanguageView(language);
        // 保存语言选择
        SharedPreferenceUtil.saveToCache(mContext, "appConfigue", "language", language);
        // RESULT_OK tells the calling screen that a language was chosen.
        setResult(RESULT_OK);
        finish();
        // Restarting the same activity after finish reloads it with the newly saved language.
        startActivity(new Intent(mContext, ActivityLanguage.class));
        // Zero animations make the restart look like an in-place refresh.
        overridePendingTransition(0, 0);
    }

    /**
     * 切换底部语言显示图标
     */
    private void setLanguageView(String language) {
        // Any value other than "zh", including null, is treated as English.
        if (TextUtils.equals(language, "zh")) {
            mZhImage.setBackgroundResource(R.drawable.icon_check);
            // Resource 0 clears the check mark from the other row.
            mEnImage.setBackgroundResource(0);
            // The selected row is made unclickable, so tapping the current language never triggers
            // a switch and restart.
            mZhLayout.setClickable(false);
            mEnLayout.setClickable(true);
        } else {
            mZhImage.setBackgroundResource(0);
            mEnImage.setBackgroundResource(R.drawable.icon_check);
            mZhLayout.setClickable(true);
            mEnLayout.setClickable(false);
        }
    }
}
