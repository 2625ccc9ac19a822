/*
 * Builds one of four full-screen notice popups chosen by type, all sharing one layout whose ok,
 * update and tick rows are shown or hidden per type. Types 1 and 3 offer an update with cancel,
 * and they differ only in whether the tick row shows. Type 0 reports the latest version with an ok
 * button, and type 2 asks for login. Action buttons go to the caller's listener, while cancel and
 * ok dismiss here.
 */
package com.zendatia.bond.view.base;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.CheckBox;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendatia.bond.R;

public class VersionUpdatePopWindow extends PopupWindow {

	private TextView icon_txt, canle_text, update_btn, content_txt, ok_btn;
	private View view = null;
	private RelativeLayout ok_rl, update_rl, tick_rl;
	private CheckBox tick_text;


	@SuppressWarnings("deprecation")
	public VersionUpdatePopWindow(Context context, OnClickListener mOnclick,
			int type) {
		super(context);

		view = LayoutInflater.from(context).inflate(
				R.layout.version_update_layout, null);
		icon_txt = (TextView) view.findViewById(R.id.icon_txt);
		canle_text = (TextView) view.findViewById(R.id.canle_text);
		update_btn = (TextView) view.findViewById(R.id.update_btn);
		content_txt = (TextView) view.findViewById(R.id.content_txt);
		ok_btn = (TextView) view.findViewById(R.id.ok_btn);
		ok_rl = (RelativeLayout) view.findViewById(R.id.ok_rl);
		update_rl = (RelativeLayout) view.findViewById(R.id.update_rl);
		tick_text = (CheckBox) view.findViewById(R.id.tick_text);
		tick_rl = (RelativeLayout) view.findViewById(R.id.tick_rl);
		// type 1 是有升级选项的弹框
		if (type == 1) {
			ok_rl.setVisibility(View.GONE);
			update_rl.setVisibility(View.VISIBLE);
			tick_rl.setVisibility(View.VISIBLE);
			content_txt.setText(context.getResources().getString(
					R.string.version_update));

			canle_text.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
			update_btn.setOnClickListener(mOnclick);
			// The checkbox click goes to the same caller listener as the update button, so the
			// caller tells the two apart by view id.
			tick_text.setOnClickListener(mOnclick);

		} else if (type == 0) {
			// type 0是提示最新的版本
			ok_rl.setVisibility(View.VISIBLE);
			update_rl.setVisibility(View.GONE);
			tick_rl.setVisibility(View.GONE);
			content_txt.setText(context.getResources().getString(
					R.string.latest_version));
			ok_btn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
				}
			});

		} else if (type == 2) {
			// type 2 是有立即登录选项的弹框
			ok_rl.setVisibility(View.GONE);
			update_rl.setVisibility(View.VISIBLE);
			tick_rl.setVisibility(View.GONE);

			// Here update_btn acts as the login action, so the caller receives it under the same
			// id as the update action in types 1 and 3; only the icon and message differ.
			update_btn.setOnClickListener(mOnclick);

			icon_txt.setBackgroundResource(R.drawable.icon_infor_conver);
			content_txt.setText(context.getResources().getString(
					R.string.calltion_login));

			canle_text.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
		} else if (type == 3) {
			// type 3 是有升级选项但不显示勾选项的弹框
			ok_rl.setVisibility(View.GONE);
			update_rl.setVisibility(View.VISIBLE);
			tick_rl.setVisibility(View.GONE);
			content_txt.setText(context.getResources().getString(
					R.string.version_update));
			canle_text.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
			update_btn.setOnClickListener(mOnclick);
			tick_text.setOnClickListener(mOnclick);
		}
		// 设置可以获取集点
		this.setFocusable(true);
		// 设置弹出窗口外部可点击
		this.setOutsideTouchable(true);

		// 实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
		// 设置弹出窗体的View、宽和高
		this.setContentView(view);
		// For a type outside 0 to 3 no branch runs: the rows keep their layout visibility, the
		// message keeps the layout text, and no button gets a listener.
		this.setWidth(LayoutParams.MATCH_PARENT);
		this.setHeight(LayoutParams.MATCH_PARENT);

		// The root view has no touch listener, so this code never dismisses the popup on a
		// backdrop touch; only the cancel and ok handlers call dismiss.
		view.setFocusableInTouchMode(true);

	}
}
