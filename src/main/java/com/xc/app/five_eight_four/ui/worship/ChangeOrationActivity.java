/*
 * Lets the user edit the stored oration text for one worship record, capped at a character count
 * read from the local database row. Start-up loads the OrationTable row matching the WorshipId
 * extra, fills the editor and counter, then attaches a watcher that trims input past the cap and
 * switches the OK button between submit mode and buy mode through its tag. Pressing the button
 * either opens OrationActivity in buy mode or posts the new text with the row's price to the
 * change-oration endpoint. On state 1 the text goes back to the caller as a RESULT_OK extra and
 * the screen finishes.
 */
package com.xc.app.five_eight_four.ui.worship;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.xc.app.five_eight_four.R;
import com.xc.app.five_eight_four.Settings;
import com.xc.app.five_eight_four.db.OrationTable;
import com.xc.app.five_eight_four.http.response.StateNumberResponse;
import com.xc.app.five_eight_four.ui.base.BaseActivity;
import com.xc.app.five_eight_four.util.DBUtils;

import org.xutils.DbManager;
import org.xutils.common.Callback;
import org.xutils.ex.DbException;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_change_oration)
public class ChangeOrationActivity extends BaseActivity {
    @ViewInject(R.id.et_content)
    EditText etContent;
    @ViewInject(R.id.tv_count)
    TextView tvCount;

    @ViewInject(R.id.btn_ok)
    Button btnOk;

    @ViewInject(R.id.tv_toast)
    TextView tvToast;

    private DbManager db;

    private int worshipId;

    private OrationTable record;

    /**
     * Character cap taken from the loaded row's count; it is also the denominator shown in
     * tvCount.
     */
    private int totalNum;

    private int inputNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    private void init() {
        initActionBar("修改祭文");
        db = DBUtils.getInstance().getDbManager();

        // A missing WorshipId extra becomes 0, and that value is queried as is.
        worshipId = getIntent().getIntExtra("WorshipId", 0);

        try {
            // The row is kept in a field because changeOration later reads its price.
            record = db.selector(OrationTable.class).where("worship_id", "=", worshipId).findFirst();
            etContent.setText(record.getContent());
            totalNum = record.getCount();
            tvCount.setText(record.getContent().length() + "/" + totalNum);
        } catch (DbException e) {
            e.printStackTrace();
        }


        // The watcher is added only after the initial setText, so filling the editor from the
        // database does not run the trimming logic.
        etContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                inputNum = s.length();
                int cursorPosition = etContent.getSelectionStart();
                int cursorPosition2 = etContent.getSelectionEnd();
                // Example: cap 100, a 101st character typed with the cursor at 57 removes the
                // character at 56 and puts the cursor back at 56.
                if (inputNum > totalNum) {
                    s.delete(cursorPosition - 1, cursorPosition2);
                    // This setText re-enters the watcher with the trimmed text, which takes the
                    // else branch and refreshes the counter; the steps below then put the button
                    // back into buy mode.
                    etContent.setText(s);
                    // Math.min keeps the selection inside the text after the removal.
                    etContent.setSelection(Math.min(cursorPosition - 1, etContent.length()));
                    btnOk.setText("购买");
                    // A true tag marks buy mode, which toChange reads to decide between purchase
                    // and saving.
                    btnOk.setTag(true);
                    tvToast.setVisibility(View.VISIBLE);
                } else {
                    tvCount.setText(inputNum + "/" + totalNum);
                    btnOk.setText("确定修改");
                    btnOk.setTag(false);
                    tvToast.setVisibility(View.GONE);

                }
            }
        });
    }

    @Event(R.id.btn_ok)
    private void toChange(View view) {
        final String changeText = etContent.getText().toString();
        if (TextUtils.isEmpty(changeText)) {
            showToast(R.string.toast_content_cannot_null);
            return;
        }
        // The tag is only set once the text has been edited
        if (Boolean.TRUE.equals(btnOk.getTag())) {
            Intent intent = new Intent(this, OrationActivity.class);
            startActivity(intent);
        } else {
            changeOration(worshipId, changeText);
        }
    }

    private void changeOration(int detailId, final String content) {
        // The price comes from the row loaded in init and is sent as tollPrice.
        String price = record.getPrice();
        RequestParams params = new RequestParams(Settings.URL(Settings.MODULE_CLAN, Settings.CHANGE_ORATION));
        params.addParameter("token", DBUtils.getInstance().getToken());
        params.addParameter("detailId", detailId);
        params.addParameter("content", content);
        params.addParameter("tollPrice", price);
        x.http().post(params, new Callback.CommonCallback<StateNumberResponse>() {
            @Override
            public void onSuccess(StateNumberResponse result) {
                // State 1 is success, 0 a save failure and -1 a failed token check; any other
                // state shows nothing.
                switch (result.getState()) {
                    case 1:
                        showToast("保存成功");
                        Intent intent = new Intent();
                        // The caller receives the saved text in the "content" extra of the result.
                        intent.putExtra("content", content);
                        setResult(RESULT_OK, intent);
                        finish();
                        break;
                    case 0:
                        showToast("保存数据失败");
                        break;
                    case -1:
                        showToast(R.string.ex_token_check_fail);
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
}
