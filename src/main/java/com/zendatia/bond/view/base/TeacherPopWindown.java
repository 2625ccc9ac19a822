/*
 * Shows a teacher list item layout as a popup on a transparent background, as wide as the screen
 * and as tall as its content. The constructor inflates the item layout and looks up its text views
 * through initUI. It then sets size, focus and animation, and any touch on the popup's root
 * dismisses it.
 */
package com.zendatia.bond.view.base;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zendatia.bond.R;

/**
 * 老师列表条目的popwindown
 *
 */
public class  TeacherPopWindown extends PopupWindow {
	// 列表头像
	private ImageView teacherHeard;
	// 老师名字
	private TextView teacherName;
	//老师被评价(获赞)个数
	private TextView evaluationNum;
	//老师教龄（工作年限）
	private TextView teachAgeText;
	//老师授课（可教科目）
	private TextView subjectsText;
	//老师个性签名
	private TextView signatureText;
	//老师的距离
	private TextView  teacherDistance;
	
	private TextView moneyText;

	public TeacherPopWindown(Context context) {
		super(context);
		// 关于老师的界面
		View view = View.inflate(context, R.layout.allteacher_item, null);

		// 初始化控件
		initUI(view);
		this.setContentView(view);
		this.setWidth(LayoutParams.MATCH_PARENT);
		// WRAP_CONTENT makes the height follow the inflated item row, so the popup covers only
		// that row and not the whole screen.
		this.setHeight(LayoutParams.WRAP_CONTENT);
		this.setFocusable(true);
		// 设置弹出窗体动画效果
		this.setAnimationStyle(R.style.PopupAnimation);
		// 实例化一个透明的ColorDrawable
		ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
		this.setBackgroundDrawable(dw);
		// 点击窗体任意位置关闭
		view.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Dismissal happens on the first touch event, ACTION_DOWN included, because true
				// is returned without checking the action.
				dismiss();
				return true;
			}
		});

	}

	/** 初始化控件 */
	private void initUI(View view) {
		// Each lookup needs the id to exist in the inflated item layout; a missing id leaves that
		// field null.
		teacherName = (TextView) view
				.findViewById(R.id.teacherName);
		evaluationNum = (TextView) view
				.findViewById(R.id.evaluationNum);
		teachAgeText = (TextView) view
				.findViewById(R.id.teachAgeText);
		subjectsText = (TextView) view.findViewById(R.id.subjectsText);
		signatureText = (TextView) view.findViewById(R.id.signatureText);
		teacherDistance = (TextView) view.findViewById(R.id.teacherDistance);
		moneyText = (TextView) view.findViewById(R.id.moneyText);

	}

}
