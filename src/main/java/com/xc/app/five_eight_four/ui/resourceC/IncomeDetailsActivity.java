/*
 * Lists a user's income records for one role and shows their count and total. onCreate reads the
 * role from the "IncomeDetails" extra, decides which of three role buttons are visible and
 * selected, and wires up the list. onResume and each button click call income(), which posts the
 * token and role to the server and replaces the adapter's list with the parsed IncomeDetails. The
 * shared incomeDetails field holds the current role, so returning to the screen fetches that role
 * again. Tapping a row opens IncomeDetailsDActivity with that row's detailId.
 */
package com.xc.app.five_eight_four.ui.resourceC;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.xc.app.five_eight_four.R;
import com.xc.app.five_eight_four.Settings;
import com.xc.app.five_eight_four.ui.base.BaseActivity;
import com.xc.app.five_eight_four.util.DBUtils;
import com.xc.app.five_eight_four.util.LogUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_income_details_see)
public class IncomeDetailsActivity extends BaseActivity {

    @ViewInject(R.id.i_d_sumN_tv)
    private TextView sumN;
    @ViewInject(R.id.i_d_sumM_tv)
    private TextView sumM;

    @ViewInject(R.id.i_d_rcv)
    RecyclerView IDrcv;

    @ViewInject(R.id.tj_btn)
    private ImageButton tj_btn;

    @ViewInject(R.id.zb_btn)
    private ImageButton zb_btn;

    @ViewInject(R.id.sl_d)
    private ImageButton sl_d;

    @ViewInject(R.id.ids_ll)
    private LinearLayout ids_ll;

    /**
     * Created in onCreate, which runs before onResume's first fetch, so the response callback
     * finds it set.
     */
    private IncomeAdapter mAdapter;

    /**
     * Role code sent to the server; onCreate overwrites it from the intent extra, and each button
     * click overwrites it again.
     */
    int incomeDetails = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActionBar("资源收集",true);

        // A missing extra gives 0, and any value other than 5 or 2 takes the last branch below.
        incomeDetails = getIntent().getIntExtra("IncomeDetails",0);
        tj_btn.setSelected(false);
        zb_btn.setSelected(false);
        sl_d.setSelected(false);

        // Role 5 leaves only tj_btn visible and selected. Role 2 hides zb_btn and selects sl_d,
        // while tj_btn and sl_d keep the visibility the layout gives them. Any other value shows
        // and selects zb_btn.
        if (incomeDetails == 5){
            ids_ll.setVisibility(View.VISIBLE);
            tj_btn.setVisibility(View.VISIBLE);
            zb_btn.setVisibility(View.GONE);
            sl_d.setVisibility(View.GONE);
            tj_btn.setSelected(true);
            zb_btn.setSelected(false);
            sl_d.setSelected(false);
        }else if (incomeDetails == 2) {
            ids_ll.setVisibility(View.VISIBLE);
            zb_btn.setVisibility(View.GONE);
            tj_btn.setSelected(false);
            zb_btn.setSelected(false);
            sl_d.setSelected(true);
        }else {
            ids_ll.setVisibility(View.VISIBLE);
            zb_btn.setVisibility(View.VISIBLE);
            tj_btn.setSelected(false);
            zb_btn.setSelected(true);
            sl_d.setSelected(false);
        }

        // Each button refetches with its own role code (zb_btn 1, sl_d 2, tj_btn 5) and marks
        // itself as the only selected one. incomeDetails is updated too, so onResume fetches
        // the selected role again.
        zb_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                income(incomeDetails = 1);
                tj_btn.setSelected(false);
                zb_btn.setSelected(true);
                sl_d.setSelected(false);
            }
        });

        sl_d.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                income(incomeDetails = 2);
                tj_btn.setSelected(false);
                zb_btn.setSelected(false);
                sl_d.setSelected(true);
            }
        });

        tj_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                income(incomeDetails = 5);
                tj_btn.setSelected(true);
                zb_btn.setSelected(false);
                sl_d.setSelected(false);
            }
        });

        mAdapter = new IncomeAdapter(this);
        IDrcv.setLayoutManager(new LinearLayoutManager(this));
        // Tells the RecyclerView that changes to its content do not change its own size, so
        // updates can skip a full layout pass.
        IDrcv.setHasFixedSize(true);
        IDrcv.setAdapter(mAdapter);

        // The position indexes mIncomeList, which income() replaces on each response.
        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(mActivity, IncomeDetailsDActivity.class);
                // detailId is a long, and the detail screen reads it with getLongExtra, so the two
                // types match.
                intent.putExtra("detailId",mAdapter.mIncomeList.get(position).getDetailId());
                startActivity(intent);
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Fetches on every return to the screen, including the first display after onCreate, using
        // the most recently chosen role.
        income(incomeDetails);
    }

    /**
     * Posts the token and role to incomeDetail.do. Each response replaces the whole list, so
     * records from two roles never mix.
     */
    private void income(int role){
        RequestParams params = new RequestParams(Settings.HOST + "cn_xc_genealogy/ResourceClan/app/incomeDetail.do");

        params.addParameter("token", DBUtils.getInstance().getToken());
        // Sent as a byte; the role codes used here (0, 1, 2, 5) all fit in its range.
        params.addParameter("role", (byte) role);

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtils.d("", result);

                Gson gson = new Gson();

                IncomeDetails incomeDetails = gson.fromJson(result, IncomeDetails.class);
                // The adapter takes the parsed list itself rather than a copy, then redraws every
                // row.
                mAdapter.mIncomeList = incomeDetails.getDetails();
                mAdapter.notifyDataSetChanged();

                // The count comes from the list size. For example, 3 records give 共收入3笔，合计,
                // followed by ￥ and the server's total string.
                sumN.setText("共收入"+mAdapter.mIncomeList.size()+"笔，合计");
                sumM.setText("￥"+incomeDetails.getSumEarnings());
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ex.printStackTrace();
                // On error the toast is shown and the list keeps its previous contents.
                toastRequestError();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {
                // Runs after both success and error, so the progress indicator is dismissed either
                // way.
                dismissProgress();
            }
        });
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Inner adapter over income records. Each row shows a photo, donor, worker, amount and
     * introducer, and only its idsi_ll area responds to taps.
     */
    public class IncomeAdapter extends RecyclerView.Adapter<IncomeAdapter.ViewHolder> {

        /**
         * Public so the activity can swap in a whole new list. It starts empty, so getItemCount is
         * 0 before the first response arrives.
         */
        public List<IncomeDetails.detail> mIncomeList = new ArrayList<>();

        private Context mContext;
        private OnItemClickListener mOnItemClickListener;

        public IncomeAdapter(Context context) {
            mContext = context;
        }

        public class ViewHolder extends RecyclerView.ViewHolder {

            CircleImageView incomeImg;
            TextView incomeName;
            TextView incomeWork;
            TextView incomeIncomeM;
            TextView incomeRec;

            LinearLayout idsi_ll;

            public ViewHolder(View view) {
                super(view);
                incomeImg = (CircleImageView) view.findViewById(R.id.income_image);
                incomeName = (TextView) view.findViewById(R.id.income_name);
                incomeWork = (TextView) view.findViewById(R.id.income_work);
                incomeIncomeM = (TextView) view.findViewById(R.id.income_incomeM);
                incomeRec = (TextView) view.findViewById(R.id.income_rec);

                idsi_ll =  (LinearLayout) view.findViewById(R.id.idsi_ll);
            }
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_income_details_see_item, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {
            // Glide loads the photo URL into the round image asynchronously. Three of the texts
            // get a fixed label before the server string, and the amount is shown as received.
            Glide.with(mContext).load(mIncomeList.get(position).getPhotoPath()).into(holder.incomeImg);
            holder.incomeName.setText("捐助人:" + mIncomeList.get(position).getDonateName());
            holder.incomeWork.setText("工作人:" + mIncomeList.get(position).getJobName());
            holder.incomeIncomeM.setText(mIncomeList.get(position).getGainMoney());
            holder.incomeRec.setText("介绍人:" + mIncomeList.get(position).getIntroduceName());

            holder.idsi_ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is the value captured at bind time, and the listener is the one set
                    // in onCreate.
                    mOnItemClickListener.onItemClick(v, position);
                }
            });
        }

        @Override
        public int getItemCount() {
            return mIncomeList.size();
        }

        public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
            this.mOnItemClickListener = mOnItemClickListener;
        }
    }
}
