/*
 * Wraps the chat SDK as a process-wide singleton: it starts the SDK once in the main app process,
 * posts a status-bar notification for each new chat message, and plays or acknowledges voice
 * messages. Call order matters: initHelper stores the application context in a static field,
 * initIM uses it to start the SDK and fetch the notification manager, and registerEventListener
 * then routes SDK events to the helper's listener. The notification counters and sender set are
 * shared by onEvent, showNotification and resetNotif, and one MediaPlayer field is shared by
 * playVoice, stopVoice and soundRing.
 */
package com.zendatia.bond.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.Toast;

import com.easemob.EMConnectionListener;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMChatOptions;
import com.easemob.chat.EMMessage;
import com.easemob.chat.VoiceMessageBody;
import com.easemob.util.EMLog;
import com.easemob.util.NetUtils;
import com.zendatia.bond.BondApplication;
import com.zendatia.bond.R;
import com.zendatia.bond.activity.home.MyMsgActivity;
import com.zendatia.bond.activity.home.UserMessageActivity;
import com.zendatia.bond.adapter.UserMessageAdapter;

import java.io.File;
import java.io.IOException;
import java.util.HashSet;

public class IMHelper {

    private static final String TAG = "IMUtils";
    private static Context appContext;
    /**
     * Serves as both the notification id and the PendingIntent request code, so each new-message
     * notification replaces the previous one instead of stacking.
     */
    private static int NOTIF_MESSAGE_ID = 0x88;
    /**
     * Static and read only inside the synchronized initIM, so the SDK is started at most once per
     * process even when initHelper creates a fresh helper.
     */
    private static boolean sdkInited = false;
    private MediaPlayer mediaPlayer;
    private static NotificationManager mNotificationManager;
    /**
     * Messages counted since the last resetNotif; fromUsers holds the distinct senders over the
     * same span and is created lazily.
     */
    private int messageNumber = 0;
    private HashSet<String> fromUsers;
    private Context activityContext;

    private static IMHelper mImHelper;

    /**
     * Replaces any existing instance, dropping its counters and player, so it must run before
     * initIM, which reads appContext, and before other code keeps a reference from getInstance.
     */
    public static void initHelper(Context mContext) {
        mImHelper = new IMHelper();
        appContext = mContext;
    }

    /**
     * Creates an instance without setting appContext if initHelper has not run; initIM and the
     * notification and voice methods need that context.
     */
    public static IMHelper getInstance() {
        if (mImHelper == null) {
            mImHelper = new IMHelper();
        }
        return mImHelper;
    }

    /**
     * Returns false when the current process name is null or differs from the package name
     * ignoring case, without setting sdkInited, so a later call from the main process still starts
     * the SDK. Returns true once started, and on every later call.
     */
    public synchronized boolean initIM() {
        if (!sdkInited) {
            int pid = android.os.Process.myPid();
            String processAppName = Utils.getAppName(appContext, pid);
            Log.d(TAG, appContext.getPackageName() + "   process app name : "
                    + processAppName);
            // 如果app启用了远程的service，此application:onCreate会被调用2次
            // 为了防止环信SDK被初始化2次，加此判断会保证SDK被初始化1次
            // 默认的app会在以包名为默认的process name下运行，如果查到的process
            // name不是app的process name就立即返回

            if (processAppName == null
                    || !processAppName.equalsIgnoreCase(appContext
                    .getPackageName())) {
                Log.e(TAG, "enter the service process!");
                return false;
            }
            EMChat.getInstance().init(appContext);
            EMChat.getInstance().setDebugMode(false);// 在做打包混淆时，要关闭debug模式，避免消耗不必要的资源
            Log.d(TAG, "initialize EMChat SDK");
            // The notification manager is fetched only here, so showNotification and resetNotif
            // depend on initIM having succeeded first.
            initNotificationManager();
            initOptions();
            sdkInited = true;
            // 注册一个监听连接状态的listener
            EMChatManager.getInstance().addConnectionListener(
                    new MyConnectionListener());
        }
        return true;
    }

    public void setActivityContext(Context activityContext) {
        this.activityContext = activityContext;
    }

    /**
     * init options
     */
    protected void initOptions() {
        Log.d(TAG, "init HuanXin Options");

        // 获取到EMChatOptions对象
        EMChatOptions options = EMChatManager.getInstance().getChatOptions();
        options.setRequireAck(false);
        options.setRequireDeliveryAck(true);
        options.setNumberOfMessagesLoaded(1);
    }

    private static void initNotificationManager() {
        mNotificationManager = (NotificationManager) appContext
                .getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Registers the helper's own listener; setEventListener swaps in a different one.
     */
    public void registerEventListener() {
        EMChatManager.getInstance().registerEventListener(mEMEventListener);
        EMChat.getInstance().setAppInited();
    }

    public void unRegisterEventListener() {
        EMChatManager.getInstance().unregisterEventListener(mEMEventListener);
    }

    private EMEventListener mEMEventListener = new EMEventListener() {

        @Override
        public void onEvent(EMNotifierEvent event) {
            // Only a new-message event carries a single message; offline and conversation events carry others.
            EMMessage message = event.getData() instanceof EMMessage ? (EMMessage) event.getData() : null;
            switch (event.getEvent()) {
                case EventNewMessage: // 普通消息
                    if (fromUsers == null) {
                        fromUsers = new HashSet<String>();
                    }
                    // Only new ordinary messages raise a notification; every other event kind is
                    // only logged.
                    showNotification(message);
                    break;
                case EventNewCMDMessage: {
                    Log.e(TAG, "-----------------EventNewCMDMessage--------------------");
                }
                break;
                case EventReadAck: // 已读回执
                {
                    Log.e(TAG, "-----------------EventReadAck--------------------");
                }
                break;
                case EventDeliveryAck: // 已送达回执
                {
                    Log.e(TAG, "-----------------EventDeliveryAck--------------------");
                }
                break;
                case EventOfflineMessage: // 接收离线消息
                {
                    Log.e(TAG, "-----------------EventOfflineMessage--------------------");
                }
                break;
                case EventConversationListChanged: {
                    Log.e(TAG, "-----------------EventConversationListChanged--------------------");
                }
                break;
                default:
            }
        }
    };

    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {}
        }
    };

    /***
     * 连接状态监听
     *
     */
    private class MyConnectionListener implements EMConnectionListener {
        @Override
        public void onConnected() {
            Log.e(TAG, "--------------onConnected-----------------");
        }

        @Override
        public void onDisconnected(final int error) {
            if (error == -1023) {
                // 帐号已经被移除

            } else if (error == -1014) {
                Log.e("test", "===============>>>>>");
            } else {
                NetUtils.hasNetwork(appContext);
            }
        }
    }

    /**
     * Removes the helper's listener before adding the caller's, so only the caller's receives
     * events; removeEventListener does not put the helper's listener back, which needs
     * registerEventListener again.
     */
    public void setEventListener(EMEventListener mEMEventListener) {
        unRegisterEventListener();
        EMChatManager.getInstance().registerEventListener(mEMEventListener);
        EMChat.getInstance().setAppInited();
    }

    public void removeEventListener(EMEventListener mEMEventListener) {
        EMChatManager.getInstance().unregisterEventListener(mEMEventListener);
    }

    /**
     * 显示通知栏提示
     */
    public void showNotification(EMMessage message) {

        System.out.println("数量======================>>" + messageNumber);
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(appContext);
        mBuilder.setContentTitle(appContext.getString(R.string.app_name));
        if (fromUsers == null) {
            fromUsers = new HashSet<String>();
        }
        // Counts messages and distinct senders by the otherId attribute; messages without it are
        // all grouped as one sender. For example messages from A, A, then B give fromUsers size 2
        // and messageNumber 3, and the text is message_tips filled with 2 and 3.
        messageNumber += 1;
        String from = message.getStringAttribute("otherId", "");
        Log.e(TAG, "from=====>>" + from);
        fromUsers.add(from);
        mBuilder.setContentText(appContext.getString(R.string.message_tips, Integer.toString(fromUsers.size()), Integer.toString(messageNumber)));

        Intent resultIntent = null;
        // With more than one sender a tap opens MyMsgActivity; with one it opens
        // UserMessageActivity for that sender, with head and name taken from the teacher_
        // attributes when the current user's type is "1" and from the students_ attributes
        // otherwise.
        if (fromUsers.size() > 1) {
            resultIntent = new Intent(appContext, MyMsgActivity.class);
        } else {
            resultIntent = new Intent(appContext, UserMessageActivity.class);
            resultIntent.putExtra("otherId", from);
            if (BondApplication.getInstance().getUser_2().getUserType().equals("1")) {
                resultIntent.putExtra("Head", message.getStringAttribute("teacher_head", ""));
                resultIntent.putExtra("name", message.getStringAttribute("teacher_nickName", ""));
            } else {
                resultIntent.putExtra("Head", message.getStringAttribute("students_head", ""));
                resultIntent.putExtra("name", message.getStringAttribute("students_nickName", ""));
            }
            resultIntent.putExtra("MsgType", "1");
        }
        // NEW_TASK is required because the activity is started from the application context, not
        // an activity; SINGLE_TOP reuses the target if it is already on top.
        resultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        // FLAG_UPDATE_CURRENT with the same request code rewrites the extras of the existing
        // PendingIntent, so a tap always reflects the latest sender set rather than the first one.
        PendingIntent resultPendingIntent = PendingIntent.getActivity(
                appContext, NOTIF_MESSAGE_ID, resultIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        mBuilder.setContentIntent(resultPendingIntent);
        mBuilder.setNumber(1);
        mBuilder.setTicker(appContext.getString(R.string.message_tips, Integer.toString(fromUsers.size()), Integer.toString(messageNumber)));
        mBuilder.setWhen(System.currentTimeMillis());
        mBuilder.setAutoCancel(true);
        mBuilder.setOngoing(false);
        // DEFAULT_ALL adds the default sound, vibration and lights to each notification.
        mBuilder.setDefaults(Notification.DEFAULT_ALL);

        mBuilder.setSmallIcon(R.drawable.ic_launcher);
        Notification notification = mBuilder.build();
        mNotificationManager.notify(NOTIF_MESSAGE_ID, notification);
    }

    /**
     * The counters reset only when fromUsers exists, which is always the case once any message has
     * been notified, so messageNumber is already 0 whenever the guard is false.
     */
    public void resetNotif() {
        mNotificationManager.cancel(NOTIF_MESSAGE_ID);
        if (fromUsers != null) {
            fromUsers.clear();
            messageNumber = 0;
        }
    }

    /**
     * 获取语音
     *
     * @param message
     * @param adapter
     */
    public void loadVoice(final EMMessage message,
                          final UserMessageAdapter adapter) {
        // Assumes a voice body; the cast fails for any other message type. Sent messages play from
        // the local path directly, received ones depend on download status, and any status other
        // than the three checked does nothing.
        VoiceMessageBody voiceBody = (VoiceMessageBody) message.getBody();
        if (message.direct == EMMessage.Direct.SEND) {
            playVoice(message, voiceBody.getLocalUrl());
        } else {
            if (message.status == EMMessage.Status.SUCCESS) {
                File file = new File(voiceBody.getLocalUrl());
                if (file.exists() && file.isFile()) {
                    playVoice(message, voiceBody.getLocalUrl());
                } else {
                    EMLog.e(TAG, "file not exist");
                }
            } else if (message.status == EMMessage.Status.INPROGRESS) {
                Toast.makeText(appContext, "录音正在下载,请稍后重试",
                        Toast.LENGTH_SHORT).show();
            } else if (message.status == EMMessage.Status.FAIL) {
                Toast.makeText(appContext, "录音正在下载,请稍后重试",
                        Toast.LENGTH_SHORT).show();
                // Refetches the failed download off the main thread, then refreshes the adapter in
                // onPostExecute on the main thread so the row can show the new status.
                new AsyncTask<Void, Void, Void>() {

                    @Override
                    protected Void doInBackground(Void... params) {
                        EMChatManager.getInstance().asyncFetchMessage(message);
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void result) {
                        super.onPostExecute(result);
                        adapter.notifyDataSetChanged();
                    }

                }.execute();
            }
        }
    }

    private void playVoice(EMMessage message, String url) {
        AudioManager audioManager = (AudioManager) appContext
                .getSystemService(Context.AUDIO_SERVICE);
        audioManager.setSpeakerphoneOn(true);
        // Works as a toggle: a request while a clip is playing only stops it, and the next request
        // starts the new clip.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            stopVoice();
        } else {
            mediaPlayer = new MediaPlayer();
            // prepare is synchronous, so the calling thread waits until the file is ready to play.
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_RING);
            try {
                mediaPlayer.setDataSource(url);
                mediaPlayer.prepare();
                // The completion listener releases and clears the player itself; the stopVoice
                // call that follows then finds null and does nothing.
                mediaPlayer
                        .setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                mediaPlayer.release();
                                mediaPlayer = null;
                                stopVoice();
                            }
                        });
                mediaPlayer.start();
            } catch (IllegalArgumentException | SecurityException
                    | IllegalStateException | IOException e) {
                e.printStackTrace();
            }
            // Read receipts and the listened flag apply only to received messages. isAcked is set
            // before the SDK call and restored if it throws, so a failed receipt is tried again on
            // the next play.
            if (message.direct == EMMessage.Direct.RECEIVE) {
                try {
                    if (!message.isAcked) {
                        message.isAcked = true;
                        // 告知对方已读这条语音
                        EMChatManager.getInstance().ackMessageRead(
                                message.getFrom(), message.getMsgId());
                    }
                } catch (Exception e) {
                    message.isAcked = false;
                }
                EMChatManager.getInstance().setMessageListened(message);
            }
        }
    }

    /**
     * 停止播放语音
     */
    public void stopVoice() {
        // Does nothing unless a clip is playing, so calling it twice or after playback has
        // completed has no effect.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    public void soundRing() {
        try {
            Uri alert = RingtoneManager
                    .getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            // Reuses the shared mediaPlayer field, so stopVoice can stop this sound while it plays
            // and playVoice treats it as the current clip.
            mediaPlayer = new MediaPlayer();
            mediaPlayer.reset();
            mediaPlayer.setDataSource(appContext, alert);
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (IllegalArgumentException | SecurityException
                | IllegalStateException | IOException e) {
            e.printStackTrace();
        }
    }

}
