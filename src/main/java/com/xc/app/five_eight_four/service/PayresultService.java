/*
 * Receives payment results from another app over a binder interface and passes them on inside this
 * app. onBind hands out the PayResultManager stub, and each getResult call posts the result on the
 * default EventBus and returns it unchanged to the caller.
 */
package com.xc.app.five_eight_four.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.annotation.Nullable;
import android.util.Log;

import com.xc.market.PayResult;
import com.xc.market.PayResultManager;

import org.greenrobot.eventbus.EventBus;

public class PayresultService extends Service {

  //应用间通信服务
  private PayResultManager.Stub mPayResultManager = new PayResultManager.Stub()
  {
    @Override
    public PayResult getResult(PayResult result) throws RemoteException {
      EventBus.getDefault().post(result);
      return result;
    }
  };


  @Override
  public void onCreate() {
    super.onCreate();

    Log.e("TAG","林氏服务启动");
  }

  @Nullable
  @Override
  public IBinder onBind(Intent intent) {
    return mPayResultManager;
  }
}
