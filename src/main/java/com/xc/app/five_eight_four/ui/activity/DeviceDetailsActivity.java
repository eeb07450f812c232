/*
 * Shows the name and numeric id of a device received as a sticky DeviceInfo event over EventBus.
 */
package com.xc.app.five_eight_four.ui.activity;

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

@ContentView(R.layout.activity_devicedetail)
public class DeviceDetailsActivity extends BaseActivity {

    @ViewInject(R.id.activity_devicedetail_tv_devicename)
    TextView mDeviceName;
    @ViewInject(R.id.activity_devicedetail_tv_deviceid)
    TextView mDeviceId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Because the subscription is sticky, registering at once delivers the most recently
        // posted DeviceInfo, so the sender can post it before this screen starts.
        EventBus.getDefault().register(this);
        initActionBar("设备信息", true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN,sticky = true)
    public void getDeviceInfo(DeviceInfo deviceInfo) {
        String name = deviceInfo.getName();
        int id = deviceInfo.getId();
        mDeviceName.setText(name);
        // The int id is turned into a string so setText shows it as text rather than treating it
        // as a resource id.
        mDeviceId.setText(String.valueOf(id));
    }
}
