/*
 * Receives the push SDK's broadcasts and logs each one with its extras. Custom messages have their
 * extra JSON parsed into a JPushResult and are filtered against the "user_id" stored in the
 * application's shared preferences. Accepted results then go to sendReceiver, which routes by
 * msg_type to a status-bar notification, an in-app broadcast, or both. Registration, notification
 * received or opened, rich push and connection-change actions are only logged.
 */
package com.zendatia.bond.broadcastreceiver;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.zendatia.bond.BondApplication;
import com.zendatia.bond.R;
import com.zendatia.bond.activity.WecomeActivity;
import com.zendatia.bond.activity.home.HomeActivity;
import com.zendatia.bond.activity.home.MyMsgActivity;
import com.zendatia.bond.activity.home.student.MyInvitationActivity;
import com.zendatia.bond.activity.home.teacher.SmartBookActivity;
import com.zendatia.bond.activity.home.teacher.TeacherMyInvitationActivity;
import com.zendatia.bond.bean.JPushResult;
import com.zendatia.bond.bean.MessageBean;
import com.zendatia.bond.bean.SmartBook;
import com.zendatia.bond.bean.UserBean;
import com.zendatia.bond.utils.JsonUtils;
import com.zendatia.bond.utils.Utils;
import com.windwolf.common.utils.StringUtil;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义接收器
 * 
 */
public class JPushReceiver extends BroadcastReceiver {
	
	/**
	 * Broadcast after a system message is shown, so that listening screens can refresh their
	 * message lists.
	 */
	public static final String RECEIVER_SYSTEM_MSG = "RECEIVER_SYSTEM_MSG";

	private static final String TAG = JPushReceiver.class.getSimpleName();
	private final String JPushTAG = "JPush";
	
	/**
	 * Action names for in-app broadcasts; ACTION_SMART_BOOK carries the parsed SmartBook under
	 * "book" and the user id under "user_id".
	 */
	public static final String ACTION_SMART_BOOK = "ACTION_SMART_BOOK";
	public static final String ACTION_TEACHER_INVITATION = "ACTION_TEACHER_INVITATION";
	public static final String ACTION_SMART_TEACHER_INVITATION = "ACTION_SMART_TEACHER_INVITATION";
	public static final String ACTION_HAVE_TEACHER_GET_SMARTBOOK = "ACTION_HAVE_TEACHER_GET_SMARTBOOK";
	public static final String ACTION_ORDER_STATUS = "ACTION_ORDER_STATUS";
	public static final String ACTION_MESSAGE = "ACTION_MESSAGE";
	
	/**
	 * Supplies MessageBean creation times as year-month-day and 24-hour hour:minute:second, taken
	 * from the local clock.
	 */
	@SuppressLint("SimpleDateFormat")
	private DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		Log.e(JPushTAG, "[MyReceiver] onReceive - " + intent.getAction()
				+ ", extras: " + printBundle(bundle));

		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
			String regId = bundle
					.getString(JPushInterface.EXTRA_REGISTRATION_ID);
			Log.d(JPushTAG, "[MyReceiver] 接收Registration Id : " + regId);

		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent
				.getAction())) {
			// extra_extra stays null when the push has no EXTRA_EXTRA key, and that null is passed
			// on to JsonUtils.jPushJson.
			String extra_extra = null;
			String message = bundle.getString(JPushInterface.EXTRA_MESSAGE);

			if (bundle.getString(JPushInterface.EXTRA_EXTRA) != null) {
				extra_extra = bundle.getString(JPushInterface.EXTRA_EXTRA);
			}
			
			// extra_extra 是收到的自定义的消息
			Log.e(JPushTAG, "[MyReceiver] 接收到推送下来的自定义消息: " + extra_extra);
			
			JPushResult result = JsonUtils.jPushJson(extra_extra);
			
			// The message body replaces the result's msg unless StringUtil.isNull reports it null,
			// so the notification text comes from the message rather than the extra JSON.
			if((result!=null) && (!StringUtil.isNull(message))){
				result.setMsg(message);
			}
			// A "systemSend" result is forwarded whatever user is stored. Any other result is
			// forwarded only when its user_id equals the stored id: with a stored "42", a result
			// for "42" goes through and one for "7" is dropped. If no id is stored, every
			// non-system result is dropped.
			String userid = BondApplication.getInstance().sp.getString("user_id",null);
			if(result!=null && "systemSend".equals(result.getMsg_type())){
				sendReceiver(context, result);
			}else{
				if(result!=null){
					if(userid!=null && userid.equals(result.getUser_id())){
						sendReceiver(context, result);
					}
				}
			}
		

			// 自定义消息不会展示在通知栏，完全要开发者写代码去处理
		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent
				.getAction())) {
			Log.e(JPushTAG, "[MyReceiver] 接收到推送下来的通知");
			// Bundle.getInt returns 0 when the notification id extra is absent.
			int notifactionId = bundle
					.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
			Log.d(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);

		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent
				.getAction())) {
			Log.d(JPushTAG, "[MyReceiver] 用户点击打开了通知");

		} else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent
				.getAction())) {
			Log.d(JPushTAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: "
					+ bundle.getString(JPushInterface.EXTRA_EXTRA));

		} else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent
				.getAction())) {
			// Defaults to false when the extra is missing.
			boolean connected = intent.getBooleanExtra(
					JPushInterface.EXTRA_CONNECTION_CHANGE, false);
			Log.w(JPushTAG, "[MyReceiver]" + intent.getAction()
					+ " connected state change to " + connected);
		} else {
			Log.d(JPushTAG, "[MyReceiver] Unhandled intent - "
					+ intent.getAction());
		}
	}

	/**
	 * 广播发送 通知
	 * 
	 * @param mContext
	 * @param mJPushResult
	 */
	@SuppressLint("NewApi")
	private void sendReceiver(Context mContext, JPushResult mJPushResult) {
		// Dispatches on msg_type: system messages, student applications, grab orders,
		// accept/refuse results and teacher grabs. A null result, a null type or any other type
		// produces nothing.
		if (mJPushResult != null) {
			if (mJPushResult.getMsg_type() != null) {
				Log.e(TAG, "mJPushResult=>" + mJPushResult.toString());
				if (mJPushResult.getMsg_type().equals("system_msg") || mJPushResult.getMsg_type().equals("systemSend")) {
					MessageBean mb = new MessageBean();
					mb.setMsgType("0");
					mb.setCreatetime(format.format(Calendar.getInstance()
							.getTime()));
					mb.setContent(mJPushResult.getMsg());
					// Tapping the notification opens MyMsgActivity. SINGLE_TOP reuses an instance
					// already at the top of the stack, and NEW_TASK is required because a receiver
					// context has no activity task.
					Intent intent = new Intent(mContext, MyMsgActivity.class);
					// 关键的一句，将新的activity置为栈顶
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
					// 将在一个新的栈中开启
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
					showNotification(mContext, "系统小秘书", mJPushResult.getMsg(),intent);
					// The broadcast is sent in addition to the notification, so an open screen can
					// update even if the user never taps it.
					mContext.sendBroadcast(new Intent(RECEIVER_SYSTEM_MSG));
				} else if (mJPushResult.getMsg_type().equals("student_apply")) {// 学生申请邀约，跳转到我的邀约
					Intent intent = new Intent(mContext, TeacherMyInvitationActivity.class);
					// 关键的一句，将新的activity置为栈顶
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
					// 将在一个新的栈中开启
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
					intent.putExtra("sys", 34);
					showNotification(mContext, "我的邀约", mJPushResult.getMsg(), intent);
				} else if (mJPushResult.getMsg_type().equals("grab_order")) {
					//解析json数据
					String json =  mJPushResult.getData();
					JSONObject jo;
					try {
						// A malformed data string throws JSONException, which is caught and
						// printed, so no notification or broadcast results. Missing fields get
						// defaults: {"subject":"math"} gives class_hour "0", subject "math" and
						// empty strings for the rest.
						jo = new JSONObject(json);
						SmartBook smartBook = new SmartBook();
						smartBook.setClass_hour(jo.optString("class_hour", "0"));
						smartBook.setLeave_msg(jo.optString("leave_msg", ""));
						smartBook.setLesson_id(jo.optString("lesson_id", ""));
						smartBook.setSubject(jo.optString("subject",""));
						smartBook.setVoice_time(jo.optString("voice_time",""));
						smartBook.setVoice_url(jo.optString("voice_url",""));
						String userid = BondApplication.getInstance().sp.getString("user_id",null);
						// The user row is looked up in SQLite by the stored id, and its id travels
						// in the intent. queryUser must return a user here, because user.getId()
						// is called on the result.
						UserBean user = BondApplication.getInstance().getSqLiteManger().queryUser(userid);
						// In the foreground, a running screen receives ACTION_SMART_BOOK directly.
						// In the background, a notification is posted instead, and tapping it
						// opens SmartBookActivity with the same extras.
						if(Utils.isRunningForeground(mContext)){
							Intent intent = new Intent();
							intent.putExtra("book", smartBook);
							intent.putExtra("user_id", user.getId());
							Log.e("", "=============>>>>>>>>>发送广播");
							intent.setAction(ACTION_SMART_BOOK);
							mContext.sendBroadcast(intent);
						} else {
							Intent intent = new Intent(mContext, SmartBookActivity.class);
							intent.putExtra("book", smartBook);
							intent.putExtra("user_id", user.getId());
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							showNotificationActivity(mContext, "叮叮提醒", mJPushResult.getMsg(), intent);
						}
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
				} else if (mJPushResult.getMsg_type().equals("AcceptRefuse_msg")) {// 申请通过或被拒绝
					// User type "1" opens MyInvitationActivity and any other type opens
					// TeacherMyInvitationActivity. The flags chosen in the ternary are overwritten
					// by the setFlags call that follows.
					Intent i = BondApplication.getInstance().getUser_2().getUserType().equals("1") ? new Intent(mContext, MyInvitationActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK) : new Intent(mContext, TeacherMyInvitationActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					// 关键的一句，将新的activity置为栈顶
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
					// 将在一个新的栈中开启
					i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
					showNotification(mContext, "我的邀约", mJPushResult.getMsg(), i);
				} else if (mJPushResult.getMsg_type().equals("have_teacher_grab")) {// 订单有老师抢单
					Intent i = BondApplication.getInstance().getUser_2().getUserType().equals("1") ? new Intent(mContext, MyInvitationActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK) : new Intent(mContext, TeacherMyInvitationActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					// 关键的一句，将新的activity置为栈顶
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
					// 将在一个新的栈中开启
					i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
					showNotification(mContext, "我的邀约", mJPushResult.getMsg(), i);
					// After notifying, this tells listeners that a teacher has taken the order.
					mContext.sendBroadcast(new Intent(ACTION_HAVE_TEACHER_GET_SMARTBOOK));
				}
			}
		}
	}

	/**
	 * Builds a three-step back stack of welcome, home and message screens. The last element is the
	 * screen shown on top.
	 */
	@SuppressLint("NewApi")
	private Intent[] makeIntentStack(Context context) {
		Intent[] intents = new Intent[3];

		intents[0] = new Intent(context, WecomeActivity.class);

		intents[1] = new Intent(context, HomeActivity.class);

		intents[2] = new Intent(context, MyMsgActivity.class);

		return intents;
	}
	
	// 通知
	private void showNotification(Context mContext, String title,
			String content, Intent intent) {
		// 得到通知服务
		NotificationManager mNotificationManager = (NotificationManager) mContext
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = new Notification(R.drawable.ic_launcher,
				content, System.currentTimeMillis());
		// Request code 0 with FLAG_CANCEL_CURRENT cancels the previous PendingIntent of this
		// shape, so only the newest intent and extras stay live.
		PendingIntent contentService = PendingIntent.getActivity(mContext, 0,
				intent, PendingIntent.FLAG_CANCEL_CURRENT);
		notification = new Notification.Builder(mContext).setSmallIcon(R.drawable.ic_launcher).setTicker(content)
				.setContentTitle(title).setContentText(content).setContentIntent(contentService).build();
		// Auto-cancel removes the notification when it is tapped. The fixed id 1 passed to notify
		// means each new notification, from this method or showNotificationActivity, replaces the
		// one currently shown.
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.defaults = Notification.DEFAULT_SOUND;
		// 用mNotificationManager的notify方法通知用户生成标题栏消息通知
		mNotificationManager.notify(1, notification);
	}
	
	/**
	 * Builds the same notification as showNotification. Here the caller's intent carries only
	 * FLAG_ACTIVITY_NEW_TASK, so tapping it always starts a fresh SmartBookActivity rather than
	 * reusing one on top.
	 */
	private void showNotificationActivity(Context mContext, String title,
			String content, Intent intent){
		// 得到通知服务
		NotificationManager mNotificationManager = (NotificationManager) mContext
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = new Notification(R.drawable.ic_launcher,
				content, System.currentTimeMillis());
		PendingIntent contentIntent1 = PendingIntent.getActivity(mContext, 0,
                intent, PendingIntent.FLAG_CANCEL_CURRENT);
		notification = new Notification.Builder(mContext).setSmallIcon(R.drawable.ic_launcher).setTicker(content)
                .setContentTitle(title).setContentText(content).setContentIntent(contentIntent1).build();
		
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.defaults = Notification.DEFAULT_SOUND;
		// 用mNotificationManager的notify方法通知用户生成标题栏消息通知
		mNotificationManager.notify(1, notification);
	}

	// 打印所有的 intent extra 数据
	private static String printBundle(Bundle bundle) {
		StringBuilder sb = new StringBuilder();
		// Each extra is read with the type the SDK stores it under: the notification id as an int,
		// the connection change as a boolean, and every other key as a string.
		for (String key : bundle.keySet()) {
			if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
				sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
			} else if (key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)) {
				sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
			} else {
				sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
			}
		}
		return sb.toString();
	}

}
