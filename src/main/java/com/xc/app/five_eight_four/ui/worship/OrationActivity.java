/*
 * Lets the user write or edit the text of an oration tied to a worship entry, within a character
 * limit. The launching intent picks the mode. In buy mode, price tiers are loaded from the server
 * into a spinner, and the selected tier sets the limit, price and tier id. In edit mode, the
 * stored OrationTable row for the worship id supplies the limit. In buy mode the OK button opens
 * CashierDeskActivity, and the purchase is saved only when an "Oration_finish" EventBus string
 * arrives; edit mode posts the change directly. On success state 1, both paths write the local row
 * and SharedPreferences, return the content with RESULT_OK and finish.
 */
package com.xc.app.five_eight_four.ui.worship;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.xc.app.five_eight_four.R;
import com.xc.app.five_eight_four.Settings;
import com.xc.app.five_eight_four.db.OrationTable;
import com.xc.app.five_eight_four.event.WorkShipID;
import com.xc.app.five_eight_four.http.response.OrationPriceResponse;
import com.xc.app.five_eight_four.http.response.StateNumberResponse;
import com.xc.app.five_eight_four.ui.adapter.OrationPriceAdapter;
import com.xc.app.five_eight_four.ui.base.BaseActivity;
import com.xc.app.five_eight_four.util.DBUtils;
import com.xc.app.five_eight_four.util.SpUtils;
import com.xc.app.five_eight_four.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.DbManager;
import org.xutils.common.Callback;
import org.xutils.ex.DbException;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_oration)
public class OrationActivity extends BaseActivity {

    /**
     * Key for the intent extra carrying the current oration text, and also the SharedPreferences
     * key that saved text is written under.
     */
    public static final String ORATION_CONTENT = "orationContent";

    private List<OrationPriceResponse> mData = new ArrayList<>();
    private String orationContent;
    /**
     * Current character limit, taken from the selected price tier in buy mode or from the stored
     * record in edit mode; it stays zero until either is known.
     */
    private int totalNum;
    private String mContent;
    private String mPrice;
    private int orationId;

    private OrationPriceAdapter adapter;
    /**
     * True means the text is a new purchase that goes through the cashier; false means it edits an
     * already bought oration. It flips from false to true when the user accepts the over-limit
     * dialog.
     */
    private boolean isBuy;
    public static final String DETAIL = "detail";
    public static final String PRICE = "price";
    public static final String ID = "id";
    private int worshipId;
    public static final String TYPE = "type";
    /**
     * Length of the text after the latest edit, kept so the spinner listener can refresh the
     * counter without reading the field.
     */
    private int inputNum;
    public static final String CONTENT = "content";
    /**
     * Row for this worship id, loaded in edit mode; submitChangeOration reads its stored price.
     */
    private OrationTable record;

    @ViewInject(R.id.et_content)
    EditText etContent;
    @ViewInject(R.id.btn_ok) Button btnOk;
    @ViewInject(R.id.tv_select) TextView tvSelect;
    @ViewInject(R.id.spinner) Spinner spinner;
    @ViewInject(R.id.tv_toast) TextView tvToast;
    @ViewInject(R.id.tv_number) TextView tvNumber;
    private DbManager db;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so getPayResult receives the cashier's
        // result while this screen exists.
        EventBus.getDefault().register(this);
        init();
    }

    private void init() {
        initActionBar("祭文", true);

        orationContent = getIntent().getStringExtra(ORATION_CONTENT);
        db = DBUtils.getInstance().getDbManager();
        // Zero when the extra is absent.
        worshipId = getIntent().getIntExtra("WorshipId", 0);
        isBuy = getIntent().getBooleanExtra("isBuyOration", false);

        // The chosen setup decides the button label, which widgets are visible and where toBuy
        // sends the text.
        if (isBuy) {
            buyOration();
        } else {
            changeOration();
        }

        etContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                inputNum = s.length();
                int index = etContent.getSelectionStart();
                // Trimming runs only when the text grows past the limit; while totalNum is still
                // zero, for example before the price list arrives, every typed character exceeds
                // it.
                if (inputNum > totalNum) {
                    // Removes the characters past the limit from just before the caret. With limit
                    // 100, typing a 101st character at the end removes that character.
                    int over = inputNum - totalNum;
                    // Math.max keeps the start non-negative when the caret is closer to the
                    // beginning than the overflow count: a 5-character overflow with the caret at
                    // 2 deletes positions 0 to 5.
                    int start = Math.max(0, index - over);
                    s.delete(start, start + over);
                    // Changing s from inside afterTextChanged calls the watcher again; by then the
                    // length equals the limit, so the nested call only updates the counter.
                    etContent.setText(s);
                    // setText resets the selection, so the caret is moved to the end.
                    etContent.setSelection(etContent.getText().length());
                    // In buy mode the tier spinner is already visible, so the user is only told to
                    // pick a larger tier; in edit mode a dialog offers to switch to buying.
                    if (isBuy) {
                        showToast("输入的内容超过限制，请选择更多的字数");
                    } else {
                         // 提示是否购买相应字数的祭文
                        new AlertDialog.Builder(OrationActivity.this)
                                .setTitle("提示")
                                .setMessage("您输入的字数已经超过你购买的字数，请购买相应的字数，是否购买？")
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Shows the tier widgets that changeOration hid and
                                        // switches to buy mode, so the next OK press goes to pay
                                        // instead of submitChangeOration.
                                        tvSelect.setVisibility(View.VISIBLE);
                                        spinner.setVisibility(View.VISIBLE);
                                        tvToast.setVisibility(View.VISIBLE);

                                        isBuy = true;
                                        btnOk.setText("确定购买");

                                        // Builds a new adapter and reloads prices; on success the
                                        // limit resets to the first tier.
                                        buyOration();
                                    }
                                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).create().show();
                    }
                }
                // inputNum is a field, so the nested watcher call caused by trimming has already
                // set it to the trimmed length: 100 rather than 101 for a limit of 100.
                setNumberLimit(inputNum, totalNum);
            }
        });

    }

    // 购买新祭文
    private void buyOration() {
        // spinner 下拉框赋值
        adapter = new OrationPriceAdapter(this, mData);
        // The adapter wraps mData, so getPrice fills that list in place and notifies the adapter
        // instead of replacing it.
        spinner.setAdapter(adapter);

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Selecting a tier sets the limit, price and tier id that pay later sends to the
                // cashier; the counter keeps the current text length.
                totalNum = ((OrationPriceResponse) adapter.getItem(position)).getFuneralOrationCount();
                mPrice = ((OrationPriceResponse) adapter.getItem(position)).getFuneralOrationPrice();
                orationId = ((OrationPriceResponse) adapter.getItem(position)).getFuneralOrationId();
                setNumberLimit(inputNum, totalNum);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });

        // 获取祭文的价格数据
        getPrice();
    }

    // 修改祭文
    private void changeOration() {
        // Tier selection is hidden because edit mode keeps the limit that was already bought.
        tvSelect.setVisibility(View.GONE);
        spinner.setVisibility(View.GONE);
        tvToast.setVisibility(View.GONE);
        btnOk.setText("确定修改");

        try {
            // Row lookup by worship id; a DbException is only logged.
            record = db.selector(OrationTable.class).where("worship_id", "=",worshipId).findFirst();

        } catch (DbException e) {
            e.printStackTrace();
        }

        etContent.setText(orationContent);
        // The counter starts from the length of the stored content, not from the orationContent
        // extra shown in the field.
        totalNum = record.getCount();
        setNumberLimit(record.getContent().length(), totalNum);
    }

    /**
     * 获取祭文的价格数据
     */
    private void getPrice() {
        RequestParams params = new RequestParams(
                Settings.URL(Settings.MODULE_MALL, Settings.OBLATION_ORATION_PRICE)
        );
        x.http().post(params, new Callback.CommonCallback<List<OrationPriceResponse>>() {
            @Override
            public void onSuccess(List<OrationPriceResponse> result) {
                // A non-empty result replaces mData and selects the first tier; its fields are
                // also set here directly, so they hold a valid tier as soon as the list arrives.
                if (result != null && result.size() > 0) {
                    mData.clear();
                    mData.addAll(result);

                    adapter.notifyDataSetChanged();
                    spinner.setSelection(0);
                    OrationPriceResponse data = (OrationPriceResponse) adapter.getItem(0);
                    totalNum = data.getFuneralOrationCount();
                    mPrice = data.getFuneralOrationPrice();
                    orationId = data.getFuneralOrationId();
                    setNumberLimit(0, totalNum);
                } else {
                    showToast(R.string.toast_search_not_data);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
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
     * 设置指定功能的字数限制
     */
    private void setNumberLimit(int inputNum, int totalNum) {
        // Counter shown as typed/limit, e.g. "37/100".
        tvNumber.setText(inputNum + "/" + totalNum);
    }

    /**
     * 提交购买的祭文
     */
    private void saveOration(final int detainId, final String content, final String price, final int number) {
        // Records a paid purchase; it is called only from getPayResult after the cashier reports
        // completion.
        RequestParams params = new RequestParams(
                Settings.URL(Settings.MODULE_CLAN, Settings.BUY_ORATION)
        );
        params.addParameter("token", DBUtils.getInstance().getToken());
        params.addParameter("detailId", detainId);
        params.addParameter("content", content);
        params.addParameter("tollPrice", price);
        params.addParameter("charNumber", number);
        x.http().post(params, new Callback.CommonCallback<StateNumberResponse>() {
            @Override
            public void onSuccess(StateNumberResponse response) {
                // State -1 means the token check failed, 0 a server-side failure and 1 success;
                // any other value is ignored.
                switch (response.getState()) {
                    case -1:
                        showToast(R.string.ex_token_check_fail);
                        break;
                    case 0:
                        showToast("保存失败，请稍后再试！");
                        break;
                    case 1:
                        showToast("保存成功");
                        try {
                            // Reuses the row for this worship id when one exists, otherwise starts
                            // a new one, then fills it with the bought content, count and price.
                            OrationTable record = db.selector(OrationTable.class).where("worship_id", "=", worshipId).findFirst();
                            if (record == null){
                                record = new OrationTable();
                            }
                            record.setWorshipId(worshipId);
                            record.setUserId(DBUtils.getInstance().getUserId());
                            record.setContent(content);
                            record.setCount(number);
                            record.setPrice(price);
                            record.setBuy(true);
                            record.setTime(StringUtils.getCurrentTime());
                            SpUtils.getInstance(OrationActivity.this).writeToSp(ORATION_CONTENT, content);
                            db.save(record);
                            Intent data = new Intent();
                            data.putExtra(CONTENT, content);
                            // The CONTENT extra carries the text back to the caller; the result is
                            // set and the screen finishes only if the local save did not throw.
                            setResult(RESULT_OK, data);
                            finish();
                        } catch (DbException e) {
                            e.printStackTrace();
                        }
                        break;
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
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
     * 修改已经添加过的祭文
     */
    private void submitChangeOration(final int id, final String content) {
        // An edit resends the price stored with the original purchase and sends no character
        // count.
        String price = record.getPrice();
        RequestParams params = new RequestParams(
                Settings.URL(Settings.MODULE_CLAN, Settings.CHANGE_ORATION)
        );
        params.addParameter("token", DBUtils.getInstance().getToken());
        params.addParameter("detailId", id);
        params.addParameter("content", content);
        params.addParameter("tollPrice", price);
        x.http().post(params, new Callback.CommonCallback<StateNumberResponse>() {
            @Override
            public void onSuccess(StateNumberResponse response) {
                switch (response.getState()) {
                    case -1:
                        showToast(R.string.ex_token_check_fail);
                        break;
                    case 0:
                        showToast("保存数据失败");
                        break;
                    case 1:
                        showToast("保存成功");
                        try {
                            // Looks up the row by the id parameter, which toBuy passes as
                            // worshipId.
                            OrationTable oration = db.selector(OrationTable.class).where("worship_id", "=", id).findFirst();
                            oration.setContent(content);
                            // A sticky post keeps the latest WorkShipID event, so subscribers that
                            // register later still receive it.
                            EventBus.getDefault().postSticky(new WorkShipID("1", id));
                            SpUtils.getInstance(OrationActivity.this).writeToSp(ORATION_CONTENT, content);
                            oration.setTime(StringUtils.getCurrentTime());
                            db.saveOrUpdate(oration);
                        } catch (DbException e) {
                            e.printStackTrace();
                        }

                        // Unlike saveOration, this returns the result and closes the screen even
                        // if the local update threw.
                        Intent data = new Intent();
                        data.putExtra(CONTENT, content);
                        setResult(RESULT_OK, data);
                        finish();
                        break;
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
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

    @Event(R.id.btn_ok)
    private void toBuy(View v) {
        // The text is kept in mContent because the buy path saves it later, when the payment event
        // arrives.
        mContent = etContent.getText().toString();
        if (TextUtils.isEmpty(mContent)) {
            showToast("还未填写祭文内容");
        } else {
            if (isBuy) {
                pay();
            } else {
                submitChangeOration(worshipId, mContent);
            }
        }
    }

    /**
     * 跳转到收银台支付祭文
     */
    private void pay() {
        // The cashier gets the selected tier's price and id plus the worship id; this screen stays
        // open to receive the result event.
        Intent intent = new Intent(this, CashierDeskActivity.class);
        intent.putExtra(TYPE, "祭文");
        intent.putExtra(DETAIL, "祭文内容");
        intent.putExtra(PRICE, mPrice);
        intent.putExtra(ID, orationId);
        intent.putExtra("worshipId", worshipId);
        startActivity(intent);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getPayResult(String event) {
        // Only the "Oration_finish" string is handled; other String events on the bus are ignored.
        if ("Oration_finish".equals(event)) {
            // Posts "finish" to other subscribers before saving.
            EventBus.getDefault().post("finish");
            // Price and count are re-read from the spinner's current selection rather than taken
            // from mPrice and totalNum.
            String tollPrice = ((OrationPriceResponse) spinner.getSelectedItem()).getFuneralOrationPrice();
            int charNumber = ((OrationPriceResponse) spinner.getSelectedItem()).getFuneralOrationCount();
            // 获取价格和数量在添加
            saveOration(worshipId, mContent, tollPrice, charNumber);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
