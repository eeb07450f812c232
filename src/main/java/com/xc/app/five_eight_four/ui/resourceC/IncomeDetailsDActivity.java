/*
 * Shows one income record in full. onCreate reads the "detailId" extra, and getIncomeDetail posts
 * it to serviceDetails.do. Gson parses the JSON reply into the nested IncomeDetail/Detail types,
 * and each Detail field is written into its own view, with the earnings styled as red HTML. A
 * failed request shows the base request-error toast, and the progress indicator is dismissed
 * whatever the outcome.
 */
package com.xc.app.five_eight_four.ui.resourceC;

import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.xc.app.five_eight_four.R;
import com.xc.app.five_eight_four.Settings;
import com.xc.app.five_eight_four.ui.base.BaseActivity;
import com.xc.app.five_eight_four.util.LogUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_income_details_see_item_d)
public class IncomeDetailsDActivity extends BaseActivity {

    @ViewInject(R.id.idsid_image)
    private CircleImageView idsid_image;

    @ViewInject(R.id.idsid_jysj)
    private TextView idsid_jysj;

    @ViewInject(R.id.idsid_money)
    private TextView idsid_money;

    @ViewInject(R.id.idsid_jykh)
    private TextView idsid_jykh;

    @ViewInject(R.id.idsid_tjy)
    private TextView idsid_tjy;

    @ViewInject(R.id.idsid_gzy)
    private TextView idsid_gzy;

    @ViewInject(R.id.idsid_ddh)
    private TextView idsid_ddh;

    @ViewInject(R.id.idsid_zjzt)
    private TextView idsid_zjzt;

    @ViewInject(R.id.idsid_sy)
    private TextView idsid_sy;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActionBar("资源收集",true);

        // A missing extra gives 0, which is sent unchanged.
        long detailId = getIntent().getLongExtra("detailId",0);

        // The request starts only in onCreate, so each instance of the activity loads its record
        // once.
        getIncomeDetail(detailId);

    }

    /*-----------请求收入详情数据----------*/

    private void getIncomeDetail(long detailid){
        // Only the detailId is posted; unlike the list request, no token is added.
        RequestParams params = new RequestParams(Settings.HOST + "cn_xc_genealogy/ResourceClan/app/serviceDetails.do");

        params.addParameter("detailId",detailid);

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtils.d(tag, result);

                Gson gson = new Gson();

                // Every view below reads from the nested details object of the reply.
                IncomeDetail incomeDetail = gson.fromJson(result, IncomeDetail.class);

                // Glide loads the photo URL into the circular image asynchronously.
                Glide.with(mActivity).load(incomeDetail.getDetails().getPhotoPath()).into(idsid_image);
                idsid_jysj.setText("交易时间："+incomeDetail.getDetails().getDealDate());
                // Earnings are wrapped in a small red font with a leading plus. For example,
                // earnings "50" render as a small red "+50" followed by 元.
                String htmlStr = "<font color='#FF0000'><small>+"+incomeDetail.getDetails().getEarnings()+"</small></font>元";
                idsid_money.setText(Html.fromHtml(htmlStr));
                idsid_jykh.setText("交易客户："+incomeDetail.getDetails().getInputName());
                idsid_tjy.setText("推荐人："+incomeDetail.getDetails().getIntroduceName());
                idsid_gzy.setText("工作人员："+incomeDetail.getDetails().getJobName());
                // Concatenating with an empty string turns the order number into a String, so a
                // null shows as the text "null".
                idsid_ddh.setText(incomeDetail.getDetails().getOrderNumber()+"");
                // Shows the Detail-level state string, not the int state held by IncomeDetail.
                idsid_zjzt.setText("资金姿态："+incomeDetail.getDetails().getState());
                idsid_sy.setText(incomeDetail.getDetails().getTitle());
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
                // Runs after both success and error.
                dismissProgress();
            }
        });
    }


    /**
     * Shape of the reply: an int status plus one Detail object under "details". Gson maps the JSON
     * keys onto these field names.
     */
    public class IncomeDetail {

        private Detail details;
        /**
         * Top-level status code; the callback above does not read it.
         */
        int state;

        public int getState() {
            return state;
        }

        public void setState(int state) {
            this.state = state;
        }

        public Detail getDetails() {
            return details;
        }

        public void setDetails(Detail details) {
            this.details = details;
        }


        /**
         * Every field is a string as the server sends it, and the activity shows each one without
         * conversion.
         */
        public class Detail {

            private String photoPath;
            private String orderNumber;
            private String state;
            private String jobName;
            private String earnings;
            private String inputName;
            private String dealDate;
            private String introduceName;
            private String title;

            public String getPhotoPath() {
                return photoPath;
            }

            public void setPhotoPath(String photoPath) {
                this.photoPath = photoPath;
            }

            public String getOrderNumber() {
                return orderNumber;
            }

            public void setOrderNumber(String orderNumber) {
                this.orderNumber = orderNumber;
            }

            public String getState() {
                return state;
            }

            public void setState(String state) {
                this.state = state;
            }

            public String getJobName() {
                return jobName;
            }

            public void setJobName(String jobName) {
                this.jobName = jobName;
            }

            public String getEarnings() {
                return earnings;
            }

            public void setEarnings(String earnings) {
                this.earnings = earnings;
            }

            public String getInputName() {
                return inputName;
            }

            public void setInputName(String inputName) {
                this.inputName = inputName;
            }

            public String getDealDate() {
                return dealDate;
            }

            public void setDealDate(String dealDate) {
                this.dealDate = dealDate;
            }

            public String getIntroduceName() {
                return introduceName;
            }

            public void setIntroduceName(String introduceName) {
                this.introduceName = introduceName;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }
        }
    }

}
