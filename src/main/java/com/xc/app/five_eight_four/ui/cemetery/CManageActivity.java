package com.xc.app.five_eight_four.ui.cemetery;

import com.xc.app.five_eight_four.ui.base.BaseActivity;

/**
 * 墓园 管理界面
 */
public class CManageActivity extends BaseActivity {
}
