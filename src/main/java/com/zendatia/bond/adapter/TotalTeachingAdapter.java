/*
 * Shows consumption records (ConsumeRecord) in a RecyclerView: name, subject, time, class hours,
 * age and avatar for each item. onCreateViewHolder captures the Context on its first call, and
 * onBindViewHolder uses it for string resources, so creation must come before binding. setmList
 * supplies the data, and a null list yields zero items.
 */
package com.zendatia.bond.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendatia.bond.R;
import com.zendatia.bond.base.BaseRecyclerAdapter;
import com.zendatia.bond.bean.ConsumeRecord;
import com.zendatia.bond.utils.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.windwolf.common.utils.StringUtil;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class TotalTeachingAdapter extends BaseRecyclerAdapter {

	private ArrayList<ConsumeRecord> mList;
	private Context mContext;
	/**
	 * Today's date in this pattern is cut out of the success time string. For a record from today,
	 * only the rest of the string, such as the clock part, remains.
	 */
	private DateFormat format = new SimpleDateFormat("yyyy-MM-dd");

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// The Context comes from the first parent seen and is kept for later binds.
		if (mContext == null) {
			mContext = parent.getContext();
		}
		View view = LayoutInflater.from(parent.getContext()).inflate(
				R.layout.cumulativeclass_item_layout, parent, false);
		TotalTeachingHolder holder = new TotalTeachingHolder(view);

		return holder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		TotalTeachingHolder mHolder = (TotalTeachingHolder) holder;

		// Only positions below getItemCount are bound, so this check skips binding only when the
		// list is empty.
		if (mList.size() > 0) {
			if (!StringUtil.isNull(mList.get(position).getNickname())) {
				mHolder.teacher_text.setText(mList.get(position).getNickname());
			} else {
				mHolder.teacher_text.setText(Utils.parPhone(mList.get(position)
						.getTmobile()));
			}
			mHolder.subject_text.setText(mContext.getString(R.string.subjects,
					mList.get(position).getSubject()));
			mHolder.time_text.setText(mList.get(position).getSucceetime().replace(format.format(Calendar.getInstance().getTime()), ""));
			mHolder.class_text.setText("课时: "
					+ mList.get(position).getClasshour() + "小时");
			// The age is cleared first, so a recycled holder whose new record has no usable
			// birthday shows nothing.
			mHolder.age_text.setText("");
			if (!Utils.isNull(mList.get(position).getBirthday())) {
				// This placeholder text means the birth year is unset, and the age label is left
				// empty.
				if (!mList.get(position).getBirthday().equals("请设置出生年份")) {
					String birthday = mList.get(position).getBirthday();
					int age = 0;
					Calendar calendar = Calendar.getInstance();
					// If the birthday has the year character, the digits before it are parsed as
					// the year. Age stays 0 unless the current year is greater than that year.
					if (birthday.contains("年")) {
						int birthday_year = Integer.parseInt(birthday.substring(0,
								birthday.indexOf("年")));
						int current_year = calendar.get(Calendar.YEAR);
						if (current_year > birthday_year) {
							age = current_year - birthday_year;
						}
					} else {
						// Otherwise the value is split on "-", and its first part is taken as the
						// year. No check for a future year is made here.
						String[] dateParts = birthday.split("-");
						age = calendar.get(Calendar.YEAR)
								- Integer.parseInt(dateParts[0]);
					}
					mHolder.age_text.setText(age + "岁");
				}
			}

			// The avatar gets ".png" added when Utils.isPng rejects it, and is then loaded from
			// the fixed image host with the inherited options.
			String path = mList.get(position).getPic();
			if (!Utils.isNull(path)) {
				if (!Utils.isPng(path)) {
					path += ".png";
				}
				ImageLoader.getInstance().displayImage(
						"https://images.example/" + path, mHolder.head_img,
						options, null);
			} else {
				// No picture: the options' default avatar, not the previous row's picture.
				ImageLoader.getInstance().displayImage(null, mHolder.head_img, options, null);
			}
		}
	}

	@Override
	public int getItemCount() {
		return mList == null ? 0 : mList.size();
	}

	private class TotalTeachingHolder extends RecyclerView.ViewHolder {
		public TextView teacher_text;
		public TextView subject_text;
		public TextView time_text;
		public TextView class_text;
		public TextView age_text;
		public ImageView head_img;

		public TotalTeachingHolder(View itemView) {
			super(itemView);
			teacher_text = (TextView) itemView.findViewById(R.id.teacher_text);
			subject_text = (TextView) itemView.findViewById(R.id.subject_text);
			time_text = (TextView) itemView.findViewById(R.id.time_text);
			class_text = (TextView) itemView.findViewById(R.id.class_text);
			age_text = (TextView) itemView.findViewById(R.id.age_text);
			head_img = (ImageView) itemView.findViewById(R.id.head_img);
		}
	}

	public ArrayList<ConsumeRecord> getmList() {
		return mList;
	}

	public void setmList(ArrayList<ConsumeRecord> mList) {
		this.mList = mList;
	}
}
