/*
 * Shows a one-to-one chat screen with the partner named by the intent extras, and sends text,
 * voice and image messages through the chat SDK. initUi wires the views and the emoji and
 * attachment panels, then starts an HTTP query whose reply reaches onAfterUIRun and decides
 * whether the call button shows. onResume logs into the IM server if needed (retrying through
 * loginIM), and then getIMMessage loads the conversation and attaches the adapter. Every send path
 * builds an EMMessage, tags it in userMsg, adds it to the shared conversation and notifies
 * messageAdapter, so sending needs getIMMessage to have run first. Incoming messages arrive
 * through onEvent while the listener is registered, from getIMMessage until onStop.
 */
package com.zendatia.bond.activity.home;

import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.TextMessageBody;
import com.easemob.chat.VoiceMessageBody;
import com.zendatia.bond.BondApplication;
import com.zendatia.bond.R;
import com.zendatia.bond.adapter.ExpressionAdapter;
import com.zendatia.bond.adapter.ExpressionPagerAdapter;
import com.zendatia.bond.adapter.UserMessageAdapter;
import com.zendatia.bond.base.TeacherActivity;
import com.zendatia.bond.bean.ResultBean;
import com.zendatia.bond.bean.UserMessage;
import com.zendatia.bond.utils.CommonUtils;
import com.zendatia.bond.utils.IMHelper;
import com.zendatia.bond.utils.JsonUtils;
import com.zendatia.bond.utils.SmileUtils;
import com.zendatia.bond.utils.Utils;
import com.zendatia.bond.utils.ViewUtils;
import com.zendatia.bond.widget.ExpandGridView;
import com.zendatia.bond.widget.recordbutton.AudioRecorder;
import com.zendatia.bond.widget.recordbutton.RecordButton;
import com.ta.utdid2.android.utils.StringUtils;
import com.windwolf.common.utils.StringUtil;
import com.windwolf.common.utils.ToastUtils;
import com.windwolf.exchange.ExchangeBean;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 聊天窗口(可以进行聊天和发送语音消息)
 */
public class UserMessageActivity extends TeacherActivity implements
		EMEventListener {

	private String TAG = UserMessageActivity.class.getSimpleName();

	private TextView backBt;
	private TextView titleText;

	private RecyclerView messageList;
	private UserMessageAdapter messageAdapter;
	private LinearLayoutManager manager;
	private Button sendMsg;
	private Button image_btn;
	private CheckBox msgTypeBtn;
	private EditText msgEdtiText;
	private RecordButton recordBtn;
	private Button photo_img, camera_img;
	private RelativeLayout image_rl;
	private RelativeLayout action_rl;
	private ViewPager face_viewpage;
	private Button face_btn;
	private List<String> reslist;
	private EMConversation conversation;
	// 显示的行数
	private int pagesize = 40;
	/**
	 * Tag handed to httpPost with the private-letter query. onAfterUIRun parses every reply as
	 * that query's response.
	 */
	private static final String ACTION_QUERY_PRIVATE_LETTER = "ACTION_QUERY_PRIVATE_LETTER";
	/**
	 * otherID is the partner's IM user name and the receipt for every outgoing message. otherHeard
	 * and nickName feed the title, the adapter and the message attributes. phone is only filled
	 * when the HTTP reply arrives.
	 */
	private String otherID, nickName, otherHeard, phone;
	private Button phoneBtn;
	/**
	 * Swaps the send button and the image button: any non-empty text shows send, and an empty box
	 * shows the image button.
	 */
	private TextWatcher mTextWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			if (msgEdtiText.getText().toString().length() > 0) {
				sendMsg.setVisibility(View.VISIBLE);
				image_btn.setVisibility(View.GONE);
			} else {
				sendMsg.setVisibility(View.GONE);
				image_btn.setVisibility(View.VISIBLE);
			}

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};
	private RelativeLayout sendMessageRl;
	private RelativeLayout back_rl;
	/**
	 * Counts login attempts on this instance. It is incremented on each loginIM call and never
	 * reset here, so the retry limit covers the whole life of the activity.
	 */
	private int LOGIN_IM = 0;

	/**
	 * Binds every view and listener, reads the partner extras into the title, and fires the
	 * private-letter query. The conversation itself is loaded later, in onResume.
	 */
	@Override
	protected void initUi() {
		setContentView(R.layout.user_message_layout);
		sendMessageRl = (RelativeLayout) findViewById(R.id.sendMessageRl);
		phoneBtn = (Button) findViewById(R.id.phoneBtn);
		phoneBtn.setOnClickListener(mOnClickListener);
		backBt = (TextView) findViewById(R.id.backBtn);
		backBt.setOnClickListener(mOnClickListener);
		titleText = (TextView) findViewById(R.id.titleText);
		messageList = (RecyclerView) findViewById(R.id.messageList);
		sendMsg = (Button) findViewById(R.id.sendMsg);
		face_btn = (Button) findViewById(R.id.face_btn);
		face_btn.setOnClickListener(mOnClickListener);
		sendMsg.setOnClickListener(mOnClickListener);
		manager = new LinearLayoutManager(this);
		manager.setOrientation(LinearLayoutManager.VERTICAL);
		messageList.setLayoutManager(manager);
		recordBtn = (RecordButton) findViewById(R.id.recordBtn);
		action_rl = (RelativeLayout) findViewById(R.id.action_rl);
		image_rl = (RelativeLayout) findViewById(R.id.image_rl);
		camera_img = (Button) findViewById(R.id.camera_img);
		photo_img = (Button) findViewById(R.id.photo_img);

		image_btn = (Button) findViewById(R.id.image_btn);
		back_rl = (RelativeLayout) findViewById(R.id.back_rl);
		image_btn.setOnClickListener(mOnClickListener);
		camera_img.setOnClickListener(mOnClickListener);
		photo_img.setOnClickListener(mOnClickListener);
		back_rl.setOnClickListener(mOnClickListener);
		// The record button gets its own recorder, and recordEnd receives the path of the finished
		// clip.
		recordBtn.setAudioRecord(new AudioRecorder());
		recordBtn.setRecordListener(new RecordButton.RecordListener() {

			@Override
			public void recordEnd(String path) {
				// The clip is opened with a MediaPlayer only to read its duration in milliseconds.
				// For example, a 3200 ms clip becomes "3200", and sentVoice parses it back to
				// 3200.
				mMediaPlayer = new MediaPlayer();
				try {
					mMediaPlayer.setDataSource(path);
					mMediaPlayer.prepare();
				} catch (IllegalArgumentException | SecurityException
						| IllegalStateException | IOException e) {
					e.printStackTrace();
				}
				long time = mMediaPlayer.getDuration();
				mMediaPlayer.release();
				File file = new File(path);
				sentVoice(file.getPath(), file.getName(), Long.toString(time));
			}
		});
		msgEdtiText = (EditText) findViewById(R.id.msgEdtiText);
		initViewPager();
		// A checked box shows the record button and hides the text box. The emoji grid checks
		// this, because it only inserts emoji while the record button is hidden.
		msgTypeBtn = (CheckBox) findViewById(R.id.msgTypeBtn);
		msgTypeBtn
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							recordBtn.setVisibility(View.VISIBLE);
							msgEdtiText.setVisibility(View.GONE);
						} else {
							recordBtn.setVisibility(View.GONE);
							msgEdtiText.setVisibility(View.VISIBLE);
						}

					}
				});
		otherID = getIntent().getStringExtra("otherId");
		otherHeard = getIntent().getStringExtra("Head");
		setDialogIsShow(false);
		// For user type "1", the "name" extra is used as it is. For other users, a null or empty
		// name falls back to the "tmobile" extra passed through Utils.parPhone.
		if (BondApplication.getInstance().getUser_2().getUserType().equals("1")) {// 家长
			nickName = getIntent().getStringExtra("name");
		} else {
			if (!StringUtil.isNull(getIntent().getStringExtra("name"))) {
				nickName = getIntent().getStringExtra("name");
			} else {
				nickName = Utils
						.parPhone(getIntent().getStringExtra("tmobile"));
			}
		}
		titleText.setText(nickName);
		// A finger going down on the list hides the soft keyboard. Returning false leaves the
		// event to the RecyclerView, so scrolling still works.
		messageList.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					View view = getWindow().peekDecorView(); // 当前View
					if (view != null) {
						InputMethodManager inputmanger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
						inputmanger.hideSoftInputFromWindow(view.getWindowToken(),
								0);
					}
				}
				return false;
			}
		});
		// Tapping the text box closes the emoji and attachment panels. About 300 ms later it
		// scrolls to the last message, giving the keyboard time to appear. The null check covers
		// taps made before getIMMessage has set the conversation.
		msgEdtiText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				action_rl.setVisibility(View.GONE);
				face_viewpage.setVisibility(View.GONE);
				image_btn.setBackgroundResource(R.drawable.icon_keyboard_off);
				face_btn.setBackgroundResource(R.drawable.icon_expression_off);
				mHandler.postDelayed(new Runnable() {

					@Override
					public void run() {
						if (null != conversation) {
							manager.scrollToPosition(conversation
									.getAllMessages().size() - 1);
						}
					}
				}, 300);

			}
		});
		msgEdtiText.addTextChangedListener(mTextWatcher);
		queryPrivateLetter(otherID);
	}

	/**
	 * Builds the JSON body from the current user id, the partner id and a fixed first page.
	 * other_user_type is "1" when the current user type is "1", and "2" otherwise.
	 */
	private void queryPrivateLetter(String otherID) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("user_id", BondApplication.getInstance().getUser_2().getId());
		map.put("other_user_id", otherID);
		if (BondApplication.getInstance().getUser_2().getUserType()
				.equals("1")) {
			map.put("other_user_type", "1");
		} else {
			map.put("other_user_type", "2");
		}
		map.put("current_page", "1");
		httpPost("https://chat.example/privateLetterAppController.do?queryPrivateLetter",
				ACTION_QUERY_PRIVATE_LETTER, JsonUtils.mapToJson(map));
	}

	/**
	 * Makes 35 emoji names. Page 1 holds the first 20 and page 2 the remaining 15, and each page
	 * also gets a delete key.
	 */
	private void initViewPager() {
		reslist = getExpressionRes(35);
		face_viewpage = (ViewPager) findViewById(R.id.face_viewpage);
		// 将表情分为两页显示
		List<View> views = new ArrayList<View>();
		View gv1 = getGridChildView(1);
		View gv2 = getGridChildView(2);
		views.add(gv1);
		views.add(gv2);
		face_viewpage.setAdapter(new ExpressionPagerAdapter(views));

	}

	/**
	 * Re-reads the extras and title on every resume. If the SDK reports a logged-in session, the
	 * conversation loads at once. Otherwise loginIM runs first and calls getIMMessage on success.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		otherID = getIntent().getStringExtra("otherId");
		otherHeard = getIntent().getStringExtra("Head");
		Log.e("", otherID
				+ "=1="
				+ BondApplication.getInstance().getUser_2().getId());

		if (BondApplication.getInstance().getUser_2().getUserType().equals("1")) {// 家长
			nickName = getIntent().getStringExtra("name");
		} else {
			if (!StringUtil.isNull(getIntent().getStringExtra("name"))) {
				nickName = getIntent().getStringExtra("name");
			} else {
				nickName = Utils
						.parPhone(getIntent().getStringExtra("tmobile"));
			}
		}
		titleText.setText(nickName);
		if (EMChat.getInstance().isLoggedIn()) {// 是否有登录

			getIMMessage();
		} else {

			loginIM(BondApplication.getInstance().getUser_2().getId(),
					"<IM_PASSWORD>");
		}

	}

	/**
	 * On success the UI-thread step loads the local groups and conversations, then calls
	 * getIMMessage, and then registers this activity for events. On failure a retry is scheduled 5
	 * s later on the UI thread.
	 */
	private void loginIM(final String name, final String password) {
		LOGIN_IM++;

		EMChatManager.getInstance().login(name, password, new EMCallBack() {// IM登录
					@Override
					public void onSuccess() {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// ** 第一次登录或者之前logout后再登录，加载所有本地群和回话
								// ** manually load all local groups and
								// conversations in case we are auto login
								EMGroupManager.getInstance().loadAllGroups();
								EMChatManager.getInstance()
										.loadAllConversations();
								Log.d("main", "登陆聊天服务器成功！");
								dissmissDialog();
								getIMMessage();
								IMHelper.getInstance().resetNotif();
								IMHelper.getInstance().setEventListener(
										UserMessageActivity.this);
							}
						});

					}

					@Override
					public void onProgress(int progress, String status) {

					}

					@Override
					public void onError(int code, final String message) {
						Log.d("main", "登陆聊天服务器失败！");
						// With no current user, nothing is retried and no toast appears.
						if (BondApplication.getInstance().getUser_2() != null) {

							UserMessageActivity.this.runOnUiThread(new Runnable() {
								public void run() {
									new Handler().postDelayed(new Runnable() {
										@Override
										public void run() {
											// LOGIN_IM counts attempts on this instance. Starting
											// from zero, the fifth failed attempt (or a later one
											// that a resume started) shows the toast instead of
											// retrying, so there are five tries spaced about 5 s
											// apart.
											if (LOGIN_IM >= 5) {
												showToast("登录聊天服务器失败,请与管理员联系!");
											} else {
												loginIM(
														BondApplication
																.getInstance()
																.getUser_2()
																.getId(),
														"<IM_PASSWORD>");
											}
										}
									}, 5000);
								}
							});

						}
					}
				});
	}

	/**
	 * Gets the chat conversation keyed by otherID, clears its unread count and the notifications,
	 * and pulls stored history before the adapter is built. That order lets the adapter see the
	 * loaded messages when getAllMessage runs.
	 */
	private void getIMMessage() {
		conversation = EMChatManager.getInstance().getConversationByType(
				otherID, EMConversation.EMConversationType.Chat);// 获取此会话
		IMHelper.getInstance().setEventListener(this);
		// 把此会话的未读数置为0
		conversation.markAllMessagesAsRead();
		IMHelper.getInstance().resetNotif();
		loadMoreMsgFromDB();
		messageAdapter = new UserMessageAdapter(this, conversation, manager);
		messageAdapter.setHeadURL(otherHeard);
		messageList.setAdapter(messageAdapter);
		messageAdapter.getAllMessage();
	}
	
	/**
	 * Loads from the database only when the in-memory count is below both the stored total and
	 * pagesize. The earliest in-memory message id is the anchor (null when memory is empty), and
	 * pagesize is the count. Example: 5 of 100 in memory means 5 < 100 and 5 < 40, so it loads
	 * with the first message's id and 40. With 40 in memory it does nothing.
	 */
	private void loadMoreMsgFromDB() {

		// 获取聊天记录
		List<EMMessage> msgs = conversation.getAllMessages();
		int msgCount = msgs != null ? msgs.size() : 0;

		// 判断数据库是否有更多聊天记录
		if (msgCount < conversation.getAllMsgCount() && msgCount < pagesize) {
			String msgId = null;
			if (msgs != null && msgs.size() > 0) {
				msgId = msgs.get(0).getMsgId();
			}
			// 把聊天记录加载到到环信的内存中
			conversation.loadMoreMsgFromDB(msgId, pagesize);
		}
	}

	

	/**
	 * Unregisters the event listener while the screen is hidden. getIMMessage registers it again
	 * on the next resume.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		IMHelper.getInstance().removeEventListener(this);
	}

	/**
	 * 照相获取图片
	 */
	public void selectPicFromCamera() {
		if (!CommonUtils.isExitsSdcard()) {
			Toast.makeText(getApplicationContext(), "SD卡不存在，不能拍照", Toast.LENGTH_SHORT)
					.show();
			return;
		}

		cameraFile = new File(BondApplication.getInstance().getPicPath()
				+ "/image/", BondApplication.getInstance().getUser_2().getId()
				+ "_" + System.currentTimeMillis() + ".jpg");
		cameraFile.getParentFile().mkdirs();
		startActivityForResult(
				new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(
						MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile)),
				REQUEST_CODE_CAMERA);
	}

	/**
	 * 选择文件获取图
	 */
	public void selectPicFromLocal() {
		Intent intent;
		// Before KitKat a typed GET_CONTENT chooser is used; later versions pick from the external
		// images store.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");

		} else {
			intent = new Intent(Intent.ACTION_PICK,
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		}
		startActivityForResult(intent, REQUEST_CODE_LOCAL);
	}

	/**
	 * These request codes tell the two image sources apart in onActivityResult.
	 */
	private static final int REQUEST_CODE_LOCAL = 6636321;
	private static final int REQUEST_CODE_CAMERA = 1193046;
	private File cameraFile;

	/**
	 * Only RESULT_OK is handled. The camera branch sends the remembered cameraFile when it exists,
	 * and the gallery branch resolves the returned URI through sendPicByUri.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			if (requestCode == REQUEST_CODE_CAMERA) {// 发送照片
				if (cameraFile != null && cameraFile.exists())
					sentImage(cameraFile.getAbsolutePath());
				else
					Log.e(TAG, "------------图片不存在-------------");
			} else if (requestCode == REQUEST_CODE_LOCAL) { // 发送本地图片
				if (data != null) {
					Uri selectedImage = data.getData();
					if (selectedImage != null) {
						sendPicByUri(selectedImage);
					}
				}
			}
		}
	}

	/**
	 * 根据图库图片uri发送图片
	 * 
	 * @param selectedImage
	 */
	private void sendPicByUri(Uri selectedImage) {
		Cursor cursor = getContentResolver().query(selectedImage, null, null,
				null, null);
		String notFoundMsg = "未找到图片";
		// With a cursor, the path comes from the DATA column, and an empty cursor, a missing
		// column, a null path or the text "null" counts as not found. Without a cursor, the URI path is treated as a file path.
		if (cursor != null) {
			boolean found = cursor.moveToFirst();
			int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
			String picturePath = found && columnIndex != -1 ? cursor.getString(columnIndex) : null;
			cursor.close();
			cursor = null;

			if (picturePath == null || picturePath.equals("null")) {
				ToastUtils.showTextToast(this, notFoundMsg);
				return;
			}
			sentImage(picturePath);
		} else {
			File file = new File(selectedImage.getPath());
			if (!file.exists()) {
				ToastUtils.showTextToast(this, notFoundMsg);
				return;

			}
			sentImage(file.getAbsolutePath());
		}
	}

	/**
	 * 发送文本消息
	 * 
	 * @param content
	 *            message content
	 * @param toChatUsername
	 *            users of ID
	 */
	private void sentText(String content, String toChatUsername) {
		// Empty content is skipped. Otherwise the message is tagged, given the text body and
		// receipt, added to the conversation, and reported to the adapter.
		if (content.length() > 0) {
			EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
			userMsg(message);
			Log.e(TAG, toChatUsername + "  msg==>>" + content);
			TextMessageBody txtBody = new TextMessageBody(content);
			// 设置消息body
			message.addBody(txtBody);
			// 设置接收人
			message.setReceipt(toChatUsername);

			// 把messgage加到conversation中
			conversation.addMessage(message);

			messageAdapter.sentNewMessage();

		}
	}

	/**
	 * 发送语音
	 * 
	 * @param filePath
	 * @param fileName
	 * @param length
	 */
	private void sentVoice(String filePath, String fileName, String length) {
		// length is the duration in milliseconds as decimal text, parsed to an int for the voice
		// body. The receipt is always otherID.
		EMMessage message = EMMessage.createSendMessage(EMMessage.Type.VOICE);
		userMsg(message);
		message.setReceipt(otherID);
		int len = Integer.parseInt(length);
		VoiceMessageBody body = new VoiceMessageBody(new File(filePath), len);
		message.addBody(body);
		conversation.addMessage(message);
		messageAdapter.sentNewMessage();
		
	}

	/**
	 * 发送图片
	 * 
	 * @param filePath
	 */
	private void sentImage(String filePath) {
		// Wraps the file in an image body addressed to otherID, adds it to the conversation and
		// notifies the adapter.
		final EMMessage message = EMMessage.createSendMessage(EMMessage.Type.IMAGE);
		userMsg(message);
		ImageMessageBody body = new ImageMessageBody(new File(filePath));
		message.addBody(body);
		message.setReceipt(otherID);

		conversation.addMessage(message);

		messageAdapter.sentNewMessage();

	}

	/**
	 * 发送消息时根据身份添加消息自定义属性
	 * 
	 * @param message
	 */
	private void userMsg(EMMessage message) {
		// Writes the sender's and partner's avatar and name under teacher_* and students_* keys,
		// and onEvent on the other side reads these back. For user type "1", the partner's values
		// go under teacher_* and the user's own under students_*. For other users it is the
		// reverse.
		if (BondApplication.getInstance().getUser_2().getUserType()
				.equals("1")) {// 家长
			message.setAttribute("teacher_head", otherHeard);// 老师头像
			message.setAttribute("teacher_nickName", nickName);// 老师昵称
			if (!StringUtils.isEmpty(BondApplication
					.getInstance().getUser_2().getHeadPic())) {
				message.setAttribute("students_head", BondApplication
						.getInstance().getUser_2().getHeadPic());// 学生头像
			} else {
				message.setAttribute("students_head", "");// 学生头像
			}
			// The student nickname falls back to the account passed through Utils.parPhone, and
			// then to "".
			if (!StringUtil.isNull(BondApplication.getInstance().getUser_2()
					.getNickName())) {
				message.setAttribute("students_nickName", BondApplication
						.getInstance().getUser_2().getNickName());// 学生昵称
			} else {
				String accout = BondApplication.getInstance().getUser_2()
						.getAccount();
				if (!StringUtil.isNull(accout)) {
					message.setAttribute("students_nickName",
							Utils.parPhone(accout));// 学生昵称
				} else {
					message.setAttribute("students_nickName", "");// 学生昵称
				}
			}

		} else {// 老师
			message.setAttribute("teacher_head", BondApplication.getInstance()
					.getUser_2().getHeadPic());// 老师头像
			message.setAttribute("teacher_nickName", BondApplication
					.getInstance().getUser_2().getRealName());// 老师昵称
			message.setAttribute("students_head", otherHeard);// 学生头像
			message.setAttribute("students_nickName", nickName);// 学生昵称
		}

		// "otherId" carries the sender's own id, which from the receiver's side is the other
		// party.
		message.setAttribute("otherId", BondApplication.getInstance()
				.getUser_2().getId());// 当前用户ID
		Log.e("test", "=====OtherHeard======" + otherHeard);

	}

	/**
	 * 获取表情的gridview的子view
	 * 
	 * @param i
	 * @return
	 */
	private View getGridChildView(int i) {
		// Page 1 takes items 0–19 and page 2 takes items 20 to the end. Any other page number gets
		// only the delete key, which is always appended last.
		View view = View.inflate(this, R.layout.expression_gridview, null);
		ExpandGridView gv = (ExpandGridView) view.findViewById(R.id.gridview);
		List<String> list = new ArrayList<String>();
		if (i == 1) {
			list.addAll(reslist.subList(0, 20));
		} else if (i == 2) {
			list.addAll(reslist.subList(20, reslist.size()));
		}
		list.add("delete_expression");
		final ExpressionAdapter expressionAdapter = new ExpressionAdapter(
				this, 1, list);
		gv.setAdapter(expressionAdapter);
		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// The adapter item is either an emoji name or the delete key.
				String filename = expressionAdapter.getItem(position);
				try {
					// 文字输入框可见时，才可输入表情
					if (recordBtn.getVisibility() != View.VISIBLE) {

						if (filename != "delete_expression") { // 不是删除键，显示表情
							// 这里用的反射，所以混淆的时候不要混淆SmileUtils这个类
							Class<?> clz = Class
									.forName("com.zendatia.bond.utils.SmileUtils");
							Field field = clz.getField(filename);
							msgEdtiText.append(SmileUtils.getSmiledText(
									UserMessageActivity.this,
									(String) field.get(null)));
						} else { // 删除文字或者表情
							// Delete removes a whole emoji token when the text between the last
							// "[" before the cursor and the cursor is a SmileUtils key, and one
							// character otherwise. Example: in "ab[x]" with the cursor at 5, "["
							// is at 2, so if "[x]" is a key the range 2–5 is deleted, else only
							// the character at 4.
							if (!TextUtils.isEmpty(msgEdtiText.getText())) {

								int selectionStart = msgEdtiText
										.getSelectionStart();// 获取光标的位置
								if (selectionStart > 0) {
									String body = msgEdtiText.getText()
											.toString();
									String tempStr = body.substring(0,
											selectionStart);
									int i = tempStr.lastIndexOf("[");// 获取最后一个表情的位置
									if (i != -1) {
										CharSequence cs = tempStr.substring(i,
												selectionStart);
										if (SmileUtils.containsKey(cs
												.toString()))
											msgEdtiText.getEditableText()
													.delete(i, selectionStart);
										else
											msgEdtiText.getEditableText()
													.delete(selectionStart - 1,
															selectionStart);
									} else {
										msgEdtiText.getEditableText().delete(
												selectionStart - 1,
												selectionStart);
									}
								}
							}
						}
					}
				} catch (Exception e) {
				}

			}
		});
		return view;
	}

	/**
	 * 存放emoji文件名是例如 ee_1
	 * 
	 * @param getSum
	 * @return
	 */
	public List<String> getExpressionRes(int getSum) {
		// Returns "ee_1" up to "ee_" plus getSum, in order, and an empty list when getSum is below
		// 1.
		List<String> reslist = new ArrayList<String>();
		for (int x = 1; x <= getSum; x++) {
			String filename = "ee_" + x;

			reslist.add(filename);

		}
		return reslist;

	}

	/**
	 * Created with the activity, so it posts to the main thread. It is used for the delayed
	 * scroll.
	 */
	Handler mHandler = new Handler() {
	};

	private MediaPlayer mMediaPlayer;



	/**
	 * The emoji and attachment panels exclude each other. Opening one hides the other, closes the
	 * keyboard and shows the shared action_rl container, and tapping the same button again hides
	 * it.
	 */
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.back_rl:
			case R.id.backBtn:// 返回
				finish();
				break;
			case R.id.phoneBtn:// 拨打电话
				// phone stays null until the private-letter reply has been parsed.
				Utils.callPhone(UserMessageActivity.this, phone);
				break;
			case R.id.sendMsg://发送文本消息
				// Sends only when StringUtil.isNull rejects the text. The box is cleared either
				// way, and that clear also flips the buttons back through the text watcher.
				if (!StringUtil.isNull(msgEdtiText.getText().toString())) {
					sentText(msgEdtiText.getText().toString(), otherID);
					messageAdapter.sentNewMessage();
				}
				msgEdtiText.setText(null);

				break;
			case R.id.face_btn:// 表情
				image_btn.setBackgroundResource(R.drawable.icon_keyboard_off);
				image_rl.setVisibility(View.GONE);
				if (face_viewpage.getVisibility() == View.GONE) {
					ViewUtils.closeBoard(UserMessageActivity.this);
					face_btn.setBackgroundResource(R.drawable.icon_expression_click);
					action_rl.setVisibility(View.VISIBLE);
					face_viewpage.setVisibility(View.VISIBLE);
				} else {
					action_rl.setVisibility(View.GONE);
					face_viewpage.setVisibility(View.GONE);
					face_btn.setBackgroundResource(R.drawable.icon_expression_off);
				}

				break;
			case R.id.image_btn:// 拍照相册
				face_btn.setBackgroundResource(R.drawable.icon_expression_off);
				face_viewpage.setVisibility(View.GONE);
				if (image_rl.getVisibility() == View.GONE) {
					ViewUtils.closeBoard(UserMessageActivity.this);
					image_btn.setBackgroundResource(R.drawable.icon_keyboard_click);
					action_rl.setVisibility(View.VISIBLE);
					image_rl.setVisibility(View.VISIBLE);
				} else {
					image_btn.setBackgroundResource(R.drawable.icon_keyboard_off);
					action_rl.setVisibility(View.GONE);
					image_rl.setVisibility(View.GONE);
				}
				break;
			case R.id.photo_img://相册
				selectPicFromLocal();
				break;
			case R.id.camera_img://拍照
				selectPicFromCamera();
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onAfterUIRun(ExchangeBean bean) {
		if (bean.getCallBackContent() != null) {
			Log.e(TAG, "bean.getCallBackContent()=="
					+ bean.getCallBackContent());
			ResultBean result = JsonUtils.jsonToObjArray(
					bean.getCallBackContent(), UserMessage.class,
					"private_letters", "isFriend","name","phone");

			if (result.isSuccess()) {
				phone = result.getMap().get("phone");
				if (result.getMap().get("isFriend").equals("0")) {// 是否加好友
					phoneBtn.setVisibility(View.GONE);
				} else {
					phoneBtn.setVisibility(View.VISIBLE);
				}
			} else {
				showToast(result.getMsg());
			}
		} else {
			showToast(R.string.networkerror);
		}

	}

	@Override
	public void onEvent(EMNotifierEvent event) {
		// Only EMMessage payloads are kept, and anything else leaves message null.
		final EMMessage message = event.getData() instanceof EMMessage ? (EMMessage) event.getData() : null;
		switch (event.getEvent()) {
		case EventNewMessage: // 接收新消息
		{
			// Runs on the UI thread because it touches views. Any exception, including a null
			// message, is caught and printed.
			runOnUiThread(new Runnable() {
				
				@SuppressWarnings("static-access")
				@Override
				public void run() {
					
					try {
						String from = message.getFrom();
						// Only messages from the current partner reset notifications, mark this
						// conversation read and update its title and avatar.
						if (from.equals(otherID)) {
							Log.e("", "------------------------------------------------");
							IMHelper.getInstance().resetNotif();
							conversation.markAllMessagesAsRead();
							// The receiver reads the attribute set that userMsg on the sender
							// wrote for the partner side. A missing attribute becomes "".
							if (BondApplication.getInstance().getUser_2()
									.getUserType().equals("1")) {// 家长
								otherHeard = message.getStringAttribute(
										"teacher_head", "");
								nickName = message.getStringAttribute(
										"teacher_nickName", "");
							} else {
								otherHeard = message.getStringAttribute(
										"students_head", "");
								nickName = message.getStringAttribute(
										"students_nickName", "");
							}

							titleText.setText(nickName);
							messageAdapter.setHeadURL(otherHeard);
						}
						// Runs for every new message, not only the partner's, so the adapter
						// refreshes for all senders.
						messageAdapter.haveNewMessage();
						
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			break;
		}
		case EventNewCMDMessage:
			Log.e(TAG, "------------------EventNewCMDMessage---------------------");
			break;
		// Both acknowledgement events only log and then fall through to default.
		case EventReadAck:
		case EventDeliveryAck:
			Log.e(TAG, "---------------EventDeliveryAck----------------");
		default:
			break;
		}
	}

}
