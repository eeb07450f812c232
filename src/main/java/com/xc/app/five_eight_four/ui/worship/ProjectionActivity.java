/*
 * Shows the name of the paid offering being projected and marks that offering used. onCreate first
 * checks the static mAfterPay flag; when it is 1, it clears the flag and projects the newest
 * unused HasPaidShopInfoTable row. Registering with EventBus then delivers any waiting sticky
 * offering to project. project removes the sticky event, shows the name, saves isplay as true and
 * posts "refresh".
 */
package com.xc.app.five_eight_four.ui.worship;

import android.os.Bundle;
import android.widget.TextView;

import com.xc.app.five_eight_four.R;
import com.xc.app.five_eight_four.db.HasPaidShopInfoTable;
import com.xc.app.five_eight_four.ui.base.BaseActivity;
import com.xc.app.five_eight_four.util.DBUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.ex.DbException;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 投影：把贡品投到已连接的设备上。贡品来自粘性事件（贡品列表中点的一项），
 * 或mAfterPay为1时（刚付款）取最新一件未使用的贡品；投过的贡品记为已使用
 */
@ContentView(R.layout.activity_projection)
public class ProjectionActivity extends BaseActivity {
    /**
     * Set from outside before this screen starts; cleared on use, so one payment leads to one
     * automatic projection.
     */
    public static int mAfterPay;

    @ViewInject(R.id.tv_name)
    TextView tvName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActionBar("投影", true);
        if (mAfterPay == 1) {
            mAfterPay = 0;
            try {
                HasPaidShopInfoTable latest = DBUtils.getInstance().getDbManager().selector(HasPaidShopInfoTable.class)
                        .where("isplay", "=", false).orderBy("id", true).findFirst();
                if (latest != null) {
                    project(latest);
                }
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
        // Registration comes after the mAfterPay branch; it delivers any waiting sticky offering
        // to project at once.
        EventBus.getDefault().register(this);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void project(HasPaidShopInfoTable info) throws DbException {
        // Removing the sticky event keeps the same offering from being projected again on a later
        // registration.
        EventBus.getDefault().removeStickyEvent(info);
        tvName.setText("正在投影：" + info.getName());
        info.setIsplay(true);
        DBUtils.getInstance().getDbManager().saveOrUpdate(info);
        EventBus.getDefault().post("refresh");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
