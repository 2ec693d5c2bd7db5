/*
 * A CountDownTimer that turns a TextView into a countdown: while it runs the view is unclickable,
 * gray and shows the whole seconds left, and at the end it shows the login code text in the theme
 * color and is clickable again.
 */
package com.quadanex.cleanrobot.utils;

import android.content.Context;
import android.os.CountDownTimer;
import android.widget.TextView;

import com.quadanex.cleanrobot.R;

public class TimeCountUtil extends CountDownTimer {
    private TextView mButton;
    private Context mContext;

    public TimeCountUtil(TextView button, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        this.mButton = button;
        this.mContext = button.getContext();
    }

    public TimeCountUtil(Context context, TextView button, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        this.mButton = button;
        this.mContext = context;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        mButton.setClickable(false);
        // Integer division truncates, so 59,999 ms left shows 59s; the view is disabled here, not
        // in the constructor.
        mButton.setText(millisUntilFinished / 1000 + "s");
        mButton.setTextColor(mContext.getResources().getColor(R.color.text_gray));
    }

    @Override
    public void onFinish() {
        mButton.setText(R.string.login_get_code);
        mButton.setClickable(true);
        mButton.setTextColor(mContext.getResources().getColor(R.color.text_theme));
    }
}
