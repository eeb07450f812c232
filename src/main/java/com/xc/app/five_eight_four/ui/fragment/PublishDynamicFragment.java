/*
 * Composes a text dynamic with up to three images and posts it to the chat module. Picking an
 * image is requested by posting a SelectImage event, and showSelectImg is the public entry that
 * adds a chosen path to imgList and the grid. On submit, each image is read as Base64, wrapped in
 * ImageInfo and serialized to JSON, then sent with the text, the user id and the clan id. A
 * successful reply clears the form, posts RefreshUI so subscribed lists reload, and calls the
 * red-packet helper.
 */
package com.xc.app.five_eight_four.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;

import com.alibaba.fastjson.JSON;
import com.xc.app.five_eight_four.R;
import com.xc.app.five_eight_four.Settings;
import com.xc.app.five_eight_four.event.RefreshUI;
import com.xc.app.five_eight_four.event.SelectImage;
import com.xc.app.five_eight_four.http.param.PublishDynamicParams;
import com.xc.app.five_eight_four.http.response.StateResponse;
import com.xc.app.five_eight_four.ui.adapter.SelectImgAdapter;
import com.xc.app.five_eight_four.ui.base.BaseFragment;
import com.xc.app.five_eight_four.ui.entity.ImageInfo;
import com.xc.app.five_eight_four.util.DBUtils;
import com.xc.app.five_eight_four.util.FileUtils;
import com.xc.app.five_eight_four.util.RedPacketUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 发表动态界面
 */
@ContentView(R.layout.fragment_publish_dynamic)
public class PublishDynamicFragment extends BaseFragment {
    private static final String TAG = "PublishDynamicFragment";

    @ViewInject(R.id.et_dynamic_content)
    private EditText etContent;
    @ViewInject(R.id.btn_submit_dynamic)
    private Button btnSubmit;
    @ViewInject(R.id.gv_img)
    private GridView gridView;

    private SelectImgAdapter adapter;
    private List<String> imgList;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init();
    }

    private void init() {
        etContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Submit is enabled only while the text is non-empty; chosen images alone never
                // enable it.
                if (editable.length() > 0) {
                    btnSubmit.setEnabled(true);
                } else {
                    btnSubmit.setEnabled(false);
                }
            }
        });

        // The same list instance the adapter renders, so an add or clear followed by
        // notifyDataSetChanged updates the grid.
        imgList = new ArrayList<>();
        adapter = new SelectImgAdapter(getActivity(), imgList, false);
        gridView.setAdapter(adapter);
    }

    /**
     * 选择图片
     *
     * @param view
     */
    @Event(R.id.btn_select_img)
    private void toSelectImg(View view) {
        // The cap of 3 is enforced only here; showSelectImg adds any path it is given.
        if (imgList.size() == 3) {
            showToast("最多只能上传3张图片");
        } else {
            // Posts a request event; this fragment does not open an image picker itself.
            EventBus.getDefault().post(new SelectImage());
        }
    }

    /**
     * 选中图片后显示
     *
     * @param path 图片地址
     */
    public void showSelectImg(String path) {
        // Appends in call order, so images are submitted in the order they were chosen.
        imgList.add(path);
        adapter.notifyDataSetChanged();
    }

    /**
     * 提交到服务器
     *
     * @param view
     */
    @Event(R.id.btn_submit_dynamic)
    private void toSubmit(View view) {
        loadProgress("", "正在发布动态...");
        int userId = DBUtils.getInstance().getUserId();
        // getClanId must return a numeric string, or parseInt throws before the request is sent,
        // while the progress dialog opened above is still showing.
        int clan_id = Integer.parseInt(getClanId());
        String content = etContent.getText().toString();
        List<ImageInfo> imgInfoList = new ArrayList<>();
        for (String imgPath : imgList) {
            ImageInfo info = new ImageInfo();
            // Each image file is encoded whole into Base64, so the request size grows with the
            // number and size of images.
            info.setImg(FileUtils.imageToBase64Binary(imgPath));
            imgInfoList.add(info);
        }
        // The second argument asks fastjson for pretty-printed output; with no images the list
        // serializes as an empty JSON array.
        String imgString = JSON.toJSONString(imgInfoList, true);
        PublishDynamicParams params = new PublishDynamicParams(Settings.URL(Settings.MODULE_CHAT, Settings.PUBLISH_DYNAMIC),
                userId,
                clan_id,
                content,
                imgString
        );
        x.http().post(params, new Callback.CommonCallback<StateResponse>() {
            @Override
            public void onSuccess(StateResponse response) {
                if (response.isState()) {
                    dismissProgress();
                    showToast("发表动态成功");
                    clearContent();
                    // Lets subscribers such as MyDynamicFragment reload; only those registered at
                    // this moment receive the event.
                    EventBus.getDefault().post(new RefreshUI());
                    // Called only after the server reports success.
                    RedPacketUtils.getInstance(getContext()).sendRedPacket("releaseDynamic", 0, false);
                } else {
                    dismissProgress();
                    // On failure the text and images are kept, so the user can send again.
                    showToast("发表动态失败");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                dismissProgress();
                showToast("2131755150" + ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * 清空动态内容
     */
    private void clearContent() {
        // Setting empty text fires afterTextChanged, which disables submit again.
        etContent.setText("");
        imgList.clear();
        adapter.notifyDataSetChanged();
    }
}
