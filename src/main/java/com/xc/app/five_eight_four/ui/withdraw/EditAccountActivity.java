/*
 * Shows the user name of the current withdrawal account, parsed from the EditAccount JSON extra,
 * and offers an edit action. Pressing edit opens AddAccountActivity with the same JSON and flag
 * "2", then finishes this screen so going back skips it.
 */
package com.xc.app.five_eight_four.ui.withdraw;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.xc.app.five_eight_four.R;
import com.xc.app.five_eight_four.ui.base.BaseActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_edit_account)
public class EditAccountActivity extends BaseActivity {
    private WithdrawActivity.getAccount msgAccount;//提现帐户信息的
    @ViewInject(R.id.editA_palyId)
    private TextView editA_palyId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActionBar("提现帐号", true);
       // Final so the click listener can pass the same JSON on unchanged.
       final String EditAccount= getIntent().getStringExtra("EditAccount");

        Gson gson = new Gson();
         msgAccount = gson.fromJson(EditAccount, WithdrawActivity.getAccount.class);

        // Needs the extra present with at least one account in its list; the first account's user
        // name is shown.
        editA_palyId.setText(msgAccount.getMsg().get(0).getUserName());

        findViewById(R.id.editA_edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(mActivity,AddAccountActivity.class);
                intent.putExtra("AddAccount","2");
                intent.putExtra("EditAccount",EditAccount);
                startActivity(intent);
                mActivity.finish();
            }
        });
    }



}
