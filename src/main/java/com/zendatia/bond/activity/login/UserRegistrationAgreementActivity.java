/*
 * Shows the user registration agreement layout opened from the sign-up screen, and finishes itself
 * when back_text is tapped.
 */
package com.zendatia.bond.activity.login;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zendatia.bond.R;

public class UserRegistrationAgreementActivity extends Activity {
	private TextView back_text ;
	private ScrollView scroll_view;
	private TextView agreement_text;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_registration_agreement_layout);
		back_text = (TextView) findViewById(R.id.back_text);
		agreement_text = (TextView) findViewById(R.id.agreement_text);
		scroll_view = (ScrollView) findViewById(R.id.scroll_view);
		
		back_text.setOnClickListener(new mOnClickListener());
	}

	/**
	 * Only back_text is given this listener, so every other id falls through to the empty default.
	 */
	private class mOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_text:
				finish();
				break;

			default:
				break;
			}
			
		}
		
	}
}
