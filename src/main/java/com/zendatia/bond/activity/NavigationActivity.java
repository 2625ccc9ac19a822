/*
 * Shows a two-image swipe guide whose last page is an inflated layout with a start button. The
 * button opens HomeActivity in tourist mode and closes the guide. The first back-key press clears
 * the browser and opens HomeActivity without a "loginType" extra, then finishes.
 */
package com.zendatia.bond.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.zendatia.bond.R;
import com.zendatia.bond.activity.home.HomeActivity;
import com.windwolf.view.base.ImageBrowseView;

public class NavigationActivity extends Activity {
	ImageBrowseView imageBrowseView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		imageBrowseView = new ImageBrowseView(this);
		View view = LayoutInflater.from(this).inflate(R.layout.last_nav_latyou, null);
		// The last page and the indicator drawable are set before loadData, which then builds the
		// pages.
		imageBrowseView.setNavigationLastView(view);
		imageBrowseView.setMarkResId(R.drawable.btn_point_select);
		int[] resource = { R.drawable.navigation_1, R.drawable.navigation_2 };
		imageBrowseView.loadData("1",resource, false);
		Button start_btn=(Button) view.findViewById(R.id.start_btn);
		start_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(NavigationActivity.this, HomeActivity.class);
				intent.putExtra("loginType", HomeActivity.LOGIN_TOURISTS);
				startActivity(intent);
				NavigationActivity.this.finish();
			}
		});
		setContentView(imageBrowseView);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Repeat count 0 restricts this to the first press, so holding back does not launch
		// HomeActivity repeatedly.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			imageBrowseView.clearSpace();
			// Unlike the start button, this passes no "loginType" extra.
			startActivity(new Intent(this, HomeActivity.class));
			finish();
		}
		return false;
	}
}
