/*
 * Shows the name and id of a device that reaches the screen as a sticky DeviceInfo event.
 * Registering with EventBus in init makes it deliver any DeviceInfo already posted as sticky, such
 * as the one DeviceAdapter posts, straight to getDeviceInfo.
 */
package com.xc.app.five_eight_four.ui.worship;

import android.os.Bundle;
import android.widget.TextView;

import com.xc.app.five_eight_four.R;
import com.xc.app.five_eight_four.ui.base.BaseActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_connectdevice)
public class ConnectDeviceActivity extends BaseActivity {

    @ViewInject(R.id.activity_connectdevice_tv_deviceid)
    TextView mDeviceId;
    @ViewInject(R.id.activity_connectdevice_tv_devicename)
    TextView mDeviceName;
    @ViewInject(R.id.activity_connectdevice_tv_devicecount)
    TextView mDeviceCount;

    DeviceInfo mInfo;

    private static final String TAG = "ConnectDeviceActivity";
    int mBuyRecordId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        init();
    }

    private void init() {
        initActionBar("连接成功", true);
        EventBus.getDefault().register(this);
        mBuyRecordId = getIntent().getIntExtra("buyrecordid", 0);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    /**
     * sticky = true delivers the most recent DeviceInfo posted before registration as soon as
     * register runs, on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void getDeviceInfo(DeviceInfo info) {
        mInfo = info;
        mDeviceName.setText(mInfo.getName());
        // String.valueOf is needed because setText with an int would treat the number as a string
        // resource id.
        mDeviceId.setText(String.valueOf(mInfo.getId()));
    }
}
