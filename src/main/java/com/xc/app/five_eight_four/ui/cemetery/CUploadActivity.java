/*
 * Lets the user pick uploaded news contributions and submit them, after checking the selection
 * against the user's remaining storage quota. onCreate sets up the selectable list and the upload
 * button, then calls intoData. intoData requests the quota (characters, images, video in G) and at
 * once starts dataHttp, which loads up to 40 contributions. Tapping a row's check area toggles
 * that row's id in the adapter's map and adds or subtracts its sizes from the running totals
 * textsize, imgsize and videosize. saveUploadInfo compares those totals with the quota, then posts
 * the ids marked true and closes the screen when the reply contains "200".
 */
package com.xc.app.five_eight_four.ui.cemetery;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.xc.app.five_eight_four.R;
import com.xc.app.five_eight_four.Settings;
import com.xc.app.five_eight_four.ui.base.BaseActivity;
import com.xc.app.five_eight_four.util.DBUtils;
import com.xc.app.five_eight_four.util.LogUtils;
import com.xc.app.five_eight_four.util.ToastUtil;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 墓园 上传管理
 */
@ContentView(R.layout.activity_c_upload)
public class CUploadActivity extends BaseActivity {
    @ViewInject(R.id.b_a_rcv) RecyclerView uploadRecyclerView;
    private SelectAdapter mAdapter;
    @ViewInject(R.id.textSize1) TextView textSize1;
    @ViewInject(R.id.textSize2) TextView textSize2;
    @ViewInject(R.id.imgSize1) TextView imgSize1;
    @ViewInject(R.id.imgSize2) TextView imgSize2;
    @ViewInject(R.id.videoSize1) TextView videoSize1;
    @ViewInject(R.id.videoSize2) TextView videoSize2;
    /**
     * Remaining quota under the keys "textInfo", "imgInfo" and "videoInfo". It stays null until
     * the quota request succeeds, and saveUploadInfo uses that null as its guard.
     */
    Map<String,Double> orderData;
    /**
     * Key set of the adapter's selection map, taken on each save attempt and walked to build the
     * id list.
     */
    Set<Integer> get;
    /**
     * Reused buffer of selected contribution ids, cleared at the start of every save attempt.
     */
    List<Integer> list = new ArrayList<>();
    /**
     * Running totals over the currently selected rows, kept in step with the adapter's map by the
     * toggle handler in SelectAdapter.
     */
    int textsize = 0;
    int imgsize = 0;
    /**
     * Total video size in G, rounded to two decimals after each toggle.
     */
    Double  videosize = 0d;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActionBar("文件上传", true);

        mAdapter = new SelectAdapter(this);
        uploadRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        uploadRecyclerView.setHasFixedSize(true);
        uploadRecyclerView.setAdapter(mAdapter);

        findViewById(R.id.btn_upload).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveUploadInfo();
            }
        });

        intoData();
    }
    //查询用户空间大小的数据
    private void intoData() {
        RequestParams params = new RequestParams(Settings.HOST+"cn_xc_video/bgo/storageSpace/findSpaceSize");
        params.addParameter("userId", DBUtils.getInstance().getUserId());
        // The request is asynchronous, so dataHttp below starts at once rather than waiting for
        // the quota to arrive.
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtils.d(tag,result);
                // Every value is parsed as a Double, so a quota of 500 characters displays as
                // "500.0字".
                Type type = new TypeToken<Map<String,Double>>() { }.getType();
                orderData = new Gson().fromJson(result, type);
                textSize1.setText(String.valueOf(orderData.get("textInfo"))+"字");
                imgSize1.setText(String.valueOf(orderData.get("imgInfo"))+"张");
                videoSize1.setText(String.valueOf(orderData.get("videoInfo"))+"G");

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ex.printStackTrace();
                toastRequestError();
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                dismissProgress();
            }
        });
        dataHttp();
    }

    private void saveUploadInfo() {
        //空间数据尚未加载成功
        if (orderData == null) {
            return;
        }
        // Each check subtracts the selected total from the remaining quota. For example, 500
        // characters left and 520 selected gives -20, so the save stops with the text-space toast.
        // An exact match (0) passes.
        if((orderData.get("textInfo")-textsize)<0){
            ToastUtil.show("文字空间不足");
            return;
        }
        if((orderData.get("imgInfo")-imgsize)<0){
            ToastUtil.show("图片空间不足");
            return;
        }
        if((orderData.get("videoInfo")-videosize)<0){
            ToastUtil.show("视频空间不足");
            return;
        }
        // Only ids whose map value is true are sent. Ids set back to false by a second tap stay in
        // the map but are skipped.
        list.clear();
        get = mAdapter.getMap().keySet();
        for (Integer key : get) {
            if (mAdapter.getMap().get(key)) {
                list.add(key);
            }
        }
        // With nothing selected the method returns without showing a message or sending a request.
        if (list.size()<=0){
            return;
        }
        RequestParams params = new RequestParams(Settings.HOST+"cn_xc_video/app/cemetery/saveUploadInfo");
        params.addParameter("userId", DBUtils.getInstance().getUserId());
        // The selected ids are sent as an Object array of Integer values.
        params.addParameter("contributes", list.toArray());
        loadProgress("正在保存...");
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtils.d(tag, "墓园app端上传选择的新闻" + result);
                // Success is judged by a substring test on the raw reply, not by parsing the
                // reply.
                if (result.contains("200")) {
                    ToastUtil.show("上传成功");
                    // The screen closes only when the reply contains "200"; otherwise the
                    // selection stays in place for another try.
                    mActivity.finish();
                } else {
                    ToastUtil.show("上传失败，请稍后重试！");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ex.printStackTrace();
                toastRequestError();
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                dismissProgress();
            }
        });
    }


    private void dataHttp() {
        loadProgress("正在加载...");
        // Shows the current selection totals before the list loads; on first entry all of them are
        // 0.
        textSize2.setText("文字："+textsize+"字");
        imgSize2.setText("图片："+imgsize+"张");
        videoSize2.setText("视频："+videosize+"G");
        RequestParams params = new RequestParams(Settings.HOST+"cn_xc_video/app/cemetery/findUpLoadFile");
        params.addParameter("userId", DBUtils.getInstance().getUserId());
        // Only the first 40 contributions are requested, and no further pages are loaded here.
        params.addParameter("pageSize", 40);
        params.addParameter("pageIndex", 1);
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtils.d(tag, "墓园app端查看上传文件目录接口" + result);
                Type type = new TypeToken<List<CUploadInfo>>() {
                }.getType();
                // The new list is assigned directly. Map entries from any earlier load stay in
                // place until initMap runs below.
                mAdapter.ZBRBList = new Gson().fromJson(result, type);
                // Gson yields null for an empty body. Substituting an empty list keeps initMap and
                // getItemCount working.
                if (mAdapter.ZBRBList==null){
                    mAdapter.ZBRBList = new ArrayList<>();
                }
                mAdapter.initMap();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ex.printStackTrace();
                toastRequestError();
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                dismissProgress();
            }
        });
    }


    /**
     * Holds the contribution rows and their selection state. mMap is keyed by news_contribute_id,
     * so two rows with the same id share one checked state.
     */
    public class SelectAdapter extends RecyclerView.Adapter<SelectAdapter.MultiListOrderViewHolder>  {
        private Context mContext;
        public List<CUploadInfo> ZBRBList = new ArrayList<>();
        private Map<Integer, Boolean> mMap = new HashMap<>();

        public SelectAdapter(Context mContext) {
            this.mContext = mContext;
        }
        /**
         * Sets every id in the current list to unselected and redraws the rows. Ids from earlier
         * loads that are absent from this list keep their old values.
         */
        public void initMap() {
            for (int i = 0; i < ZBRBList.size(); i++) {
                mMap.put(ZBRBList.get(i).getNews_contribute_id(), false);
            }
            notifyDataSetChanged();
        }

        /**
         * Returns the live map rather than a copy, so saveUploadInfo reads the current selection.
         */
        public Map<Integer, Boolean> getMap() {
            return mMap;
        }

        @Override
        public MultiListOrderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.activity_c_upload_item, parent, false);
            return new MultiListOrderViewHolder(view);
        }

        @Override
        public void onBindViewHolder(MultiListOrderViewHolder holder, int position) {
            final CUploadInfo cUploadInfo = ZBRBList.get(position);
            // A fresh listener is set on every bind, so a recycled holder always toggles the item
            // it currently shows.
            holder.zbrbaCheckLl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (cUploadInfo != null ) {
                        // A missing entry counts as unselected. The first tap marks the row true
                        // and adds its sizes to the totals. A second tap marks it false and
                        // subtracts the same sizes, so the totals track the sum over the selected
                        // rows.
                        if (mMap.get(cUploadInfo.getNews_contribute_id()) == null || mMap.get(cUploadInfo.getNews_contribute_id()) == false) {
                            mMap.put(cUploadInfo.getNews_contribute_id(), true);
                            textsize = textsize + cUploadInfo.getText_length();
                            imgsize = imgsize + cUploadInfo.getImg_number();
                            videosize = videosize + cUploadInfo.getVideo_size();
                        } else {
                            mMap.put(cUploadInfo.getNews_contribute_id(), false);
                            textsize = textsize - cUploadInfo.getText_length();
                            imgsize = imgsize - cUploadInfo.getImg_number();
                            videosize = videosize - cUploadInfo.getVideo_size();
                        }
                        // Summing doubles drifts: 0.1 + 0.2 gives 0.30000000000000004. Rounding
                        // half-up to two places turns this back into 0.3 for both the display and
                        // the quota check.
                        BigDecimal bg = new BigDecimal(videosize);
                        videosize = bg.setScale(2,BigDecimal.ROUND_HALF_UP).doubleValue();

                        textSize2.setText("文字："+textsize+"字");
                        imgSize2.setText("图片："+imgsize+"张");
                        videoSize2.setText("视频："+videosize+"G");
                        // Redraws all rows so the tapped row's check icon switches state.
                        notifyDataSetChanged();
                    }
                }
            });
            // Guarantees a map entry, so the Boolean unboxed in the check below is never null.
            if (mMap.get(cUploadInfo.getNews_contribute_id()) == null) {
                mMap.put(cUploadInfo.getNews_contribute_id(), false);
            }
            // Loads the first image path; an item without image paths loads null so the row shows no image.
            List<String> imgPaths = cUploadInfo.getImg_path();
            Glide.with(mContext).load(imgPaths == null || imgPaths.isEmpty() ? null : imgPaths.get(0)).into(holder.profile_image);
            holder.bai_name.setText(cUploadInfo.getTitle());
            holder.cupload_content.setText(cUploadInfo.getContent());
            holder.bar_zhifuje.setText("文字："+cUploadInfo.getText_length()+"字");
            holder.bar_gonzhuren.setText("图片："+cUploadInfo.getImg_number()+"张");
            holder.bar_tuijianr.setText("视频："+cUploadInfo.getVideo_size()+"G");
            if (mMap.get(cUploadInfo.getNews_contribute_id())) {
                Glide.with(mContext).load(R.drawable.chek_ok).into(holder.checkIV);
            } else {
                Glide.with(mContext).load(R.drawable.chek_no).into(holder.checkIV);
            }
        }

        @Override
        public int getItemCount() {
            // Guards against a null list; dataHttp already replaces a null parse result with an
            // empty list.
            if (ZBRBList == null) {
                return 0;
            }
            return ZBRBList.size();
        }

        public class MultiListOrderViewHolder extends RecyclerView.ViewHolder {
            ImageView profile_image,checkIV;
            TextView bai_name,cupload_content,bar_zhifuje,bar_gonzhuren,bar_tuijianr;
            LinearLayout zbrbaCheckLl,abaLinearLaayout;

            public MultiListOrderViewHolder(View itemView) {
                super(itemView);

                abaLinearLaayout = (LinearLayout) itemView.findViewById(R.id.aba_linearLaayout);
                checkIV = (ImageView) itemView.findViewById(R.id.cupload_item_check_iv);
                profile_image = (ImageView) itemView.findViewById(R.id.cupload_item_image);
                zbrbaCheckLl = (LinearLayout) itemView.findViewById(R.id.cupload_item_check_ll);
                bai_name = (TextView) itemView.findViewById(R.id.cupload_item_titel);
                cupload_content = (TextView) itemView.findViewById(R.id.cupload_item_content);
                bar_zhifuje = (TextView) itemView.findViewById(R.id.cupload_item_textsize);
                bar_gonzhuren = (TextView) itemView.findViewById(R.id.cupload_item_imgsize);
                bar_tuijianr = (TextView) itemView.findViewById(R.id.cupload_item_videosize);

            }
        }


    }

    /**
     * Gson fills this type straight from the snake_case JSON keys that match its field names. Its
     * getters feed the row texts and the selection totals.
     */
    public class CUploadInfo {

        private int news_contribute_id;
        private int news_id;
        private int text_length;
        private int img_number;
        private String title;
        /**
         * Boxed, so it can be null when the JSON has no value. The getter turns null into 0, so
         * the running totals never unbox a null.
         */
        private Double video_size;
        private String content;

        private List<String> img_path = new ArrayList<>();

        public List<String> getImg_path() {
            return img_path;
        }

        public void setImg_path(List<String> img_path) {
            this.img_path = img_path;
        }

        public int getImg_number() {
            return img_number;
        }

        public void setImg_number(int img_number) {
            this.img_number = img_number;
        }

        public int getNews_contribute_id() {
            return news_contribute_id;
        }

        public void setNews_contribute_id(int news_contribute_id) {
            this.news_contribute_id = news_contribute_id;
        }

        public int getNews_id() {
            return news_id;
        }

        public void setNews_id(int news_id) {
            this.news_id = news_id;
        }

        public int getText_length() {
            return text_length;
        }

        public void setText_length(int text_length) {
            this.text_length = text_length;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public Double getVideo_size() {
            if (video_size==null){
                return 0d;
            }
            return video_size;
        }

        public void setVideo_size(Double video_size) {
            this.video_size = video_size;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }
}
