// Stand-in for SmartRefreshLayout's classic footer (1.x; the library is not served): a label.
package com.scwang.smartrefresh.layout.footer;

import android.content.Context;
import android.widget.TextView;

public class ClassicsFooter extends TextView {

    public ClassicsFooter(Context context) {
        super(context);
        setText("正在加载...");
    }
}
