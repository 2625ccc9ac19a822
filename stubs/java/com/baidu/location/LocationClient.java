// Stand-in for the Baidu location SDK's LocationClient: the device's position is read from the system
// properties location.latitude, location.longitude, location.city (default: Beijing),
// and reported on the main thread to the registered listeners on start(), unless stop() comes first.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LocationClient {
    private final List<BDLocationListener> listeners = new CopyOnWriteArrayList<BDLocationListener>();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public void setLocOption(LocationClientOption option) {
    }

    public void start() {
        final BDLocation fix = new BDLocation(
                Double.parseDouble(System.getProperty("location.latitude", "39.9087")),
                Double.parseDouble(System.getProperty("location.longitude", "116.3975")),
                System.getProperty("location.city", "北京市"));
        handler.post(() -> {
            for (BDLocationListener l : listeners) l.onReceiveLocation(fix);
        });
    }

    public void stop() {
        handler.removeCallbacksAndMessages(null);
    }
}
