/*
 * Shows the name and numeric id of a DeviceInfo that arrives as a sticky EventBus event. The
 * activity registers in onCreate and unregisters in onDestroy.
 */
package com.xc.app.five_eight_four.ui.terminal;

import android.os.Bundle;
import android.widget.TextView;

import com.xc.app.five_eight_four.R;
import com.xc.app.five_eight_four.ui.base.BaseActivity;
import com.xc.app.five_eight_four.ui.worship.DeviceInfo;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

// 设备详情
@ContentView(R.layout.activity_devicedetail)
public class DeviceDetailsActivity extends BaseActivity{

    @ViewInject(R.id.activity_devicedetail_tv_devicename)
    TextView mDeviceName;

    @ViewInject(R.id.activity_devicedetail_tv_deviceid)
    TextView mDeviceId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering a sticky subscriber makes EventBus deliver the last DeviceInfo posted as
        // sticky right away, even if it was posted before this activity started.
        EventBus.getDefault().register(this);
        initActionBar("设备信息",true);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
    @Subscribe(sticky = true,threadMode = ThreadMode.MAIN)
    public void getDeviceInfo(DeviceInfo deviceInfo){
        String name = deviceInfo.getName();
        int id = deviceInfo.getId();
        mDeviceName.setText(name);
        // The int id is converted to text because setText(int) would treat it as a string resource
        // id.
        mDeviceId.setText(String.valueOf(id));
    }
}
