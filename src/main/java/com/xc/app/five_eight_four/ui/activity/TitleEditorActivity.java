/*
 * Lets the user edit a title of at most 50 characters and hands it back to the caller. init seeds
 * the field from the "title" extra and attaches a watcher that trims input past 50; save returns
 * the text under CONTENT with RESULT_OK, while back finishes without setting a result.
 */
package com.xc.app.five_eight_four.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.xc.app.five_eight_four.R;
import com.xc.app.five_eight_four.ui.base.BaseActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 标题编辑页面
 */
@ContentView(R.layout.activity_title_editor)
public class TitleEditorActivity extends BaseActivity {

    public static final String CONTENT = "content";

    @ViewInject(R.id.et_content)
    EditText etContent;
    @ViewInject(R.id.ll_back)
    LinearLayout llBack;
    private int inputNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();

    }

    private void init() {

        String tle = getIntent().getStringExtra("title");
        // A missing extra gives null, which setText shows as an empty field.
        etContent.setText(tle);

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
                int selectionStart = etContent.getSelectionStart();
                int selectionEnd = etContent.getSelectionEnd();

                // Removes only the character just before the cursor: typing a 51st character at
                // position 51 deletes the range from 50 to 51, leaving 50. The setText below fires
                // this watcher again, but with 50 characters the check fails, so it stops there.
                if (inputNum > 50) {
                    s.delete(selectionStart - 1, selectionEnd);
                    etContent.setText(s);
                    // setText puts the cursor back at the start, so it is moved to the end again.
                    etContent.setSelection(etContent.getText().length());
                    showToast("字数不能超过50");
                }
            }
        });


    }


    //保存
    @Event(R.id.tv_save)
    private void save(View v) {
        String content = etContent.getText().toString();
        Intent i = new Intent();
        i.putExtra(CONTENT, content);
        setResult(RESULT_OK, i);
        finish();

    }

    //返回
    @Event(R.id.ll_back)
    private void back(View v) {
        finish();
    }
}
