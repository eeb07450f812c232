/*
 * Loads a list of resource records from the server and lets the user attach a referring user to a
 * record that is still open. onCreate fills the adapter through getServiceList. Tapping an open
 * row's edit icon stores that row's addRecordId and opens a search dialog. getByUserCode fills
 * userId from a user code. Confirming the dialog calls addIntroduceUser, which sends both fields
 * and then reloads the list. addRecordId and userId are shared activity state, so the tap, search
 * and confirm steps must run in that order.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.example.sweetalertdialog.v2.SelectDialog;
import com.google.gson.Gson;
import com.xc.app.five_eight_four.R;
import com.xc.app.five_eight_four.Settings;
import com.xc.app.five_eight_four.ui.base.BaseActivity;
import com.xc.app.five_eight_four.util.DBUtils;
import com.xc.app.five_eight_four.util.LogUtils;
import com.xc.app.five_eight_four.util.ToastUtil;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_business_manage)
public class ZBRBusinessMActivity extends BaseActivity {


    @ViewInject(R.id.b_m_rcv)
    RecyclerView businessRecyclerView;
    /**
     * Replaced each time dialogList inflates a new dialog view; search callbacks write into
     * whichever dialog views were inflated last.
     */
    EditText dialog_search;
    private BusinessMAdapter mAdapter;
    TextView dialog_serch_show;
    /**
     * Set from the tapped row just before the dialog opens and sent unchanged by addIntroduceUser.
     */
    int addRecordId;
    /**
     * Zero means no user has been confirmed; only a successful getByUserCode makes it positive,
     * and the dialog's confirm button checks for that.
     */
    long userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActionBar("资源收集", true);

        // The adapter starts with an empty list, so the screen shows no rows until getServiceList
        // returns.
        mAdapter = new BusinessMAdapter(this);
        businessRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        businessRecyclerView.setHasFixedSize(true);
        businessRecyclerView.setAdapter(mAdapter);

        getServiceList();
    }

    /**
     * Posts the stored token and hands the parsed details to the adapter; it also runs after each
     * successful addIntroduceUser so that row states refresh.
     */
    private void getServiceList() {
        RequestParams paramsPost = new RequestParams(Settings.HOST + "cn_xc_genealogy/ResourceClan/app/serviceList.do");
        paramsPost.addParameter("token", DBUtils.getInstance().getToken());
        x.http().post(paramsPost, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                LogUtils.d("", result);
                ServiceList serviceList = new Gson().fromJson(result, ServiceList.class);
                // A missing details array becomes an empty list, so the adapter's getItemCount
                // never works on null.
                mAdapter.setDetails(serviceList.details != null ? serviceList.details : new ArrayList<ServiceList.Details>());

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

                ex.printStackTrace();
                // On failure the adapter keeps whatever rows it already had.
                toastRequestError();

            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
                // onFinished runs after both success and error, so the progress dialog is hidden
                // either way.
                dismissProgress();
            }
        });
    }

    private void dialogList() {
        // Cleared on every open so that a user found for an earlier record cannot be submitted for
        // this one.
        userId = 0;
        // Inflated with a null parent because the dialog, not a view group, hosts this layout.
        View view = LayoutInflater.from(mActivity).inflate(R.layout.activity_business_manage_item_dialog, null);
        dialog_search = (EditText) view.findViewById(R.id.dialog_search_et);
        dialog_serch_show = (TextView) view.findViewById(R.id.dialog_serch_show);
        View view_dialog = view.findViewById(R.id.dialog_search_iv);
        view_dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String userCode = dialog_search.getText().toString();
                // Cleared before each search; if the new code is not found or the request fails,
                // userId stays 0 and confirming only shows a toast.
                userId = 0;
                loadProgress("正在搜索。。。");
                getByUserCode(userCode);

            }
        });
        SelectDialog.show(mActivity, null, null, "确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // For example, a search that answers with state -1 leaves userId at 0, so this
                // branch shows the hint toast instead of submitting.
                if (userId>0) {
                    loadProgress("正在提交数据。。。");
                    addIntroduceUser();
                }else {
                    ToastUtil.show("请先输入id查询是否存在！");
                }

            }
        }, "取消", new DialogInterface.OnClickListener() {
            // Cancel does no extra work; nothing is sent and the shared fields are left as they
            // are.
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        })
                .setCustomView(view).setCanCancel(true);
    }

    /**
     * Posts the typed code. A state of -1 means no match; otherwise the matched user's id is
     * stored and their name and code are shown in the dialog.
     */
    private void getByUserCode(String code) {
        RequestParams paramsPost = new RequestParams(Settings.HOST + "XcRoleManager/app/customer/getByUserCode.do");

        paramsPost.addParameter("userCode", code);
        x.http().post(paramsPost, new CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                LogUtils.d(tag, result);
                UserCode userCode = new Gson().fromJson(result, UserCode.class);
                // Any state other than -1 counts as a match, and explain is then read from the
                // response.
                if (userCode.getState()==-1) {
                    ToastUtil.show("用户不存在！");
                }else {
                    userId = userCode.getExplain().getId();
                    // Name and code are joined with four spaces, for example "name    code".
                    dialog_serch_show.setText(userCode.getExplain().getName()+"    "+userCode.getExplain().getUserCode());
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

    /**
     * Sends the addRecordId from the tapped row and the userId from the last successful search;
     * the response body is only logged, and success triggers a full list reload.
     */
    private void addIntroduceUser() {
        RequestParams paramsPost = new RequestParams(Settings.HOST + "cn_xc_genealogy/ResourceClan/app/addIntroduceUser.do");
        paramsPost.addParameter("addRecordId", addRecordId);
        paramsPost.addParameter("userId", userId);
        x.http().post(paramsPost, new CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                LogUtils.d(tag, result);


                getServiceList();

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
     * Inner, non-static adapter so its click handler can write addRecordId and call dialogList on
     * the enclosing activity.
     */
    public class BusinessMAdapter extends RecyclerView.Adapter<BusinessMAdapter.ViewHolder> {
        private Context mContext;
        /**
         * Starts empty and is replaced whole by setDetails, never edited item by item.
         */
        public List<ServiceList.Details> details = new ArrayList<>();

        public BusinessMAdapter(Context mContext) {
            this.mContext = mContext;
        }

        /**
         * Stores the given list reference and redraws every row with notifyDataSetChanged.
         */
        public void setDetails(List<ServiceList.Details> details) {
            this.details = details;
            notifyDataSetChanged();
        }

        /**
         * 创建ViewHolder
         */
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_business_manage_item, parent, false);

            return new ViewHolder(view);
        }

        /**
         * 设置item中的控件的属性值
         */
        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {

            // Disk and memory caching are both turned off, so every bind loads the photo again;
            // the same icon serves as placeholder and as error image.
            Glide.with(mContext)
                    .load(details.get(position).getPhotoPath())
                    .apply(new RequestOptions()
                            .placeholder(R.mipmap.ic_tougaotouxiang)
                            .error(R.mipmap.ic_tougaotouxiang)
                            .centerCrop()
                            .circleCrop()
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .skipMemoryCache(true)
                            .dontAnimate())
                    .into(holder.bookImage);
            holder.bmi_name.setText(details.get(position).getDonateName());
            holder.bmi_add.setText(details.get(position).getAddress());
            holder.bmil_introduce.setText(details.get(position).getIntroduceName());
            // 复用的ViewHolder可能带着旧的点击事件，先清除
            holder.bmi_edit.setOnClickListener(null);
            // nowState values 1, 2 and 3 each show a status icon with no click action; any other
            // value shows the edit icon, and only that case gets a listener.
            if (details.get(position).getNowState() == 1) {
                Glide.with(mContext)
                        .load(R.drawable.ytg)
                        .into(holder.bmi_edit);
            } else if (details.get(position).getNowState() == 2) {
                Glide.with(mContext)
                        .load(R.drawable.wtg)
                        .into(holder.bmi_edit);
            } else if (details.get(position).getNowState() == 3) {
                Glide.with(mContext)
                        .load(R.drawable.dsh)
                        .into(holder.bmi_edit);
            } else {
                Glide.with(mContext)
                        .load(R.drawable.edi)
                        .into(holder.bmi_edit);
                holder.bmi_edit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The row's id is copied into the activity field before the dialog opens,
                        // because addIntroduceUser reads it from there later.
                        addRecordId = details.get(position).getAddRecordId();
                        dialogList();
                    }
                });
            }
        }

        /**
         * 返回列表的数量
         */
        @Override
        public int getItemCount() {
            return details.size();
        }


        /**
         * Holds the row's views, looked up once when the holder is created, so binding does no
         * view lookups.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            CircleImageView bookImage;
            ImageView bmi_edit;
            TextView bmi_name;
            TextView bmi_add;
            TextView bmil_introduce;


            public ViewHolder(View view) {
                super(view);
                bookImage = (CircleImageView) view.findViewById(R.id.bmi_image);
                bmi_name = (TextView) view.findViewById(R.id.bmi_name);
                bmi_add = (TextView) view.findViewById(R.id.bmi_add);
                bmil_introduce = (TextView) view.findViewById(R.id.bmil_introduce);
                bmi_edit = (ImageView) view.findViewById(R.id.bmi_edit);


            }
        }
    }

    /**
     * Gson model of the serviceList.do response; details may be absent, which getServiceList
     * handles.
     */
    public class ServiceList {

        private int state;
        private List<Details> details;

        public int getState() {
            return state;
        }

        public void setState(int state) {
            this.state = state;
        }

        public List<Details> getDetails() {
            return details;
        }

        public void setDetails(List<Details> details) {
            this.details = details;
        }

        /**
         * One record row; nowState selects the row icon and whether the row can be edited.
         */
        public class Details {

            private int addRecordId;
            private String introduceName;
            private String donateName;
            private String photoPath;
            private String address;
            private int nowState;

            public int getAddRecordId() {
                return addRecordId;
            }

            public void setAddRecordId(int addRecordId) {
                this.addRecordId = addRecordId;
            }

            public String getIntroduceName() {
                return introduceName;
            }

            public void setIntroduceName(String introduceName) {
                this.introduceName = introduceName;
            }

            public String getDonateName() {
                return donateName;
            }

            public void setDonateName(String donateName) {
                this.donateName = donateName;
            }

            public String getPhotoPath() {
                return photoPath;
            }

            public void setPhotoPath(String photoPath) {
                this.photoPath = photoPath;
            }

            public String getAddress() {
                return address;
            }

            public void setAddress(String address) {
                this.address = address;
            }

            public int getNowState() {
                return nowState;
            }

            public void setNowState(int nowState) {
                this.nowState = nowState;
            }
        }
    }

    /**
     * Gson model of the getByUserCode.do response; state -1 means no user matched, and explain
     * holds the matched user otherwise.
     */
    public class UserCode {

        private Explain explain;
        private int state;

        public Explain getExplain() {
            return explain;
        }

        public void setExplain(Explain explain) {
            this.explain = explain;
        }

        public int getState() {
            return state;
        }

        public void setState(int state) {
            this.state = state;
        }

        public class Explain {

            private int id;
            private String name;
            private String phone;
            private String userCode;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getPhone() {
                return phone;
            }

            public void setPhone(String phone) {
                this.phone = phone;
            }

            public String getUserCode() {
                return userCode;
            }

            public void setUserCode(String userCode) {
                this.userCode = userCode;
            }
        }
    }
}
