/*
 * Shows a list of user messages in a RecyclerView using one of two row layouts. getItemViewType
 * picks the layout for each row, onCreateViewHolder inflates the matching holder, and
 * onBindViewHolder fills it. Binding first branches on the adapter-wide MsgType set through
 * setMsgType. A row is either a text entry or a voice entry, and voice entries are tagged with
 * their position and wired to the listener given to setmOnClickListener. Both setmList and
 * setMsgType must be called before the first bind, since neither value is guarded against null
 * there.
 */
package com.zendatia.bond.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendatia.bond.R;
import com.zendatia.bond.base.BaseRecyclerAdapter;
import com.zendatia.bond.bean.UserMessage;
import com.zendatia.bond.utils.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.windwolf.common.utils.StringUtil;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class MessageAdapter extends BaseRecyclerAdapter {
	private String TAG = MessageAdapter.class.getSimpleName();
	/**
	 * Adapter-wide mode. The value 0 renders every row through the OtherHolder branch with
	 * createtime and a fixed avatar; any other value uses each row's own view type.
	 */
	private String MsgType;
	private Context mContext;
	private ArrayList<UserMessage> mList;
	private View.OnClickListener mOnClickListener;
	/**
	 * Day pattern used only to cut today's date out of the message timestamps.
	 */
	private DateFormat format = new SimpleDateFormat("yyyy-MM-dd");

	public MessageAdapter() {
		super();
	}

	public String getMsgType() {
		return MsgType;
	}

	public void setMsgType(String msgType) {
		MsgType = msgType;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// The context is taken lazily from the first parent, because the constructor receives
		// none.
		if(mContext == null){
			mContext = parent.getContext();
		}
		RecyclerView.ViewHolder holder;
		// View type 2 gets the other-side layout. Every other value from getItemViewType,
		// including any parsed message type, gets the own-side layout.
		if (viewType == 2) {
			View view = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.message_item_other, parent, false);
			holder = new OtherHolder(view);
		} else {
			View view = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.message_item_me, parent, false);
			holder = new MeHolder(view);
		}
		return holder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// today's date is stripped from the timestamps so only the time remains
		if (MsgType.equals("0")) {
			// In mode 0 the holder is cast to OtherHolder, so every row must have view type 2 in
			// this mode or the cast fails.
			OtherHolder mHodler = (OtherHolder) holder;
			// The date text is removed wherever it occurs in the stamp, while a message from an
			// earlier day keeps its full timestamp.
			mHodler.msgTime
					.setText(mList.get(position).getCreatetime()
							.replace(format.format(Calendar.getInstance().getTime()), ""));
			mHodler.recordText.setVisibility(View.GONE);
			mHodler.msgText.setVisibility(View.VISIBLE);
			mHodler.msgText.setText(mList.get(position).getContent());
			mHodler.msgHeard.setImageResource(R.drawable.image_office_hand);
		} else {
			if (getItemViewType(position) == 2) {
				OtherHolder mHodler = (OtherHolder) holder;
				mHodler.msgTime.setText(mList.get(position).getSend_time()
						.replace(format.format(Calendar.getInstance().getTime()), ""));
				// Only type 1 (text) and type 3 (voice) change which of the two views is visible.
				if (mList.get(position).getType().equals("1")) {
					mHodler.recordText.setVisibility(View.GONE);
					mHodler.msgText.setVisibility(View.VISIBLE);
					mHodler.msgText.setText(mList.get(position).getContent());
				} else if (mList.get(position).getType()
						.equals("3")) {
					mHodler.msgText.setVisibility(View.GONE);
					mHodler.recordText.setVisibility(View.VISIBLE);
					mHodler.recordText.setTag(position);
					mHodler.recordText.setOnClickListener(mOnClickListener);
					if(!StringUtil.isNull(mList.get(position).getVoice_time())){
						// The voice length is in milliseconds and is shown as minutes'seconds".
						// For example, 65000 gives 65 seconds and the text 1'5". Negative values
						// skip the update, and non-numeric text makes parseInt throw.
						int voidTime = Integer.parseInt(mList.get(position).getVoice_time());
						if(voidTime>-1){
							int s = voidTime/1000;
							mHodler.recordText.setText(s/60+"'"+s%60+"\"");
						}
					}
				}
				// The default avatar goes into the background, behind whatever image is later set
				// or loaded over it.
				mHodler.msgHeard.setBackgroundResource(R.drawable.icon_hand_default_big);
				if(!Utils.isNull(mList.get(position).getUser_head_pic())) {
					String url = "https://yueke.example/" + mList.get(position).getUser_head_pic();
					// Only paths containing upload go through ImageLoader, with .png added when
					// Utils.isPng rejects the URL. Any other value is parsed as a URI and set
					// directly on the view.
					if(url.contains("upload")) {
						if (!Utils.isPng(url)) {
							url = url + ".png";
						}
						ImageLoader.getInstance().displayImage(url, mHodler.msgHeard, options, null);
					}else{
						mHodler.msgHeard.setImageURI(Uri.parse(mList.get(position).getUser_head_pic()));
					}
				} else {
					// No picture: the options' default avatar, not the previous row's picture.
					ImageLoader.getInstance().displayImage(null, mHodler.msgHeard, options, null);
				}
			} else {
				// Repeats the other-side steps on the own-side views: timestamp trimming, text or
				// voice display, and avatar loading.
				MeHolder mHodler = (MeHolder) holder;
				mHodler.msgMeTime
						.setText(mList.get(position).getSend_time()
								.replace(format.format(Calendar.getInstance().getTime()), ""));
				if (mList.get(position).getType().equals("1")) {
					mHodler.recordMeText.setVisibility(View.GONE);
					mHodler.msgMeText.setVisibility(View.VISIBLE);
					mHodler.msgMeText.setText(mList.get(position).getContent());
				} else if (mList.get(position).getType()
						.equals("3")) {
					mHodler.msgMeText.setVisibility(View.GONE);
					mHodler.recordMeText.setVisibility(View.VISIBLE);
					mHodler.recordMeText.setTag(position);
					mHodler.recordMeText.setOnClickListener(mOnClickListener);
					if(!StringUtil.isNull(mList.get(position).getVoice_time())){
						int voidTime = Integer.parseInt(mList.get(position).getVoice_time());
						if(voidTime>-1){
							int s = voidTime/1000;
							mHodler.recordMeText.setText(s/60+"'"+s%60+"\"");
						}
					}
				}
				mHodler.msgMeHeard.setBackgroundResource(R.drawable.icon_hand_default_big);
				if(!Utils.isNull(mList.get(position).getUser_head_pic())) {
					String url = "https://yueke.example/" + mList.get(position).getUser_head_pic();
					if(url.contains("upload")) {
						if (!Utils.isPng(url)) {
							url = url + ".png";
						}
						ImageLoader.getInstance().displayImage(url, mHodler.msgMeHeard, options, null);
					}else{
						mHodler.msgMeHeard.setImageURI(Uri.parse(mList.get(position).getUser_head_pic()));
					}
				} else {
					ImageLoader.getInstance().displayImage(null, mHodler.msgMeHeard, options, null);
				}
			}
		}

	}

	@Override
	public int getItemCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public int getItemViewType(int position) {
		// A sender id of admin forces type 2 whatever msgType holds. Otherwise msgType must parse
		// as an integer, or parseInt throws NumberFormatException.
		if(!StringUtil.isNull(mList.get(position).getSendId())&&mList.get(position).getSendId().equals("admin")) {
			return 2;
		}else {
			return Integer.parseInt(mList.get(position).getMsgType());
		}
	}

	/**
	 * Held by reference, and no refresh is triggered here.
	 */
	public void setmList(ArrayList<UserMessage> mList) {
		this.mList = mList;
	}

	public View.OnClickListener getmOnClickListener() {
		return mOnClickListener;
	}

	public void setmOnClickListener(View.OnClickListener mOnClickListener) {
		this.mOnClickListener = mOnClickListener;
	}

	/**
	 * Holder for type 2 rows, and for every row in mode 0.
	 */
	private class OtherHolder extends RecyclerView.ViewHolder {
		public TextView msgTime;
		public ImageView msgHeard;
		public TextView msgText;
		public TextView recordText;

		public OtherHolder(View itemView) {
			super(itemView);
			msgTime = (TextView) itemView.findViewById(R.id.msgTime);
			msgHeard = (ImageView) itemView.findViewById(R.id.msgHeard);
			msgText = (TextView) itemView.findViewById(R.id.msgText);
			recordText = (TextView) itemView.findViewById(R.id.recordText);
		}

	}

	/**
	 * Holder for every view type other than 2.
	 */
	private class MeHolder extends RecyclerView.ViewHolder {
		public TextView msgMeTime;
		public ImageView msgMeHeard;
		public TextView msgMeText;
		public TextView recordMeText;

		public MeHolder(View itemView) {
			super(itemView);
			msgMeTime = (TextView) itemView.findViewById(R.id.msgMeTime);
			msgMeHeard = (ImageView) itemView.findViewById(R.id.msgMeHeard);
			msgMeText = (TextView) itemView.findViewById(R.id.msgMeText);
			recordMeText = (TextView) itemView.findViewById(R.id.recordMeText);
		}

	}

}
