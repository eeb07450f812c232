/*
 * Screen that shows the activity_income_see layout under the 资源收集 action-bar title and has no
 * further behaviour.
 */
package com.xc.app.five_eight_four.ui.resourceC;

import android.os.Bundle;

import com.xc.app.five_eight_four.R;
import com.xc.app.five_eight_four.ui.base.BaseActivity;

import org.xutils.view.annotation.ContentView;

@ContentView(R.layout.activity_income_see)
public class RCIncomeActivity extends BaseActivity{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initActionBar("资源收集",true);

    }
}
