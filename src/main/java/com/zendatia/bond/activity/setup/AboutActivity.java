/*
 * Shows the app's about text. A copy cached in the application's preferences under "about" is
 * displayed at once, then a fresh copy is requested from the server under the ACTION_ABOUT tag.
 * The reply arrives in onAfterUIRun, which caches it again and shows it both as plain text and as
 * HTML in the web view, so the next visit opens with the latest copy.
 */
package com.zendatia.bond.activity.setup;

import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.zendatia.bond.BondApplication;
import com.zendatia.bond.R;
import com.zendatia.bond.base.BaseActivity;
import com.zendatia.bond.bean.ResultBean;
import com.zendatia.bond.utils.JsonUtils;
import com.windwolf.exchange.ExchangeBean;

public class AboutActivity extends BaseActivity {
	private TextView back_text;
	private TextView content_txt;
	private WebView mWebView;
	private String TAG = AboutActivity.class.getSimpleName();
	/**
	 * Tag passed to httpPost and compared in onAfterUIRun to tell this reply apart from others.
	 */
	private String ACTION_ABOUT = "ACTION_ABOUT";

	@Override
	protected void initUi() {
		setContentView(R.layout.about_layout);
		back_text = (TextView) findViewById(R.id.back_text);
		content_txt = (TextView) findViewById(R.id.content_txt);
		back_text.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mWebView = (WebView) findViewById(R.id.mWebView);

		WebSettings webSettings = mWebView.getSettings();
		mWebView.setBackgroundColor(Color.TRANSPARENT); // 设置背景色

		// The view renders server-supplied HTML in onAfterUIRun; these settings control how that
		// markup runs and is laid out, with SINGLE_COLUMN fitting it to the screen width.
		webSettings.setJavaScriptEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setPluginState(WebSettings.PluginState.ON);
		webSettings.setAllowFileAccess(true);
		webSettings.setLoadWithOverviewMode(true);

		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webSettings.setDefaultTextEncodingName("UTF-8");
		// show the cached text first, without the loading dialog
		String about = BondApplication.getInstance().sp.getString("about", null);
		// The dialog is turned off only when a cached copy exists; without one, the dialog setting
		// is left as it was.
		if (about != null) {
			setDialogIsShow(false);
			content_txt.setText(about);
		} 
		// The request is sent even after a cache hit, so the cache is refreshed each time the
		// screen opens.
		httpPost("https://app.example/settingAppController.do?queryAbout",
				ACTION_ABOUT, null);
	}

	@Override
	public void onAfterUIRun(ExchangeBean bean) {
		// Dismissed before any branch, so the dialog closes on success, server error and network
		// failure alike.
		dissmissDialog();
		// A null body is treated as a network failure and only a toast is shown; any cached text
		// stays on screen.
		if (bean.getCallBackContent() != null) {
			Log.d(TAG, bean.getCallBackContent());
			if (bean.getAction().equals(ACTION_ABOUT)) {
				ResultBean result = JsonUtils.pareJson(bean.getCallBackContent());
				if (result.isSuccess()) {
					String about = result.getObject().toString();
					// commit() writes synchronously, so the new copy is stored before the views
					// are updated.
					BondApplication.getInstance().sp.edit().putString("about", about).commit();
					content_txt.setText(about);
					mWebView.loadData(about, "text/html; charset=UTF-8", null);
				} else {
					showToast(result.getMsg());
				}
			}
		} else {
			showToast("网络不给力,请检查网络后重试!");
		}
	}
}
