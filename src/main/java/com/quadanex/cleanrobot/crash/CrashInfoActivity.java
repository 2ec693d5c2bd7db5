/*
 * Shows a crash screen whose text arrives as the CommonConstant.EXCEPTION_MESSAGE extra; the
 * details button is made visible only when that extra is present. Pressing it hides the error
 * panel, fills the detail text view, and reveals a copy button that puts the same text on the
 * clipboard. The restart button is hidden, and its action, like Back, sends the task to the
 * background.
 */
package com.quadanex.cleanrobot.crash;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.quadanex.cleanrobot.R;

public class CrashInfoActivity extends AppCompatActivity {
    private LinearLayout llCrash; //异常页面
    private TextView tvCrashDetail; //异常详细信息文本框
    private String exceptionStr; //异常信息

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //设置白色状态栏及深色文字
        setStatusBarColor(getResources().getColor(R.color.white));
        setStatusBarTextColor();

        // The window flags and colours are set before super.onCreate; they only touch the window,
        // which the activity already has at this point.
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); //锁定竖屏显示
        setContentView(R.layout.activity_crash_info);

        llCrash = findViewById(R.id.ll_crash_error);

        Button mBtApp_restart = findViewById(R.id.btn_app_restart); //重启
        Button mBtShow_exception_info = findViewById(R.id.btn_show_exception_info); //显示详细信息
        Button mBtCrash_clipboard = findViewById(R.id.btn_crash_clipboard); //复制崩溃日志
        tvCrashDetail = findViewById(R.id.tv_crash_detail);

        Intent intent = getIntent(); //获取Activity传过来的值
        // Reads the extra twice. When it is missing, exceptionStr stays null and the details
        // button keeps the layout's own visibility.
        if (intent != null && intent.getStringExtra(CommonConstant.EXCEPTION_MESSAGE) != null) {
            exceptionStr = intent.getStringExtra(CommonConstant.EXCEPTION_MESSAGE);
            mBtShow_exception_info.setVisibility(View.VISIBLE);
        }
        mBtApp_restart.setVisibility(View.GONE);
        mBtApp_restart.setOnClickListener(view -> resetApp());
        mBtShow_exception_info.setOnClickListener(view -> {
            llCrash.setVisibility(View.GONE);
            mBtCrash_clipboard.setVisibility(View.VISIBLE);
            tvCrashDetail.setText(exceptionStr); //将异常信息设置到文本框中
        });
        // Copies the raw exceptionStr whether or not the details were shown first, as plain text
        // with the label "Label".
        mBtCrash_clipboard.setOnClickListener(view -> {
            ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            //将文本内容放到系统剪贴板里。
            ClipData clipData = ClipData.newPlainText("Label", exceptionStr);
            cmb.setPrimaryClip(clipData);
            Toast.makeText(getApplicationContext(), "已复制到剪切板", Toast.LENGTH_SHORT).show();
        });

    }

    @Override
    public void onBackPressed() {
        // The default Back handling runs first, and then the task is moved to the background.
        super.onBackPressed();
        // 回到桌面
        moveTaskToBack(true);
    }

    //退到后台
    private void resetApp(){
        moveTaskToBack(true); //true对任何Activity都适用
    }

    //设置状态栏颜色
    private void setStatusBarColor(int statusColor) {
        // Only on API 23 (M) and later; older versions keep the theme's status bar unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Window window = getWindow();
            //1.取消透明状态栏
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            //2.添加  FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS  标志位到Window
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            //3.设置状态栏的颜色
            window.setStatusBarColor(statusColor);
        }
    }

    //设置状态栏的文字颜色为黑色
    private void setStatusBarTextColor() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decorView = getWindow().getDecorView();
            // Returns early without changing any flags if the window has no decor view.
            if (decorView == null) return;
            int option = decorView.getSystemUiVisibility();
            // ORs in the light-status-bar flag so visibility flags already set are kept. The flag
            // draws status-bar icons dark against the white bar.
            option |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            decorView.setSystemUiVisibility(option);
        }
    }
}
