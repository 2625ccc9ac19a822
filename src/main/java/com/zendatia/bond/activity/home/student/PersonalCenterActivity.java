/*
 * Shows a student's profile page: name, age, class-hour, evaluation and complaint counts, a head
 * image and a profile-completion bar, all read from the user held by BondApplication. initUi binds
 * the views, gives each tappable one a click listener and fills them once through setUserMsg.
 * onResume refills them whenever the page returns to the front and a user is held. Every tap goes
 * to one dispatcher, which closes the page, opens the dialer or starts the page for the tapped
 * entry.
 */
package com.zendatia.bond.activity.home.student;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendatia.bond.BondApplication;
import com.zendatia.bond.R;
import com.zendatia.bond.activity.setup.SetupActivity;
import com.zendatia.bond.base.BaseActivity;
import com.zendatia.bond.bean.UserBean;
import com.zendatia.bond.utils.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.windwolf.common.utils.ImageUtils;

import java.util.Calendar;

public class PersonalCenterActivity extends BaseActivity {
	private String TAG = PersonalCenterActivity.class.getSimpleName();
	/**
	 * View references, all set in initUi from personal_center_layout; they stay null until then.
	 */
	private RelativeLayout back_rl;
	private TextView back_text;
	private RelativeLayout info_rl;
	private ImageView head_img;
	private TextView name_text;
	private TextView age_text;
	private TextView percent_text;
	private RelativeLayout my_teacher_rl;
	private TextView my_comment_text;
	private RelativeLayout my_comment_rl;
	private RelativeLayout total_time_rl;
	private RelativeLayout consumption_record_rl;
	private TextView custom_text;
	private TextView total_time_text;
	private RelativeLayout my_credit_rl;
	private RelativeLayout my_complaints_rl;
	private TextView complaints_num_text;
	private ProgressBar progress;
	private RelativeLayout setting_rl;

	@Override
	protected void initUi() {
		// The layout must be set first, since each findViewById below searches it.
		setContentView(R.layout.personal_center_layout);
		head_img = (ImageView) findViewById(R.id.head_img);
		name_text = (TextView) findViewById(R.id.name_text);
		age_text = (TextView) findViewById(R.id.age_text);
		percent_text = (TextView) findViewById(R.id.percent_text);
		back_text = (TextView) findViewById(R.id.back_text);
		custom_text = (TextView) findViewById(R.id.custom_text);
		total_time_text = (TextView) findViewById(R.id.total_time_text);
		my_comment_text = (TextView) findViewById(R.id.my_comment_text);
		my_teacher_rl = (RelativeLayout) findViewById(R.id.my_teacher_rl);
		consumption_record_rl = (RelativeLayout) findViewById(R.id.consumption_record_rl);
		my_credit_rl = (RelativeLayout) findViewById(R.id.my_credit_rl);
		my_complaints_rl = (RelativeLayout) findViewById(R.id.my_complaints_rl);
		setting_rl = (RelativeLayout) findViewById(R.id.setting_rl);
		total_time_rl = (RelativeLayout) findViewById(R.id.total_time_rl);
		my_comment_rl = (RelativeLayout) findViewById(R.id.my_comment_rl);
		complaints_num_text = (TextView) findViewById(R.id.complaints_num_text);
		progress = (ProgressBar) findViewById(R.id.progress);
		info_rl = (RelativeLayout) findViewById(R.id.info_rl);
		back_rl = (RelativeLayout) findViewById(R.id.back_rl);
		// Each view gets its own listener instance, but all share the same onClick, which picks
		// the action by view id, so a new entry needs both a listener here and a case there.
		back_rl.setOnClickListener(new mOnClickListener());
		info_rl.setOnClickListener(new mOnClickListener());
		back_text.setOnClickListener(new mOnClickListener());
		custom_text.setOnClickListener(new mOnClickListener());
		total_time_rl.setOnClickListener(new mOnClickListener());
		my_comment_rl.setOnClickListener(new mOnClickListener());
		head_img.setOnClickListener(new mOnClickListener());
		setting_rl.setOnClickListener(new mOnClickListener());
		my_credit_rl.setOnClickListener(new mOnClickListener());
		my_complaints_rl.setOnClickListener(new mOnClickListener());
		my_teacher_rl.setOnClickListener(new mOnClickListener());
		consumption_record_rl.setOnClickListener(new mOnClickListener());
		// Reads the held user with no null check, so one must exist before this page is built.
		setUserMsg();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The guard skips the refresh when no user is held, since setUserMsg itself assumes one.
		if (BondApplication.getInstance().getUser_2() != null)
			setUserMsg();
	}

	/**
	 * Writes the held user's fields into the views and sums profile completion. A field that
	 * Utils.isNull reports empty leaves its view as the layout set it, except the name, which
	 * falls back to the account formatted by Utils.parPhone.
	 */
	private void setUserMsg() {
		int schedule = 0;
		UserBean user = BondApplication.getInstance().getUser_2();
		if (!Utils.isNull(user.getNickName())) {
			name_text.setText(user.getNickName());
		} else {
			name_text.setText(Utils.parPhone(user.getAccount()));
		}
		if (!Utils.isNull(user.getBirthday())) {
			int year = Calendar.getInstance().get(Calendar.YEAR);
			Log.e(TAG, year + "  生日====>>>>" + user.getBirthday());
			String bri = user.getBirthday();
			// Birthdays with 年 have every 年 removed; otherwise the text before the first dash is
			// taken as the year, and a text with no dash is used whole.
			if (user.getBirthday().contains("年")) {
				bri = bri.replace("年", "");
			} else {
				String[] s = bri.split("-");
				bri = s[0];
			}
			try {
				// Age is the current year minus the parsed year; if the year text is not a plain
				// integer the parse throws, the stack trace is printed and age_text keeps its
				// earlier text.
				int age = year - Integer.parseInt(bri);
				age_text.setText(age + "岁");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (!Utils.isNull(user.getClassHour())) {
			total_time_text.setText(user.getClassHour());
		}
		if (!Utils.isNull(user.getEvaluateCount())) {
			my_comment_text.setText(user.getEvaluateCount());
		}
		if (!Utils.isNull(user.getComplainCount())) {
			complaints_num_text.setText(user.getComplainCount());
		}
		// Five fields count 20 points each, so the total runs from 0 to 100; with nickname, phone
		// and birthday set but no address or head image, schedule is 60 and the label reads 60%.
		if (!Utils.isNull(user.getNickName()))
			schedule += 20;
		if (!Utils.isNull(user.getPhone()))
			schedule += 20;
		if (!Utils.isNull(user.getHomeAdd()))
			schedule += 20;
		if (!Utils.isNull(user.getBirthday()))
			schedule += 20;
		if (!Utils.isNull(user.getHeadPic())) {
			schedule += 20;
			// A path containing upload is fetched from the image host through ImageLoader with the
			// inherited options; a name that Utils.isPng rejects gets .png appended before
			// loading.
			if (user.getHeadPic().contains("upload")) {// 后台加载
				if (Utils.isPng(BondApplication.getInstance().getUser_2()
						.getHeadPic())) {
					ImageLoader.getInstance().displayImage(
							"https://images.example/"
									+ BondApplication.getInstance()
											.getUser_2().getHeadPic(),
							head_img, options, null);
				} else {
					ImageLoader.getInstance().displayImage(
							"https://images.example/"
									+ BondApplication.getInstance()
											.getUser_2().getHeadPic() + ".png",
							head_img, options, null);
				}

			} else {// 本地图片
				// Any other path is read as a local image file and shown as a 100 by 100
				// thumbnail.
				head_img
						.setImageBitmap(ImageUtils.getImageThumbnail(
								BondApplication.getInstance().getUser_2()
										.getHeadPic(), 100, 100));
			}

		}
		// Progress and label are set even when schedule is 0, so a cleared profile redraws as 0%.
		progress.setProgress(schedule);
		percent_text.setText(schedule + "%");

	}

	/**
	 * Routes every tap on this page by view id; ids without a case do nothing.
	 */
	private class mOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_text:
			case R.id.back_rl:
				PersonalCenterActivity.this.finish();
				break;
			case R.id.info_rl:
			// The info row and the head image both open the edit page with extra flag set to 1.
			case R.id.head_img:
				startActivity(new Intent(PersonalCenterActivity.this,
						EdItPersonalInfoActivity.class).putExtra("flag", 1));
				break;
			case R.id.custom_text:// 客服电话
				// ACTION_DIAL only fills the number into the dialer; the user still places the
				// call.
				Intent intentPhone = new Intent(Intent.ACTION_DIAL,
						Uri.parse("tel:" + "4000000000"));
				startActivity(intentPhone);
				break;
			case R.id.my_comment_rl:// 我的评价
				startActivity(new Intent(PersonalCenterActivity.this,
						MyCommentActivity.class));
				break;
			case R.id.total_time_rl:// 累积课程
				startActivity(new Intent(PersonalCenterActivity.this,
						CumulativeClassActivity.class));
				break;
			case R.id.my_teacher_rl:// 我的老师
				startActivity(new Intent(PersonalCenterActivity.this,
						MyTeachersActivity.class));
				break;
			case R.id.consumption_record_rl:// 消费记录
				startActivity(new Intent(PersonalCenterActivity.this,
						ConsumeRecordActivity.class));
				break;
			case R.id.my_credit_rl:// 我的信用
				startActivity(new Intent(PersonalCenterActivity.this,
						MyCreditActivity.class));
				break;
			case R.id.my_complaints_rl:// 我的投诉
				startActivity(new Intent(PersonalCenterActivity.this,
						MyComplainActivity.class));
				break;
			case R.id.setting_rl:// 设置
				startActivity(new Intent(PersonalCenterActivity.this,
						SetupActivity.class));
				break;
			default:
				break;
			}

		}
	}

}
