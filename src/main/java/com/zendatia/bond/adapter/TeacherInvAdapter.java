/*
 * Builds the rows of a list of class invitations from InvBean records, one recycled row view per
 * visible item, with a Holder kept in each view's tag so its child views are looked up only once.
 * The caller hands over the data with setmList and a single click listener with
 * setmOnClickListener. getView fills every field on every call, because a recycled view still
 * shows the last row it held. For each row it picks which of the three buttons show, their labels
 * and a status badge from the record's ostate. Every clickable view carries its row position as
 * its tag, so the one shared listener can tell which row was clicked.
 */
package com.zendatia.bond.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendatia.bond.R;
import com.zendatia.bond.base.BaseListAdapter;
import com.zendatia.bond.bean.InvBean;
import com.zendatia.bond.utils.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.windwolf.common.utils.StringUtil;

import java.util.ArrayList;

/**
 * The `options` passed to ImageLoader below is not declared in this class, so it comes from
 * BaseListAdapter.
 */
public class TeacherInvAdapter extends BaseListAdapter {

	/**
	 * One listener shared by the pay, cancel and details buttons and the audio text of every row.
	 * It must read the Integer position from the clicked view's tag to find the record.
	 */
	private View.OnClickListener mOnClickListener;
	/**
	 * setmList stores the caller's list itself, so later changes to that list show up the next
	 * time getView runs.
	 */
	private ArrayList<InvBean> mList;
	private Context mContext;

	public TeacherInvAdapter(Context context) {
		mContext = context;
	}

	public void setmOnClickListener(View.OnClickListener listener) {
		mOnClickListener = listener;
	}

	public void setmList(ArrayList<InvBean> list) {
		mList = list;
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, so the adapter can be attached before setmList is
		// called.
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		// There is no null check here, so this relies on only being asked for positions below
		// getCount.
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so an id names a different record once the list changes.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Inflation and the view lookups in Holder happen only for fresh views. Recycled views
		// reuse the Holder stored in their tag.
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.my_invitation_item,
					null);
			Holder mHolder = new Holder(convertView);
			convertView.setTag(mHolder);
		}
		Holder mHolder = (Holder) convertView.getTag();
		// When the nickname is empty, the name label falls back to the phone number as formatted
		// by Utils.parPhone.
		if (!StringUtil.isNull(mList.get(position).getNickname())) {
			mHolder.teacherName.setText(mList.get(position).getNickname());
		}else{
			mHolder.teacherName.setText(Utils.parPhone(mList.get(position).getTmobile()));
		}
		mHolder.subjectsText.setText(mContext.getString(R.string.subjects,
				mList.get(position).getSubject()));
		mHolder.timeText.setText(mContext.getString(R.string.timelong, mList
				.get(position).getClasshour()));
		mHolder.orderId.setText(mContext.getString(R.string.orderNum, mList
				.get(position).getOderno()));
		// The distance value is shown as given, with only a "km" suffix.
		mHolder.teacherDistance.setText(mList.get(position).getPsdis() + "km");
		mHolder.guestBook.setText(mList.get(position).getLeavemsg());

		// The time and its unit are joined with no separator, so any spacing must already be in
		// the data.
		mHolder.beforeTime.setText(mList.get(position).getOrder_time()
				+ mList.get(position).getOrder_time_unit());
		// All three buttons are hidden first, and each state branch shows only the ones it needs.
		// A null or unlisted ostate therefore leaves the row with no buttons.
		mHolder.payBtn.setVisibility(View.GONE);
		mHolder.detailsBtn.setVisibility(View.GONE);
		mHolder.cancelBtn.setVisibility(View.GONE);
		if (!Utils.isNull(mList.get(position).getOstate())) {
			// State "1" is the only state that shows all three buttons, including payBtn. The
			// cancel button carries a different label in different states, so the shared listener
			// has to check ostate to know what a cancelBtn click means.
			if (mList.get(position).getOstate().equals("1")) {
				mHolder.payBtn.setVisibility(View.VISIBLE);
				mHolder.payBtn.setText("接受");
				mHolder.detailsBtn.setVisibility(View.VISIBLE);
				mHolder.detailsBtn.setText("查看详情");
				mHolder.cancelBtn.setVisibility(View.VISIBLE);
				mHolder.cancelBtn.setText("拒绝");
				mHolder.detailsBtn
						.setBackgroundResource(R.drawable.btn_whiteborde_select);
				mHolder.cancelBtn
						.setBackgroundResource(R.drawable.btn_whiteborde_select);
				mHolder.orderType.setBackgroundResource(R.drawable.status_accept);
			} else if (mList.get(position).getOstate().equals("2")) {
				// 学生同意
				mHolder.payBtn.setVisibility(View.GONE);
				// States "2", "5", "8" and "10" show only cancelBtn, and it is labelled as the
				// details action. So in these states a details request arrives as a cancelBtn
				// click.
				mHolder.detailsBtn.setVisibility(View.GONE);
				mHolder.cancelBtn.setVisibility(View.VISIBLE);
				mHolder.cancelBtn.setText("查看详情");
				mHolder.detailsBtn
						.setBackgroundResource(R.drawable.btn_whiteborde_select);
				mHolder.cancelBtn
						.setBackgroundResource(R.drawable.btn_whiteborde_select);
				mHolder.orderType.setBackgroundResource(R.drawable.status_student_accept);
			} else if (mList.get(position).getOstate().equals("3")) {
				mHolder.payBtn.setVisibility(View.GONE);
				mHolder.detailsBtn.setVisibility(View.VISIBLE);
				// In states "3", "6" and "7", detailsBtn becomes a status label with its
				// background removed, and cancelBtn takes the details label.
				mHolder.detailsBtn.setText("支付超时");
				mHolder.cancelBtn.setVisibility(View.VISIBLE);
				mHolder.cancelBtn.setText("查看详情");
				// Every branch sets detailsBtn's background, even where the button is hidden. This
				// way a recycled row never keeps the cleared background from an earlier state.
				mHolder.detailsBtn.setBackgroundResource(0);
				mHolder.cancelBtn
						.setBackgroundResource(R.drawable.btn_whiteborde_select);
				mHolder.orderType.setBackgroundResource(R.drawable.status_cancal);
			} else if (mList.get(position).getOstate().equals("4")) {
				mHolder.payBtn.setVisibility(View.GONE);
				mHolder.detailsBtn.setVisibility(View.VISIBLE);
				mHolder.detailsBtn.setText("查看详情");
				mHolder.cancelBtn.setVisibility(View.VISIBLE);
				// States "4" and "9" show details on detailsBtn and put the same label on
				// cancelBtn, which differs from its other uses.
				mHolder.cancelBtn.setText("删除");
				mHolder.detailsBtn
						.setBackgroundResource(R.drawable.btn_whiteborde_select);
				mHolder.cancelBtn
						.setBackgroundResource(R.drawable.btn_whiteborde_select);
				mHolder.orderType.setBackgroundResource(R.drawable.status_cancal);
			} else if (mList.get(position).getOstate().equals("5")) {
				mHolder.payBtn.setVisibility(View.GONE);
				mHolder.detailsBtn.setVisibility(View.GONE);
				mHolder.cancelBtn.setVisibility(View.VISIBLE);
				mHolder.cancelBtn.setText("查看详情");
				mHolder.detailsBtn
						.setBackgroundResource(R.drawable.btn_whiteborde_select);
				mHolder.cancelBtn
						.setBackgroundResource(R.drawable.btn_whiteborde_select);
				mHolder.orderType.setBackgroundResource(R.drawable.status_teacher_class);
			} else if (mList.get(position).getOstate().equals("6")) {
				mHolder.payBtn.setVisibility(View.GONE);
				mHolder.detailsBtn.setVisibility(View.VISIBLE);
				mHolder.detailsBtn.setText("退款中");
				mHolder.cancelBtn.setVisibility(View.VISIBLE);
				mHolder.cancelBtn.setText("查看详情");
				mHolder.detailsBtn.setBackgroundResource(0);
				mHolder.cancelBtn
						.setBackgroundResource(R.drawable.btn_whiteborde_select);
				mHolder.orderType.setBackgroundResource(R.drawable.status_refund);
			} else if (mList.get(position).getOstate().equals("7")) {
				mHolder.payBtn.setVisibility(View.GONE);
				mHolder.detailsBtn.setVisibility(View.VISIBLE);
				mHolder.detailsBtn.setText("已退款");
				mHolder.cancelBtn.setVisibility(View.VISIBLE);
				mHolder.cancelBtn.setText("查看详情");
				mHolder.detailsBtn.setBackgroundResource(0);
				mHolder.cancelBtn
						.setBackgroundResource(R.drawable.btn_whiteborde_select);
				mHolder.orderType.setBackgroundResource(R.drawable.status_finish);
			} else if (mList.get(position).getOstate().equals("8")) {
				mHolder.payBtn.setVisibility(View.GONE);
				mHolder.detailsBtn.setVisibility(View.GONE);
				mHolder.cancelBtn.setVisibility(View.VISIBLE);
				mHolder.cancelBtn.setText("查看详情");
				mHolder.detailsBtn
						.setBackgroundResource(R.drawable.btn_whiteborde_select);
				mHolder.cancelBtn
						.setBackgroundResource(R.drawable.btn_whiteborde_select);
				mHolder.orderType.setBackgroundResource(R.drawable.status_finish);
			} else if (mList.get(position).getOstate().equals("9")) {
				// 老师拒绝
				mHolder.payBtn.setVisibility(View.GONE);
				mHolder.detailsBtn.setVisibility(View.VISIBLE);
				mHolder.cancelBtn.setVisibility(View.VISIBLE);
				mHolder.cancelBtn.setText("删除");
				mHolder.detailsBtn.setText("查看详情");
				mHolder.detailsBtn
						.setBackgroundResource(R.drawable.btn_whiteborde_select);
				mHolder.cancelBtn
						.setBackgroundResource(R.drawable.btn_whiteborde_select);
				mHolder.orderType.setBackgroundResource(R.drawable.status_teacher_refusal);
			} else if (mList.get(position).getOstate().equals("10")) {
				mHolder.payBtn.setVisibility(View.GONE);
				mHolder.detailsBtn.setVisibility(View.GONE);
				mHolder.cancelBtn.setVisibility(View.VISIBLE);
				mHolder.cancelBtn.setText("查看详情");
				mHolder.detailsBtn
						.setBackgroundResource(R.drawable.btn_whiteborde_select);
				mHolder.cancelBtn
						.setBackgroundResource(R.drawable.btn_whiteborde_select);
				mHolder.orderType.setBackgroundResource(R.drawable.status_finish);
			}
		}

		// 智能邀请
		if (!Utils.isNull(mList.get(position).getSmart())) {

			// The smart-invitation icon shows only when smart is exactly "1". A null or any other
			// value hides it, and this also resets recycled rows.
			if (mList.get(position).getSmart().equals("1")) {
				mHolder.smartInvImg.setVisibility(View.VISIBLE);
			} else {
				mHolder.smartInvImg.setVisibility(View.GONE);
			}
		} else {
			mHolder.smartInvImg.setVisibility(View.GONE);
		}

		// 老师头像
		mHolder.teacherHeard
				.setBackgroundResource(R.drawable.icon_hand_default_big);
		// The picture name is appended to the fixed image host. ".png" is added when Utils.isPng
		// rejects the URL, so a name "avatar1" is loaded as the host followed by "avatar1.png".
		if (!Utils.isNull(mList.get(position).getPic())) {
			String imgUrl = "https://images.example/"
					+ mList.get(position).getPic();
			if (!Utils.isPng(imgUrl)) {
				imgUrl = imgUrl + ".png";
			}
			ImageLoader.getInstance().displayImage(imgUrl, mHolder.teacherHeard,
					options, null);
		} else {
			// No picture: the options' default avatar, not the previous row's picture.
			ImageLoader.getInstance().displayImage(null, mHolder.teacherHeard, options, null);
		}
		// payBtn's label is set here whatever the state, though the button is only visible in
		// state "1".
		mHolder.payBtn.setText("接受");
		// The position is stored as an autoboxed Integer. It is replaced on each bind, so a
		// recycled button always reports its current row.
		mHolder.payBtn.setTag(position);
		mHolder.payBtn.setOnClickListener(mOnClickListener);
		mHolder.cancelBtn.setTag(position);
		mHolder.cancelBtn.setOnClickListener(mOnClickListener);
		mHolder.detailsBtn.setTag(position);
		mHolder.detailsBtn.setOnClickListener(mOnClickListener);
		// The audio label appears only when a voice URL exists. Its duration is read as
		// milliseconds and shown as minutes'seconds". For example, 95000 gives 95 seconds and
		// shows 1'35". A missing duration shows 0'0". A non-numeric duration throws
		// NumberFormatException from Long.parseLong.
		if (!StringUtil.isNull(mList.get(position).getVoiceurl())) {
			mHolder.audio_text.setVisibility(View.VISIBLE);
			long time = 0;
			if (!StringUtil.isNull(mList.get(position).getVoice_time())) {
				time = Long.parseLong(mList.get(position).getVoice_time()) / 1000;
			}
			mHolder.audio_text.setText(time / 60 + "'" + time % 60 + "\"");
			mHolder.audio_text.setTag(position);
			mHolder.audio_text.setOnClickListener(mOnClickListener);
		} else {
			mHolder.audio_text.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * Holds the child views found once at inflation. getView reads it back from the row view's
	 * tag.
	 */
	private class Holder {
		ImageView teacherHeard;
		TextView teacherName;
		TextView teacherDistance;
		ImageView orderType;
		ImageView smartInvImg;
		TextView subjectsText;
		TextView timeText;
		Button payBtn;
		TextView orderId;
		TextView guestBook;
		TextView beforeTime;
		Button cancelBtn;
		Button detailsBtn;
		TextView audio_text;

		private Holder(View v) {
			teacherHeard = (ImageView) v.findViewById(R.id.teacherHeard);
			teacherName = (TextView) v.findViewById(R.id.teacherName);
			teacherDistance = (TextView) v.findViewById(R.id.teacherDistance);
			orderType = (ImageView) v.findViewById(R.id.orderType);
			smartInvImg = (ImageView) v.findViewById(R.id.smartInvImg);
			subjectsText = (TextView) v.findViewById(R.id.subjectsText);
			timeText = (TextView) v.findViewById(R.id.timeText);
			payBtn = (Button) v.findViewById(R.id.payBtn);
			orderId = (TextView) v.findViewById(R.id.orderId);
			guestBook = (TextView) v.findViewById(R.id.guestBook);
			beforeTime = (TextView) v.findViewById(R.id.beforeTime);
			cancelBtn = (Button) v.findViewById(R.id.cancelBtn);
			detailsBtn = (Button) v.findViewById(R.id.detailsBtn);
			audio_text = (TextView) v.findViewById(R.id.audio_text);
		}
	}
}
