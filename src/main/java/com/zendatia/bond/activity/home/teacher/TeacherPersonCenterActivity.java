/*
 * Shows the logged-in teacher's name and head picture and opens one teacher screen per row. initUi
 * attaches a single listener to every row id in one array, and the listener's switch maps each id
 * to its target. onResume refreshes the name and picture each time the screen returns to the
 * front, so changes made in the opened screens show up. When no user is logged in, onResume leaves
 * both views as they are.
 */
package com.zendatia.bond.activity.home.teacher;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendatia.bond.BondApplication;
import com.zendatia.bond.R;
import com.zendatia.bond.activity.home.EvaluationActivity;
import com.zendatia.bond.activity.setup.SetupActivity;
import com.zendatia.bond.base.TeacherActivity;
import com.zendatia.bond.bean.UserBean;
import com.zendatia.bond.utils.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.windwolf.common.utils.ImageUtils;

/** The teacher's "个人中心": a row for each teacher screen. */
public class TeacherPersonCenterActivity extends TeacherActivity {
	private ImageView head_img;
	private TextView name_text;

	@Override
	protected void initUi() {
		setContentView(R.layout.teacher_person_center_layout);
		head_img = (ImageView) findViewById(R.id.head_img);
		name_text = (TextView) findViewById(R.id.name_text);
		mOnClickListener listener = new mOnClickListener();
		// Every id here needs a case in the listener and a view in the layout. A row left out of
		// this array gets no click listener.
		int[] ids = { R.id.back_rl, R.id.back_text, R.id.info_rl, R.id.certification_rl, R.id.photo_wall_rl,
				R.id.my_student_rl, R.id.my_credit_rl, R.id.total_teaching_rl, R.id.my_comment_rl, R.id.my_wallet_rl,
				R.id.setting_rl };
		for (int id : ids) {
			findViewById(id).setOnClickListener(listener);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		UserBean user = BondApplication.getInstance().getUser_2();
		if (user == null) {
			return;
		}
		// The name falls back from real name to nickname to the account passed through
		// Utils.parPhone, taking the first that Utils.isNull does not reject.
		name_text.setText(!Utils.isNull(user.getRealName()) ? user.getRealName()
				: !Utils.isNull(user.getNickName()) ? user.getNickName() : Utils.parPhone(user.getAccount()));
		String head = user.getHeadPic();
		if (!Utils.isNull(head)) {
			// A path containing upload is loaded from the image server through the image loader,
			// with .png added when Utils.isPng is false. Any other value is read as a local file
			// and thumbnailed to 100x100.
			if (head.contains("upload")) {
				ImageLoader.getInstance().displayImage("https://images.example/" + head + (Utils.isPng(head) ? "" : ".png"),
						head_img, options, null);
			} else {
				head_img.setImageBitmap(ImageUtils.getImageThumbnail(head, 100, 100));
			}
		}
	}

	private class mOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_rl:
			case R.id.back_text:
				finish();
				break;
			case R.id.info_rl:// 个人资料
				startActivity(new Intent(TeacherPersonCenterActivity.this, TeacherPersonInfoActivity.class).putExtra("type", 1));
				break;
			case R.id.certification_rl:// 资质认证
				startActivity(new Intent(TeacherPersonCenterActivity.this, SeniorityCertificationActivity.class));
				break;
			case R.id.photo_wall_rl:// 照片墙
				startActivity(new Intent(TeacherPersonCenterActivity.this, TeacherPhoneWallActivity.class));
				break;
			case R.id.my_student_rl:// 我的学生
				startActivity(new Intent(TeacherPersonCenterActivity.this, MyStudentActivity.class));
				break;
			case R.id.my_credit_rl:// 我的信用
				startActivity(new Intent(TeacherPersonCenterActivity.this, TeacherCreditActivity.class));
				break;
			case R.id.total_teaching_rl:// 累计授课
				startActivity(new Intent(TeacherPersonCenterActivity.this, TotalTeachingActivity.class));
				break;
			case R.id.my_comment_rl:// 累计评价
				startActivity(new Intent(TeacherPersonCenterActivity.this, EvaluationActivity.class).putExtra("flag", 1));
				break;
			case R.id.my_wallet_rl:// 我的钱包
				startActivity(new Intent(TeacherPersonCenterActivity.this, MyWalletActivity.class));
				break;
			case R.id.setting_rl:// 设置
				startActivity(new Intent(TeacherPersonCenterActivity.this, SetupActivity.class));
				break;
			default:
				break;
			}
		}
	}
}
