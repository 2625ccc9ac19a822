/*
 * Shows one chat conversation in a RecyclerView, picking one of six row layouts by direction (sent
 * or received) and type (text, image, voice), then filling in the content, the avatar, an optional
 * timestamp and the send or download status. The public trigger methods post codes to mHandler,
 * which copies the conversation's messages into the messages array, notifies the adapter and
 * scrolls. messages stays null, and the list empty, until one of those triggers has run. Sending
 * happens while binding: a sent row whose status is not SUCCESS, FAIL or INPROGRESS is handed to
 * EMChatManager, and the callbacks redraw the row or queue another refresh. Progress from
 * callbacks and timers is posted through runOnUiThread, so mContext must be an Activity.
 */
package com.zendatia.bond.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.FileMessageBody;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.TextMessageBody;
import com.easemob.chat.VoiceMessageBody;
import com.easemob.util.DateUtils;
import com.easemob.util.EMLog;
import com.zendatia.bond.BondApplication;
import com.zendatia.bond.R;
import com.zendatia.bond.activity.home.ShowBigImage;
import com.zendatia.bond.base.BaseRecyclerAdapter;
import com.zendatia.bond.utils.IMHelper;
import com.zendatia.bond.utils.ImageCache;
import com.zendatia.bond.utils.ImageUtils;
import com.zendatia.bond.utils.LoadImageTask;
import com.zendatia.bond.utils.SmileUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.windwolf.common.utils.StringUtil;

import java.io.File;
import java.util.Date;
import java.util.Hashtable;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class UserMessageAdapter extends BaseRecyclerAdapter {
	/**
	 * Must be an Activity: the send, download and timer callbacks cast it to call runOnUiThread,
	 * and the image click uses it to start ShowBigImage.
	 */
	private Context mContext;
	private EMConversation conversation;
	/**
	 * Copy of the conversation taken by refreshList; positions index into it, and it changes only
	 * when mHandler handles a refresh.
	 */
	private EMMessage[] messages;
	private static final String TAG = "UserMessageAdapter";
	/**
	 * View type codes: the tens digit is 1 for received and 2 for sent, and the ones digit is 1
	 * for text, 2 for image and 3 for voice.
	 */
	private static final int MESSAGE_TYPE_RECV_TEXT = 11;
	private static final int MESSAGE_TYPE_RECV_IMAGE = 12;
	private static final int MESSAGE_TYPE_RECV_VOICE = 13;
	private static final int MESSAGE_TYPE_SENT_TEXT = 21;
	private static final int MESSAGE_TYPE_SENT_IMAGE = 22;
	private static final int MESSAGE_TYPE_SENT_VOICE = 23;
	private static final int MESSAGE_IS_SENT = 3;
	private static final int MESSAGE_IS_SENTINT = 4;
	private static final int MESSAGE_TYPE_RECV = 1;
	private static final int MESSAGE_TYPE_SENT = 2;
	/**
	 * Codes from here down are Handler message codes (msg.what), kept apart from the view type
	 * codes above.
	 */
	private static final int MESSAGE_IS_ERROR = -3;
	private static final int MESSAGE_SENT = 5;
	private static final int MESSAGE_GET_MESSAGE = 6;
	private static final int MESSAGE_HAVE_NEW_MESSAGE = 7;
	private static final int MESSAGE_STATE_CHANGE = 8;
	/**
	 * Relative avatar path for received rows; setHeadImage appends it to a fixed host prefix.
	 */
	private String headURL;
	private LinearLayoutManager mLayoutManager;

	public UserMessageAdapter(Context context, EMConversation conversation,
			LinearLayoutManager linearLayoutManager) {
		this.mContext = context;
		this.conversation = conversation;
		this.mLayoutManager = linearLayoutManager;
	}

	public void setHeadURL(String url) {
		this.headURL = url;
	}

	/**
	 * hasMessages makes this call coalesce: several calls before the Handler runs queue only one
	 * MESSAGE_GET_MESSAGE refresh.
	 */
	public void getAllMessage() {
		if (!mHandler.hasMessages(MESSAGE_GET_MESSAGE)) {
			Message msg = mHandler.obtainMessage(MESSAGE_GET_MESSAGE);
			mHandler.sendMessage(msg);
		}
	}

	public void haveNewMessage() {
		if (!mHandler.hasMessages(MESSAGE_HAVE_NEW_MESSAGE)) {
			Message msg = mHandler.obtainMessage(MESSAGE_HAVE_NEW_MESSAGE);
			mHandler.sendMessage(msg);
		}
	}

	/**
	 * This trigger does not coalesce: each call queues its own refresh. The send callbacks call it
	 * from whatever thread they run on, and mHandler delivers the refresh on its own thread.
	 */
	public void sentNewMessage() {
		Message msg = mHandler.obtainMessage(MESSAGE_SENT);
		mHandler.sendMessage(msg);
	}

	public void messageStateChange() {
		if (!mHandler.hasMessages(MESSAGE_STATE_CHANGE)) {
			Message msg = mHandler.obtainMessage(MESSAGE_STATE_CHANGE);
			mHandler.sendMessage(msg);
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = null;
		if (viewType == MESSAGE_TYPE_SENT_IMAGE) {// 发送图片消息
			view = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.sent_message_image_item, parent, false);
		} else if (viewType == MESSAGE_TYPE_SENT_TEXT) {// 发送文本消息
			view = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.sent_message_text_item, parent, false);
		} else if (viewType == MESSAGE_TYPE_SENT_VOICE) {// 发送语音消息
			view = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.sent_message_voice_item, parent, false);
		} else if (viewType == MESSAGE_TYPE_RECV_IMAGE) {// 接收图片消息
			view = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.recv_message_image_item, parent, false);
		} else if (viewType == MESSAGE_TYPE_RECV_TEXT) {// 接收文本消息
			view = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.recv_message_text_item, parent, false);
		} else if (viewType == MESSAGE_TYPE_RECV_VOICE) {// 获取voice消息
			view = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.recv_message_voice_item, parent, false);
		}
		MyViewHolder mHolder = new MyViewHolder(view);
		return mHolder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		final EMMessage message = getItem(position);
		final MyViewHolder mHolder = (MyViewHolder) holder;
		// 1 means the current user's avatar and 2 means headURL. The value 0 is never passed on,
		// because one of the six branches always matches.
		int userType = 0;
		if (getItemViewType(position) == MESSAGE_TYPE_SENT_IMAGE) {
			setImageMessage(mHolder, message, position);
			userType = 1;
		} else if (getItemViewType(position) == MESSAGE_TYPE_SENT_TEXT) {
			setTextMessage(mHolder, message, position);
			userType = 1;
		} else if (getItemViewType(position) == MESSAGE_TYPE_SENT_VOICE) {
			setVoiceMessage(mHolder, message, position);
			userType = 1;
		} else if (getItemViewType(position) == MESSAGE_TYPE_RECV_IMAGE) {
			setImageMessage(mHolder, message, position);
			userType = 2;
		} else if (getItemViewType(position) == MESSAGE_TYPE_RECV_TEXT) {
			setTextMessage(mHolder, message, position);
			userType = 2;
		} else if (getItemViewType(position) == MESSAGE_TYPE_RECV_VOICE) {
			setVoiceMessage(mHolder, message, position);
			userType = 2;
		}
		
		setHeadImage(userType, mHolder);
		// The first row always shows its time. A later row hides it when DateUtils.isCloseEnough
		// judges it close to the previous message, so a quick reply sent right after another shows
		// no second timestamp.
		if (position == 0) {
			mHolder.time.setText(DateUtils.getTimestampString(new Date(message
							.getMsgTime())));
			mHolder.time.setVisibility(View.VISIBLE);
		} else {
			EMMessage prevMessage = getItem(position - 1);
			if (prevMessage != null
					&& DateUtils.isCloseEnough(message.getMsgTime(),
							prevMessage.getMsgTime())) {
				mHolder.time.setVisibility(View.GONE);
			} else {
				mHolder.time.setText(DateUtils.getTimestampString(new Date(
						message.getMsgTime())));
				mHolder.time.setVisibility(View.VISIBLE);
			}
		}
		// Runs for both directions. For received rows sentMessage only hides the send indicators.
		switch (message.getType()) {
		case TXT:
		case IMAGE:
		case VOICE:
			sentMessage(message, mHolder, position);
			break;

		default:
			break;
		}
	}

	private void setHeadImage(int userType, MyViewHolder mHolder) {
		if (userType == 1) {
			// Sent rows use the logged-in user's picture and received rows use headURL. A null or
			// empty path skips the load and leaves the ImageView as it is.
			String pic = BondApplication.getInstance().getUser_2().getHeadPic();
			Log.e("test", "======head======>>>" + pic);
			if (!StringUtil.isNull(pic)) {
				ImageLoader.getInstance().displayImage(
						"https://yueke.example/"+pic, mHolder.head, options);
			}
		} else {
			Log.e("test", "======head===null===>>>");
			String pic = headURL;
			if (!StringUtil.isNull(pic)) {
				ImageLoader.getInstance().displayImage(
						"https://yueke.example/"+pic, mHolder.head, options);
			}
		}
	}

	private void setTextMessage(final MyViewHolder mHolder,
			final EMMessage message, int position) {
		TextMessageBody txtBody = (TextMessageBody) message.getBody();
		// SmileUtils turns the text into a Spannable. BufferType.SPANNABLE keeps those spans on
		// the TextView.
		Spannable span = SmileUtils.getSmiledText(mContext,
				txtBody.getMessage());
		// 设置内容
		mHolder.text.setText(span, TextView.BufferType.SPANNABLE);
	}

	private void setVoiceMessage(final MyViewHolder mHolder,
			final EMMessage message, int position) {
		VoiceMessageBody body = (VoiceMessageBody) message.getBody();
		// Integer division drops the remainder, so a length of 2500 is shown as 2".
		mHolder.voice.setText(new StringBuilder().append(
				body.getLength() / 1000).append("\"").toString());
		mHolder.voice.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The adapter is passed along with the message so that IMHelper.loadVoice gets
				// both.
				IMHelper.getInstance().loadVoice(message,UserMessageAdapter.this);
			}
		});

	}

	private void setImageMessage(final MyViewHolder mHolder,
			final EMMessage message, int position) {
		// A received image still downloading gets a placeholder and progress display. Otherwise
		// the thumbnail and full-size paths are worked out from the remote URLs, and the image is
		// shown only when a local URL is set.
		if (message.direct == EMMessage.Direct.RECEIVE) {
			if (message.status == EMMessage.Status.INPROGRESS) {
				mHolder.image.setImageResource(R.drawable.default_image);
				showDownloadImageProgress(message, mHolder);
			} else {
				mHolder.pb.setVisibility(View.GONE);
				mHolder.tv.setVisibility(View.GONE);
				mHolder.image.setImageResource(R.drawable.default_image);
				ImageMessageBody imgBody = (ImageMessageBody) message.getBody();
				if (imgBody.getLocalUrl() != null) {
					String remotePath = imgBody.getRemoteUrl();
					String filePath = ImageUtils.getImagePath(remotePath);
					String thumbRemoteUrl = imgBody.getThumbnailUrl();
					String thumbnailPath = ImageUtils
							.getThumbnailImagePath(thumbRemoteUrl);
					showImageView(thumbnailPath, mHolder.image,
							filePath, imgBody.getRemoteUrl(), message);

				}
			}
		} else {
			// For a sent image, remoteDir is null when the local file exists and "chat/image/"
			// when it does not. ShowBigImage later receives that value as "remotepath".
			ImageMessageBody imgBody = (ImageMessageBody) message.getBody();
			String filePath = imgBody.getLocalUrl();
			if (filePath != null && new File(filePath).exists()) {
				showImageView(ImageUtils.getThumbnailImagePath(filePath),
						mHolder.image, filePath, null, message);
			} else {
				showImageView(ImageUtils.getThumbnailImagePath(filePath),
						mHolder.image, filePath, "chat/image/", message);
			}
			// FAIL shows msgError and INPROGRESS shows the send bar and percentage. Any other
			// status, such as a newly created message, starts the upload.
			switch (message.status) {
			case SUCCESS:
				mHolder.pb.setVisibility(View.GONE);
				mHolder.tv.setVisibility(View.GONE);
				mHolder.sentBar.setVisibility(View.GONE);
				mHolder.msgError.setVisibility(View.GONE);
				break;
			case FAIL:
				mHolder.pb.setVisibility(View.GONE);
				mHolder.tv.setVisibility(View.GONE);
				mHolder.sentBar.setVisibility(View.GONE);
				mHolder.msgError.setVisibility(View.VISIBLE);
				break;
			case INPROGRESS:
				mHolder.sentBar.setVisibility(View.VISIBLE);
				mHolder.msgError.setVisibility(View.GONE);
				mHolder.pb.setVisibility(View.VISIBLE);
				mHolder.tv.setVisibility(View.VISIBLE);
				// Keying by message id means that rebinding the same in-progress message does not
				// start a second polling timer.
				if (!timers.containsKey(message.getMsgId())) {
					// set a timer
					final Timer timer = new Timer();
					timers.put(message.getMsgId(), timer);
					// The first run is immediate and later runs follow every 500 ms on the Timer's
					// own thread, which is why each view update is posted to the UI thread. The
					// timer stops itself once the status becomes SUCCESS or FAIL.
					timer.schedule(new TimerTask() {

						@Override
						public void run() {
							((Activity) mContext).runOnUiThread(new Runnable() {
								public void run() {
									mHolder.pb.setVisibility(View.VISIBLE);
									mHolder.tv.setVisibility(View.VISIBLE);
									// Shows message.progress as a whole-number percentage, for
									// example 40 becomes "40%".
									mHolder.tv.setText(message.progress + "%");
									if (message.status == EMMessage.Status.SUCCESS) {
										mHolder.pb.setVisibility(View.GONE);
										mHolder.tv.setVisibility(View.GONE);
										mHolder.sentBar
												.setVisibility(View.GONE);
										mHolder.msgError
												.setVisibility(View.GONE);
										timer.cancel();
									} else if (message.status == EMMessage.Status.FAIL) {
										mHolder.pb.setVisibility(View.GONE);
										mHolder.tv.setVisibility(View.GONE);
										mHolder.sentBar
												.setVisibility(View.GONE);
										mHolder.msgError
												.setVisibility(View.VISIBLE);
										Toast.makeText(
												mContext,
												"发送消息失败,请检查网络或稍候重试",
												Toast.LENGTH_SHORT).show();
										timer.cancel();
									}
								}
							});
						}
					}, 0, 500);
				}
				break;
			default:
				// Statuses not listed above, for example a message just reset by resendMessage,
				// start the upload here.
				sendPictureMessage(message, mHolder);
			}
		}
	}

	/**
	 * Shows "0%" at once and then updates the row from the SDK callbacks on the UI thread. Unlike
	 * sentMsg, success does not queue a list refresh; only this row's indicators change.
	 */
	private void sendPictureMessage(final EMMessage message,
			final MyViewHolder holder) {
		try {
			String to = message.getTo();
			holder.pb.setVisibility(View.VISIBLE);
			holder.tv.setVisibility(View.VISIBLE);
			holder.tv.setText("0%");
			long start = System.currentTimeMillis();
			EMChatManager.getInstance().sendMessage(message, new EMCallBack() {

				@Override
				public void onSuccess() {
					Log.d(TAG, "send image message successfully");
					((Activity) mContext).runOnUiThread(new Runnable() {
						public void run() {
							holder.sentBar.setVisibility(View.GONE);
							holder.msgError.setVisibility(View.GONE);
							holder.pb.setVisibility(View.GONE);
							holder.tv.setVisibility(View.GONE);
						}
					});
				}

				@Override
				public void onError(int code, String error) {

					((Activity) mContext).runOnUiThread(new Runnable() {
						public void run() {
							holder.sentBar.setVisibility(View.GONE);
							holder.msgError.setVisibility(View.VISIBLE);
							holder.pb.setVisibility(View.GONE);
							holder.tv.setVisibility(View.GONE);
							// MESSAGE_IS_ERROR only redraws the rows from the current array and
							// does not copy the conversation again.
							mHandler.sendEmptyMessage(MESSAGE_IS_ERROR);
							Toast.makeText(mContext, "发送消息失败,请检查网络或稍候重试", Toast.LENGTH_SHORT).show();
						}
					});
				}

				@Override
				public void onProgress(final int progress, String status) {
					((Activity) mContext).runOnUiThread(new Runnable() {
						public void run() {
							holder.tv.setText(progress + "%");
						}
					});
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns true on every path. On a cache hit it shows the thumbnail and wires the click to the
	 * full-size viewer; on a miss LoadImageTask gets every value it needs to load the image and
	 * wire the view.
	 */
	private boolean showImageView(final String thumbernailPath,
			final ImageView iv, final String localFullSizePath,
			String remoteDir, final EMMessage message) {
		final String remote = remoteDir;
		EMLog.d("###", "local = " + localFullSizePath + " remote: " + remote);
		// first check if the thumbnail image already loaded into cache
		Bitmap bitmap = ImageCache.getInstance().get(thumbernailPath);
		if (bitmap != null) {
			// thumbnail image is already loaded, reuse the bitmap
			iv.setImageBitmap(bitmap);
			iv.setClickable(true);
			iv.setOnClickListener(new View.OnClickListener() {
				@SuppressWarnings("static-access")
				@Override
				public void onClick(View v) {
					EMLog.d(TAG, "image view on click");
					Intent intent = new Intent(mContext, ShowBigImage.class);
					// The viewer gets a "uri" extra when the full-size file is on disk, and
					// otherwise gets "secret" and "remotepath" so that it can fetch the image.
					File file = new File(localFullSizePath);
					if (file.exists()) {
						Uri uri = Uri.fromFile(file);
						intent.putExtra("uri", uri);
						EMLog.d(TAG, "here need to check why download everytime");
					} else {
						// The local full size pic does not exist yet.
						// ShowBigImage needs to download it from the server
						// first
						intent.putExtra("secret",
								((ImageMessageBody) message.getBody())
										.getSecret());
						intent.putExtra("remotepath", remote);
					}
					// A read receipt is sent only for received, not-yet-acked messages in
					// one-to-one chats. isAcked is set only after ackMessageRead returns, so if
					// the call throws, the next click tries again.
					if (message != null && message.direct == EMMessage.Direct.RECEIVE
							&& !message.isAcked && message.getChatType() != EMMessage.ChatType.GroupChat && message.getChatType() != EMMessage.ChatType.ChatRoom) {
						try {
							EMChatManager.getInstance().ackMessageRead(
									message.getFrom(), message.getMsgId());
							message.isAcked = true;
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					mContext.startActivity(intent);
				}
			});
		} else {
			// The argument order here is the order LoadImageTask reads its parameters in:
			// thumbnail path, full path, remote dir, chat type, view, activity, message.
			new LoadImageTask().execute(thumbernailPath, localFullSizePath,
					remote, message.getChatType(), iv, ((Activity) mContext),
					message);
		}

		return true;
	}

	/**
	 * Installs the download callback on the message body. On success it hides the image progress
	 * and calls notifyDataSetChanged, so the row is bound again and now takes the non-progress
	 * branch.
	 */
	private void showDownloadImageProgress(final EMMessage message,
			final MyViewHolder holder) {
		EMLog.d(TAG, "!!! show download image progress");
		FileMessageBody msgbody = (FileMessageBody) message.getBody();
		if (holder.pb != null)
			holder.pb.setVisibility(View.VISIBLE);
		if (holder.tv != null)
			holder.tv.setVisibility(View.VISIBLE);

		msgbody.setDownloadCallback(new EMCallBack() {

			@Override
			public void onSuccess() {

				((Activity) mContext).runOnUiThread(new Runnable() {
					public void run() {
						if (message.getType() == EMMessage.Type.IMAGE) {
							holder.pb.setVisibility(View.GONE);
							holder.tv.setVisibility(View.GONE);

						}
						notifyDataSetChanged();
					}
				});

			}

			@Override
			public void onError(int code, String message) {

			}

			@Override
			public void onProgress(final int progress, String status) {
				// Here, message is the captured EMMessage. In onError above, the String parameter
				// of the same name hides it.
				if (message.getType() == EMMessage.Type.IMAGE) {
					((Activity) mContext).runOnUiThread(new Runnable() {
						public void run() {
							holder.tv.setText(progress + "%");
						}
					});
				}

			}
		});
	}

	private void sentMessage(final EMMessage message,
			final MyViewHolder mHolder, int position) {
		// Only sent messages show send status. A message whose status is not SUCCESS, FAIL or
		// INPROGRESS is sent as soon as it is bound; an image is not, setImageMessage has sent it.
		if (message.direct == EMMessage.Direct.SEND) {
			switch (message.status) {
			case SUCCESS:
				mHolder.sentBar.setVisibility(View.GONE);
				mHolder.msgError.setVisibility(View.GONE);
				break;
			case FAIL:
				mHolder.sentBar.setVisibility(View.GONE);
				mHolder.msgError.setVisibility(View.VISIBLE);
				// The listener reads the position from the view tag when clicked, and the tag is
				// rewritten on every bind, so a recycled view resends the message it currently
				// shows.
				mHolder.msgError.setTag(position);
				mHolder.msgError.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// resendMessage looks the message up with conversation.getMessage, so this
						// depends on the row position matching that index.
						int clickedPosition = (Integer) v.getTag();
						resendMessage(clickedPosition);
					}
				});
				break;
			case INPROGRESS:
				mHolder.sentBar.setVisibility(View.VISIBLE);
				mHolder.msgError.setVisibility(View.GONE);
				break;
			default:
				if (message.getType() != EMMessage.Type.IMAGE) {
					sentMsg(message);
				}
				break;
			}
		} else {
			mHolder.sentBar.setVisibility(View.GONE);
			mHolder.msgError.setVisibility(View.GONE);
		}
	}

	/**
	 * Resending only resets the status to CREATE and queues a refresh. When the row is bound
	 * again, sentMessage (text and voice) or setImageMessage (image) reaches its default branch
	 * and sends the message a second time.
	 */
	private void resendMessage(int i) {
		EMMessage msg = conversation.getMessage(i);
		msg.status = EMMessage.Status.CREATE;
		sentNewMessage();
	}

	private void resendMessage(EMMessage msg) {
		msg.status = EMMessage.Status.CREATE;
		sentNewMessage();
	}

	private void sentMsg(EMMessage message) {
		// Both success and error queue MESSAGE_SENT. The list is copied again and the row is
		// rebound, showing the new SUCCESS or FAIL status.
		EMChatManager.getInstance().sendMessage(message, new EMCallBack() {

			@Override
			public void onSuccess() {
				Log.e("", "=================>>>发送消息成功");
				sentNewMessage();
			}

			@Override
			public void onProgress(int progress, String status) {

			}

			@Override
			public void onError(int code, String error) {
				Log.e("", "=================>>>发送消息失败");
				sentNewMessage();
			}
		});
	}

	@Override
	public int getItemCount() {
		// Returns 0 until the first refresh fills messages.
		return messages == null ? 0 : messages.length;
	}

	@Override
	public int getItemViewType(int position) {
		// Received messages that are neither image nor voice, and sent messages that are not
		// image, voice or text, fall back to the received text layout.
		int viewType = MESSAGE_TYPE_RECV_TEXT;
		if (getItem(position).direct == EMMessage.Direct.RECEIVE) {
			switch (getItem(position).getType()) {
			case IMAGE:
				viewType = MESSAGE_TYPE_RECV_IMAGE;
				break;
			case VOICE:
				viewType = MESSAGE_TYPE_RECV_VOICE;
				break;
			default:
				break;
			}
		} else {
			switch (getItem(position).getType()) {
			case IMAGE:
				viewType = MESSAGE_TYPE_SENT_IMAGE;
				break;
			case VOICE:
				viewType = MESSAGE_TYPE_SENT_VOICE;
				break;
			case TXT:
				viewType = MESSAGE_TYPE_SENT_TEXT;
				break;
			default:
				break;
			}
		}
		return viewType;
	}

	public EMMessage getItem(int position) {
		// Returns null when the array is not filled yet or the position is past its end.
		return messages != null && position < messages.length ? messages[position]
				: null;
	}

	/**
	 * One holder serves all six layouts. A field whose id is absent from the inflated layout is
	 * null, which is why showDownloadImageProgress checks pb and tv before use.
	 */
	private static class MyViewHolder extends RecyclerView.ViewHolder {
		/** 显示的时间 */
		public TextView time;
		/** 发送者头像 */
		public ImageView head;
		/** 内容 */
		// 文本
		public TextView text;
		// 图片
		public ImageView image;
		/** 图片和语音的进度条 */
		public ProgressBar pb;
		public TextView tv;
		// 语音
		public TextView voice;
		/** 发送的状态 */
		public ProgressBar sentBar;
		public ImageView msgError;

		public MyViewHolder(View v) {
			super(v);
			time = (TextView) itemView.findViewById(R.id.time);
			head = (ImageView) itemView.findViewById(R.id.head);
			text = (TextView) itemView.findViewById(R.id.text);
			voice = (TextView) itemView.findViewById(R.id.voice);
			image = (ImageView) itemView.findViewById(R.id.image);
			pb = (ProgressBar) itemView.findViewById(R.id.progressBar);
			tv = (TextView) itemView.findViewById(R.id.percentage);
			sentBar = (ProgressBar) itemView.findViewById(R.id.sentBar);
			msgError = (ImageView) itemView.findViewById(R.id.msgError);
		}

	}
	/**
	 * Polling timers for in-progress image sends, keyed by message id. Hashtable is synchronized,
	 * and entries are never removed from it.
	 */
	private Map<String, Timer> timers = new Hashtable<String, Timer>();
	
	/**
	 * The no-argument Handler constructor binds to the Looper of the thread that builds the
	 * adapter, so every refresh runs there, one at a time.
	 */
	Handler mHandler = new Handler() {
		private void refreshList() {
			// The array is sized from a second getAllMessages call. Messages added to the
			// conversation later appear only after the next refresh.
			messages = conversation.getAllMessages().toArray(
					new EMMessage[conversation.getAllMessages().size()]);
			for (int i = 0; i < messages.length; i++) {
				conversation.getMessage(i);
			}
			notifyDataSetChanged();
		}

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MESSAGE_IS_ERROR:
				notifyDataSetChanged();
				break;
			case MESSAGE_HAVE_NEW_MESSAGE:
				refreshList();
				// Follows new messages only when the reader was at the old end. With 10 messages
				// after the refresh and index 8 as the last visible item, the list scrolls to 9;
				// if the last visible item were 5, it would stay put.
				if (mLayoutManager.findLastVisibleItemPosition() == messages.length - 2) {
					mLayoutManager.scrollToPosition(messages.length - 1);
				}
				break;
			// Loading and sending always jump to the newest message when there is at least one.
			case MESSAGE_GET_MESSAGE:
				refreshList();
				if (messages != null && messages.length > 0) {
					mLayoutManager.scrollToPosition(messages.length - 1);
				}
				break;
			case MESSAGE_SENT:
				refreshList();
				if (messages != null && messages.length > 0) {
					mLayoutManager.scrollToPosition(messages.length - 1);
				}
				break;

			default:
				break;
			}
		};
	};
}
