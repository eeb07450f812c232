/*
 * Shows pending resource-collection records in a checkable list and sends the checked records' IDs
 * to the server as approved or rejected. onResume calls RCSearch, which posts the stored token,
 * parses the reply into ZBRBusinessAD and hands its details to SelectAdapter; initMap then sets
 * every row's check state to false. The adapter's position-keyed mMap is the shared selection
 * state: the check icons, the select-all toggle and the two audit buttons all read or write it.
 * Each audit button copies the checked record IDs into addRecordlds before asking for
 * confirmation, and submitAudit posts that array and then reloads the list.
 */
package com.xc.app.five_eight_four.ui.resourceC;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.sweetalertdialog.v2.SelectDialog;
import com.google.gson.Gson;
import com.xc.app.five_eight_four.R;
import com.xc.app.five_eight_four.Settings;
import com.xc.app.five_eight_four.ui.base.BaseActivity;
import com.xc.app.five_eight_four.util.DBUtils;
import com.xc.app.five_eight_four.util.LogUtils;
import com.xc.app.five_eight_four.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_business_auditing)

public class ZBRBusinessAActivity extends BaseActivity {

    /**
     * IDs of the checked records, filled by an audit button just before its confirm dialog and
     * read later by submitAudit when the user confirms.
     */
    long[] addRecordlds;
    /**
     * Checked record IDs as ints, rebuilt on each audit button click and then widened into
     * addRecordlds.
     */
    List<Integer> listLong;

    @ViewInject(R.id.b_a_rcv)
    RecyclerView BArcv;

    @ViewInject(R.id.b_a_select_TV)
    TextView BSSelectTV;


    private SelectAdapter mAdapter;
    int longIn = 0;

    /**
     * True while the next tap on BSSelectTV should check every row; each tap flips it and swaps
     * the label between the select-all and cancel-all text.
     */
    boolean SelectAllAdapter = true;

    @Override
    @RequiresApi(api = Build.VERSION_CODES.N)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActionBar("资源收集", true);

        // The adapter starts with an empty list; rows appear once RCSearch, run from onResume,
        // replaces ZBRBList.
        mAdapter = new SelectAdapter(this);
        BArcv.setLayoutManager(new LinearLayoutManager(this));
        BArcv.setHasFixedSize(true); //列表高度固定
        BArcv.setAdapter(mAdapter);

        // 通过   mAdapter   来设置  OnItemClickListener
        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                Intent intent = new Intent(ZBRBusinessAActivity.this, ZBRBusinessADActivity.class);
                // Opens the detail screen for the tapped row, passing its recordId as an int extra
                // under addRecordId.
                intent.putExtra("addRecordId", mAdapter.ZBRBList.get(position).getRecordId());
                startActivity(intent);
            }
        });

        //全选
        BSSelectTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SelectAllAdapter == true) {
                    for (int i = 0; i < mAdapter.ZBRBList.size(); i++) {
                        mAdapter.getMap().put(i, true);
                    }
                    // Rebinding every row makes onBindViewHolder redraw each check icon from the
                    // updated map.
                    mAdapter.notifyDataSetChanged();
                    SelectAllAdapter = false;
                    BSSelectTV.setText("取消全选");
                } else {
                    for (int i = 0; i < mAdapter.ZBRBList.size(); i++) {
                        mAdapter.getMap().put(i, false);
                    }
                    mAdapter.notifyDataSetChanged();
                    SelectAllAdapter = true;
                    BSSelectTV.setText("全选");
                }
            }
        });

        //通过审核
        findViewById(R.id.ba_ok_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Collects checked rows in list order; for example, rows 0 to 2 with recordIds 5,
                // 8 and 9 and checks {0:true, 1:false, 2:true} give listLong [5, 9].
                listLong = new ArrayList<Integer>();
                for (int i = 0; i < mAdapter.ZBRBList.size(); i++) {
                    if (mAdapter.mMap.get(i) == true) {
                        listLong.add(mAdapter.ZBRBList.get(i).getRecordId());
                    }
                }

                // Copied into a long array for the request, so [5, 9] becomes {5L, 9L}; with
                // nothing checked the array is empty and only a toast is shown.
                addRecordlds = new long[listLong.size()];
                for (int i = 0; i < listLong.size(); i++) {
                    addRecordlds[i] = Long.valueOf(Integer.valueOf(listLong.get(i)));
                }
                if (addRecordlds.length > 0) {
                    SelectDialog.show(mActivity, "提示!", "当前选择通过审核", "确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // Sends submitType 1 with the IDs gathered above; cancelling only
                            // shows a toast and leaves the selection as it is.
                            submitAudit(1); //1通过审核 2不通过审核

                        }
                    }, "取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            ToastUtil.show("你已放弃提交！");

                        }
                    })
                            .setCanCancel(true);
                } else {
                    ToastUtil.show("请先选择后再提交");
                }

            }
        });

        //不通过审核
        findViewById(R.id.ba_no_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same gathering as the approve button; only the confirm text and the submitType 2
                // sent on confirm differ.
                listLong = new ArrayList<Integer>();
                for (int i = 0; i < mAdapter.ZBRBList.size(); i++) {
                    if (mAdapter.mMap.get(i) == true) {
                        listLong.add(mAdapter.ZBRBList.get(i).getRecordId());
                    }
                }

                addRecordlds = new long[listLong.size()];
                for (int i = 0; i < listLong.size(); i++) {
                    addRecordlds[i] = Long.valueOf(Integer.valueOf(listLong.get(i)));
                }
                if (addRecordlds.length > 0) {
                    SelectDialog.show(mActivity, "提示!", "当前选择不通过审核", "确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            submitAudit(2); //1通过审核 2不通过审核
                        }
                    }, "取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            ToastUtil.show("你已放弃提交！");

                        }
                    })
                            .setCanCancel(true);
                } else {
                    ToastUtil.show("请先选择后再提交");
                }
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the list each time the screen becomes visible, including on return from the
        // detail screen, and the reload clears all checks through initMap.
        RCSearch();
    }

    private void submitAudit(int submitType) {
        // The progress shown here is dismissed in onFinished whether the post succeeds or fails.
        loadProgress("正在审核...");
        RequestParams params = new RequestParams(Settings.HOST + "cn_xc_genealogy/ResourceClan/app/submitAudit.do");
        // The whole long array goes as one parameter under addRecordIds; how it is encoded is left
        // to RequestParams.
        params.addParameter("addRecordIds", addRecordlds);
        params.addParameter("submitType", submitType);

        x.http().post(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                LogUtils.d(tag, result);
                // On success the list is fetched again, so the rows reflect the server's state
                // after the audit and every check is cleared.
                RCSearch();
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
     * 查询审核列表
     */
    private void RCSearch() {
        // Posts only the stored login token; the reply is parsed as JSON with state and details.
        RequestParams params = new RequestParams(Settings.HOST + "cn_xc_genealogy/ResourceClan/app/auditPage.do");
        params.addParameter("token", DBUtils.getInstance().getToken());

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtils.d("", result);
                Gson gson = new Gson();
                ZBRBusinessAD response = gson.fromJson(result, ZBRBusinessAD.class);
                List<ZBRBusinessAD.ZBRBDetails> details = response.getDetails();
                // A missing details array is replaced by an empty list, so getItemCount and the
                // select loops see zero rows instead of null.
                mAdapter.ZBRBList = details != null ? details : new ArrayList<ZBRBusinessAD.ZBRBDetails>();
                // initMap both notifies the RecyclerView and marks every current position as
                // unchecked.
                mAdapter.initMap();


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
     * 接口  OnItemClickListener
     */
    public interface OnItemClickListener {
        /**
         * Implemented in onCreate; receives the bound position of the tapped row's main area.
         */
        void onItemClick(View view, int position);
    }

    /**
     * class SelectAdapter
     */
    public class SelectAdapter extends RecyclerView.Adapter<SelectAdapter.MultiListOrderViewHolder> {

        /**
         * Caches a row's views: abaLinearLaayout opens the detail, zbrbaCheckLl toggles the check,
         * and the four text views show donateName, payMoney, jobName and introduceName.
         */
        public class MultiListOrderViewHolder extends RecyclerView.ViewHolder {
            ImageView profile_image;
            TextView bai_name, bar_zhifuje, bar_gonzhuren, bar_tuijianr;
            LinearLayout zbrbaCheckLl, abaLinearLaayout;
            ImageView checkIV;

            public MultiListOrderViewHolder(View view) {
                super(view);
                abaLinearLaayout = view.findViewById(R.id.aba_linearLaayout);
                checkIV = view.findViewById(R.id.zbrba_check_iv);
                profile_image = view.findViewById(R.id.bar_profile_image);
                zbrbaCheckLl = view.findViewById(R.id.zbrba_check_ll);
                bai_name = view.findViewById(R.id.bai_name);
                bar_zhifuje = view.findViewById(R.id.bar_zhifuje);
                bar_gonzhuren = view.findViewById(R.id.bar_gonzhuren);
                bar_tuijianr = view.findViewById(R.id.bar_tuijianr);
            }
        }


        /**
         * Replaced wholesale by RCSearch; positions in this list are the keys of mMap.
         */
        public List<ZBRBusinessAD.ZBRBDetails> ZBRBList = new ArrayList<>();

        public SelectAdapter(Context context) {
            super();
            mContext = context;
        }

        private Context mContext;
        /**
         * Check state keyed by row position, not by recordId, so it has to be reset whenever
         * ZBRBList is replaced, as RCSearch does through initMap.
         */
        private Map<Integer, Boolean> mMap = new HashMap<Integer, Boolean>();

        //初始式赋值
        public void initMap() {
            notifyDataSetChanged();
            for (int i = 0; i < ZBRBList.size(); i++) {
                mMap.put(i, false);
            }
        }

        public Map<Integer, Boolean> getMap() {
            return mMap;
        }

        @Override
        public MultiListOrderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View view = LayoutInflater.from(mContext).inflate(R.layout.activity_business_auditing_item, parent, false);

            return new MultiListOrderViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final MultiListOrderViewHolder holder, final int position) {
            // Listeners are reattached on every bind and capture the position passed to that bind;
            // each toggle calls notifyDataSetChanged, so every row is rebound with its current
            // position.
            holder.abaLinearLaayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mOnItemClickListener.onItemClick(view, position);
                }
            });

            //点击图标切换选中状态
            holder.zbrbaCheckLl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Flips the entry for this position, for example false to true, then rebinds
                    // all rows so the icon and the activity's select loops see the new value.
                    if (mMap.get(position) == true) {//当前点击为true

                        mMap.put(position, false);
                    } else {
                        mMap.put(position, true);
                    }
                    notifyDataSetChanged();
                }
            });

            // Any position still missing from the map is filled with false here, so the later
            // mMap.get(position) == true check, which unboxes the value, always finds an entry.
            if (mMap.get(position) == null) {
                mMap.put(position, false);
            }
            // A null or empty photoPath falls back to the bundled logo, so a recycled row does not
            // keep the previous row's image.
            if(ZBRBList.get(position).getPhotoPath()!=null&&!ZBRBList.get(position).getPhotoPath().isEmpty()){
                Glide.with(mContext)
                        .load(ZBRBList.get(position).getPhotoPath())
                        .into(holder.profile_image);
            }else{
                Glide.with(mContext)
                        .load(R.drawable.logo)
                        .into(holder.profile_image);
            }

            holder.bai_name.setText(ZBRBList.get(position).getDonateName());
            // The amount is wrapped in inline font and small tags and rendered through
            // Html.fromHtml; for example, payMoney 2334 shows the label, then 2334 in small red
            // text, then 元.
            String json = "支付金额：" +
                    "<font color='#ff0000'><small>" + ZBRBList.get(position).getPayMoney() + "</small></font>" +
                    "元";
            holder.bar_zhifuje.setText(Html.fromHtml(json));

            String gonzhuren = "工作人员："
                    + "<font color='#528fa3'><small>" + ZBRBList.get(position).getJobName() + "</small></font>";
            holder.bar_gonzhuren.setText(Html.fromHtml(gonzhuren));

            String tuijianr = "推荐人："
                    + "<font color='#528fa3'><small>" + ZBRBList.get(position).getIntroduceName() + "</small></font>";
            holder.bar_tuijianr.setText(Html.fromHtml(tuijianr));

            //  holder.zbrbaCheckLl 的图标
            if (mMap.get(position) == true) {
                Glide.with(mContext)
                        .load(R.drawable.chek_ok)
                        .into(holder.checkIV);
            } else {
                Glide.with(mContext)
                        .load(R.drawable.chek_no)
                        .into(holder.checkIV);
            }
        }

        @Override
        public int getItemCount() {
            // When the reply has no details, the list is empty and zero rows are reported.
            return ZBRBList == null ? 0 : ZBRBList.size();
        }

        // 条目点击监听
        private OnItemClickListener mOnItemClickListener;

        /**
         * Called from onCreate right after the adapter is attached; each row tap calls this
         * listener directly.
         */
        public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
            this.mOnItemClickListener = mOnItemClickListener;
        }
    }
}
