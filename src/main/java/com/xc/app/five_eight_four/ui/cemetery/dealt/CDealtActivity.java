/*
 * Shows one order picked from the order list: onCreate reads the order number from the "CDId"
 * extra and requests that order from the seeOrder endpoint, whose reply is only logged. The reply
 * button opens the PictureSelector gallery. The chosen files come back through onActivityResult,
 * which posts them as one multipart upload while a progress dialog is shown. Both dial buttons
 * read the shared phoneNum field and open the dialer only when it is non-null.
 */
package com.xc.app.five_eight_four.ui.cemetery.dealt;

import android.annotation.TargetApi;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.xc.app.five_eight_four.R;
import com.xc.app.five_eight_four.Settings;
import com.xc.app.five_eight_four.ui.base.BaseActivity;
import com.xc.app.five_eight_four.util.LogUtils;
import com.xc.app.five_eight_four.util.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.common.util.KeyValue;
import org.xutils.http.RequestParams;
import org.xutils.http.body.MultipartBody;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.x;

@ContentView(R.layout.activity_c_dealt)
public class CDealtActivity extends BaseActivity {

    /**
     * Taken from the launching Intent in onCreate; null if the "CDId" extra is absent.
     */
    public String orderNumber;
    /**
     * Read by both dial handlers, which check it for null before building a tel: URI.
     */
    String phoneNum; //联系电话


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActionBar("订单处理", true);
        // Must run before initDeadUserInfo, which sends orderNumber as its query parameter.
        orderNumber = getIntent().getStringExtra("CDId");
        initDeadUserInfo();
    }

    private void initDeadUserInfo() {
        RequestParams params = new RequestParams(Settings.HOST2 + "cn_xc_mall/app/cemeteryOrder/seeOrder");
        params.addParameter("orderNumber", orderNumber);
        params.addParameter("pageIndex", 1);
        params.addParameter("pageSize", 100);
        // The request is asynchronous: these callbacks run after onCreate has returned.
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtils.d(tag, result);

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtils.d(tag, ex.getMessage());
            }

            // A cancelled request is shown to the user as a busy-service toast, while a failed one
            // (onError) is only logged.
            @Override
            public void onCancelled(CancelledException cex) {
                ToastUtil.show("服务繁忙，请稍后重试！");
            }

            @Override
            public void onFinished() {
                dismissProgress();
            }
        });
    }

    /**
     * 答复：选择图片或视频上传
     */
    @Event(R.id.dealt_btn_reply)
    private void uploadFile(View view) {
        // Opens a mixed image and video gallery that allows 1 to 10 items plus a camera button.
        // forResult delivers the selection to onActivityResult under PictureConfig.CHOOSE_REQUEST.
        PictureSelector.create(mActivity)
                .openGallery(PictureMimeType.ofAll())
                .maxSelectNum(10)// 最大图片选择数量
                .minSelectNum(1)// 最小选择数量
                .imageSpanCount(4)// 每行显示个数
                .selectionMode(PictureConfig.MULTIPLE)// 多选 or
                // 单选
                .previewImage(true)// 是否可预览图片
                .previewVideo(true)// 是否可预览视频
                .enablePreviewAudio(true) // 是否可播放音频
                .isCamera(true)// 是否显示拍照按钮
                .imageFormat(PictureMimeType.PNG)// 拍照保存图片格式后缀,默认jpeg
                .isZoomAnim(true)// 图片列表点击 缩放效果 默认true
                .sizeMultiplier(0.5f)// glide 加载图片大小 0~1之间 如设置 .glideOverride()此无效
                .compress(true)// 是否压缩
                .isGif(true)// 是否显示gif图片
                .previewEggs(true) // 预览图片时 是否增强左右滑动图片体验(图片滑动一半即可看到上一张是否选中)
                .minimumCompressSize(100)// 小于100kb的图片不压缩
                .synOrAsy(true)// 同步true或异步false 压缩 默认同步
                .videoQuality(1)// 视频录制质量 0 or 1
                .videoMaxSecond(60)
                .videoMinSecond(0)
                .recordVideoSecond(60) // 录制视频秒数
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }

    /**
     * Acts only on a confirmed gallery selection; any other result code or request code does
     * nothing after the super call.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && PictureConfig.CHOOSE_REQUEST == requestCode) {
            final List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
            List<KeyValue> files = new ArrayList<>();
            for (int i = 0; i < selectList.size(); i++) {
                // Uses the compressed copy when there is one, because items left uncompressed (for
                // example under 100 KB) only have their original path. With 3 items of which 2
                // were compressed, the list gets 2 compress paths and 1 original path.
                if (selectList.get(i).isCompressed()) {
                    // Every part uses the same form name "files", so the server receives one
                    // repeated field; 3 selected items become 3 parts.
                    files.add(new KeyValue("files", new File(selectList.get(i).getCompressPath())));
                } else {
                    files.add(new KeyValue("files", new File(selectList.get(i).getPath())));
                }
            }
            String url = Settings.HOST + "cn_xc_news/news/imgArtworkMaster";
            RequestParams entity = new RequestParams(url);
            entity.setRequestBody(new MultipartBody(files, "UTF-8"));
            entity.addParameter("contributeId", "");
            entity.setMultipart(true);
            // The dialog stays up until onFinished below, which runs whatever the outcome.
            loadProgress("", "正在上传请不要退出...");
            x.http().post(entity, new Callback.CacheCallback<String>() {
                @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
                @Override
                public void onSuccess(String s) {
                    LogUtils.d(tag, "上传成功s=" + s);

                }

                @Override
                public void onError(Throwable throwable, boolean b) {
                    LogUtils.d(tag, "上传出现问题=" + throwable.toString());
                }

                @Override
                public void onCancelled(CancelledException e) {
                    LogUtils.d(tag, "上传出现问题=" + e.toString());
                }

                @Override
                public void onFinished() {
                    dismissProgress();
                    LogUtils.d(tag, "上传结束");
                }

                // Returning false tells xUtils not to accept the cached result, so the upload's
                // network response is still awaited.
                @Override
                public boolean onCache(String result) {
                    LogUtils.d(tag, "上传成功s=" + result);
                    return false;
                }
            });
        }
    }

    // 拨打用户的电话，未开通联系时给出提示
    @Event(R.id.dealt_tv_phone)
    private void phone(View view) {
        // While phoneNum is null, only a toast is shown and no Intent is started.
        if (null == phoneNum) {
            ToastUtil.show("此用户暂未开通联系！");
        } else {
            // ACTION_DIAL opens the dialer with the number filled in rather than placing the call;
            // for example "123" becomes tel:123.
            Intent intent = new Intent(Intent.ACTION_DIAL);
            Uri data = Uri.parse("tel:" + phoneNum);
            intent.setData(data);
            startActivity(intent);
        }
    }

    // 拨打工作人员的电话，未开通联系时给出提示
    @Event(R.id.btn_phone_kefu)
    private void muYuanPhone(View view) {
        // Uses the same phoneNum as phone(), so both buttons either dial the same number or both
        // show their toast.
        if (null == phoneNum) {
            ToastUtil.show("此用工作人员暂未开通联系！");
        } else {
            Intent intent = new Intent(Intent.ACTION_DIAL);
            Uri data = Uri.parse("tel:" + phoneNum);
            intent.setData(data);
            startActivity(intent);
        }
    }

    @Event(R.id.btn_message)
    private void mes(View view) {
    }
}
