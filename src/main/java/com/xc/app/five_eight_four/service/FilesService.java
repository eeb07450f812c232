/*
 * Uploads a batch of local files as one multipart request tagged with a contribution id, started
 * through startService. onStartCommand reads the file paths and the id from the intent extras and
 * calls getUpdateApkWhole, which builds the body and posts it. The callbacks only log the outcome.
 */
package com.xc.app.five_eight_four.service;

import android.annotation.TargetApi;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.xc.app.five_eight_four.Settings;
import com.xc.app.five_eight_four.util.LogUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.common.util.KeyValue;
import org.xutils.http.RequestParams;
import org.xutils.http.body.MultipartBody;
import org.xutils.x;

public class FilesService extends Service {
	private static final String tag = "FilesService";

	@Nullable
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();

	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent, which the system passes when it restarts the service, skips the upload.
		if (intent == null) {
			return super.onStartCommand(intent, flags, startId);
		}
		Bundle bundle = intent.getExtras();
		// FilesServiceStr holds the file paths, and FilesServiceInt holds the contribution id,
		// which is 0 when absent.
		String[] pathStr = bundle.getStringArray("FilesServiceStr");
		int contributeId = bundle.getInt("FilesServiceInt", 0);
		getUpdateApkWhole(pathStr , contributeId);

		return super.onStartCommand(intent, flags, startId);
	}

	private void getUpdateApkWhole(String[] pathStr , int contributeId) {

		LogUtils.d(tag, contributeId + "上传文件地址pathStr=" + pathStr.toString());
        RequestParams params = new RequestParams(Settings.HOST2+"cn_xc_news/news/imgArtworkMaster");
        List<KeyValue> bodyItems = new ArrayList<KeyValue>();
        // Each path becomes its own part under the same name "files", so there is one part per
        // array entry, and an empty array sends none.
        for (int i = 0; i < pathStr.length; i++) {
            bodyItems.add(new KeyValue("files", new File(pathStr[i])));
        }
        MultipartBody body = new MultipartBody(bodyItems, "UTF-8");
        params.setRequestBody(body);
        params.addParameter("contributeId", contributeId);
        params.setMultipart(true);// 有上传文件时使用multipart表单, 否则上传原始文件流.

        // The post runs asynchronously: onStartCommand returns before the upload ends, and nothing
        // here stops the service.
        x.http().post(params, new Callback.CacheCallback<String>() {
            @Override
            public boolean onCache(String s) {
                LogUtils.d(tag, "上传成功s=" + s);
                return false;
            }

            @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
            @Override
            public void onSuccess(String s) {
                LogUtils.d(tag, "上传成功s=" + s);
            }

            @Override
            public void onError(Throwable throwable, boolean isOnCallback) {
                LogUtils.d(tag, "上传出现问题=" + throwable.toString());
            }

            @Override
            public void onCancelled(CancelledException e) {
                LogUtils.d(tag, "上传出现问题=" + e.toString());
            }

            @Override
            public void onFinished() {
                LogUtils.d(tag, "上传结束");
            }
        });
	}

}
