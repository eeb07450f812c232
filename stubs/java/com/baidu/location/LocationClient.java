// Stand-in for the Baidu location SDK's client: not the library itself. It locates as the SDK does
// on a phone, from the device: start() takes the last known position of Android's GPS or network
// provider and hands each registered listener a fix with it, and with the address Android's
// Geocoder gives there where it gives one. With no position known it hands nothing.
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 定位客户端：用设备的位置定位
 */
public class LocationClient {

    private final Context context;
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private boolean started;

    public LocationClient(Context context) {
        this.context = context;
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
    }

    public void start() {
        started = true;
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location position = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (position == null) {
            position = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }
        if (position == null) {
            return;
        }
        final BDLocation fix = new BDLocation(position.getLatitude(), position.getLongitude(),
                position.getAccuracy(), address(position));
        // the SDK answers later, on the main thread
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (BDLocationListener listener : new ArrayList<>(listeners)) {
                    if (started) {
                        listener.onReceiveLocation(fix);
                    }
                }
            }
        });
    }

    public void stop() {
        started = false;
    }

    private String address(Location position) {
        try {
            List<Address> found = new Geocoder(context).getFromLocation(position.getLatitude(), position.getLongitude(), 1);
            return found == null || found.isEmpty() ? null : found.get(0).getAddressLine(0);
        } catch (IOException e) {
            return null;
        }
    }
}
