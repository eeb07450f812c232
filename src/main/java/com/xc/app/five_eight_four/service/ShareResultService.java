/*
 * Receives share results from another app and forwards them inside this app. Binding returns the
 * ShareResultManager stub, and each getResult call posts the result on the default EventBus for
 * subscribers, then returns the same object to the remote caller.
 */
package com.xc.app.five_eight_four.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.annotation.Nullable;
import android.util.Log;

import com.xc.market.ShareResult;
import com.xc.market.ShareResultManager;

import org.greenrobot.eventbus.EventBus;

public class ShareResultService extends Service
{
  public static final String TAG = "ShareResultService";

  //应用间通信服务
  private ShareResultManager.Stub mShareResultManager = new ShareResultManager.Stub()
  {
    @Override
    public ShareResult getResult(ShareResult result) throws RemoteException {
      EventBus.getDefault().post(result);
      return result;
    }
  };


  @Override
  public void onCreate()
  {
    super.onCreate();

    Log.i(TAG, "onCreate: 分享服务启动");
  }

  @Nullable
  @Override
  public IBinder onBind(Intent intent) {
    return mShareResultManager;
  }
}
