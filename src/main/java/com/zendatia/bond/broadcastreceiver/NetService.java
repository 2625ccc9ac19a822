package com.zendatia.bond.broadcastreceiver;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.util.Log;

/**
 * Listens for the app's own network-type actions while the service is alive, and rebroadcasts
 * them.
 */
public class NetService extends Service {

	private boolean isStart = false;
	@Override
	public IBinder onBind(Intent intent) {
		// Binding is not supported. The service is only started.
		return null;
	}

	private BroadcastReceiver netListenerReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// A separate if, so the no-network check does not depend on the else-if chain below.
			if ("ACTION_NO_NETWORK".equals(action)) {
				Intent intent1 = new Intent("ACTION_NO_NETWORK");
				sendBroadcast(intent1);
			}

			if ("ACTION_2G_NETWORK".equals(action)) {
				Intent intent1 = new Intent("ACTION_2G_NETWORK");
				sendBroadcast(intent1);
			} else if ("ACTION_3G_NETWORK".equals(action)) {
				Intent intent1 = new Intent("ACTION_3G_NETWORK");
				sendBroadcast(intent1);
			} else if ("ACTION_3G_NETWORK".equals(action)) {
				Intent intent1 = new Intent("ACTION_3G_NETWORK");
				sendBroadcast(intent1);
			} else if ("ACTION_4G_NETWORK".equals(action)) {
				Intent intent1 = new Intent("ACTION_4G_NETWORK");
				sendBroadcast(intent1);

			} else if ("ACTION_WIFI_NETWORK".equals(action)) {
				Intent intent1 = new Intent("ACTION_WIFI_NETWORK");
				sendBroadcast(intent1);
			}
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		Log.e("","--------------------come in service------------------");
		registerBroad();
	}

	private void registerBroad() {
		IntentFilter intentfilter = new IntentFilter();
		intentfilter.addAction("ACTION_2G_NETWORK");
		intentfilter.addAction("ACTION_3G_NETWORK");
		intentfilter.addAction("ACTION_WIFI_NETWORK");
		intentfilter.addAction("ACTION_NO_NETWORK");
		intentfilter.addAction("ACTION_4G_NETWORK");

		// Registered in onCreate and unregistered in onDestroy, so the receiver lives exactly as
		// long as the service.
		registerReceiver(netListenerReceiver, intentfilter);
	}

	private void unregisterBroad() {

		// unregisterReceiver throws IllegalArgumentException when the receiver is not registered.
		// The exception is caught here.
		try {
			if (netListenerReceiver != null) {
				unregisterReceiver(netListenerReceiver);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onDestroy() {
		// Must pair with the registration in onCreate, or the receiver leaks when the service is
		// destroyed.
		unregisterReceiver(netListenerReceiver);
		super.onDestroy();
	}
}
