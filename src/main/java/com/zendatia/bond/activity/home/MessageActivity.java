/*
 * Runs one chat screen that shows either a private-letter conversation with one other user or a
 * read-only list of system messages, chosen by the "MsgType" intent extra ("0" means system).
 * Every server request goes through httpPost with one of the ACTION_* strings as its tag, and
 * onAfterUIRun routes each reply back by that tag. All of these replies update msgList, the list
 * the adapter renders. Each entry gets msgType "1" if the current user sent it and "2" otherwise.
 * Voice notes are uploaded with Common.sendFile, and their results arrive on mHandler instead of
 * onAfterUIRun. mMediaPlayer is shared by the recording listener and playback clicks, and onPause
 * releases it.
 */
package com.zendatia.bond.activity.home;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendatia.bond.BondApplication;
import com.zendatia.bond.R;
import com.zendatia.bond.adapter.MessageAdapter;
import com.zendatia.bond.base.BaseActivity;
import com.zendatia.bond.bean.ResultBean;
import com.zendatia.bond.bean.UserMessage;
import com.zendatia.bond.utils.Common;
import com.zendatia.bond.utils.JsonUtils;
import com.zendatia.bond.utils.Utils;
import com.zendatia.bond.widget.recordbutton.AudioRecorder;
import com.zendatia.bond.widget.recordbutton.RecordButton;
import com.windwolf.common.utils.StringUtil;
import com.windwolf.exchange.ExchangeBean;

import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

/**
 * 
 * ClassName: MessageActivity<br/>
 * Function: 聊天<br/>
 */
public class MessageActivity extends BaseActivity
{
    private String TAG = MessageActivity.class.getSimpleName();
    private RecyclerView messageList;
    private MessageAdapter messageAdapter;
    /**
     * The same list object is handed to the adapter, so the code changes it in place and then
     * calls a notify method for the adapter to redraw.
     */
    private ArrayList<UserMessage> msgList;
    private EditText msgEdtiText;
    private Button sendMsg, phoneBtn;
    private RecordButton recordBtn;
    private CheckBox msgTypeBtn;
    private TextView backBt, titleText;
    private RelativeLayout back_rl;
    /**
     * One instance serves the buttons and the adapter's item clicks alike, and it routes each
     * click by the view id.
     */
    private mOnClickListener mOnClickListener;
    private LinearLayoutManager manager;
    /**
     * otherID and otherHeard come from the "otherId" and "Head" extras, MsgType selects system or
     * private mode, and phone is filled in only by the conversation query reply.
     */
    private String otherID, MsgType, phone, otherHeard, nickName;
    /**
     * This field is replaced on each recording and each playback click. onPause releases it and
     * sets it to null, which is why the playback code checks for null before releasing.
     */
    private MediaPlayer mMediaPlayer;
    private RelativeLayout sendMessageRl;
    /**
     * These strings tag each httpPost, and onAfterUIRun compares the returned action against them,
     * so each one must stay distinct from the others.
     */
    private String ACTION_QUERY_NEW_MESSAGE = "ACTION_QUERY_NEW_MESSAGE";
    private String ACTION_SET_AREADY_READ = "ACTION_SET_AREADY_READ";
    private String ACTION_QUERY_PRIVATE_LETTER = "QUERY_PRIVATE_LETTER";
    private String ACTION_SEND_PRIVATE_LETTER = "SEND_PRIVATE_LETTER";
    private String ACTION_SYS_MSG_LIST = "ACTION_SYS_MSG_LIST";
    public static int COME_FROM_TEACHER_MSG = 1, COME_FROM_MY_MSG = 2;

    @SuppressLint("NewApi")
    @Override
    protected void initUi()
    {
        // The layout must be inflated before any findViewById call below, or those lookups would
        // return null.
        setContentView(R.layout.message_layout);
        mOnClickListener = new mOnClickListener();
        sendMessageRl = (RelativeLayout) findViewById(R.id.sendMessageRl);
        phoneBtn = (Button) findViewById(R.id.phoneBtn);
        phoneBtn.setOnClickListener(mOnClickListener);
        backBt = (TextView) findViewById(R.id.backBtn);
        titleText = (TextView) findViewById(R.id.titleText);
        backBt.setOnClickListener(mOnClickListener);
        messageList = (RecyclerView) findViewById(R.id.messageList);
        sendMsg = (Button) findViewById(R.id.sendMsg);
        sendMsg.setOnClickListener(mOnClickListener);
        manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        messageList.setLayoutManager(manager);
        messageAdapter = new MessageAdapter();
        msgList = new ArrayList<UserMessage>();
        // The adapter keeps this reference, so a later clear or add on msgList shows up only after
        // notifyItemInserted or notifyDataSetChanged.
        messageAdapter.setmList(msgList);
        messageAdapter.setmOnClickListener(mOnClickListener);
        mMediaPlayer = new MediaPlayer();

        messageList.setAdapter(messageAdapter);
        recordBtn = (RecordButton) findViewById(R.id.recordBtn);
        back_rl = (RelativeLayout) findViewById(R.id.back_rl);
        back_rl.setOnClickListener(mOnClickListener);
        // The button records through the given AudioRecorder and then calls recordEnd with the
        // path of the finished file.
        recordBtn.setAudioRecord(new AudioRecorder());
        recordBtn.setRecordListener(new RecordButton.RecordListener()
        {

            // Builds the upload fields with type "3" for voice and measures the clip length. It
            // then uploads the file and adds a local copy of the message to the list at once,
            // without waiting for the server reply.
            @Override
            public void recordEnd(final String filePath)
            {
                Log.e(TAG, "录音结束,文件路径 filePath====>>>" + filePath);
                HashMap<String, String> textMap = new HashMap<String, String>();
                textMap.put("user_id", BondApplication.getInstance().getUser_2().getId());
                textMap.put("other_user_id", otherID);
                textMap.put("type", "3");
                // A fresh player is prepared on the recorded file only so that getDuration can
                // report its length in milliseconds. If preparing throws, the exception is only
                // printed and the code goes on.
                mMediaPlayer = new MediaPlayer();
                try
                {
                    mMediaPlayer.setDataSource(filePath);
                    mMediaPlayer.prepare();
                }
                catch (IllegalArgumentException | SecurityException | IllegalStateException
                        | IOException e)
                {

                    e.printStackTrace();
                }

                long time = mMediaPlayer.getDuration();
                textMap.put("voice_time", time + "");
                // The replace removes any "jsonStr=" text that mapToJson puts in its output, so
                // sendFile receives only the JSON body.
                String json = JsonUtils.mapToJson(textMap).replace("jsonStr=", "");
                // The upload result comes back through mHandler's handleMessage, not through
                // onAfterUIRun.
                Common.sendFile("privateLetterAppController.do?sendPrivateLetter", json, filePath,
                        mHandler, getApplicationContext());
                // setContent is called twice here and the second call wins, so the content holds
                // the local file path. The playback click treats it as local because the path
                // lacks "upload".
                UserMessage msg = new UserMessage();
                msg.setContent(msgEdtiText.getText().toString().trim());
                msg.setMsgType("1");
                msg.setType("3");
                msg.setOther_user_id(otherID);
                msg.setOther_head_pic(otherHeard);
                msg.setUser_id(BondApplication.getInstance().getUser_2().getId());
                msg.setUser_head_pic(BondApplication.getInstance().getUser_2().getHeadPic());
                msg.setContent(filePath);
                msg.setVoice_time(time + "");
                // The send time uses the same "yyyy-MM-dd HH:mm:ss" pattern that the reply
                // handlers parse when they sort.
                msg.setSend_time(format.format(Calendar.getInstance().getTime()));
                msgList.add(msg);
                // The list is notified of the single new last index, then scrolled there so the
                // new note is visible.
                messageAdapter.notifyItemInserted(msgList.size() - 1);
                manager.scrollToPosition(msgList.size() - 1);
            }

        });
        msgEdtiText = (EditText) findViewById(R.id.msgEdtiText);
        Log.e(TAG, "msgEdtiText====" + msgEdtiText.getText().toString());
        msgTypeBtn = (CheckBox) findViewById(R.id.msgTypeBtn);
        // When checked, the hold-to-record button replaces the text box; when unchecked, the text
        // box comes back. Only one of the two is visible at a time.
        msgTypeBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                if (isChecked)
                {
                    recordBtn.setVisibility(View.VISIBLE);
                    msgEdtiText.setVisibility(View.GONE);
                }
                else
                {
                    recordBtn.setVisibility(View.GONE);
                    msgEdtiText.setVisibility(View.VISIBLE);
                }

            }

        });
        otherID = getIntent().getStringExtra("otherId");
        otherHeard = getIntent().getStringExtra("Head");
        // 不显示加载框
        setDialogIsShow(false);

        MsgType = getIntent().getStringExtra("MsgType");
        messageAdapter.setMsgType(MsgType);
        // The MsgType extra has to be present, because equals is called on it directly.
        if (MsgType.equals("0"))
        {
            // 系统消息
            msgTypeBtn.setEnabled(false);
            // System conversations hide the whole input area and load only the system list, so no
            // private-letter query runs.
            sendMessageRl.setVisibility(View.GONE);
            getSysMsgList();
        }
        else
        {
            // For user type "1" the "name" extra is shown as it is, even if it is empty. Other
            // users fall back to Utils.parPhone on the "tmobile" extra when "name" is null or
            // empty.
            if (BondApplication.getInstance().getUser_2().getUserType().equals("1"))
            {
                nickName = getIntent().getStringExtra("name");
            }
            else
            {
                if (!StringUtil.isNull(getIntent().getStringExtra("name")))
                {

                    nickName = getIntent().getStringExtra("name");
                }
                else
                {
                    nickName = Utils.parPhone(getIntent().getStringExtra("tmobile"));
                }
            }
            titleText.setText(nickName);
            queryPrivateLetter(otherID);
        }
        // A finger-down on the list closes the soft keyboard. Returning false leaves the touch
        // unconsumed, so the RecyclerView still scrolls.
        messageList.setOnTouchListener(new View.OnTouchListener()
        {

            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                if (event.getAction() == MotionEvent.ACTION_DOWN)
                {
                    View view = MessageActivity.this.getWindow().peekDecorView();
                    if (view != null)
                    {
                        InputMethodManager inputmanger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }
                }
                return false;
            }
        });
        msgEdtiText.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // The scroll to the last message runs 300 ms after the tap rather than at once.
                mHandler.postDelayed(new Runnable()
                {

                    @Override
                    public void run()
                    {
                        manager.scrollToPosition(msgList.size() - 1);
                    }
                }, 300);
            }
        });
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    /**
     * Releasing here and setting the field to null means the next playback click builds a new
     * player instead of reusing a released one.
     */
    @Override
    protected void onPause()
    {
        super.onPause();
        try
        {

            if (mMediaPlayer != null)
            {
                mMediaPlayer.release();
                mMediaPlayer = null;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Asks for the system message list keyed by "MNO", which is set to the current user's id. The
     * reply is handled under ACTION_SYS_MSG_LIST.
     */
    public void getSysMsgList()
    {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("MNO", BondApplication.getInstance().getUser_2().getId());
        httpPost("https://api.example/systemMsgAppController.do?getSysMsgList", ACTION_SYS_MSG_LIST,
                JsonUtils.mapToJson(map));

    }

    /**
     * 检查是否有新的私信
     */
    private void queryNewMsg()
    {
        // other_user_type is set to the opposite of the current user's type: a type "1" user sends
        // "2", and any other type sends "1". last_msg_time is sent empty.
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("user_id", BondApplication.getInstance().getUser_2().getId());
        map.put("other_user_id", otherID);
        if (BondApplication.getInstance().getUser_2().getUserType().equals("1"))
        {
            map.put("other_user_type", "2");
        }
        else
        {
            map.put("other_user_type", "1");
        }
        map.put("last_msg_time", "");
        String json = JsonUtils.mapToJson(map);
        httpPost("https://api.example/privateLetterAppController.do?queryNewPrivateLetter",
                ACTION_QUERY_NEW_MESSAGE, json);

    }
    
    /**
     * 设置已读私信 
     * 
     */
    private void setReader()
    {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("user_id", BondApplication.getInstance().getUser_2().getId());
        map.put("other_user_id", otherID);
        httpPost("https://api.example/privateLetterAppController.do?setAreadyRead",
                ACTION_SET_AREADY_READ, JsonUtils.mapToJson(map));
    }

    /**
     * 获取聊天信息
     * 
     * @param otherID
     */
    private void queryPrivateLetter(String otherID)
    {
        // Unlike queryNewMsg, other_user_type here equals the current user's own type: "1" sends
        // "1", and anything else sends "2". Only the first page is asked for.
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("user_id", BondApplication.getInstance().getUser_2().getId());
        map.put("other_user_id", otherID);
        if (BondApplication.getInstance().getUser_2().getUserType().equals("1"))
        {
            map.put("other_user_type", "1");
        }
        else
        {
            map.put("other_user_type", "2");
        }
        map.put("current_page", "1");
        httpPost("https://api.example/privateLetterAppController.do?queryPrivateLetter",
                ACTION_QUERY_PRIVATE_LETTER, JsonUtils.mapToJson(map));
    }

    /**
     * Only type "1" (text) sends a content field. The text box is cleared as soon as the request
     * is posted, before any reply. A successful reply only shows a toast, so the sent text is not
     * added to msgList here.
     */
    private void sendPrivateLetter(String type, String content)
    {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("user_id", BondApplication.getInstance().getUser_2().getId());
        map.put("other_user_id", otherID);
        map.put("type", type);
        if (type.equals("1"))
        {
            map.put("content", content);
        }
        httpPost("https://api.example/privateLetterAppController.do?sendPrivateLetter",
                ACTION_SEND_PRIVATE_LETTER, JsonUtils.mapToJson(map));
        msgEdtiText.setText("");
    }

    /**
     * Handles every httpPost reply on the UI side. A null callback body is treated as a network
     * error; otherwise the action tag selects the branch, and afterwards the list scrolls to its
     * end.
     */
    @Override
    public void onAfterUIRun(ExchangeBean bean)
    {
        dissmissDialog();
        if (bean.getCallBackContent() != null)
        {
            Log.e(TAG, bean.getCallBackContent());
            if (bean.getAction().equals(ACTION_QUERY_NEW_MESSAGE))
            {
                // The replies are parsed as UserMessage objects from the "private_letters" array
                // and appended after the existing entries without sorting. Each one is marked "1"
                // or "2" by comparing its user_id with the current user's id.
                ResultBean result = JsonUtils.jsonToObjArray(bean.getCallBackContent(),
                        UserMessage.class, "private_letters");
                if (result.isSuccess())
                {
                    for (int i = 0; i < result.getList().size(); i++)
                    {
                        UserMessage msg = (UserMessage) result.getList().get(i);

                        if (msg.getUser_id().equals(BondApplication.getInstance().getUser_2().getId()))
                        {
                            msg.setMsgType("1");
                        }
                        else
                        {
                            msg.setMsgType("2");
                        }

                        msgList.add(msg);
                    }
                    messageAdapter.notifyDataSetChanged();
                }
                else
                {
                    showToast(result.getMsg());
                }
            }
            else if (bean.getAction().equals(ACTION_SET_AREADY_READ))
            {
                
                    // This reply carries only success and a message, so it is parsed as a plain
                    // result, and only a failure is shown to the user.
                    ResultBean result = JsonUtils.pareJson(bean
                            .getCallBackContent());
                    if (!result.isSuccess())
                    {
                        showToast(result.getMsg());
                    }
                
            }
            else if (bean.getAction().equals(ACTION_QUERY_PRIVATE_LETTER))
            {
                // Besides the "private_letters" array, the extra keys "isFriend", "name" and
                // "phone" are read into the result map. The phone button uses the stored phone,
                // and isFriend "0" hides that button.
                ResultBean result = JsonUtils.jsonToObjArray(bean.getCallBackContent(),
                        UserMessage.class, "private_letters","isFriend","name","phone");
                if(result.isSuccess()){
                    phone=result.getMap().get("phone");
                    // The reply has to contain "isFriend", since equals is called on the map value
                    // directly.
                    if(result.getMap().get("isFriend").equals("0")){
                        phoneBtn.setVisibility(View.GONE);
                    }else{
                        phoneBtn.setVisibility(View.VISIBLE);
                        
                    }
                    // The list is rebuilt from scratch, so a repeated query replaces the old
                    // history instead of duplicating it.
                    msgList.clear();
                    if (result.getList() != null)
                    {
                        ArrayList<UserMessage> list = new ArrayList<UserMessage>();
                        for (int i = 0; i < result.getList().size(); i++)
                        {
                            
                                list.add((UserMessage) result.getList().get(i));
                            
                        }
                        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        // This exchange sort orders messages oldest first: for each i, any later
                        // entry with an earlier time is swapped into slot i. For times 10:02,
                        // 10:00, 10:01, pass i=0 swaps in 10:00, and pass i=1 swaps 10:02 with
                        // 10:01. A pair whose time fails to parse is left unswapped.
                        for (int i = 0; i < list.size() - 1; i++)
                        {
                            for (int j = i + 1; j < list.size(); j++)
                            {
                                try
                                {
                                    long t1 = format.parse(list.get(i).getSend_time()).getTime();
                                    long t2 = format.parse(list.get(j).getSend_time()).getTime();
                                    if (t1 > t2)
                                    { // 比较时间大小
                                        UserMessage um = list.get(i);
                                        list.set(i, list.get(j));
                                        list.set(j, um);
                                    }
                                }
                                catch (ParseException e1)
                                {
                                    e1.printStackTrace();
                                }
                            }
                        }
                        // Ownership is set after sorting, so each entry in its final position is
                        // marked "1" for the current user's own messages and "2" for the other
                        // user's.
                        for (int i = 0; i < list.size(); i++)
                        {
                            UserMessage msg = list.get(i);
                            if (msg.getUser_id()
                                    .equals(BondApplication.getInstance().getUser_2().getId()))
                            {
                                msg.setMsgType("1");
                            }
                            else
                            {
                                msg.setMsgType("2");
                            }
                            msgList.add(msg);
                        }
                    }
                    // The adapter is given the same list it already holds, so this mainly makes
                    // sure it points at msgList before the refresh.
                    messageAdapter.setmList(msgList);
                    messageAdapter.notifyDataSetChanged();
                    // Marking as read waits 500 ms and runs only after the history loads
                    // successfully.
                    mHandler.postDelayed(new Runnable()
                    {

                        @Override
                        public void run()
                        {
                            setReader();
                        }
                    }, 500);
                }else{
                    showToast(result.getMsg());
                }
            }
            else if (bean.getAction().equals(ACTION_SEND_PRIVATE_LETTER))
            {
                // A send reply only produces a toast; the conversation is not queried again.
                ResultBean result = JsonUtils.pareJson(bean.getCallBackContent());
                if (result.isSuccess())
                {
                    
                    showToast("发送成功");
                }
                else
                {
                    showToast(result.getMsg());
                }
            }
            else if (bean.getAction().equals(ACTION_SYS_MSG_LIST))
            {
                // Unlike the private-letter branches, this reply is parsed with jsonToObj and no
                // array key.
                ResultBean result = JsonUtils.jsonToObj(bean.getCallBackContent(), UserMessage.class);
                if (result.isSuccess())
                {
                    phoneBtn.setVisibility(View.GONE);
                    msgList.clear();
                    if (result.getList() != null)
                    {
                        ArrayList<UserMessage> list = new ArrayList<UserMessage>();
                        for (int i = 0; i < result.getList().size(); i++)
                        {
                            
                                list.add((UserMessage) result.getList().get(i));
                            
                        }
                        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        // The ordering is the same as for private letters, except that an empty
                        // send_time falls back to createtime. The swap is the same exchange
                        // written in the other order, so this also sorts oldest first.
                        for (int i = 0; i < list.size() - 1; i++)
                        {
                            for (int j = i + 1; j < list.size(); j++)
                            {
                                try
                                {
                                    String time1;
                                    if (!StringUtil.isNull(list.get(i).getSend_time()))
                                        time1 = list.get(i).getSend_time();
                                    else
                                        time1 = list.get(i).getCreatetime();
                                    long t1 = format.parse(time1).getTime();
                                    String time2;
                                    if (!StringUtil.isNull(list.get(j).getSend_time()))
                                        time2 = list.get(j).getSend_time();
                                    else
                                        time2 = list.get(j).getCreatetime();

                                    long t2 = format.parse(time2).getTime();
                                    if (t1 > t2)
                                    { // 比较时间大小
                                        UserMessage um = list.get(j);
                                        list.set(j, list.get(i));
                                        list.set(i, um);
                                    }
                                }
                                catch (ParseException e1)
                                {
                                    e1.printStackTrace();
                                }
                            }
                        }
                        for (int i = 0; i < list.size(); i++)
                        {
                            UserMessage msg = list.get(i);
                            if (msg.getUser_id()
                                    .equals(BondApplication.getInstance().getUser_2().getId()))
                            {
                                msg.setMsgType("1");
                            }
                            else
                            {
                                msg.setMsgType("2");
                            }
                            msgList.add(msg);
                        }
                    }
                    messageAdapter.setmList(msgList);
                    messageAdapter.notifyDataSetChanged();
                }
                else
                {
                    showToast(result.getMsg());
                }
            }
            // This runs for every non-null reply and keeps the newest message in view.
            manager.scrollToPosition(msgList.size() - 1);
        }
        else
        {
            showToast(R.string.networkerror);
        }
    }

    /**
     * Routes the shared clicks by view id: closing the keyboard, leaving the screen, playing a
     * voice note, sending text, or dialing.
     */
    private class mOnClickListener implements View.OnClickListener
    {

        @Override
        public void onClick(View v)
        {
            switch (v.getId())
            {
            case R.id.messageList:
                Log.e("", "==00000000000000==");
                // peekDecorView can return null before the window has a decor, so the keyboard is
                // hidden only when there is a window token to pass.
                View view = MessageActivity.this.getWindow().peekDecorView();
                if (view != null)
                {
                    Log.e("", "==111111111111111==");
                    InputMethodManager inputmanger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
                break;
            case R.id.back_rl:
            case R.id.backBtn:

                finish();
                break;
            case R.id.recordText:
            case R.id.recordMeText:
                try
                {
                    // The clicked view's tag must be an Integer index into msgList. If it is not,
                    // the cast throws, and none of the caught exceptions covers that.
                    int position = (Integer) v.getTag();
                    String url = msgList.get(position).getContent();
                    Log.e(TAG, "播放==>>>>>>>>>>>>>" + url);
                    // Content without "upload" is treated as a local file path, like the one
                    // recordEnd stores, and is prepared and played at once. Other content is a
                    // server-relative path that gets the API base address put in front and is
                    // prepared asynchronously.
                    if (!url.contains("upload"))
                    {
                        // Any earlier player is released first, so only one clip plays at a time.
                        if (mMediaPlayer != null)
                        {
                            mMediaPlayer.release();
                            mMediaPlayer = null;
                        }
                        mMediaPlayer = new MediaPlayer();
                        mMediaPlayer.setDataSource(url);
                        mMediaPlayer.prepare();
                        mMediaPlayer.start();
                        // When playback ends the player stops and releases itself, but the field
                        // still points to it until the next click or onPause.
                        mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
                        {

                            @Override
                            public void onCompletion(MediaPlayer mp)
                            {
                                mp.stop();
                                mp.release();
                            }
                        });
                    }
                    else
                    {
                        if (mMediaPlayer != null)
                        {
                            mMediaPlayer.release();
                            mMediaPlayer = null;
                        }
                        mMediaPlayer = new MediaPlayer();
                        mMediaPlayer.setDataSource("https://api.example/" + url);
                        // Playback of the remote file starts only once preparation finishes,
                        // because prepareAsync returns before the data is ready.
                        mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener()
                        {

                            @Override
                            public void onPrepared(MediaPlayer mp)
                            {
                                mp.start();
                            }
                        });
                        mMediaPlayer.prepareAsync();
                        mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
                        {

                            @Override
                            public void onCompletion(MediaPlayer mp)
                            {

                                mp.release();
                            }
                        });
                    }

                }
                catch (IllegalArgumentException | SecurityException | IllegalStateException | IOException e)
                {
                    e.printStackTrace();
                }
                break;

            case R.id.sendMsg:
                // System conversations refuse to send; private ones refuse empty or all-blank
                // text.
                if(MsgType.equals("0")){
                    showToast("该消息为系统消息,暂时不能通信");
                }else{
                    if (Utils.isNull(msgEdtiText.getText().toString().trim()))
                    {
                        showToast("发送内容不能为空");
                    }
                    else
                    {
                        sendPrivateLetter("1", msgEdtiText.getText().toString().trim());
                    }
                }
                
                break;
            case R.id.phoneBtn:
                // phone is null until a conversation query succeeds, and the button is shown only
                // after that reply.
                callPhone(phone);
                
                break;

            default:
               
                break;
            }
        }

    }

    private void callPhone(String phoneNum)
    {
        // ACTION_DIAL opens the dialer with the number filled in; it does not place the call, so
        // no call permission is needed.
        Intent intentPhone = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNum));
        startActivity(intentPhone);
    }

    /**
     * This pattern matches the times that the reply handlers parse, so sent voice notes carry
     * times in the same form.
     */
    private DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Receives voice-upload results and also runs the delayed scroll and setReader tasks. Case 0
     * carries the server reply in obj, and -1 signals a failed send.
     */
    private Handler mHandler = new Handler()
    {

        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
            case 0:
                try
                {

                    // Any exception here, including a null obj or unparsable JSON, ends in the
                    // network error toast instead of crashing.
                    String result = msg.obj.toString();
                    ResultBean bean = JsonUtils.pareJson(result);
                    if (bean.isSuccess())
                    {
                        showToast("发送成功");
                    }
                    else
                    {
                        showToast(bean.getMsg());
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    showToast(R.string.networkerror);
                }

                break;
            case -1:
                showToast("发送失败,请重新发送");
                break;

            }
        }
    };
}
