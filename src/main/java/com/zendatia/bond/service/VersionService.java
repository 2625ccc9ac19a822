/*
 * Asks the server once whether the installed version needs an update and stores the answer.
 * onCreate sends the request, and onAfterUIRun saves "apk_url" and "is_need_update" to shared
 * preferences and then stops the service.
 */
package com.zendatia.bond.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.zendatia.bond.BondApplication;
import com.zendatia.bond.utils.JsonUtils;
import com.zendatia.bond.utils.Utils;
import com.windwolf.exchange.ExchangeBase;
import com.windwolf.exchange.ExchangeBean;
import com.windwolf.exchange.IExchangeListener;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class VersionService extends Service implements IExchangeListener{
	
	private String TAG = VersionService.class.getSimpleName();
	
	private ExchangeBase exchangeBase;
	
	private String ACTION_COMPARE_VERSION = "ACTION_COMPARE_VERSION";
	
	@Override
	public IBinder onBind(Intent intent){
		return null;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		exchangeBase = new ExchangeBase();
		compareVersion();
	}
	
	/**
	 * @describe: 版本更新
	 * */
	private void compareVersion() {
		// The integer version is sent as text; for example, 12 becomes "12".
		int version = Utils.getVersion(this.getApplicationContext());
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("version", "" + version);
		String json = JsonUtils.mapToJson(map);
		ExchangeBean exchangeBean = new ExchangeBean();
		exchangeBean.setUrl("https://api.tutor.example/settingAppController.do?compareVersion");
		exchangeBean.setAction(ACTION_COMPARE_VERSION);
		if (json != null) {
			exchangeBean.setPostContent(json);
		}
		exchangeBase.setRequestType("3");
		exchangeBase.setContext(this);
		exchangeBase.start(this, exchangeBean);
	}

	@Override
	public void beforeThreadRun() {
		
	}
	
	@Override
	public void onAfterUIRun(ExchangeBean bean) {
		if (bean.getCallBackContent() != null) {
			Log.e(TAG, bean.getCallBackContent() + "");
			if (bean.getAction().equals(ACTION_COMPARE_VERSION)) {
				try {
					// Whitespace around the reply is trimmed before parsing.
					JSONObject jsonObject = new JSONObject(bean.getCallBackContent().trim());
					// A missing or non-boolean "success" counts as false, so nothing is saved.
					boolean success = jsonObject.optBoolean("success", false);
					if (success) {
						JSONObject dataObject = jsonObject.optJSONObject("data");
						// Absent fields are saved as empty strings rather than skipped.
						String apkUrl = dataObject.optString("apk_url", "");
						String is_need_update = dataObject.optString("is_need_update", "");
						BondApplication.getInstance().sp.edit().
						putString("apk_url", apkUrl).
						putString("is_need_update", is_need_update).commit();
					}
				} catch (JSONException e) {
					// A malformed reply is only printed, and the stored values stay as they were.
					e.printStackTrace();
				}
			}
		}
		// Runs on every reply, even one with null content or a failed parse, so each start of the
		// service makes one request and then ends.
		stopSelf();
	}
	 
	@Override
	public void onCancelLoad(String key) {
	}
	
	@Override
	public void onParseDataRun(ExchangeBean bean) {
	}
}
