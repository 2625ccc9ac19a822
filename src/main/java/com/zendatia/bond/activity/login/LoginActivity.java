/*
 * Signs a user in with phone number and password, then routes them to the student or teacher home
 * screen. A click on the login button checks the two fields, builds a JSON map with the stored
 * location and a push alias, and posts it tagged with ACTION_LOGIN. The reply comes back through
 * onAfterUIRun, which stores the returned user in the local database, preferences and application
 * object, starts the chat-server login, and picks a home screen from the user type. loginIM keeps
 * its own attempt counter and retries failed chat logins after a delay. One TextWatcher shows or
 * hides the clear buttons of both fields.
 */
package com.zendatia.bond.activity.login;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.zendatia.bond.BondApplication;
import com.zendatia.bond.R;
import com.zendatia.bond.activity.home.HomeActivity;
import com.zendatia.bond.activity.home.teacher.TeacherHomeActivity;
import com.zendatia.bond.base.BaseActivity;
import com.zendatia.bond.bean.ResultBean;
import com.zendatia.bond.bean.UserBean;
import com.zendatia.bond.utils.JsonUtils;
import com.zendatia.bond.utils.SystemBarTintManager;
import com.zendatia.bond.utils.Utils;
import com.zendatia.bond.utils.ViewUtils;
import com.windwolf.common.utils.RegexUtils;
import com.windwolf.common.utils.ToastUtils;
import com.windwolf.exchange.ExchangeBean;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

@SuppressLint("NewApi")
public class LoginActivity extends BaseActivity {

    private EditText phone_edit,password_edit;
    private TextView forget_password_text,register_text,delete_text,pw_delete_text;
    private Button login_btn;
    private RelativeLayout back_rl,back_rl0;
    private ScrollView scroll;
    /**
     * Tags the login request so that onAfterUIRun can tell its reply apart from other replies that
     * arrive through the same callback.
     */
    private String ACTION_LOGIN = "action_login";
    private View.OnClickListener mOnClickListener = new View.OnClickListener(){

        @SuppressLint("NewApi")
        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.back_rl:
                    // back_rl only hides the soft keyboard, while back_rl0 closes the screen.
                    ViewUtils.closeBoard(LoginActivity.this);
                    break;
                case R.id.back_rl0:
                    finish();
                    break;
                case R.id.delete_text:
                    phone_edit.setText("");
                    break;
                case R.id.pw_delete_text:
                    password_edit.setText("");
                    break;
                case R.id.forget_password_text:
                    Intent intent = new Intent(LoginActivity.this,ModifyPasswordActivity.class);
                    startActivity(intent);
                    break;
                case R.id.login_btn:
                    RegexUtils regexUtils= new RegexUtils();
                    String phone = phone_edit.getText().toString().trim();
                    String password = password_edit.getText().toString().trim();
                    // Checks run in order and stop at the first failure, so only one toast shows
                    // per tap; both values are trimmed, so input made only of spaces counts as
                    // empty.
                    if(phone.isEmpty()){
                        ToastUtils.showTextToast(LoginActivity.this, "手机号码不能为空");
                    }else if(!regexUtils.checkMobile(phone) && phone.length() < 11){
                        ToastUtils.showTextToast(LoginActivity.this, "手机号码格式不对");
                    }else if(password.isEmpty()){
                        ToastUtils.showTextToast(LoginActivity.this, "密码不能为空");
                    }else{
                        Map<String,String> map = new HashMap<String, String>();
                        map.put("userName",phone_edit.getText().toString().trim());
                        map.put("passWord",password_edit.getText().toString().trim());
                        // If no location was ever saved, both coordinates are sent as the string
                        // "0".
                        String lontitude = BondApplication.getInstance().sp.getString("lontitude","0");
                        String latitude = BondApplication.getInstance().sp.getString("latitude","0");
                        map.put("longitude",lontitude);
                        map.put("latitude",latitude);
                        // The alias is created once and then reused from preferences, so later
                        // logins send the same push_channel_id.
                        String Alias = BondApplication.getInstance().sp.getString("Alias",null);
                        if(Alias!=null){//有就取出来当别名
                            map.put("push_channel_id",Alias);
                        }else{//当程序第一次进入时
                            Calendar c = Calendar.getInstance();
                            // The device id gets the current second of the minute (0 to 59)
                            // appended, so the same device at second 7 and at second 42 gives two
                            // different aliases.
                            Alias = Utils.getTelephonyDeviceID(getApplicationContext())+c.get(Calendar.SECOND);
                            // commit writes synchronously, so the alias is already saved before
                            // the request is built.
                            BondApplication.getInstance().sp.edit().putString("Alias",Alias).commit();
                            map.put("push_channel_id",Alias);
                        }

                        String json = JsonUtils.mapToJson(map);
                        // Nothing else happens here; the result is handled when onAfterUIRun
                        // receives a bean whose action is ACTION_LOGIN.
                        httpPost("https://service.example/UserAppController.do?login",ACTION_LOGIN,json);
                    }
                    break;
                case R.id.register_text:
                    Intent registerIntent = new Intent(LoginActivity.this,ChooseRegisterTypeActivity.class);
                    startActivity(registerIntent);
                    break;
            }
        }
    };
    private String TAG = LoginActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The status bar is tinted only on KitKat and later; older versions keep the default bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(R.color.title_back);
        }

    }
    @SuppressLint("NewApi")
    @Override
    protected void initUi() {
        setContentView(R.layout.login_layout);
        phone_edit = (EditText) findViewById(R.id.phone_edit);
        password_edit = (EditText) findViewById(R.id.password_edit);
        forget_password_text = (TextView) findViewById(R.id.forget_password_text);
        login_btn = (Button) findViewById(R.id.login_btn);
        register_text = (TextView) findViewById(R.id.register_text);
        delete_text = (TextView) findViewById(R.id.delete_text);
        pw_delete_text = (TextView) findViewById(R.id.pw_delete_text);
        back_rl = (RelativeLayout) findViewById(R.id.back_rl);
        scroll = (ScrollView) findViewById(R.id.scroll);
        back_rl0 = (RelativeLayout) findViewById(R.id.back_rl0);
        back_rl0.setOnClickListener(mOnClickListener);

        // Both fields share one watcher, which rechecks both fields on any change, so each clear
        // button always matches its own field.
        phone_edit.addTextChangedListener(mTextWatcher);
        password_edit.addTextChangedListener(mTextWatcher);

        password_edit.setMaxLines(1);


        // Places the cursor after any text already in a field; an empty field is skipped.
        Editable phoneText = phone_edit.getText();
        if(phoneText.length()>0){
            Selection.setSelection(phoneText, phoneText.length());
        }
        Editable passwordText = password_edit.getText();
        if(passwordText.length()>0){
            Selection.setSelection(passwordText, passwordText.length());
        }

        back_rl.setOnClickListener(mOnClickListener);
        forget_password_text.setOnClickListener(mOnClickListener);
        login_btn.setOnClickListener(mOnClickListener);
        register_text.setOnClickListener(mOnClickListener);
        delete_text.setOnClickListener(mOnClickListener);
        pw_delete_text.setOnClickListener(mOnClickListener);
        // The register link is drawn underlined by rendering it as HTML.
        register_text.setText(Html.fromHtml("<u>马上注册加入叮叮上课大家庭</u>"));

    }

    @Override
    public void onAfterUIRun(ExchangeBean bean) {
        // The progress dialog is closed before anything else, so it goes away on success, on
        // failure and on an unrelated action alike.
        dissmissDialog();
        // Null reply content is treated as a network error; any non-null reply is logged in full
        // before it is parsed.
        if(bean.getCallBackContent()!=null){
            Log.e(TAG, bean.getCallBackContent());
            if(bean.getAction().equals(ACTION_LOGIN)){
                // The reply is parsed into a ResultBean whose object is expected to be a UserBean;
                // isSuccess decides between storing the user and showing the server message.
                ResultBean result = JsonUtils.jsonToObj(bean.getCallBackContent(),UserBean.class);
                if(result.isSuccess()){
                    UserBean user = (UserBean) result.getObject();
                    // A successful reply with no user object does nothing further, and the screen
                    // stays open.
                    if(user!=null) {
                        // The account is taken from the phone field as typed, without trimming,
                        // unlike the value sent in the request.
                        user.setAccount(phone_edit.getText().toString());
                        BondApplication.getInstance().getSqLiteManger().editorUser(user);
                        BondApplication.getInstance().getSqLiteManger().addBanUrl(user.getUserType(),user.getBanners());
                        BondApplication.getInstance().setUser(user);
                        BondApplication.getInstance().sp.edit().putString("user_id", user.getId()).commit();
                        // user_id and the user object are stored first, then the push alias is set
                        // and the chat login started.
                        BondApplication.getInstance().setJpushAlias();//设置推送别名
                        loginIM(user.getId(),"IM_PASSWORD_PLACEHOLDER");
                        // Only types "1" (student) and "2" (teacher) open a home screen; any other
                        // type stays on this screen.
                        if(user.getUserType().equals("1")){
                            sendBroadcast(new Intent(ACTION_FINISH_ALL_ACTIVITY));
                            sendBroadcast(new Intent("activity_finish"));
                            // The home screen start is posted 100 ms later on this thread's
                            // looper, so it runs after this callback and the broadcasts sent
                            // above.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    Intent intent = new Intent(LoginActivity.this,HomeActivity.class);
                                    intent.putExtra("loginType",HomeActivity.LOGIN_STUDENT);
                                    startActivity(intent);
                                }
                            }, 100);
                        }else if(user.getUserType().equals("2")){
                            // Teachers get only the finish-all broadcast, and their home screen
                            // starts with FLAG_ACTIVITY_CLEAR_TOP.
                            sendBroadcast(new Intent(ACTION_FINISH_ALL_ACTIVITY));
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    startActivity(new Intent(LoginActivity.this, TeacherHomeActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                                }
                            }, 100);
                        }
                    }
                }else{
                    // The server's msg text is shown when isSuccess is false.
                    showToast(result.getMsg());
                }
            }
        }else{
            showToast(R.string.networkerror);
        }
    }
    /**
     * Logs in to the chat server with a fixed password string and, on failure, schedules more
     * attempts; each call, first or retried, raises IM_LOGIN_NUMBER by one.
     */
    private void loginIM(final String name, final String pw){
        IM_LOGIN_NUMBER++;
        EMChatManager.getInstance().login(name, pw, new EMCallBack() {
            @Override
            public void onSuccess() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        // On success the groups and conversations are loaded inside runOnUiThread.
                        EMGroupManager.getInstance().loadAllGroups();
                        EMChatManager.getInstance().loadAllConversations();
                        Log.d("main", "登陆聊天服务器成功！");
                    }
                });
            }

            @Override
            public void onProgress(int progress, String status) {

            }

            @Override
            public void onError(int code, String message) {
                Log.d("main", "登陆聊天服务器失败！");
                // 聊天服务器链接失败在链接吧...
                if(BondApplication.getInstance().getUser_2()!=null && IM_LOGIN_NUMBER != 5) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The Handler is created inside runOnUiThread so that it binds to the
                            // main looper; the next attempt runs 5000 ms later.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {

                                    // The retry takes its id from getUser_2 rather than the name
                                    // passed to the first call.
                                    loginIM(BondApplication.getInstance().getUser_2().getId(), "IM_PASSWORD_PLACEHOLDER");
                                }
                            }, 5000);
                        }
                    });

                }
            }
        });
    }
    /**
     * This field is only ever incremented and lives as long as the activity.
     */
    private int IM_LOGIN_NUMBER = 0; //聊天服务器登录次数,达到5次后不再重试

    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Trimmed length is used, so a field that holds only spaces hides its clear button.
            if(phone_edit.getText().toString().trim().length()>0){
                delete_text.setVisibility(View.VISIBLE);
            }else{
                delete_text.setVisibility(View.GONE);
            }
            if(password_edit.getText().toString().trim().length()>0){
                pw_delete_text.setVisibility(View.VISIBLE);
            }else{
                pw_delete_text.setVisibility(View.GONE);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            // afterTextChanged repeats the same visibility check as onTextChanged.
            if(phone_edit.getText().toString().trim().length()>0){
                delete_text.setVisibility(View.VISIBLE);
            }else{
                delete_text.setVisibility(View.GONE);
            }
            if(password_edit.getText().toString().trim().length()>0){
                pw_delete_text.setVisibility(View.VISIBLE);
            }else{
                pw_delete_text.setVisibility(View.GONE);
            }
        }
    };
}
