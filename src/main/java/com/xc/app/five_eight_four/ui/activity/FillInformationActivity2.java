package com.xc.app.five_eight_four.ui.activity;

import com.xc.app.five_eight_four.Settings;

import org.xutils.http.RequestParams;

/**
 * 修谱中录入人物信息：与FillInformationActivity相同的表单，保存到所修的族谱（genealogyId，daft为草谱）
 */
public class FillInformationActivity2 extends FillInformationActivity {

    @Override
    protected RequestParams saveParams() {
        RequestParams params = new RequestParams(Settings.SAVE_GENEALOGY_MEMBER);
        params.addParameter("genealogyId", getIntent().getStringExtra("genealogyId"));
        params.addParameter("daft", getIntent().getBooleanExtra("daft", false));
        return params;
    }

    /** 回到修谱页，它重新加载 */
    @Override
    protected void saved(long memberId) {
        finish();
    }
}
