/*
 * Runs as a started service that keeps Baidu location updates flowing. onCreate builds the
 * LocationClient, registers the inner listener and starts scanning, and onDestroy undoes both.
 * Each usable fix is saved to the application's shared preferences and broadcast under the action
 * "Location". When the current user's type is "2", the fix is also posted to the server through
 * ExchangeBase, whose callbacks return to this class.
 */
package com.zendatia.bond.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.zendatia.bond.BondApplication;
import com.zendatia.bond.utils.JsonUtils;
import com.windwolf.exchange.ExchangeBase;
import com.windwolf.exchange.ExchangeBean;
import com.windwolf.exchange.IExchangeListener;

import java.util.HashMap;

public class LocationService extends Service implements IExchangeListener{
	
	private String TAG = LocationService.class.getSimpleName();
	/**
	 * Created in onCreate and stopped in onDestroy; the listener below stays tied to it for the
	 * service's whole life.
	 */
	private LocationClient mLocationClient;
	private MyLocationListener mMyLocationListener;
	
	private ExchangeBase exchangeBase;
	
	private String ACTION_REGULAR = "ACTION_REGULAR";
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		// Must exist before the first fix arrives, because the listener's call to regular uses it.
		exchangeBase = new ExchangeBase();
		mLocationClient = new LocationClient(getApplicationContext());     //声明LocationClient类
		mMyLocationListener = new MyLocationListener();
		mLocationClient.registerLocationListener(mMyLocationListener);    //注册监听函数
		InitLocation();
	}
	
	/**
	 * @describe: 定时定位
	 * */
	private void regular(String user_id,String la,String lo) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("MNO", user_id);
		map.put("longitude", lo);
		map.put("latitude", la);
		String json = JsonUtils.mapToJson(map);
		ExchangeBean exchangeBean = new ExchangeBean();
		exchangeBean.setUrl("https://api.tutor.example/teacherAppController.do?regular");
		exchangeBean.setAction(ACTION_REGULAR);
		// If mapToJson yields null, the bean is still sent, only without a body.
		if (json != null) {
			exchangeBean.setPostContent(json);
		}
		exchangeBase.setRequestType("3");
		exchangeBase.setContext(this);
		exchangeBase.start(this, exchangeBean);
	}
	
	/**
	 * @describe: 初始化GPS
	 */
	private void InitLocation() {
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//设置定位模式
		option.setCoorType("bd09ll");//返回的定位结果是百度经纬度
		// 1000*60*10 = 600000 ms between location requests.
		option.setScanSpan(1000*60*10);//设置发起定位请求的间隔时间为10分钟
		option.setIsNeedAddress(true);//返回的定位结果包含地址信息
		mLocationClient.setLocOption(option);
		mLocationClient.start();
	}
	
	@Override
	public void onDestroy() {
		// Reverses onCreate: the listener added there is removed first, then the client is
		// stopped.
		mLocationClient.unRegisterLocationListener(mMyLocationListener);
		mLocationClient.stop();
		super.onDestroy();
	}

	@Override
	public void beforeThreadRun() {
	}
	
	@Override
	public void onAfterUIRun(ExchangeBean bean) {
		// The server reply is only logged; nothing from it is stored or acted on.
		if (bean.getCallBackContent() != null) {
			Log.e(TAG, bean.getCallBackContent());
		}
	}
	
	@Override
	public void onCancelLoad(String key) {
	}
	
	@Override
	public void onParseDataRun(ExchangeBean bean) {
	}
	
	public class MyLocationListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			double la;
			double lo;
			la = location.getLatitude();
			lo = location.getLongitude();
			// A latitude equal to Double.MIN_VALUE skips storing, broadcasting and uploading; only
			// the log line at the end of this method still runs.
			if (la != Double.MIN_VALUE) {
				// Writes under the keys "latitude", "lontitude" and "city", the same keys the
				// broadcast below uses, so readers of either source get matching values.
				BondApplication.getInstance().sp.edit().
				putString("latitude", String.valueOf(la)).
				putString("lontitude", String.valueOf(lo)).
				putString("city", location.getCity()).commit();
				//发广播
				Intent intent = new Intent("Location");
				intent.putExtra("latitude", String.valueOf(la));
				intent.putExtra("lontitude", String.valueOf(lo));
				intent.putExtra("city", location.getCity());
				sendBroadcast(intent);
				Log.e(TAG, "lo==" + lo + "   la=" + la);
				//定时定位
				if (null != BondApplication.getInstance().getUser_2()) {
					if (BondApplication.getInstance().getUser_2().getUserType().equals("2")) {
						regular(BondApplication.getInstance().getUser_2().getId(), String.valueOf(la), String.valueOf(lo));
					}
				}
			}
			Log.e(TAG, "la:"+location.getLatitude()+"  lo:"+location.getLongitude());
		}
	}
}
