// Stand-in for RxEasyHttp (com.zhouyou:rxeasyhttp), which no registry serves: called members only, handing on to okhttp3.
package com.zhouyou.http.request;

import android.content.Context;

import com.zhouyou.http.EasyHttp;
import com.zhouyou.http.callback.DownloadProgressCallBack;
import com.zhouyou.http.exception.ApiException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import io.reactivex.disposables.Disposable;
import okhttp3.Request;
import okhttp3.Response;

/**
 * A GET whose body is written to savePath/saveName (by default the app's external files folder and
 * the current time in ms), reporting progress and then the file's path on the main thread.
 */
public class DownloadRequest extends BaseRequest {

    private String savePath;
    private String saveName;
    private DownloadProgressCallBack<?> callBack;

    public DownloadRequest(String url) {
        super(url);
    }

    public DownloadRequest savePath(String savePath) {
        this.savePath = savePath;
        return this;
    }

    public DownloadRequest saveName(String saveName) {
        this.saveName = saveName;
        return this;
    }

    public <T> Disposable execute(DownloadProgressCallBack<T> callBack) {
        this.callBack = callBack;
        onMain(callBack::onStart);
        enqueue(new Request.Builder().url(fullUrl()).get().build());
        return this;
    }

    @Override
    void onResponse(Response response) throws IOException {
        File dir;
        if (savePath != null) {
            dir = new File(savePath);
        } else {
            Context context = EasyHttp.getContext();
            dir = context.getExternalFilesDir(null) != null ? context.getExternalFilesDir(null) : context.getFilesDir();
        }
        dir.mkdirs();
        File file = new File(dir, saveName != null ? saveName : String.valueOf(System.currentTimeMillis()));
        long total = response.body().contentLength();
        long read = 0;
        byte[] buffer = new byte[8192];
        try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                read += n;
                final long soFar = read;
                if (total > 0) {
                    onMain(() -> callBack.update(soFar, total, soFar == total));
                }
            }
        }
        String path = file.getAbsolutePath();
        onMain(() -> {
            callBack.onComplete(path);
            callBack.onCompleted();
        });
    }

    @Override
    void onFailure(ApiException e) {
        callBack.onError(e);
    }
}
