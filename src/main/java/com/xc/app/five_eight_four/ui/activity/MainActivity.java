package com.xc.app.five_eight_four.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.xc.app.five_eight_four.R;
import com.xc.app.five_eight_four.ui.base.BaseActivity;
import com.xc.app.five_eight_four.ui.fragment.AccountFragment;
import com.xc.app.five_eight_four.ui.fragment.ConversationListDynamicFragment;
import com.xc.app.five_eight_four.ui.fragment.HomePageFragment;
import com.xc.app.five_eight_four.ui.fragment.HomePageFragment2;
import com.xc.app.five_eight_four.ui.fragment.ZutongFragment;
import com.xc.app.five_eight_four.util.DBUtils;
import com.xc.app.five_eight_four.util.RongIMHelper;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 主界面：底部五个标签（首页、资讯、消息、族通、我的），每个标签一个Fragment
 */
@ContentView(R.layout.activity_main)
public class MainActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

    @ViewInject(R.id.main_tabs)
    private RadioGroup mTabs;

    private final Fragment[] mFragments = {new HomePageFragment(), new HomePageFragment2(),
            new ConversationListDynamicFragment(), new ZutongFragment(), new AccountFragment()};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (DBUtils.getInstance().isLogin()) {
            RongIMHelper.getInstance().connectRongIM();
        }
        mTabs.setOnCheckedChangeListener(this);
        ((RadioButton) mTabs.getChildAt(0)).setChecked(true);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        int index = group.indexOfChild(group.findViewById(checkedId));
        initActionBar(((RadioButton) group.getChildAt(index)).getText().toString(), false);
        getSupportFragmentManager().beginTransaction().replace(R.id.main_content, mFragments[index]).commit();
    }
}
