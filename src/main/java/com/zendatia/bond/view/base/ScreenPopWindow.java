/*
 * Full-screen filter popup with three radio groups and a confirm button. Each group's change
 * listener clears one shared list and refills it with single-entry maps that flag which option of
 * that group is checked, so the list only reflects the group changed most recently. Callers attach
 * the confirm button's handler through setOnClickListener and read the selection through getList.
 * Calling setRadioListener swaps out the built-in listeners, and after that the list stops
 * updating.
 */
package com.zendatia.bond.view.base;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;

import com.zendatia.bond.R;

import java.util.ArrayList;
import java.util.HashMap;

public class ScreenPopWindow extends PopupWindow {
	private RadioGroup teachAgeRg, sexRg, typeRg;
	private Button screenOKBtn;
	/**
	 * Scratch reference that each listener points at a fresh single-key map before adding it to
	 * list.
	 */
	private HashMap<String, Boolean> map = null;
	/**
	 * Shared result read through getList; it is cleared and rebuilt on every selection change in
	 * any of the three groups.
	 */
	private ArrayList<HashMap<String, Boolean>> list = new ArrayList<HashMap<String, Boolean>>();

	@SuppressWarnings("deprecation")
	public ScreenPopWindow(Context context) {
		super(context);
		View view = View.inflate(context,
				R.layout.screenpop_layout, null);
		screenOKBtn = (Button) view.findViewById(R.id.screenOKBtn);
		teachAgeRg = (RadioGroup) view.findViewById(R.id.teachAgeRg);
		sexRg = (RadioGroup) view.findViewById(R.id.sexRg);
		typeRg = (RadioGroup) view.findViewById(R.id.typeRg);
		// These default checks run before any listener is attached, so list stays empty until the
		// user changes a selection.
		teachAgeRg.check(R.id.ageLimitRb);
		sexRg.check(R.id.sexLimitRb);
		typeRg.check(R.id.typeLimitRb);
		this.setContentView(view);
		this.setWidth(LayoutParams.FILL_PARENT);
		this.setHeight(LayoutParams.FILL_PARENT);
		// Clears list, then adds three one-key maps with the checked age option first and set to
		// true, followed by the other two set to false. For example, checking age5Rb yields
		// [{age5Rb=true}, {age1Rb=false}, {age10Rb=false}].
		teachAgeRg.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				map = new HashMap<String, Boolean>();
				list.clear();
				if (checkedId == R.id.age10Rb) {
					map.put("age10Rb", true);
					list.add(map);
					map = new HashMap<String, Boolean>();
					map.put("age1Rb", false);
					list.add(map);
					map = new HashMap<String, Boolean>();
					map.put("age5Rb", false);
					list.add(map);
				} else if (checkedId == R.id.age1Rb) {
					map.put("age1Rb", true);
					list.add(map);
					map = new HashMap<String, Boolean>();
					map.put("age10Rb", false);
					list.add(map);
					map = new HashMap<String, Boolean>();
					map.put("age5Rb", false);
					list.add(map);
				} else if (checkedId == R.id.age5Rb) {
					map.put("age5Rb", true);
					list.add(map);
					map = new HashMap<String, Boolean>();
					map.put("age1Rb", false);
					list.add(map);
					map = new HashMap<String, Boolean>();
					map.put("age10Rb", false);
					list.add(map);
				} else {
					// Any other id, including the default ageLimitRb, yields three false entries,
					// so no age option is flagged.
					map.put("age5Rb", false);
					list.add(map);
					map = new HashMap<String, Boolean>();
					map.put("age1Rb", false);
					list.add(map);
					map = new HashMap<String, Boolean>();
					map.put("age10Rb", false);
					list.add(map);
				}

			}

		});
		// Same pattern with two entries: the checked sex option comes first and is true, and the
		// other is false. Any other id gives two false entries.
		sexRg.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				map = new HashMap<String, Boolean>();
				list.clear();
				if (checkedId == R.id.sexManRb) {
					map.put("man", true);
					list.add(map);
					map = new HashMap<String, Boolean>();
					map.put("women", false);
					list.add(map);
				} else if (checkedId == R.id.sexWomenRb) {
					map.put("women", true);
					list.add(map);
					map = new HashMap<String, Boolean>();
					map.put("man", false);
					list.add(map);
				} else {
					map.put("women", false);
					list.add(map);
					map = new HashMap<String, Boolean>();
					map.put("man", false);
					list.add(map);
				}

			}
		});
		// Unlike the age listener, this keeps a fixed order of onJobRb, partTimeRb, collegeRb and
		// only flips the checked one to true. For example, checking partTimeRb gives
		// [{onJobRb=false}, {partTimeRb=true}, {collegeRb=false}].
		typeRg.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				map = new HashMap<String, Boolean>();
				list.clear();
				if (checkedId == R.id.onJobRb) {
					map.put("onJobRb", true);
					list.add(map);
					map = new HashMap<String, Boolean>();
					map.put("partTimeRb", false);
					list.add(map);
					map = new HashMap<String, Boolean>();
					map.put("collegeRb", false);
					list.add(map);
				} else if (checkedId == R.id.partTimeRb) {
					map.put("onJobRb", false);
					list.add(map);
					map = new HashMap<String, Boolean>();
					map.put("partTimeRb", true);
					list.add(map);
					map = new HashMap<String, Boolean>();
					map.put("collegeRb", false);
					list.add(map);
				} else if (checkedId == R.id.collegeRb) {
					map.put("onJobRb", false);
					list.add(map);
					map = new HashMap<String, Boolean>();
					map.put("partTimeRb", false);
					list.add(map);
					map = new HashMap<String, Boolean>();
					map.put("collegeRb", true);
					list.add(map);
				} else {
					map.put("onJobRb", false);
					list.add(map);
					map = new HashMap<String, Boolean>();
					map.put("partTimeRb", false);
					list.add(map);
					map = new HashMap<String, Boolean>();
					map.put("collegeRb", false);
					list.add(map);
				}

			}
		});
		// 设置弹出窗体可点击
		this.setFocusable(true);
		// 设置弹出窗体动画效果
		this.setAnimationStyle(R.style.PopupAnimation);
		// 实例化一个半透明的ColorDrawable
		ColorDrawable dw = new ColorDrawable(0xCC000000);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);

		// A touch that reaches the root view dismisses the popup. Returning true consumes the
		// event.
		view.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				dismiss();
				return true;
			}
		});

	}

	/**
	 * Only the confirm button gets the caller's listener, which typically reads getList at that
	 * point.
	 */
	public void setOnClickListener(View.OnClickListener mOnClickListener) {
		screenOKBtn.setOnClickListener(mOnClickListener);
	}

	/**
	 * A RadioGroup holds a single change listener, so this replaces the three built-in listeners
	 * above and list is no longer rebuilt.
	 */
	public void setRadioListener(RadioGroup.OnCheckedChangeListener mOnCheckedChangeListener) {
		teachAgeRg.setOnCheckedChangeListener(mOnCheckedChangeListener);
		sexRg.setOnCheckedChangeListener(mOnCheckedChangeListener);
		typeRg.setOnCheckedChangeListener(mOnCheckedChangeListener);
	}

	/**
	 * Returns the live list rather than a copy, so its contents change on the next selection.
	 */
	public ArrayList<HashMap<String, Boolean>> getList() {
		return list;
	}

}
