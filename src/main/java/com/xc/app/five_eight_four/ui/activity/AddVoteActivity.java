/*
 * Builds a vote from a subject, an editable list of option texts and two radio choices, then
 * returns it to the calling activity instead of sending it anywhere. The list starts with three
 * options; the footer adds more, and the adapter removes them through the VoteItemDelListener
 * callback deleteVoteItem. On confirm the inputs are checked and packed into a positional string
 * list plus the up flag, which are returned with RESULT_OK.
 */
package com.xc.app.five_eight_four.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.xc.app.five_eight_four.R;
import com.xc.app.five_eight_four.listener.VoteItemDelListener;
import com.xc.app.five_eight_four.ui.adapter.AddVoteAdapter;
import com.xc.app.five_eight_four.ui.base.BaseActivity;
import com.xc.app.five_eight_four.ui.entity.VoteSelectionInfo;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_add_vote)
public class AddVoteActivity extends BaseActivity implements VoteItemDelListener {

    @ViewInject(R.id.activity_add_vote_subject_et)
    EditText subject_et;

    @ViewInject(R.id.activity_add_vote_lv)
    ListView mListView;

    @ViewInject(R.id.activity_add_vote_type_rg)
    RadioGroup vote_type_rg;

    @ViewInject(R.id.activity_add_vote_type_two_rg)
    private RadioGroup vote_type_two_rg;

    @ViewInject(R.id.activity_add_vote_confirm_btn)
    Button confirm_btn;


    /**
     * Taken from the starting intent and copied unchanged into the result; it is null when the
     * caller sends no index extra.
     */
    private String index;
    private TextView footer;
    private List<VoteSelectionInfo> mList;
    private AddVoteAdapter adapter;
    /**
     * Read from the intent, default false, and handed back unchanged in the result under the same
     * key.
     */
    private boolean up;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActionBar("创建投票");
        up = getIntent().getBooleanExtra("up", false);
        index = getIntent().getStringExtra("index");
        initData();
        initAdapter();
        initListener();

    }

    private void initData() {
        mList = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            VoteSelectionInfo info = new VoteSelectionInfo();
            // Ids are taken from the list size at creation time. deleteVoteItem does not renumber
            // them, so after a deletion a newly added option can share an id with an existing one.
            info.setId(String.valueOf(i));
            mList.add(info);
        }
        vote_type_rg.check(R.id.vote_type_radio);

    }

    private void initAdapter() {
        // The footer is attached before setAdapter, the order ListView requires on older Android
        // versions for header and footer views.
        View v = LayoutInflater.from(this).inflate(R.layout.footer_vote_lv, null);
        footer = (TextView) v.findViewById(R.id.footer_vote_lv_tv);
        mListView.addFooterView(v);

        adapter = new AddVoteAdapter(this, R.layout.item_vote_selection, mList, this);
        mListView.setAdapter(adapter);
    }

    private void initListener() {

        footer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                subject_et.requestFocus();
                VoteSelectionInfo info = new VoteSelectionInfo();
                // The next id is the current size. For example, with three options the new one
                // gets id "3".
                info.setId(String.valueOf(mList.size()));
                mList.add(info);
                adapter.notifyDataSetChanged();
            }
        });
        confirm_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                subject_et.requestFocus();
                String subject = subject_et.getText().toString();
                if (TextUtils.isEmpty(subject)) {
                    showToast("请输入主题");
                    return;
                }

                // Options are joined with a trailing comma, so A, B and C become "A,B,C,". If
                // every option was deleted the loop never runs and content is empty.
                StringBuffer content = new StringBuffer();
                for (VoteSelectionInfo info : mList) {
                    // Stops at the first blank option, so nothing is returned while any option is
                    // empty.
                    if (null == info.getContent() || info.getContent().isEmpty()) {
                        showToast("选项不能为空");
                        return;
                    }
                    content.append(info.getContent());
                    content.append(",");
                }

                // The defaults apply when no radio button, or an unexpected one, is checked.
                String type = "radio";
                int typeId = vote_type_rg.getCheckedRadioButtonId();
                switch (typeId) {
                    case R.id.vote_type_radio:
                        type = "radio";
                        break;
                    case R.id.vote_type_checkbox:
                        type = "checkbox";
                        break;
                }

                String typeTwo = "vote";

                int typeTwoId = vote_type_two_rg.getCheckedRadioButtonId();
                switch (typeTwoId) {
                    case R.id.activity_add_vote_type_two_vote:
                        typeTwo = "vote";
                        break;
                    case R.id.activity_add_vote_type_two_advice:
                        typeTwo = "advice";
                        break;
                }


                // The receiver relies on this position order: subject, options, vote type, index,
                // second type.
                List<String> voteInfoList = new ArrayList<>();
                voteInfoList.add(subject);
                voteInfoList.add(content.toString());
                voteInfoList.add(type);
                voteInfoList.add(index);
                voteInfoList.add(typeTwo);

                Intent data = new Intent();
                // The cast holds because voteInfoList was created as an ArrayList above.
                data.putStringArrayListExtra("voteInfoList", (ArrayList<String>) voteInfoList);
                data.putExtra("up", up);
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }

    @Override
    public void deleteVoteItem(int index) {
        subject_et.requestFocus();
        // index is the adapter position of the option being deleted. No minimum count is kept, so
        // every option can be removed.
        mList.remove(index);
        adapter.notifyDataSetChanged();
    }
}
