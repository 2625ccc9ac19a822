/*
 * Binds a list of invitation orders to rows of a ListView. Each row is inflated from
 * my_invitation_item, and its child views are cached in a Holder stored as the row's tag. The
 * owner passes the data with setmList and one shared click listener with setmOnClickListener
 * before rows are drawn, and getView reads the row's bean on every bind. Each clickable child gets
 * the row position as its tag, so the single listener tells rows apart by reading that tag. The
 * bean's order state code decides which of the three buttons and which status badge appear.
 */
package com.zendatia.bond.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendatia.bond.R;
import com.zendatia.bond.base.BaseListAdapter;
import com.zendatia.bond.bean.InvBean;
import com.zendatia.bond.utils.Utils;
import com.zendatia.bond.utils.ViewUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.windwolf.common.utils.StringUtil;

import java.util.ArrayList;

public class InvAdapter extends BaseListAdapter {
	private Context mContext;
	/**
	 * Held by reference, not copied here. getCount treats null as empty, but getItem and getView
	 * index it directly, so a list must be set before any row is requested.
	 */
	private ArrayList<InvBean> mList;
	/**
	 * One listener shared by every button and the audio label in every row. It is attached during
	 * each bind, so a listener set later only reaches rows bound after that.
	 */
	private View.OnClickListener mOnClickListener;

	/**
	 * Only stores the context, which is used to inflate rows and resolve string resources; the
	 * data and the listener come through the setters.
	 */
	public InvAdapter(Context mContext) {
		super();
		this.mContext = mContext;
	}

	public void setmOnClickListener(View.OnClickListener mOnClickListener) {
		this.mOnClickListener = mOnClickListener;
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		// Relies on setmList having run, because unlike getCount there is no null guard here.
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are plain positions, so an item's id changes when the list is reordered.
		return position;
	}

	/**
	 * Swaps the backing list but triggers no redraw here, so the list view shows the new items
	 * only once it is told the data changed.
	 */
	public void setmList(ArrayList<InvBean> mList) {
		this.mList = mList;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflates only when the list view has no recycled row to hand over. A recycled row
		// already carries its Holder in its tag, and the next line reads the Holder back in both
		// cases.
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.my_invitation_item,
					null);
			Holder mHolder = new Holder(convertView);
			convertView.setTag(mHolder);
		}
		Holder mHolder = (Holder) convertView.getTag();
		// The position tag is rewritten on every bind because a recycled row may still hold the
		// tag of a different position.
		mHolder.payBtn.setTag(position);
		mHolder.payBtn.setOnClickListener(mOnClickListener);
		mHolder.cancelBtn.setTag(position);
		mHolder.cancelBtn.setOnClickListener(mOnClickListener);
		mHolder.detailsBtn.setTag(position);
		mHolder.detailsBtn.setOnClickListener(mOnClickListener);
		// The subjects, timelong and orderNum resources are format strings that receive the
		// subject, the class hours and the order number as arguments.
		mHolder.subjectsText.setText(mContext.getString(R.string.subjects, mList.get(position).getSubject()));
		mHolder.timeText.setText(mContext.getString(R.string.timelong, mList.get(position).getClass_hour()));
		mHolder.orderId.setText(mContext.getString(R.string.orderNum, mList.get(position).getOrder_no()));
		mHolder.teacherName.setText(mList.get(position).getReal_name());
		// The raw distance value gets km appended with no space, so 3.2 is shown as 3.2km.
		mHolder.teacherDistance.setText(mList.get(position).getPay_succ_dis()+"km");
		// Sex must be non-null. Only a value equal to the literal picks icon_male; every other
		// value picks icon_man, which is drawn beside the teacher name.
		if (mList.get(position).getSex().equals("男")) {
			ViewUtils.setDrawableText(mContext, mHolder.teacherName,
					R.drawable.icon_male, 3);
		}else{
			ViewUtils.setDrawableText(mContext, mHolder.teacherName,
					R.drawable.icon_man, 3);
		}
		mHolder.beforeTime.setText(mList.get(position).getOrder_time()
				+ mList.get(position).getOrder_time_unit());
		mHolder.guestBook.setText(mList.get(position).getLmsg());
		// Is_smart must be non-null, and only the exact text 1 shows the smart badge.
		if (mList.get(position).getIs_smart().equals("1")) {
			mHolder.smartInvImg.setVisibility(View.VISIBLE);
		}else{
			mHolder.smartInvImg.setVisibility(View.GONE);
		}
		// The default picture is set first, so a recycled row does not keep the previous teacher's
		// photo while the new one loads or when this bean has no picture.
		mHolder.teacherHeard.setImageResource(R.drawable.icon_hand_default_big);
		if (!Utils.isNull(mList.get(position).getHead_pic())) {
			// The stored path is appended to a fixed base address. When Utils.isPng rejects the
			// result, .png is added, so a path ending in head/42 is requested as head/42.png. The
			// options object comes from the base adapter.
			String url = "https://yueke.example/" + mList.get(position).getHead_pic();
			if (!Utils.isPng(url)) {
				url = url + ".png";
			}
			ImageLoader.getInstance().displayImage(url,
					mHolder.teacherHeard, options, null);
		}
		// All four controls are hidden first because the row may be recycled. Each state branch
		// then shows only what it needs, and a state code outside 1 to 10 leaves all four hidden.
		mHolder.orderType.setVisibility(View.GONE);
		mHolder.payBtn.setVisibility(View.GONE);
		mHolder.cancelBtn.setVisibility(View.GONE);
		mHolder.detailsBtn.setVisibility(View.GONE);
		// buttons and status badge depend on the order state code
		if (mList.get(position).getOrder_state().equals("1")) {
			mHolder.orderType.setVisibility(View.VISIBLE);
			mHolder.payBtn.setVisibility(View.GONE);
			mHolder.cancelBtn.setVisibility(View.VISIBLE);
			mHolder.cancelBtn.setText("取消");
			mHolder.detailsBtn.setVisibility(View.VISIBLE);
			mHolder.detailsBtn.setText("查看详情");
			// The bordered background is reapplied because states 6 and 7 clear it to 0, and this
			// row may have been recycled from one of them.
			mHolder.detailsBtn.setBackgroundResource(R.drawable.btn_whiteborde_select);
			mHolder.orderType.setBackgroundResource(R.drawable.status_accept);
		} else if (mList.get(position).getOrder_state()
				.equals("2")) {
			mHolder.payBtn.setVisibility(View.VISIBLE);
			mHolder.payBtn.setText("去支付");
			mHolder.cancelBtn.setVisibility(View.VISIBLE);
			mHolder.cancelBtn.setText("取消");
			mHolder.detailsBtn.setVisibility(View.VISIBLE);
			mHolder.detailsBtn.setText("查看详情");
			mHolder.detailsBtn.setBackgroundResource(R.drawable.btn_whiteborde_select);
			mHolder.orderType.setVisibility(View.VISIBLE);
			mHolder.orderType
					.setBackgroundResource(R.drawable.status_teacher_pay);
		} else if (mList.get(position).getOrder_state()
				.equals("3")) {
			// States 3 and 4 build the same row: no pay button, the cancel button relabelled for
			// deletion, and the cancel badge.
			mHolder.payBtn.setVisibility(View.GONE);
			mHolder.detailsBtn.setVisibility(View.VISIBLE);
			mHolder.detailsBtn.setText("查看详情");
			mHolder.detailsBtn.setBackgroundResource(R.drawable.btn_whiteborde_select);
			mHolder.cancelBtn.setVisibility(View.VISIBLE);
			mHolder.cancelBtn.setText("删除");
			mHolder.orderType.setVisibility(View.VISIBLE);
			mHolder.orderType.setBackgroundResource(R.drawable.status_cancal);
		} else if (mList.get(position).getOrder_state()
				.equals("4")) {
			mHolder.payBtn.setVisibility(View.GONE);
			mHolder.detailsBtn.setVisibility(View.VISIBLE);
			mHolder.detailsBtn.setText("查看详情");
			mHolder.detailsBtn.setBackgroundResource(R.drawable.btn_whiteborde_select);
			mHolder.cancelBtn.setVisibility(View.VISIBLE);
			mHolder.cancelBtn.setText("删除");
			mHolder.orderType.setVisibility(View.VISIBLE);
			mHolder.orderType.setBackgroundResource(R.drawable.status_cancal);
		} else if (mList.get(position).getOrder_state()
				.equals("5")) {
			Log.e("test", "======55555555====");
			// State 5 hides the details button and gives the cancel button the details label, so a
			// details click in this state reaches the listener through cancelBtn.
			mHolder.orderType.setVisibility(View.VISIBLE);
			mHolder.orderType.setBackgroundResource(R.drawable.status_student_pay);
			mHolder.payBtn.setVisibility(View.VISIBLE);
			mHolder.payBtn.setText("签到上课");
			mHolder.detailsBtn.setVisibility(View.GONE);
			mHolder.cancelBtn.setVisibility(View.VISIBLE);
			mHolder.cancelBtn.setText("查看详情");
		} else if (mList.get(position).getOrder_state()
				.equals("6")) {
			mHolder.payBtn.setVisibility(View.GONE);
			mHolder.cancelBtn.setVisibility(View.VISIBLE);
			// States 6 and 7 clear the details button's background with resource id 0 and use the
			// button as a plain refund-status label, while cancelBtn carries the details label.
			mHolder.detailsBtn.setBackgroundResource(0);
			mHolder.detailsBtn.setVisibility(View.VISIBLE);
			mHolder.detailsBtn.setText("退款中");
			mHolder.cancelBtn.setText("查看详情");
			mHolder.orderType.setVisibility(View.VISIBLE);
			mHolder.orderType.setBackgroundResource(R.drawable.status_refund);
		} else if (mList.get(position).getOrder_state()
				.equals("7")) {
			mHolder.payBtn.setVisibility(View.GONE);
			mHolder.detailsBtn.setBackgroundResource(0);
			mHolder.detailsBtn.setVisibility(View.VISIBLE);
			mHolder.detailsBtn.setText("退款成功");
			mHolder.cancelBtn.setVisibility(View.VISIBLE);
			mHolder.cancelBtn.setText("查看详情");
			mHolder.orderType.setVisibility(View.VISIBLE);
			mHolder.orderType.setBackgroundResource(R.drawable.status_finish);
		} else if (mList.get(position).getOrder_state()
				.equals("8")) {
			// State 8 uses the pay button for the review action and hides cancel.
			mHolder.orderType.setVisibility(View.VISIBLE);
			mHolder.orderType.setBackgroundResource(R.drawable.status_finish);
			mHolder.payBtn.setVisibility(View.VISIBLE);
			mHolder.payBtn.setText("去评价");
			mHolder.cancelBtn.setVisibility(View.GONE);
			mHolder.detailsBtn.setVisibility(View.VISIBLE);
			mHolder.detailsBtn.setText("查看详情");
			mHolder.detailsBtn.setBackgroundResource(R.drawable.btn_whiteborde_select);
		} else if (mList.get(position).getOrder_state()
				.equals("9")) {
			mHolder.payBtn.setVisibility(View.GONE);
			mHolder.orderType.setVisibility(View.VISIBLE);
			mHolder.orderType
					.setBackgroundResource(R.drawable.status_student_refusal);
			mHolder.cancelBtn.setVisibility(View.VISIBLE);
			mHolder.cancelBtn.setText("删除");
			mHolder.detailsBtn.setVisibility(View.VISIBLE);
			mHolder.detailsBtn.setText("查看详情");
			mHolder.detailsBtn.setBackgroundResource(R.drawable.btn_whiteborde_select);
		} else if (mList.get(position).getOrder_state()
				.equals("10")) {
			// State 10 leaves only the details button beside the finish badge.
			mHolder.orderType.setVisibility(View.VISIBLE);
			mHolder.orderType.setBackgroundResource(R.drawable.status_finish);
			mHolder.payBtn.setVisibility(View.GONE);
			mHolder.cancelBtn.setVisibility(View.GONE);
			mHolder.detailsBtn.setVisibility(View.VISIBLE);
			mHolder.detailsBtn.setText("查看详情");
			mHolder.detailsBtn.setBackgroundResource(R.drawable.btn_whiteborde_select);
		}
		// An empty voice URL hides the audio label. Otherwise the label becomes clickable and
		// carries the position as its tag, like the buttons.
		if (StringUtil.isNull(mList.get(position).getVoice_url())) {
			mHolder.audio_text.setVisibility(View.GONE);
		}else{
			mHolder.audio_text.setVisibility(View.VISIBLE);
			mHolder.audio_text.setTag(position);
			mHolder.audio_text.setOnClickListener(mOnClickListener);
			// Voice_time is read as milliseconds and cut to whole seconds, then shown as
			// minutes'seconds". For example, 125000 gives 125 seconds and the text 2'5". An empty
			// value shows 0'0", and non-numeric text makes parseLong throw.
			long time = 0;
			if(!StringUtil.isNull(mList.get(position).getVoice_time())){
				time = Long.parseLong(mList.get(position).getVoice_time())/1000;
			}
			mHolder.audio_text.setText(time/60+"'"+time%60+"\"");
		}
		return convertView;
	}

	/**
	 * Caches a row's child views so that findViewById runs once per inflated row rather than on
	 * every bind.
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
		Button cancelBtn;
		TextView orderId;
		TextView guestBook;
		TextView beforeTime;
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
