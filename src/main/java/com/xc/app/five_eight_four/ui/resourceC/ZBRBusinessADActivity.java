/*
 * A screen that loads one submitted business record from the server and lets the user approve or
 * reject it. onCreate reads the record id from the Intent and starts auditDetails, which posts the
 * id, parses the JSON into bad and fills the text views and the horizontal image list. The two
 * buttons each open a confirm dialog and, on confirm, call submitAudit with 1 or 2, which posts
 * the id array and closes the screen on success. The id array, the parsed detail object and the
 * adapter are the state shared between these steps.
 */
package com.xc.app.five_eight_four.ui.resourceC;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.sweetalertdialog.v2.SelectDialog;
import com.google.gson.Gson;
import com.xc.app.five_eight_four.R;
import com.xc.app.five_eight_four.Settings;
import com.xc.app.five_eight_four.ui.base.BaseActivity;
import com.xc.app.five_eight_four.ui.widget.CustomRoundAngleImageView;
import com.xc.app.five_eight_four.util.LogUtils;
import com.xc.app.five_eight_four.util.ToastUtil;

import de.hdodenhof.circleimageview.CircleImageView;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_business_auditing_item_d)
public class ZBRBusinessADActivity extends BaseActivity {
    /**
     * Holds exactly one id: the record opened from the Intent. It is an array because submitAudit
     * sends it under the plural key addRecordIds.
     */
    long[] addRecordlds;

    /**
     * Shows the record's images in one horizontal row, fed by mAdapter.
     */
    @ViewInject(R.id.baid_s_rv)
    RecyclerView clanMapRecycler;

    @ViewInject(R.id.baid_image)
    private CircleImageView baidImg;// 企业头像

    @ViewInject(R.id.baid_name_sex_tv)
    private TextView baid_name_sex_tv;// 姓名
    /**
     * Receives three lines: the resource the record was entered into, the staff member and the
     * referrer.
     */
    @ViewInject(R.id.lgt_tv)
    private TextView lgt_tv;
    @ViewInject(R.id.baid_time)
    private TextView baid_time;// 企业添加时间
    @ViewInject(R.id.baid_name)
    private TextView baid_name;//企业名称
    @ViewInject(R.id.baid_type)
    private TextView baid_type;//企业类别
    @ViewInject(R.id.baid_contactN)
    private TextView baid_contactN;//企业联系人
    @ViewInject(R.id.baid_contactP)
    private TextView baid_contactP;//企业联系电话
    @ViewInject(R.id.baid_add)
    private TextView baid_add;//企业地址
    @ViewInject(R.id.baid_conte)
    private TextView baid_conte;//企业简介
    @ViewInject(R.id.baid_palyM)
    private TextView baid_palyM;//支付金额

    /**
     * Created in onCreate; its image array is replaced each time auditDetails succeeds.
     */
    private ImgAdapter mAdapter;
    /**
     * Null until the detail request succeeds; it is only read inside that request's success
     * callback.
     */
    bad auditDetail;

    /**
     * Reads the id, starts the detail request, then wires the image list and both decision
     * buttons.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActionBar("资源收集", true);

        // getIntExtra returns 0 when the extra is missing, so a missing id is sent to the server
        // as record 0. The int is widened to long to fill the array.
        addRecordlds = new long[]{getIntent().getIntExtra("addRecordId", 0)};
        // The request is asynchronous, so mAdapter is assigned below before its success callback,
        // which uses mAdapter, can run.
        auditDetails(addRecordlds[0]);


        mAdapter = new ImgAdapter(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // Horizontal orientation makes the images scroll sideways in one row.
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        clanMapRecycler.setLayoutManager(layoutManager);
        clanMapRecycler.setHasFixedSize(true);
        clanMapRecycler.setAdapter(mAdapter);

        // Approve path: the confirm button submits type 1, and the cancel button only shows a
        // toast without any request.
        findViewById(R.id.baid_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SelectDialog
                        .show(mActivity, "提示!", "当前选择通过审核", "确定",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        // 1 is the submitType value this screen sends for
                                        // approval.
                                        submitAudit(1);
                                    }
                                }, "取消",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        ToastUtil.show("你已放弃提交！");
                                    }
                                }).setCanCancel(true);
            }
        });

        // Reject path: the same dialog flow as approval, but confirming submits type 2.
        findViewById(R.id.baid_no).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SelectDialog
                        .show(mActivity, "提示!", "当前选择不通过审核", "确定",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        // 2 is the submitType value this screen sends for
                                        // rejection.
                                        submitAudit(2);
                                    }
                                }, "取消",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        ToastUtil.show("你已放弃提交！");
                                    }
                                }).setCanCancel(true);
            }
        });
    }


    /**
     * Posts the decision for the record in addRecordlds. auditType is 1 from the approve button or
     * 2 from the reject button.
     */
    private void submitAudit(int auditType) {

        // The progress indicator opened here is closed in onFinished, which runs after either
        // success or error.
        loadProgress("正在审核...");
        RequestParams params = new RequestParams(Settings.HOST + "cn_xc_genealogy/" +
                "ResourceClan/app/submitAudit.do");
        // The whole one-element array is sent, not the single id.
        params.addParameter("addRecordIds", addRecordlds);
        params.addParameter("submitType", auditType);

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtils.d(tag, result);
                ToastUtil.show("审核通过！");
                // Closing the screen on success stops a second submission from this same screen.
                finish();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // On failure the screen stays open, so the user can press a button again.
                ex.printStackTrace();
                toastRequestError();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {
                dismissProgress();
            }
        });
    }


    /**
     * Fetches the details for record id lds and fills the views. This method opens no progress
     * indicator, although onFinished still calls dismissProgress.
     */
    private void auditDetails(long lds) {


        RequestParams params = new RequestParams(Settings.HOST + "cn_xc_genealogy/" +
                "ResourceClan/app/auditDetails.do");
        // Sent as a single long under the singular key, unlike the array in submitAudit.
        params.addParameter("addRecordId", lds);

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtils.d("", result);
                // Gson maps the top-level JSON onto bad: state and a nested details object.
                auditDetail = new Gson().fromJson(result, bad.class);
                // A body that parses to nothing, or has no details object, is treated as a failed
                // request. Nothing is shown, and the screen keeps its empty views.
                if (auditDetail == null || auditDetail.getDetails() == null) {
                    toastRequestError();
                    return;
                }

                // A missing image list becomes an empty array, so getItemCount returns 0 instead
                // of reading length on null.
                mAdapter.clanMapImages = auditDetail.getDetails().clanMapImages != null
                        ? auditDetail.getDetails().clanMapImages : new String[0];
                mAdapter.notifyDataSetChanged();

                // photoPath is loaded as given. The gallery images, by contrast, get the
                // Settings.DOWNLOAD_IMAGE prefix in the adapter.
                Glide.with(getApplicationContext()).load(auditDetail.getDetails().getPhotoPath()).into(baidImg);
                // String concatenation turns any null name into the text "null". For example,
                // resource A, staff B and no referrer show as three lines ending in 推荐人：null.
                lgt_tv.setText("录入到：" + auditDetail.getDetails().getResourceName() + "\n工作人员：" + auditDetail.getDetails().getJobName() + "\n推荐人：" + auditDetail.getDetails().getIntroduceName());
                baid_time.setText(auditDetail.getDetails().getCreateTime());
                // Both this view and baid_contactN show the same contacts value.
                baid_name_sex_tv.setText(auditDetail.getDetails().getContacts());//联系人姓名
                baid_name.setText(auditDetail.getDetails().getStoreName());
                baid_type.setText(auditDetail.getDetails().getStoreType());
                baid_contactN.setText(auditDetail.getDetails().getContacts());
                baid_contactP.setText(auditDetail.getDetails().getContactPhone());
                baid_add.setText(auditDetail.getDetails().getAddress());

                baid_conte.setText(auditDetail.getDetails().getDescription());
                baid_palyM.setText(auditDetail.getDetails().getPayMoney());


            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ex.printStackTrace();
                toastRequestError();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {
                dismissProgress();
            }
        });
    }

    /**
     * Gson target for the detail response. Only the details part is read on this screen; state is
     * parsed but not checked.
     */
    public class bad {

        public int getState() {
            return state;
        }

        public void setState(int state) {
            this.state = state;
        }

        public details getDetails() {
            return details;
        }

        public void setDetails(details details) {
            this.details = details;
        }

        private int state;
        private details details;

        /**
         * Holds the record fields shown on screen. addRecordId, shopLink and donateName are parsed
         * but no view displays them.
         */
        public class details {

            private int addRecordId;

            public String getPayMoney() {
                return payMoney;
            }

            public void setPayMoney(String payMoney) {
                this.payMoney = payMoney;
            }

            /**
             * Kept as a String, so the amount is shown exactly as the server formatted it.
             */
            private String payMoney;

            public int getAddRecordId() {
                return addRecordId;
            }

            public void setAddRecordId(int addRecordId) {
                this.addRecordId = addRecordId;
            }

            public String getAddress() {
                return address;
            }

            public void setAddress(String address) {
                this.address = address;
            }

            public String[] getClanMapImages() {
                return clanMapImages;
            }

            public void setClanMapImages(String[] clanMapImages) {
                this.clanMapImages = clanMapImages;
            }

            public String getContactPhone() {
                return contactPhone;
            }

            public void setContactPhone(String contactPhone) {
                this.contactPhone = contactPhone;
            }

            public String getContacts() {
                return contacts;
            }

            public void setContacts(String contacts) {
                this.contacts = contacts;
            }

            public String getCreateTime() {
                return createTime;
            }

            public void setCreateTime(String createTime) {
                this.createTime = createTime;
            }

            public String getDescription() {
                return description;
            }

            public void setDescription(String description) {
                this.description = description;
            }

            public String getDonateName() {
                return donateName;
            }

            public void setDonateName(String donateName) {
                this.donateName = donateName;
            }

            public String getIntroduceName() {
                return introduceName;
            }

            public void setIntroduceName(String introduceName) {
                this.introduceName = introduceName;
            }

            public String getJobName() {
                return jobName;
            }

            public void setJobName(String jobName) {
                this.jobName = jobName;
            }

            public String getPhotoPath() {
                return photoPath;
            }

            public void setPhotoPath(String photoPath) {
                this.photoPath = photoPath;
            }

            public String getResourceName() {
                return resourceName;
            }

            public void setResourceName(String resourceName) {
                this.resourceName = resourceName;
            }

            public String getShopLink() {
                return shopLink;
            }

            public void setShopLink(String shopLink) {
                this.shopLink = shopLink;
            }

            public String getStoreName() {
                return storeName;
            }

            public void setStoreName(String storeName) {
                this.storeName = storeName;
            }

            public String getStoreType() {
                return storeType;
            }

            public void setStoreType(String storeType) {
                this.storeType = storeType;
            }

            private String photoPath;
            private String resourceName;
            private String contacts;
            private String contactPhone;
            private String jobName;
            /**
             * Relative image paths. The enclosing activity reads this private field directly,
             * which Java allows within the same top-level class.
             */
            private String[] clanMapImages;
            private String storeName;
            private String storeType;
            private String address;
            private String shopLink;
            private String description;
            private String createTime;
            private String donateName;
            private String introduceName;
        }
    }

    /**
     * Shows one rounded image per entry in clanMapImages. auditDetails replaces the array and then
     * calls notifyDataSetChanged.
     */
    public class ImgAdapter extends RecyclerView.Adapter<ImgAdapter.ViewHolder> {

        /**
         * Starts as an empty array, so the list draws nothing before the response arrives and
         * never reads length on null.
         */
        public String[] clanMapImages = {};
        private Context mContext;

        public ImgAdapter(Context mContext) {
            this.mContext = mContext;
        }

        @Override
        public ImgAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false because the RecyclerView adds the row itself.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_business_auditing_item_d_img, parent, false);
            ViewHolder holder = new ViewHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(ImgAdapter.ViewHolder holder, final int position) {
            // Each entry is a relative path joined to Settings.DOWNLOAD_IMAGE. For example, an
            // entry "a.jpg" loads DOWNLOAD_IMAGE + "a.jpg".
            LogUtils.d(tag, "bookImage=" + Settings.DOWNLOAD_IMAGE + clanMapImages[position]);
            Glide.with(mContext).load(Settings.DOWNLOAD_IMAGE + clanMapImages[position]).into(holder.bookImage);

        }

        @Override
        public int getItemCount() {
            // The row count always follows the current array, so it must be swapped together with
            // a notify call.
            return clanMapImages.length;
        }

        public class ViewHolder extends RecyclerView.ViewHolder {

            CustomRoundAngleImageView bookImage;

            public ViewHolder(View itemView) {
                super(itemView);
                // Looks up the image view once per holder, so binding a recycled row reuses it.
                bookImage = (CustomRoundAngleImageView) itemView.findViewById(R.id.CustomRound_iv);
            }
        }
    }
}
