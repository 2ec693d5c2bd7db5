/*
 * Settings screen for the signed-in user: it shows the phone number and avatar, opens the
 * password, language, help, about and device-sharing screens, toggles a map display preference and
 * logs out. The avatar follows two paths: a local copy in the cache folder is shown first, then
 * the server's icon path is compared with the cached one and downloaded on a worker thread when
 * they differ, with mBitmap handed to the UI through mHandler. Tapping the avatar chains gallery
 * pick, system crop and upload through onActivityResult. Server replies come back through
 * NetMessage and onResponse, keyed by numeric command codes.
 */
package com.quadanex.cleanrobot.ui.user;

import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.application.RobotApplication;
import com.quadanex.cleanrobot.dialog.RobotDialog;
import com.quadanex.cleanrobot.main.activity.ActShareDevices;
import com.quadanex.cleanrobot.main.activity.LoginAct;
import com.quadanex.cleanrobot.nativecaller.NativeCaller;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.utils.AppCache;
import com.quadanex.cleanrobot.utils.ImageLoader;
import com.quadanex.cleanrobot.utils.RobotToast;
import com.quadanex.cleanrobot.utils.SharedPreferenceUtil;
import com.quadanex.robotsdk.utils.WeakHandler;
import com.quadanex.robotsdk.conn.bean.LogMessage;
import com.quadanex.robotsdk.utils.Constants;
import com.quadanex.robotsdk.utils.SharedPrefUtil;
import com.quadanex.robotsdk.utils.LogUtils;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import org.greenrobot.eventbus.EventBus;

public class ActivityMenu extends BaseActivity {
    private static final String TAG = "ActivityMenu";
    /**
     * Per-user avatar file name, built from AppCache.uid when the activity object is created; the
     * crop file, the downloaded icon and the uploaded icon all use this name or its "crop_"
     * variant.
     */
    private final String mUserImageName = "200S_" + AppCache.uid + ".jpg";
    private RelativeLayout mPasswordLayout, mLanguageLayout, mHelpLayout, mAboutLayout, mLogoutLayout;
    private ImageView mUserAvatarImage;
    private View mBeautyView;
    /**
     * Holds a content URI for the crop output while the crop runs, then a file URI for the final
     * avatar file.
     */
    private Uri mCutUri;
    /**
     * Written by the download thread in getImageData and read on the UI thread in handleMessage,
     * so it is only shown after the MSG_UPDATE_IMAGE message is posted; onDestroy recycles it.
     */
    private Bitmap mBitmap;
    /**
     * Request codes that onActivityResult switches on: language change, gallery pick and crop
     * result.
     */
    private static final int REQUEST_CODE = 1, REQUEST_CHOOSE_PICTURE = 2, REQUEST_CROP_PICTURE = 3;
    private Switch mMapSwitch;

    private final WeakHandler mHandler = new WeakHandler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message message) {
            switch (message.what) {
                // Only a successful load updates the view; MSG_UPDATE_IMAGE_FAILED falls through
                // to default and leaves the current avatar in place.
                case MSG_UPDATE_IMAGE:
                    mUserAvatarImage.setImageBitmap(mBitmap);
                    break;

                default:
                    break;
            }
            return false;
        }
    });

    @Override
    protected void initViews() {
        // On API 21 and later the layout is drawn behind a transparent status bar, and
        // setStatusBarTextColor(true) is called so the status text stays readable over the screen
        // content.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(Color.TRANSPARENT);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
        setStatusBarTextColor(true);
        setContentView(R.layout.activity_menu);
        setTitleName(R.string.setting_title);
        EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$用户界面"));

        mPasswordLayout = findViewById(R.id.menu_modify_password_layout);
        mLanguageLayout = findViewById(R.id.menu_change_language_layout);
        mHelpLayout = findViewById(R.id.menu_help_layout);
        mAboutLayout = findViewById(R.id.menu_about_layout);
        mLogoutLayout = findViewById(R.id.menu_logout_layout);
        TextView mUserNameText = findViewById(R.id.menu_user_name_text);
        mUserAvatarImage = findViewById(R.id.menu_user_avatar_image);
        mBeautyView = findViewById(R.id.setting_map_beauty);
        mMapSwitch = findViewById(R.id.setting_map_beauty_switch);
        // The name row shows the mobile number saved in the "appConfigue" cache rather than a
        // separate display name.
        String mobile = SharedPreferenceUtil.getFromCache(mContext, "appConfigue", "mobile");
        mUserNameText.setText(mobile);
        // The local avatar is shown at once; the server request below replies through onResponse
        // with type 109, which may replace it if the server path changed.
        initAvatarImageData();
        RobotApplication.getMasterRequest().getUserIcon(SharedPrefUtil.getFromCache(this, "user_info", "userId", 0));
    }

    @Override
    protected void setListeners() {
        mUserAvatarImage.setOnClickListener(this);
        mPasswordLayout.setOnClickListener(this);
        mLanguageLayout.setOnClickListener(this);
        mHelpLayout.setOnClickListener(this);
        mAboutLayout.setOnClickListener(this);
        mLogoutLayout.setOnClickListener(this);
        findViewById(R.id.rl_menu_share_devices).setOnClickListener(this);

        // The switch only stores the "beau_map" flag and shows a toast; whatever reads this flag
        // does so from the preference later.
        mMapSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b){
                    SharedPreferenceUtil.saveToCache(ActivityMenu.this, "beau_map", "beau_map", true);
                    RobotToast.getInstance(ActivityMenu.this).show(getString(R.string.open_beau_map));
                } else {
                    SharedPreferenceUtil.saveToCache(ActivityMenu.this, "beau_map", "beau_map", false);
                    RobotToast.getInstance(ActivityMenu.this).show(getString(R.string.close_beau_map));
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (R.id.menu_user_avatar_image == id) {
            // First step of the avatar flow: the gallery result comes back as
            // REQUEST_CHOOSE_PICTURE, goes to the crop screen, and the crop result
            // (REQUEST_CROP_PICTURE) triggers the upload.
            startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), REQUEST_CHOOSE_PICTURE);

        } else if (R.id.menu_modify_password_layout == id) {
            Intent intent = new Intent(this, ActivityChangePassword.class);
            startActivity(intent);

        } else if (R.id.menu_change_language_layout == id) {
            Intent intent = new Intent(this, ActivityLanguage.class);
            // Started for a result so that a successful language change restarts this screen in
            // onActivityResult.
            startActivityForResult(intent, REQUEST_CODE);

        } else if (R.id.menu_help_layout == id) {
            Intent intent = new Intent(this, ActivityHelp.class);
            startActivity(intent);

        } else if (R.id.menu_about_layout == id) {
            Intent intent = new Intent(this, ActivityAbout.class);
            startActivity(intent);

        } else if (R.id.menu_logout_layout == id) {
            showLogoutDialog();

        }else if (id == R.id.rl_menu_share_devices) {
            startActivity(new Intent(getApplicationContext(), ActShareDevices.class));
        }
    }

    @Override
    public void NetMessage(int what, int resultCode, String info, byte[] byteValue, int length) {
        super.NetMessage(what, resultCode, info, byteValue, length);
        // mResponse is filled by the base class; without a parsed response there is nothing to
        // handle.
        if (mResponse == null) {
            return;
        }
        switch (what) {
            // Icon query reply: the image is fetched only when the server path differs from the
            // one cached under "userImage", so an unchanged avatar is not downloaded again.
            case 2038:
                if (mResponse.getResult() == 0) {
                    String url = mResponse.getInfo().get("avatar_url").getAsString();
                    String url_cache = SharedPreferenceUtil.getFromCache(mContext, "appConfigue", "userImage");
                    if (TextUtils.isEmpty(url)) {
                        return;
                    }
                    if (!TextUtils.equals(url_cache, url)) {
                        getImageData(url);
                    }
                }
                break;
            case 2037:
                // Icon upload reply: the new server path is cached so a later query with the same
                // path skips the download.
                if (mResponse.getResult() == 0) {
                    String url = mResponse.getInfo().get("avatar_url").getAsString();
                    SharedPreferenceUtil.saveToCache(mContext, "appConfigue", "userImage", url);
                } else {
                    runOnUiThread(() -> {
                    });
                }
                break;
        }
    }

    /**
     * 初始化头像
     */
    private void initAvatarImageData() {
        // Decodes on the UI thread; a missing file leaves the layout's default image, and any
        // decode or open failure is only logged.
        runOnUiThread(() -> {
            try {
                String imagePath = getImageCachePath();
                File file = new File(imagePath, mUserImageName);
                if (file.exists()) {
                    mCutUri = Uri.fromFile(file);
                    mBitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(mCutUri));
                    mUserAvatarImage.setImageBitmap(mBitmap);
                }
            } catch (Exception e) {
                LogUtils.e(TAG, "initAvatarImageData Exception", e);
            }
        });
    }

    /**
     * Returns the text after the last slash, e.g. "a/b/c.jpg" gives "c.jpg"; with no slash
     * lastIndexOf returns -1, so the whole string is returned.
     */
    public String getNameFromPath(String path) {
        return path.substring(path.lastIndexOf("/") + 1);
    }

    private static final int MSG_UPDATE_IMAGE = 1;
    private static final int MSG_UPDATE_IMAGE_FAILED = 2;
    /**
     * Runs on a new thread because it may read a file or download over the network; the result
     * reaches the view only through mHandler.
     */
    private void getImageData(String url) {
        new Thread(() -> {
            try {
                String imagePath = getImageCachePath();
                // The lookup uses the last segment of the URL as the file name in the image cache
                // folder.
                File file = new File(imagePath, getNameFromPath(url));
                if (file.exists()) {
                    Uri uri = Uri.fromFile(file);
                    mBitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(uri));
                    mHandler.sendEmptyMessage(MSG_UPDATE_IMAGE);
                } else {
                    mBitmap = ImageLoader.downloadBitmap(url);
                    if (mBitmap == null) {
                        mHandler.sendEmptyMessage(MSG_UPDATE_IMAGE_FAILED);
                    } else {
                        mHandler.sendEmptyMessage(MSG_UPDATE_IMAGE);
                        // A fresh download is written under the per-user avatar name, the file
                        // initAvatarImageData reads on the next visit, at JPEG quality 60.
                        String path = getImageCachePath() + "/" + mUserImageName;
                        writeBitmapToFile(path, mBitmap, 60);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }).start();
    }

    /**
     * Compresses the bitmap as JPEG at quality pre (0 to 100) into filepath, overwriting any
     * existing file; IOExceptions are printed and not passed to the caller.
     */
    public static void writeBitmapToFile(String filepath, Bitmap bitmap, int pre) {
        try {
            File imgFile = new File(filepath);
            FileOutputStream fileOut = new FileOutputStream(imgFile);
            BufferedOutputStream bos = new BufferedOutputStream(fileOut);
            bitmap.compress(Bitmap.CompressFormat.JPEG, pre, bos);
            bos.flush();
            bos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void showLogoutDialog() {
        RobotDialog dialog = new RobotDialog(this);
        // Only the positive button sends the logout request; the negative button has no listener
        // and just closes the dialog.
        dialog.builder().setTitle(getString(R.string.note)).setMessage(getString(R.string.login_sure_quit))
                .setPositiveButton(getResources().getString(R.string.ok), (view) -> {
                    logoutJava();
                }).setNegativeButton(getString(R.string.cancel), null).show();
    }

    /**
     * 获取图片裁剪缓存路径
     */
    private String getImageCachePath() {
        // Uses the app's external cache folder when external storage is mounted, otherwise the
        // internal cache folder, so the same name always resolves to one place for a given storage
        // state.
        if (isExternalStorageWritable()) {
            File file = getExternalCacheDir();
            return file.getPath();
        } else {
            File file = getCacheDir();
            return file.getPath();
        }
    }

    /* Checks if external storage is available for read and write */
    private boolean isExternalStorageWritable() {
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            return true;
        }
        return false;
    }

    /**
     * Builds the system crop intent for the picked image: square, 200x200, JPEG, written to a
     * separate crop file beside the per-user avatar file. Any stale crop file is deleted and
     * recreated empty first; the avatar file is replaced only after a successful crop. Returns
     * null if file creation throws.
     */
    private Intent cutForPhoto(Uri uri) {
        try {
            Intent intent = new Intent("com.android.camera.action.CROP");
            String imagePath = getImageCachePath();
            File file = new File(imagePath, "crop_" + mUserImageName);
            LogUtils.i(TAG, "cutForPhoto : " + file.getPath());
            if (file.exists()) {
                file.delete();
            }
            file.createNewFile();//创建新文件
            // The crop app writes through a content URI this app grants it, as it may not open files in this app's folders.
            Uri imageUri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file);
            mCutUri = imageUri;
            intent.putExtra("crop", true);
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            intent.putExtra("outputX", 200);
            intent.putExtra("outputY", 200);
            intent.putExtra("scale", true);
            intent.putExtra("return-data", false);

            if (uri != null) {
                intent.setDataAndType(uri, "image/*");
            }
            if (imageUri != null) {
                intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            }
            intent.putExtra("noFaceDetection", true);
            // The flags grant the data and clip URIs only, so the output is also set as the clip.
            intent.setClipData(ClipData.newRawUri(MediaStore.EXTRA_OUTPUT, imageUri));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
            return intent;
        } catch (Exception e) {
            LogUtils.e(TAG, "cutForPhoto Exception", e);
        }
        return null;
    }

    /**
     * 读取流
     */
    public static byte[] readStream(String filepath) throws Exception {
        FileInputStream fis = new FileInputStream(filepath);
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len = -1;
        while ((len = fis.read(buffer)) != -1) {
            outStream.write(buffer, 0, len);
        }
        outStream.close();
        fis.close();
        return outStream.toByteArray();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.i(TAG, "onActivityResult -> requestCode : " + requestCode + ", resultCode : " + resultCode);
        // Any result other than RESULT_OK, such as a cancelled pick or crop, ends handling here
        // and leaves the current avatar and files untouched.
        switch (resultCode){
            case RESULT_OK:
                break;
            default:
                return;
        }
        switch (requestCode) {
            case REQUEST_CODE:
                // After the language screen succeeds, this screen reports -1 (RESULT_OK) to its
                // caller, finishes and starts again without animation so its views are inflated
                // once more.
                setResult(-1);
                finish();
                startActivity(new Intent(mContext, ActivityMenu.class));
                overridePendingTransition(0, 0);
                break;
            case REQUEST_CHOOSE_PICTURE:
                // data.getData() is the URI of the picked image, passed to cutForPhoto as the crop
                // source.
                startActivityForResult(cutForPhoto(data.getData()), REQUEST_CROP_PICTURE);
                break;
            case REQUEST_CROP_PICTURE:
                try {
                    // The crop file that cutForPhoto passed as EXTRA_OUTPUT is moved onto the
                    // cache dir plus mUserImageName, so the upload and the preview read the same
                    // file.
                    String path = getImageCachePath() + "/" + mUserImageName;
                    new File(getImageCachePath(), "crop_" + mUserImageName).renameTo(new File(path));
                    mCutUri = Uri.fromFile(new File(path));
                    byte image[] = readStream(path);
                    // The upload sends the final avatar file with the per-user name, the cached
                    // user id and token; its reply arrives in onResponse with type 110.
                    RobotApplication.getMasterRequest().setUserIcon(new File(path), mUserImageName, SharedPrefUtil.getFromCache(this, "user_info", "userId", 0), SharedPrefUtil.getFromCache(this, "user_info", "token"));
                    // mCutUri now points to the same file, so the preview shows exactly what
                    // was uploaded.
                    mBitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(mCutUri));
                    mUserAvatarImage.setImageBitmap(mBitmap);
                } catch (Exception e) {
                    LogUtils.e(TAG, "REQUEST_CROP_PICTURE setImageBitmap", e);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // The bitmap is recycled only if it exists and has not been recycled already, then the
        // base class finishes teardown.
        if (mBitmap != null && !mBitmap.isRecycled()){
            mBitmap.recycle();
        }
        super.onDestroy();
    }

    @Override
    public void onResponse(int type,int result,String info) {
        super.onResponse(type, result, info);
        // Dispatches SDK replies by command type: 102 logout, 109 icon query, 110 icon upload;
        // other types are only logged here and by the base class.
        Log.e(TAG, "onResponse: cmd: " + type + " , result: " + result + ", " + info);
        switch (type){
            case 102:
                logoutResponseJava(result, info);
                break;
            case 109:
                getUserIconJava(result, info);
                break;
            case 110:
                setUserIconJava(result, info);
                break;
        }
    }

    private void logoutJava(){
        // The loading dialog stays up until logoutResponseJava dismisses it; the user id falls
        // back to -1 when none is cached.
        showTimeOutLoadingDialog();
        RobotApplication.getMasterRequest().logout(SharedPrefUtil.getFromCache(this, "user_info", "userId", -1));
    }
    protected void logoutResponseJava(int result, String info) {
        dismissLoadingDialog();
        LogUtils.i(TAG, "logoutResponseJava");
        try {
            // On success the native layer's device and user data are cleared, and the session id
            // and token are blanked before the login screen opens and this screen finishes.
            if (result == 0) {
                NativeCaller.ClearupDeviceInfo();
                NativeCaller.SetUserInfo(0, "");
                SharedPreferenceUtil.saveToCache(ActivityMenu.this, "user_info", "sessionid", "");
                SharedPrefUtil.saveToCache(this, "user_info", "token", "");
                Intent i = new Intent(ActivityMenu.this, LoginAct.class);
                startActivity(i);
                finish();
            } else {
                // The failure toast is posted with runOnUiThread so the reply can be handled from
                // any thread.
                runOnUiThread(() -> {
                    RobotToast.getInstance(ActivityMenu.this).show(mContext.getString(R.string.login_user_logout_failed));
                });
            }
        } catch (Exception e) {
            Log.e(TAG, "logoutResponse: -->>Exception " + e);
        }
    }

    protected void getUserIconJava(int result, String info) {
        if(result == 0){
            try{
                dismissLoadingDialog();
                LogUtils.i( TAG, "getUserIconJava: " + info);

                JsonParser parser = new JsonParser();
                // The reply is JSON whose "result" field is a server-relative path; it is appended
                // to Constants.HTTP_SERVER_URL to get the full URL compared with the cached one.
                JsonObject object = parser.parse(info).getAsJsonObject();

                String getUrl = object.get("result").getAsString();
                String url = Constants.HTTP_SERVER_URL + getUrl;
                String url_cache = SharedPreferenceUtil.getFromCache(mContext, "appConfigue", "userImage");
                if (TextUtils.isEmpty(url)) {
                    return;
                }
                // Same rule as the 2038 reply in NetMessage: download only when the full URL
                // differs from the cached "userImage" value.
                if (!TextUtils.equals(url_cache, url)) {
                    getImageData(url);
                }
            }catch (Exception e){
                Log.e(TAG, "logoutResponse: -->>Exception " + e );
            }
        }
    }

    protected void setUserIconJava(int result, String info) {
        // On a successful upload only the loading dialog is dismissed; the preview was already set
        // in onActivityResult.
        if(result == 0){
            try{
                dismissLoadingDialog();
                LogUtils.i( TAG, "getUserIconJava: " + info);

            }catch (Exception e){
                Log.e(TAG, "logoutResponse: -->>Exception " + e);
            }
        }
    }
}
