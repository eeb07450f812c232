package com.xc.app.five_eight_four.ui.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.xc.app.five_eight_four.R;
import com.xc.app.five_eight_four.Settings;
import com.xc.app.five_eight_four.ui.base.BaseActivity;
import com.xc.app.five_eight_four.util.FileUtils;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;
import it.sephiroth.android.library.imagezoom.ImageViewTouchBase;

import java.io.File;
import java.util.UUID;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_check_big_img)
public class ZoomImageActivity extends BaseActivity {

    private static final String TAG = "ZoomImageActivity";
    @ViewInject(R.id.imageViewTouch)
    private ImageViewTouch ivt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String data = getIntent().getStringExtra(Settings.DATA);

        // Set before any bitmap is assigned, so the first image shown already uses this display
        // type.
        ivt.setDisplayType(ImageViewTouchBase.DisplayType.FIT_IF_BIGGER);

        if (data != null) {
            // Only the first four characters decide the branch. A value matching neither prefix
            // leaves the view empty.
            String type = data.substring(0,4);
            Log.i(TAG, "onCreate: "+type);
            if (TextUtils.equals(type,"http")) {
                downloadImage(data);
            }else if (TextUtils.equals(type,"file")){
                String reData = data.replace("file://","");
                Log.i(TAG, "onCreate: "+reData);
                setImg(reData);
            }
        }
    }

    private void downloadImage(String url){
        loadProgress("正在加载图片...");
        RequestParams params = new RequestParams(url);
        // A random UUID in the name gives each download its own file, so opening images repeatedly
        // writes separate files instead of reusing one.
        String fileName = "image"+ UUID.randomUUID()+".jpg";
        String doc = getCacheDir()+File.separator+"image"+ File.separator;
        FileUtils.createFile(doc,fileName);
        final String savePath = doc+fileName;
        params.setSaveFilePath(savePath);
        x.http().get(params, new Callback.CommonCallback<File>() {
            @Override
            public void onSuccess(File result) {
                Log.i(TAG, "onSuccess: 下载完成："+savePath);
                // The progress dialog opened at the start of downloadImage is closed on both
                // success and error.
                dismissProgress();
                setImg(savePath);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                dismissProgress();
                showToast(R.string.ex_connect,ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    private void setImg(String savePath) {
        Bitmap bitmap = BitmapFactory.decodeFile(savePath);
        Matrix matrix = ivt.getDisplayMatrix();
        // Passes the view's current display matrix and limits zoom to between 1x and 10x.
        ivt.setImageBitmap(bitmap,matrix,1.0f, 10.0f );
    }
}
