/*
 * Runs as a started service that registers a receiver for Android's CONNECTIVITY_ACTION in
 * onCreate and unregisters it in onDestroy. On each change, netAction classifies the active
 * network, and the receiver re-broadcasts the matching app-defined action string for other
 * components to filter on.
 */
package com.zendatia.bond.broadcastreceiver;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;
import android.telephony.TelephonyManager;
import android.util.Log;

/**
 * Listens for Android's connectivity changes while the service is alive, and broadcasts the app's
 * network-type action for the current network.
 */
public class NetService extends Service {

	private boolean isStart = false;
	@Override
	public IBinder onBind(Intent intent) {
		// Returns null, so clients cannot bind; the service works only through startService.
		return null;
	}

	/**
	 * Kept in a field so that the exact instance registered in onCreate can be unregistered in
	 * onDestroy.
	 */
	private BroadcastReceiver netListenerReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The classification is re-read from ConnectivityManager each time rather than from
			// the incoming intent's extras.
			String action = netAction(context);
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

	/** The app's action for the current network: none, Wi-Fi, or mobile 2G / 3G / 4G by its network type. */
	private String netAction(Context context) {
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		// getActiveNetworkInfo returns null when there is no default network, and a network that
		// exists but is still connecting counts as no network.
		if (info == null || !info.isConnected()) {
			return "ACTION_NO_NETWORK";
		}
		// Wi-Fi is checked before the subtype switch. Any other connected network falls through to
		// the mobile subtypes.
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return "ACTION_WIFI_NETWORK";
		}
		switch (info.getSubtype()) {
		case TelephonyManager.NETWORK_TYPE_GPRS:
		case TelephonyManager.NETWORK_TYPE_EDGE:
		case TelephonyManager.NETWORK_TYPE_CDMA:
		case TelephonyManager.NETWORK_TYPE_1xRTT:
		case TelephonyManager.NETWORK_TYPE_IDEN:
			return "ACTION_2G_NETWORK";
		case TelephonyManager.NETWORK_TYPE_UMTS:
		case TelephonyManager.NETWORK_TYPE_EVDO_0:
		case TelephonyManager.NETWORK_TYPE_EVDO_A:
		case TelephonyManager.NETWORK_TYPE_EVDO_B:
		case TelephonyManager.NETWORK_TYPE_HSDPA:
		case TelephonyManager.NETWORK_TYPE_HSUPA:
		case TelephonyManager.NETWORK_TYPE_HSPA:
		case TelephonyManager.NETWORK_TYPE_HSPAP:
		case TelephonyManager.NETWORK_TYPE_EHRPD:
			return "ACTION_3G_NETWORK";
		// Any subtype not listed above, including LTE and NETWORK_TYPE_UNKNOWN, is reported as 4G.
		default:
			return "ACTION_4G_NETWORK";
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Log.e("","--------------------come in service------------------");
		registerBroad();
	}

	private void registerBroad() {
		IntentFilter intentfilter = new IntentFilter();
		intentfilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

		// Because CONNECTIVITY_ACTION is a sticky broadcast, the receiver normally fires once
		// right after registration with the current state.
		registerReceiver(netListenerReceiver, intentfilter);
	}

	private void unregisterBroad() {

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
		// This must pair with the single registration in onCreate, because unregisterReceiver
		// throws IllegalArgumentException for a receiver that is not registered.
		unregisterReceiver(netListenerReceiver);
		super.onDestroy();
	}
}
