/*
 * The About screen shows the app version, the chosen server's name and the size of the upload-log
 * folder. Its clicks open the protocol, update and website pages, post a log upload request, clear
 * the log cache or switch servers. Tapping the logo five times toggles a debug preference, and a
 * long press on it edits three stored config values through the shared strings array. initViews
 * must run before setListeners and before any call to refreshConfigData, because it creates that
 * array.
 */
package com.quadanex.cleanrobot.ui.user;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.quadanex.cleanrobot.BridgeService;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.dialog.RobotDialog;
import com.quadanex.cleanrobot.main.activity.LoginAct;
import com.quadanex.cleanrobot.nativecaller.NativeCaller;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.ui.login.ActivityProtocol;
import com.quadanex.cleanrobot.utils.FileU;
import com.quadanex.cleanrobot.utils.MessageLogManager;
import com.quadanex.cleanrobot.utils.RobotToast;
import com.quadanex.cleanrobot.utils.SerializUtil;
import com.quadanex.cleanrobot.utils.SharedPreferenceUtil;
import com.quadanex.cleanrobot.utils.UrlInfo;
import com.quadanex.cleanrobot.utils.Utils;
import com.quadanex.robotsdk.conn.bean.LogMessage;
import com.quadanex.robotsdk.utils.SharedPrefUtil;
import com.kongzue.dialog.v3.BottomMenu;
import com.kongzue.dialog.v3.InputDialog;
import com.kongzue.dialog.v3.MessageDialog;
import com.quadanex.robotsdk.utils.LogUtils;

import java.io.File;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/** 关于界面的Activity
 */

public class ActivityAbout extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "ActivityAbout";

    private RelativeLayout mUserProtocolLayout;//用户协议
    private RelativeLayout mUpdateLayout;//APP更新
    private RelativeLayout mWebsiteLayout;
    private RelativeLayout mSelectServerLayout;
    private ImageView ivLogo;
    private View mUploadLogLayout, mCacheLogCacheLayout;
    /**
     * Counts taps on the logo. It resets to zero on the fifth tap, so the debug toggle fires on
     * every fifth tap.
     */
    private int clickCount;
    private TextView mLogCacheSize;
    /**
     * Built lazily by showSelectServerDialog and set back to null when dismissSelectServerDialog
     * closes it, so the next open rebuilds it with the current server preselected.
     */
    private AlertDialog mSelectServerDialog;

    /**
     * 初始化控件
     */
    protected void initViews() {
        setContentView(R.layout.activity_about);
        setTitleName(R.string.about_title);//设置标题栏名称
        TextView tvVersion = (TextView) findViewById(R.id.about_version_text);
        TextView tv_server = (TextView)findViewById(R.id.tv_server);
        mUserProtocolLayout = (RelativeLayout) findViewById(R.id.about_user_protocol_layout);
        mUpdateLayout = (RelativeLayout) findViewById(R.id.about_app_update_layout);
        mWebsiteLayout = (RelativeLayout) findViewById(R.id.about_website_layout);
        mSelectServerLayout = (RelativeLayout) findViewById(R.id.about_select_server_layout);
        ivLogo = (ImageView) findViewById(R.id.about_logo_image);
        mUploadLogLayout = findViewById(R.id.upload_log_layout);
        mCacheLogCacheLayout = findViewById(R.id.clear_log_cache_layout);
        mLogCacheSize = (TextView) findViewById(R.id.log_cache_size_tv);
        String versionName = getVersionName(this);
        if (versionName != null) {
            tvVersion.setText(versionName);//版本号
        }
        // getServerIndex returns 0 for an unset or unknown URL, so the first name is shown by
        // default. The index is a position in UrlInfo.HOSTS_JAVA used directly on
        // R.array.server_name, so both arrays must list servers in the same order.
        int serverIndex = getServerIndex(SharedPreferenceUtil.getFromCache(mContext, "appConfigue", "serverUrlJava"));
        String[] servers = getResources().getStringArray(R.array.server_name);//获取服务器名称列表
        tv_server.setText(servers[serverIndex]);//显示服务器名称

        // The array must exist before refreshConfigData writes into its three slots. These
        // placeholder labels are overwritten at once with "label：value" entries.
        strings = new String[]{"厂商编号","Project Type","WiFi前缀"};
        refreshConfigData();

        mUploadLogLayout.setVisibility(View.VISIBLE);
        mCacheLogCacheLayout.setVisibility(View.VISIBLE);
        // Shows the total size of the private uploadLog directory. The clear-cache handler treats
        // the exact text "0B" as meaning there is nothing to delete.
        String fileLength = FileU.getFileLength(getDir("uploadLog", Context.MODE_PRIVATE).getAbsolutePath());
        mLogCacheSize.setText(fileLength);
    }

    /**
     * 设置监听器
     */
    protected void setListeners() {
        mUserProtocolLayout.setOnClickListener(this);
        mUpdateLayout.setOnClickListener(this);
        mWebsiteLayout.setOnClickListener(this);
        mSelectServerLayout.setOnClickListener(this);
        ivLogo.setOnClickListener(this);
        mUploadLogLayout.setOnClickListener(this);
        mCacheLogCacheLayout.setOnClickListener(this);

        // Returning true consumes the long press, so the logo's click handler and its tap counter
        // do not also run.
        ivLogo.setOnLongClickListener(v -> {

            // Each menu entry reads like "厂商编号：1001". Splitting on the full-width colon gives the
            // bare label for the dialog titles. The user confirms twice, first by entering a value
            // and then in a message dialog showing it, before modifyConfig stores it under the key
            // chosen by index.
            BottomMenu.show(this, strings, (text, index) -> {
                //输入对话框
                InputDialog.show(this, "修改-"+text.split("：")[0], "", "确认", "取消")
                        .setOnOkButtonClickListener((baseDialog, v1, inputStr) -> {
                            MessageDialog.show(this, text.split("：")[0], inputStr, "确认", "取消")
                                    .setOnOkButtonClickListener((baseDialog1, v11) -> {
                                        modifyConfig(index, inputStr);
                                        return false;
                                    });
                            return false;
                        });
            });
            return true;
        });
    }

    /**
     * 点击事件
     *
     * @param v View控件
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (R.id.about_user_protocol_layout == id) {
            //用户协议
            Intent intent = new Intent(this, ActivityProtocol.class);
            startActivity(intent);

        } else if (R.id.about_app_update_layout == id) {
            //APP更新
            startUpdateAppActivity();

        } else if (R.id.upload_log_layout == id) {
            // The loading dialog times out after 10 * 1000 = 10000 ms. The upload itself is
            // requested through an EventBus LogMessage carrying "manual_upload_message".
            showTimeOutLoadingDialog(10 * 1000);
            EventBus.getDefault().post(new LogMessage("manual_upload_message", 1));

        } else if (R.id.clear_log_cache_layout == id) {
            // 没有缓存文件
            if (mLogCacheSize.getText().toString().equals("0B")) {
                RobotToast.getInstance(this).show(getString(R.string.no_cache));
                // 弹框删除缓存
            } else {
                deletCache();
            }
        } else if (R.id.about_website_layout == id) {
            // 官网
            Intent intent = new Intent();
            // This action string is Intent.ACTION_VIEW, so the website URL from resources opens in
            // whatever app handles it.
            intent.setAction("android.intent.action.VIEW");
            Uri content_url = Uri.parse(getString(R.string.about_website));
            intent.setData(content_url);
            startActivity(intent);

        }else if(R.id.about_select_server_layout == id){
            //服务器地址选择
            showSelectServerDialog();

        }else if(R.id.about_logo_image == id){
            clickCount++;
            if(clickCount == 5){
                // Reads the flag with a default of false, so the first toggle turns debug logging
                // on and each later fifth tap flips it back.
                boolean isDebug = SharedPreferenceUtil.getFromCache(this, "robot_communication_log", "robot_communication_log", false);
                String res;
                if(isDebug){
                    res = getString(R.string.close_debug_mode);
                    SharedPreferenceUtil.saveToCache(this, "robot_communication_log", "robot_communication_log", false);
                }else{
                    res = getString(R.string.open_debug_mode);
                    SharedPreferenceUtil.saveToCache(this, "robot_communication_log", "robot_communication_log", true);
                }
                RobotToast.getInstance(this).show(res);
                clickCount = 0;
            }
        }
    }

    /**
     * 删除缓存
     */
    private void deletCache() {
        new RobotDialog(this).builder().setTitle(getString(R.string.note))
                .setMessage(getString(R.string.clear_cache_file) + "?").setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletes every file in uploadLog. If the folder is already empty, nothing runs:
                // no new log file is created and no toast is shown. Otherwise a fresh log file is
                // created through MessageLogManager and the size label is reset to "0B".
                List<File> fileList = FileU.getFiles(getDir("uploadLog", Context.MODE_PRIVATE).getAbsolutePath());
                if (fileList.size() > 0) {
                    for (int i = 0; i < fileList.size(); i++) {
                        fileList.get(i).delete();
                    }
                    MessageLogManager.creatLogFile(ActivityAbout.this, 0);
                    mLogCacheSize.setText("0B");
                    RobotToast.getInstance(ActivityAbout.this).show(getString(R.string.cache_delet_success));
                }

            }
        }).setNegativeButton(getString(R.string.cancel), null).show();
    }


    /**
     * 获取APP版本号
     *
     * @param context 上下文
     * @return APP版本号
     */
    public String getVersionName(Context context) {
        //获取packagemanager的实例
        String versionName;
        PackageManager packageManager = context.getPackageManager();
        //getPackageName()是当前应用的包名
        PackageInfo packInfo = null;
        try {
            // On NameNotFoundException this method returns an empty string instead of null, so
            // initViews then sets an empty version text.
            packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            versionName = packInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            versionName = "";
        }
        return versionName;
    }

    /**
     * 显示服务器地址选择对话框
     */
    private void showSelectServerDialog(){
        if(mSelectServerDialog == null){
            String[] servers = getResources().getStringArray(R.array.server_name);//获取服务器名称列表
            String currentServer = SharedPreferenceUtil.getFromCache(mContext, "appConfigue", "serverUrlJava");
            // serverIndex and currentServer are captured when the dialog is built. The dialog is
            // rebuilt after each dismissal through dismissSelectServerDialog, so both values
            // reflect the stored server at that time.
            int serverIndex = getServerIndex(currentServer);

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getString(R.string.server_title));
            // Any tap on an item closes the dialog. A switch happens only when the tapped index is
            // inside HOSTS_JAVA and differs from the current one. For example, with current index
            // 0, tapping 1 calls restartApp(HOSTS_JAVA[1]), while tapping 0 only closes the
            // dialog.
            builder.setSingleChoiceItems(servers, serverIndex, (dialog, which) -> {
                LogUtils.i(TAG, "ServerIndex : "+which);
                dismissSelectServerDialog();
                if(which >= 0 && which < UrlInfo.HOSTS_JAVA.length && which != serverIndex){
                    String server = UrlInfo.HOSTS_JAVA[which];//这里通过下标，获取服务器列表中的对应的服务器地址

                    EventBus.getDefault().post(new LogMessage("run_log_message", Utils.getCurrentTime()+"用户选择服务器 "+currentServer + "\n", 2));
                    restartApp(server);
                }
            });
            // Cancel just closes the dialog and keeps the current server.
            builder.setNegativeButton(getText(R.string.cancel), (dialog, which) -> {
                dismissSelectServerDialog();
            });

            mSelectServerDialog = builder.create();
        }
        if(!mSelectServerDialog.isShowing()){
            mSelectServerDialog.show();
        }
    }

    /**
     * 隐藏服务器地址选择对话框
     */
    private void dismissSelectServerDialog(){
        // The field is cleared only when the dialog is closed here. If it is closed some other
        // way, such as the back key, the same built dialog and its captured index are shown again
        // on the next open.
        if(mSelectServerDialog != null && mSelectServerDialog.isShowing() && !isFinishing()){
            mSelectServerDialog.dismiss();
            mSelectServerDialog = null;
        }
    }

    /**
     * 通过服务器地址，获取服务器地址下标
     * @param serverUrl 服务器地址
     * @return 服务器地址下标
     */
    private int getServerIndex(String serverUrl){
        // Falls back to 0 for an empty URL or one matching no host, and the first exact match
        // wins. For example, a URL equal to HOSTS_JAVA[2] gives 2.
        int serverIndex = 0;
        if(TextUtils.isEmpty(serverUrl)){
            return serverIndex;
        }
        for(int i = 0;i < UrlInfo.HOSTS_JAVA.length;i ++){
            if(TextUtils.equals(serverUrl, UrlInfo.HOSTS_JAVA[i])){
                serverIndex = i;
                break;
            }
        }
        return serverIndex;
    }

    /**
     * 保存新地址，清除登录信息并回到登录页
     */
    private void restartApp(String host){
        // Both URL preferences get the same host. The SDK URL constants, saved user, device cache,
        // in-memory device list, native user info and token are all cleared before the login
        // screen starts, so no session from the old server carries over.
        SharedPreferenceUtil.saveToCache(mContext, "appConfigue", "serverUrl", host);
        SharedPreferenceUtil.saveToCache(mContext, "appConfigue", "serverUrlJava", host);
        com.quadanex.robotsdk.utils.Constants.WS_SERVER_URL = "";
        com.quadanex.robotsdk.utils.Constants.HTTP_SERVER_URL = "";
        SharedPreferenceUtil.saveToCache(mContext, "user_info", "user", "");// 清除登录用户
        SerializUtil.deleteCacheFile(mContext, "deviceList");// 删除设备缓存
        BridgeService.sDevices.clear();// 清空设备列表
        NativeCaller.SetUserInfo(0, "");// 清空用户信息
        NativeCaller.SetServerHost(host, host);
        SharedPrefUtil.saveToCache(this, "user_info", "token", "");
        Intent intent = new Intent(mContext, LoginAct.class);
        // CLEAR_TOP together with finish() drops this screen from the back stack so the user
        // returns to a fresh LoginAct.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * Holds the three long-press menu labels in "label：value" form. It is shared by initViews,
     * refreshConfigData and the BottomMenu, which shows its contents as of the moment of the long
     * press.
     */
    private String[] strings;
    /**
     * 修改配置
     * @param index 配置项下标
     * @param inputStr 输入的新值
     */
    private void modifyConfig(int index, String inputStr) {

        // Index follows the order of strings: 0 is factory id, 1 is project type and 2 is WiFi
        // prefix. Any other index saves nothing but still refreshes the labels.
        switch (index){
            case 0:
                SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "factoryIdSF", inputStr);
                break;
            case 1:
                SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "projectTypeSF", inputStr);
                break;
            case 2:
                SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "wifiPrefixSF", inputStr);
                break;
            default:
        }

        refreshConfigData();
    }

    private void refreshConfigData(){
        // The defaults "1001", "android-example_robot" and "TAB-" are shown when nothing has been
        // saved yet. The full-width colon must stay, because the long-press handler splits on it.
        strings[0] = "厂商编号：" + SharedPreferenceUtil.getFromCache(mContext, "cleanRobot", "factoryIdSF", "1001");
        strings[1] = "Project Type：" + SharedPreferenceUtil.getFromCache(mContext, "cleanRobot", "projectTypeSF", "android-example_robot");
        strings[2] = "WiFi前缀：" + SharedPreferenceUtil.getFromCache(mContext, "cleanRobot", "wifiPrefixSF", "TAB-");
    }

    @Override
    protected void showLogText() {
        super.showLogText();
        // runOnUiThread keeps the TextView update on the main thread whichever thread calls
        // showLogText. The label is reset to "0B" after the base class handles the log.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mLogCacheSize.setText("0B");
            }
        });
    }
}
