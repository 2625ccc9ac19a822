/*
 * Shows the user's message list: one system message fetched from the server plus one row per chat
 * conversation held by EMChatManager. initUi builds the swipe list and requests contacts, and
 * onAfterUIRun handles that reply by storing the system message in sysMsg. It then either builds
 * the chat rows at once through getMsgList, or first logs in to chat with up to five attempts.
 * Swiping a row saves its position in index and opens a confirm popup, whose button deletes that
 * row. The listener registered in onResume and removed in onStop rebuilds the list on each new
 * chat message.
 */
package com.zendatia.bond.activity.home;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.util.Pair;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.util.DateUtils;
import com.zendatia.bond.BondApplication;
import com.zendatia.bond.R;
import com.zendatia.bond.adapter.MyMsgAdapter;
import com.zendatia.bond.base.TeacherActivity;
import com.zendatia.bond.bean.MessageBean;
import com.zendatia.bond.bean.ResultBean;
import com.zendatia.bond.bean.UserBean;
import com.zendatia.bond.utils.IMHelper;
import com.zendatia.bond.utils.JsonUtils;
import com.zendatia.bond.utils.ViewUtils;
import com.zendatia.bond.view.base.DeletePopupWindow;
import com.zendatia.bond.widget.swipemenulistview.SwipeMenu;
import com.zendatia.bond.widget.swipemenulistview.SwipeMenuCreator;
import com.zendatia.bond.widget.swipemenulistview.SwipeMenuItem;
import com.zendatia.bond.widget.swipemenulistview.SwipeMenuListView;
import com.windwolf.common.utils.StringUtil;
import com.windwolf.exchange.ExchangeBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

public class MyMsgActivity extends TeacherActivity implements EMEventListener{
	private String TAG=MyMsgActivity.class.getSimpleName();
	private TextView backBtn;
	private SwipeMenuListView myMsgList;
	/**
	 * Action keys passed to httpPost and compared in onAfterUIRun to tell which server reply has
	 * arrived.
	 */
	private String ACTION_GET_CONTACTERS="ACTION_GET_CONTACTERS";
	private String ACTION_DEL_CONTACTER="ACTION_DEL_CONTACTER";
	private String ACTION_SYS_MSG_LIST="ACTION_SYS_MSG_LIST";
	private String ACTION_DEL_SYS_MSG="ACTION_DEL_SYS_MSG";
	/**
	 * Rows shown by msgAdapter; every change here is followed by notifyDataSetChanged so the list
	 * view redraws.
	 */
	private ArrayList<MessageBean>messageList;
	private MyMsgAdapter msgAdapter;
	private long refreshTime;
	/**
	 * Position of the row last swiped; the confirm button and both delete replies use it to pick
	 * the row to remove.
	 */
	private int index=0;
	/**
	 * Non-empty conversations sorted newest first; onAfterUIRun also checks its size to decide
	 * whether to show the empty text.
	 */
	private List<EMConversation>list=null;
	private DeletePopupWindow deletePopupWindow=null;
	/**
	 * Counts login attempts; reset to 0 before each login run, and onError stops retrying once it
	 * reaches 5.
	 */
	private int LOGIN_IM=0;
	private RelativeLayout back_rl;
	private TextView no_content_text;

	
	@Override
	protected void initUi() {
		// Extras are logged only when the starting intent carries some.
		if(getIntent().getExtras()!=null){
			Log.e(TAG, getIntent().getExtras().getString("msg"));
		}
		setContentView(R.layout.my_message_layout);
		myMsgList=(SwipeMenuListView) findViewById(R.id.myMsgList);
		backBtn=(TextView) findViewById(R.id.backBtn);
		no_content_text=(TextView) findViewById(R.id.no_content_text);
		back_rl=(RelativeLayout) findViewById(R.id.back_rl);
		backBtn.setOnClickListener(mOnClickListener);
		back_rl.setOnClickListener(mOnClickListener);
		messageList = new ArrayList<MessageBean>();
		// Each row gets one swipe button, red and 60dp wide; clicking it opens the delete
		// confirmation.
		SwipeMenuCreator creator = new SwipeMenuCreator() {
			@Override
			public void create(SwipeMenu menu) {
				SwipeMenuItem openItem = new SwipeMenuItem(
						MyMsgActivity.this);
				openItem.setBackground(new ColorDrawable(Color.rgb(249, 63, 37)));
				openItem.setWidth(openItem.dp2px(60));
				openItem.setIcon(R.drawable.icon_news_white);
				menu.addMenuItem(openItem);
			}
		};
		myMsgList.setMenuCreator(creator);
		myMsgList.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {

			@Override
			public void onMenuItemClick(int position, SwipeMenu menu, int index) {
				// Saves the row position, not the menu item's own index parameter, because the
				// delete code looks rows up by position.
				MyMsgActivity.this.index=position;
				Log.e("", "===index==="+index+"==="+MyMsgActivity.this.index);
				deletePopupWindow=new DeletePopupWindow(MyMsgActivity.this, mOnClickListener);
				deletePopupWindow.showAtLocation(backBtn, Gravity.BOTTOM, 0, 0);
			}
		});
		myMsgList.setOnOpenOrCloseListener(new SwipeMenuListView.OpenOrCloseListener() {
			@Override
			public void isOpen(boolean flag) {
			}
		});
		
		msgAdapter = new MyMsgAdapter(this);
		msgAdapter.setmList(messageList);
		myMsgList.setAdapter(msgAdapter);
		myMsgList.setOnItemClickListener(new mOnItemClickListener());
		list=new ArrayList<EMConversation>();
		// Only the contacts request starts here; chat rows are filled in after its reply arrives.
		getContacters();
	}
	
	/**
	 * Rebuilds messageList from every conversation that holds messages, newest first, then puts
	 * the system message back on top.
	 */
	private void getMsgList() {
		Hashtable<String, EMConversation> conversations = EMChatManager
				.getInstance().getAllConversations();
		List<Pair<Long, EMConversation>> sortList = new ArrayList<Pair<Long, EMConversation>>();
		// The shared table is iterated under its own lock; empty conversations are skipped because
		// they have no last message to sort by.
		synchronized (conversations) {
			for (EMConversation conversation : conversations.values()) {
				if (conversation.getAllMessages().size() != 0) {
					sortList.add(new Pair<Long, EMConversation>(conversation
							.getLastMessage().getMsgTime(), conversation));
				}
			}
		}
		// If sorting throws, the error is printed and the unsorted order is kept.
		try {
			sortConversationByLastChatTime(sortList);
		} catch (Exception e) {
			e.printStackTrace();
		}
		list.clear();
		for (Pair<Long, EMConversation> sortItem : sortList) {
			list.add(sortItem.second);
		}
		messageList.clear();
		for(int i=0;i<list.size();i++){
			EMConversation conversation=list.get(i);
			if(conversation.getMsgCount()!=0){
				final MessageBean messageBean=new MessageBean();
				EMMessage lastMessage=conversation.getLastMessage();
				// User type "1" shows the teacher head and nickname stored as attributes on the
				// last message, any other type the student ones; a missing attribute gives "".
				if(BondApplication.getInstance().getUser_2().getUserType().equals("1")){
					messageBean.setPic(lastMessage.getStringAttribute("teacher_head", ""));
					messageBean.setName(lastMessage.getStringAttribute("teacher_nickName", ""));
				}else{
					messageBean.setPic(lastMessage.getStringAttribute("students_head", ""));
					messageBean.setName(lastMessage.getStringAttribute("students_nickName", ""));
				}
				// Voice maps to type "3" and image to "2"; any other message is read as a text
				// body and shows its text as the preview with type "1".
				if(lastMessage.getType()==EMMessage.Type.VOICE){
					messageBean.setType("3");
				}else if(lastMessage.getType()==EMMessage.Type.IMAGE){
					messageBean.setType("2");
				}else{
					TextMessageBody txtBody=(TextMessageBody) lastMessage.getBody();
					messageBean.setContext(txtBody.getMessage());
					messageBean.setType("1");
				}
				// The conversation user name is kept as CID so a click or delete can find the
				// conversation again.
				messageBean.setCID(conversation.getUserName());
				// Unread count stored as text, e.g. 3 becomes "3"; a click resets it to "0".
				messageBean.setRead1(conversation.getUnreadMsgCount()+"");
				Log.e("test", "=========>>>>>"+conversation.getUnreadMsgCount());
				messageBean.setTime(DateUtils.getTimestampString(new Date(lastMessage.getMsgTime())));
				messageList.add(messageBean);
			}
		}
		// The system message always goes back in as the first row.
		if(sysMsg!=null){
			messageList.add(0,sysMsg);
		}
		msgAdapter.notifyDataSetChanged();
		// The list is only made visible here when rows exist; an empty result leaves the views as
		// they were.
		if(messageList.size()>0){
			myMsgList.setVisibility(View.VISIBLE);
			no_content_text.setVisibility(View.GONE);
		}
	}

	/**
	 * 根据最后一条消息的时间排序
	 * 
	 * @param conversationList
	 */
	private void sortConversationByLastChatTime(
			List<Pair<Long, EMConversation>> conversationList) {
		// Sorts by timestamp descending: for times 100 and 200, compare returns 1 because the
		// second is larger, so 200 comes first.
		Collections.sort(conversationList,
				new Comparator<Pair<Long, EMConversation>>() {
					@Override
					public int compare(final Pair<Long, EMConversation> con1,
							final Pair<Long, EMConversation> con2) {

						if (con1.first.longValue() == con2.first.longValue()) {
							return 0;
						} else if (con2.first > con1.first) {
							return 1;
						} else {
							return -1;
						}
					}

				});
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The chat listener is active only while the screen is resumed; onStop removes it.
		IMHelper.getInstance().setEventListener(this);
	}
	@Override
	protected void onStop() {
		super.onStop();
		IMHelper.getInstance().removeEventListener(this);
	}

	private class mOnItemClickListener implements AdapterView.OnItemClickListener{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Clears the row's unread badge locally before opening the chat.
			messageList.get(position).setRead1("0");
			msgAdapter.notifyDataSetChanged();
			Intent i;
			// Message type "0" marks the system-message row (set in onAfterUIRun) and opens
			// MessageActivity; other rows open UserMessageActivity.
			if(messageList.get(position).getMsgType().equals("0")){
				i=new Intent(MyMsgActivity.this,MessageActivity.class);
			}else{
				i=new Intent(MyMsgActivity.this,UserMessageActivity.class);
			}
			i.putExtra("otherId", messageList.get(position).getCID());
			i.putExtra("name", messageList.get(position).getName());
			i.putExtra("tmobile", messageList.get(position).getTmobile());
			i.putExtra("Head", messageList.get(position).getPic());
			i.putExtra("MsgType", messageList.get(position).getMsgType());
			i.putExtra("flag", MessageActivity.COME_FROM_MY_MSG);
			startActivity(i);
		}
	} 
	
	/**
	 * Sends the swiped row's id, the user id, its CID (empty when blank) and the user type; the
	 * ACTION_DEL_CONTACTER reply removes the row at index.
	 */
	private void delContacter() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("id", messageList.get(index).getId());
		map.put("MNO", BondApplication.getInstance().getUser_2().getId());
		if(messageList!=null&&(!StringUtil.isNull(messageList.get(index).getCID()))){
			map.put("CID", messageList.get(index).getCID());
		}else{
			map.put("CID", "");
		}
		map.put("type", BondApplication.getInstance().getUser_2().getUserType());
    	String json=JsonUtils.mapToJson(map);
		httpPost("https://app.example/ContacterAppController.do?delContacter", ACTION_DEL_CONTACTER,
				json);
	}
	
	/**
	 * Requests the contact data for the current user and type; its reply drives the rest of the
	 * load in onAfterUIRun.
	 */
	private void getContacters() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("MNO", BondApplication.getInstance().getUser_2().getId());
		map.put("type", BondApplication.getInstance().getUser_2().getUserType());
    	String json=JsonUtils.mapToJson(map);
		httpPost("https://app.example/ContacterAppController.do?getContacters", ACTION_GET_CONTACTERS,
				json);
	}

	private View.OnClickListener mOnClickListener=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.backBtn:
			case R.id.back_rl:
				finish();
				break;
			// The confirm button of the delete popup acts on the row at index.
			case R.id.sure_btn:
				// The system row is only removed from the list after the server reply confirms it;
				// a chat row is deleted through the chat manager and removed right away.
				if (messageList.get(index).getMsgType().equals("0")) {
					delSysMsg();
				} else {
					EMConversation tobeDeleteCons = EMChatManager.getInstance()
							.getConversation(
									messageList.get(index).getCID());
					EMChatManager.getInstance().deleteConversation(
							tobeDeleteCons.getUserName(),
							tobeDeleteCons.isGroup(), true);
					
					messageList.remove(index);
					msgAdapter.notifyDataSetChanged();
				}
				// The popup is closed whichever branch ran.
				if(deletePopupWindow!=null){
					deletePopupWindow.dismiss();
				}
				break;
			default:
				break;
			}
		}
	}; 
	
    /**
     * System-message row from the last contacts reply; null when there is none or after it is
     * deleted, so getMsgList stops re-adding it.
     */
    MessageBean sysMsg=null;
	/**
	 * Only the user id is sent; the reply is handled under ACTION_DEL_SYS_MSG.
	 */
	public void delSysMsg() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("MNO", BondApplication.getInstance().getUser_2().getId());
		httpPost("https://app.example/systemMsgAppController.do?delSysMsg", ACTION_DEL_SYS_MSG,
				JsonUtils.mapToJson(map));
	}

	/**
	 * Each call counts one attempt, so the first call makes the count 1 and a failed fifth attempt
	 * stops the retries, five attempts in all.
	 */
	private void loginIM(final String userId, String pws) {
		LOGIN_IM++;
		EMChatManager.getInstance().login(userId, pws, new EMCallBack() {//回调
			@Override
			public void onSuccess() {
				runOnUiThread(new Runnable() {
					public void run() {
						// Groups and conversations are loaded before getMsgList so the rebuilt
						// list sees them; the work runs on the UI thread because it touches views.
						EMGroupManager.getInstance().loadAllGroups();
						EMChatManager.getInstance().loadAllConversations();
						Log.d("main", "登陆聊天服务器成功！");
						dissmissDialog();
						getMsgList();
						IMHelper.getInstance().resetNotif();
						IMHelper.getInstance().setEventListener(MyMsgActivity.this);
					}
				});
			}

			@Override
			public void onProgress(int progress, String status) {
			}

			@Override
			public void onError(int code, String message) {
				// retry until the fifth attempt
				if(LOGIN_IM!=5)
				loginIM(BondApplication.getInstance().getUser_2().getId(), "IM_PASSWORD");
				else runOnUiThread(new Runnable() {
					public void run() {
						dissmissDialog();
					}
				});
			}
		});
	}

	@SuppressLint("SimpleDateFormat")
	@Override
	public void onAfterUIRun(ExchangeBean bean) {
		super.onAfterUIRun(bean);
		// A missing reply body is treated as a network error: the list is hidden and the empty
		// text and a toast are shown.
		if (bean.getCallBackContent() == null) {
			myMsgList.setVisibility(View.GONE);
			no_content_text.setVisibility(View.VISIBLE);
			showToast(R.string.networkerror);
		} else {
			 Log.e("", bean.getCallBackContent());
			if (bean.getAction().equals(ACTION_GET_CONTACTERS)) {
				ResultBean result=JsonUtils.pareMsgList(bean.getCallBackContent());
				if(result.isSuccess()){
					ArrayList<Object>my_list=result.getList();
					// Every returned item is marked "0", but sysMsg keeps only the last one; with
					// two items, the second becomes the top row.
					if(list.size()>0||my_list.size()>0){
						for(int i=0;i<my_list.size();i++){
							sysMsg=(MessageBean) my_list.get(i);
							sysMsg.setMsgType("0");
						}
						if(sysMsg!=null){
							messageList.add(0,sysMsg);
						}
						msgAdapter.notifyDataSetChanged();
					}else{
						myMsgList.setVisibility(View.GONE);
						no_content_text.setVisibility(View.VISIBLE);
					}
					
					// When already logged in and connected, chat rows are built now; otherwise a
					// dialog is shown and login starts, and getMsgList runs on login success.
					if (EMChat.getInstance().isLoggedIn()&&EMChatManager.getInstance().isConnected()) {//判断是否登录过
						getMsgList();
						IMHelper.getInstance().resetNotif();
						IMHelper.getInstance().setEventListener(this);
					} else {
						showDialog();
						LOGIN_IM=0;
						loginIM(BondApplication.getInstance().getUser_2().getId(), "IM_PASSWORD");
					}
				}else if(result.getCode().equals("-1")){
					ViewUtils.showLoginError(this);
				}else{
					showToast(result.getMsg());
				}
			} else if (bean.getAction().equals(ACTION_DEL_CONTACTER)) {
				ResultBean result = JsonUtils.jsonToObj(
						bean.getCallBackContent(), UserBean.class);
				if (result.isSuccess()) {
					showToast("删除成功");
					// Removes the row saved at swipe time and switches between the list and the
					// empty text by the remaining count.
					messageList.remove(index);
					if(messageList.size()>0){
						myMsgList.setVisibility(View.VISIBLE);
						no_content_text.setVisibility(View.GONE);
					}else{
						myMsgList.setVisibility(View.GONE);
						no_content_text.setVisibility(View.VISIBLE);
					}
					msgAdapter.notifyDataSetChanged();
				}else if(result.getCode().equals("-1")){
					ViewUtils.showLoginError(this);
				}else {
					showToast(result.getMsg());
				}
			}else if (bean.getAction().equals(ACTION_DEL_SYS_MSG)) {
				ResultBean result = JsonUtils.jsonToObj(
						bean.getCallBackContent(), UserBean.class);
				if (result.isSuccess()) {
					showToast("删除成功");
					messageList.remove(index);
					// Clearing sysMsg stops the next getMsgList from putting the deleted system
					// message back on top.
					sysMsg=null;
					if(messageList.size()>0){
						myMsgList.setVisibility(View.VISIBLE);
						no_content_text.setVisibility(View.GONE);
					}else{
						myMsgList.setVisibility(View.GONE);
						no_content_text.setVisibility(View.VISIBLE);
					}
					msgAdapter.notifyDataSetChanged();
				}else if(result.getCode().equals("-1")){
					ViewUtils.showLoginError(this);
				}else {
					showToast(result.getMsg());
				}
			}
		}
	}

	@Override
	public void onEvent(EMNotifierEvent event) {
		EMMessage message = event.getData() instanceof EMMessage ? (EMMessage) event.getData() : null;
			
			switch (event.getEvent()) {
			// Each new message rebuilds the whole list, posted to the UI thread because the
			// rebuild touches the adapter and views.
			case EventNewMessage:
	                runOnUiThread(new Runnable() {
	                    public void run() {
	                    	getMsgList();
	                }});
				break;
			default:
				break;
			}
	}	
}
