package com.zendatia.bond.activity.home;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.zendatia.bond.BondApplication;
import com.zendatia.bond.R;
import com.zendatia.bond.activity.home.student.MyInvitationActivity;
import com.zendatia.bond.activity.home.student.PersonalCenterActivity;
import com.zendatia.bond.activity.login.LoginActivity;
import com.zendatia.bond.base.BaseActivity;
import com.zendatia.bond.bean.ResultBean;
import com.zendatia.bond.bean.UserBean;
import com.zendatia.bond.broadcastreceiver.NetService;
import com.zendatia.bond.utils.IMHelper;
import com.zendatia.bond.utils.JsonUtils;
import com.zendatia.bond.utils.UpdateManager;
import com.zendatia.bond.utils.Utils;
import com.zendatia.bond.utils.ViewUtils;
import com.zendatia.bond.view.base.DeletePopupWindow;
import com.zendatia.bond.view.base.VersionUpdatePopWindow;
import com.zendatia.bond.widget.HomeBtn;
import com.zendatia.bond.widget.MyAdGallery;
import com.windwolf.common.utils.NetWorkUtils;
import com.windwolf.common.utils.StringUtil;
import com.windwolf.exchange.ExchangeBean;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 简述：主界面
 */
public class HomeActivity extends BaseActivity implements EMEventListener {

    private String TAG = HomeActivity.class.getSimpleName();

    /******
     * 常量区
     *****/
    public static int LOGIN_STUDENT = 1; //学生登录
    public static int LOGIN_TOURISTS = 0;  //游客
    public static int LOGIN_REG = 2;  //注册

    /*****
     * 变量区
     *******/
    private RelativeLayout title_rl;
    private int LOGIN_TYPE = LOGIN_STUDENT;   //接受Intent传递的登入对象
    private ImageView bookImg;
    private String ACTION_TOURISTS_GET_ADVERTISING = "ACTION_TOURISTS_GET_ADVERTISING";
    private String ACTION_STUDENT_GET_ADVERTISING = "ACTION_STUDENT_GET_ADVERTISING";
    private mBroadcastReceiver broadcase;
    private mOnClickListener mOnClickListener;
    private TextView cityText;
    private HomeBtn meMenuText;
    private TextView loginText;
    private HomeBtn inviteMenuText;
    private MyAdGallery gallery;
    private LinearLayout pointLL;
    private HomeBtn messageMenuText;
    private boolean isFristBanurl = true;
    AnimationDrawable mAnimationDrawable;
    private DeletePopupWindow deletePopupWindow;
    private static NotificationManager mNotificationManager;
    private VersionUpdatePopWindow versionUpdatePopWindow;
    private String versionName;   //版本名
    private double version = 0.0d;    //版本系统比较
    private String is_need_update; // 是否要提示更新
    private boolean is_first = true; // 默认开始提示更新
    private int myContacter_num = 0; // 未读消息数
    private int system_myLesson = 0;
    private int myLess_num = 0;

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
    }

    @Override
    protected void initUi() {
        this.setContentView(R.layout.home_layout);
        title_rl = (RelativeLayout) findViewById(R.id.title_rl);
        bookImg = (ImageView) findViewById(R.id.bookImg);
        cityText = (TextView) findViewById(R.id.cityText);
        meMenuText = (HomeBtn) findViewById(R.id.meMenuText);
        meMenuText.setBackgroud(R.drawable.icon_menu_user_off, "个人中心");
        loginText = (TextView) findViewById(R.id.loginText);
        //我的邀约
        inviteMenuText = (HomeBtn) findViewById(R.id.inviteMenuText);
        inviteMenuText.setBackgroud(R.drawable.icon_menu_hand_off, "我的邀约");
        gallery = (MyAdGallery) findViewById(R.id.adgallery);
        pointLL = (LinearLayout) findViewById(R.id.pointLL);
        gallery.setDefualImageType("1");
        messageMenuText = (HomeBtn) findViewById(R.id.messageMenuText);
        messageMenuText.setBackgroud(R.drawable.icon_menu_chat_off, "我的消息");
        mOnClickListener = new mOnClickListener();
        messageMenuText.setOnClickListener(mOnClickListener);
        inviteMenuText.setOnClickListener(mOnClickListener);
        loginText.setOnClickListener(mOnClickListener);
        bookImg.setOnClickListener(mOnClickListener);
        meMenuText.setOnClickListener(mOnClickListener);
        deletePopupWindow = new DeletePopupWindow(this, mOnClickListener);
        setDialogIsShow(false);
        mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        EMChat.getInstance().setAppInited();
        //取得当前app的版本
        try {
            version = getVersionCode();
        } catch (Exception e) {
            e.printStackTrace();
        }
        is_need_update = BondApplication.getInstance().sp.getString("is_need_update","0");
        if(is_need_update.equals("0")){
            is_first = false;
        }else {
            is_first = true;
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (is_first) {
            if (BondApplication.getInstance().getUserData("vision") != null) {
                double vision = Double.valueOf(BondApplication.getInstance().getUserData("vision"));
                if (version == vision) {
                    if (BondApplication.getInstance().getUserData("state") != null) {
                        String state = BondApplication.getInstance().getUserData("state");
                        //判断是否需要显示提示框
                        if (state.trim().equals("1")) {// 不需要
                        } else if (state.trim().equals("0")) {// 需要
                            versionUpdatePopWindow = new VersionUpdatePopWindow(HomeActivity.this, mOnClickListener, 1);
                            versionUpdatePopWindow.showAtLocation(title_rl, Gravity.CENTER, 0, 0);
                        }
                    }
                } else {
                    versionUpdatePopWindow = new VersionUpdatePopWindow(HomeActivity.this, mOnClickListener, 1);
                    versionUpdatePopWindow.showAtLocation(title_rl, Gravity.CENTER, 0, 0);
                }
            }
            is_first = false;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isFristBanurl = true;
    }

    private void initData(Intent intent) {
        if (intent != null && intent.getExtras() != null) {
            LOGIN_TYPE = intent.getExtras().getInt("loginType");
        }
        Intent service = new Intent(this, NetService.class);
        startService(service);
        ArrayList<HashMap<String, String>> banners = new ArrayList<HashMap<String, String>>();
        setSlider(banners);
        loginText.setVisibility(View.GONE);
        if (LOGIN_TYPE == LOGIN_STUDENT) {
            Log.e("test", "======LOGIN_STUDENT===学生登录====");
            IMHelper.getInstance().setEventListener(this);
            loginText.setVisibility(View.GONE);
            UserBean user = BondApplication.getInstance().getUser_2();
            if (user == null) {
                LOGIN_TYPE = LOGIN_TOURISTS;
                loginText.setVisibility(View.VISIBLE);
                setDialogIsShow(false);
                httpPost("https://app.example/UserAppController.do?needContent", ACTION_TOURISTS_GET_ADVERTISING, null);
            } else {
                try {
                    if (!StringUtil.isNull(user.getBanners())) {
                        JSONArray jsonArray = new JSONArray(user.getBanners());
                        ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            HashMap<String, String> map = new HashMap<String, String>();
                            map.put("banurl", jsonArray.optJSONObject(i).optString("banurl"));
                            list.add(map);
                        }
                        setSlider(list);
                    }

                } catch (JSONException e1) {
                    e1.printStackTrace();
                }

                String city = BondApplication.getInstance().sp.getString("city", "未知");
                if (!NetWorkUtils.isNetworkConnected(getApplicationContext())) {
                    cityText.setText("未知");
                } else {
                    if (city != null) {
                        cityText.setText(city);
                    } else {
                        cityText.setText("未知");
                    }
                }
                setAngleNum(user.getMyLesson(), user.getMyContacter());
                queryAdvertising();
                myContacter_num = EMChatManager.getInstance().getUnreadMsgsCount();
                Log.e("test","====IM====="+myContacter_num);
            }
        } else if (LOGIN_TYPE == LOGIN_TOURISTS) {
            loginText.setVisibility(View.VISIBLE);
            setDialogIsShow(false);
            httpPost("https://app.example/UserAppController.do?needContent", ACTION_TOURISTS_GET_ADVERTISING, null);
        } else if (LOGIN_TYPE == LOGIN_REG) {
            IMHelper.getInstance().setEventListener(this);
            loginText.setVisibility(View.GONE);
            HashMap<String, String> map = new HashMap<>();
            map.put("mno", BondApplication.getInstance().getUser_2().getId());
            map.put("type", "1");
            map.put("token", BondApplication.getInstance().getUser_2().getToken());
            String json = JsonUtils.mapToJson(map);
            httpPost("https://app.example/UserAppController.do?needContent", ACTION_STUDENT_GET_ADVERTISING, json);
            myContacter_num = EMChatManager.getInstance().getUnreadMsgsCount();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        String city = BondApplication.getInstance().sp.getString("city", "未知");
        if (city != null) {
            cityText.setText(city);
        } else {
            cityText.setText("未知");
        }
        broadcase = new mBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("ACTION_NO_NETWORK");
        filter.addAction("ACTION_2G_NETWORK");
        filter.addAction("ACTION_3G_NETWORK");
        filter.addAction("ACTION_WIFI_NETWORK");
        filter.addAction("Location");
        registerReceiver(broadcase, filter);
        bookImg.setImageResource(R.drawable.btn_animation);
        mAnimationDrawable = (AnimationDrawable) bookImg.getDrawable();
        mAnimationDrawable.start();
        initData(getIntent());
        gallery.startTimer();
        if (LOGIN_TYPE == LOGIN_STUDENT || LOGIN_TYPE == LOGIN_REG) {
            setAngleNum(Integer.toString(myLess_num)
                    , Integer.toString(system_myLesson + EMChatManager.getInstance().getUnreadMsgsCount()));
            IMHelper.getInstance().setEventListener(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(broadcase);
        mAnimationDrawable.stop();
        bookImg.clearAnimation();
        gallery.stopTimer();
    }

    /**
     * 功能:查询新邀约及查询新信息
     */
    private void queryAdvertising() {
        HashMap<String, String> map = new HashMap<>();
        map.put("mno", BondApplication.getInstance().getUser_2().getId());
        map.put("type", "1");
        map.put("token", BondApplication.getInstance().getUser_2().getToken());
        String json = JsonUtils.mapToJson(map);
        httpPost("https://app.example/UserAppController.do?needContent", ACTION_STUDENT_GET_ADVERTISING, json);
    }

    /**
     * 功能:更新邀约及消息提示数量
     *
     * @param myLesson   邀约数量
     * @param myContacter 消息数量
     */
    private void setAngleNum(String myLesson, String myContacter) {
        if(!Utils.isNull(myLesson)){
            inviteMenuText.setNumber(Integer.parseInt(myLesson));
        }
        if(!Utils.isNull(myContacter)){
            messageMenuText.setNumber(Integer.parseInt(myContacter));
        }

    }

    @Override
    public void onAfterUIRun(ExchangeBean bean) {
        dissmissDialog();
        if (bean.getCallBackContent() != null) {
            if (bean.getAction().equals(ACTION_TOURISTS_GET_ADVERTISING)) {
                ResultBean result = JsonUtils.jsonToMap(bean.getCallBackContent(), "banners");
                if (result.isSuccess()) {
                    String banner = result.getMap().get("banners");
                    BondApplication.getInstance().getSqLiteManger().addBanUrl("1", banner);
                    ArrayList<HashMap<String, String>> bannerList = JsonUtils.parseJsonArray(banner, "banurl");
                    setSlider(bannerList);
                } else {
                    if (result.getCode().equals("-1")) {
                        ViewUtils.showLoginError(this);
                    } else {
                        showToast(result.getMsg());
                    }
                }

            } else if (bean.getAction().equals(ACTION_STUDENT_GET_ADVERTISING)) {
                ArrayList<HashMap<String, String>> bannerList = new ArrayList<HashMap<String, String>>();
                JSONObject object = null;
                try {
                    object = new JSONObject(bean.getCallBackContent().trim());
                    JSONObject data = object.optJSONObject("data");
                    JSONArray array = data.optJSONArray("banners");
                    if (array.length() > 0) {
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject banner = array.getJSONObject(i);
                            HashMap<String, String> hashMap = new HashMap<>();
                            hashMap.put("banurl", banner.optString("banurl", ""));
                            bannerList.add(hashMap);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                ResultBean result = JsonUtils.jsonToMap(bean.getCallBackContent()
                        , "myLesson", "myContacter", "DNPCcount", "birthday", "cancelCount", "classHour",
                        "complainCount", "completeCount", "evaluateCount", "homeAdd", "nickName", "payCount",
                        "phone", "refuseCount");
                if (result.isSuccess()) {
                    HashMap<String, String> userMap = result.getMap();
                    UserBean user = BondApplication.getInstance().getUser_2();
                    user.setMyLesson(userMap.get("myLesson"));
                    user.setMyContacter(userMap.get("myContacter"));
                    user.setDCCount(userMap.get("DCCount"));
                    user.setDNPCcount(userMap.get("DNPCcount"));
                    user.setBirthday(userMap.get("birthday"));
                    user.setCancelCount(userMap.get("cancelCount"));
                    user.setClassHour(userMap.get("classHour"));
                    user.setComplainCount(userMap.get("complainCount"));
                    user.setCompleteCount(userMap.get("completeCount"));
                    user.setEvaluateCount(userMap.get("evaluateCount"));
                    user.setHomeAdd(userMap.get("homeAdd"));
                    user.setNickName(userMap.get("nickName"));
                    user.setPayCount(userMap.get("payCount"));
                    user.setPhone(userMap.get("phone"));
                    user.setRefuseCount(userMap.get("refuseCount"));
                    BondApplication.getInstance().setUser(user);
                    BondApplication.getInstance().getSqLiteManger().editorUser(user);
                    setSlider(bannerList);
                    isFristBanurl = false;
                    if (bannerList.size() > 0) {
                        BondApplication.getInstance().getUser_2().setMyLesson(result.getMap().get("myLesson"));
                        BondApplication.getInstance().getUser_2().setMyContacter(result.getMap().get("myContacter"));
                        BondApplication.getInstance().getSqLiteManger().editorUser(BondApplication.getInstance().getUser_2());
                        system_myLesson = Integer.valueOf(result.getMap().get("myContacter"));
                        myContacter_num = system_myLesson + myContacter_num;
                        myContacter = String.valueOf(myContacter_num);
                        myContacter_num = 0;
                        BondApplication.getInstance().getUser_2().setMyContacter(myContacter);
                        myLess_num = result.getMap().get("myLesson") == null ? 0 : Integer.parseInt(result.getMap().get("myLesson"));
                        setAngleNum(result.getMap().get("myLesson"), myContacter);
                    }
                } else {
                    if (result.getCode().equals("-1")) {
                        ViewUtils.showLoginError(this);
                    } else {
                        showToast(result.getMsg());
                    }
                }
            }
        } else {
            showToast("当前网络不给力,请检查网络后重试");
        }
    }

    private String myContacter;

    /**
     * 功能:设置广告滚动
     */
    private void setSlider(ArrayList<HashMap<String, String>> sliderlist) {
        if (isFristBanurl) {
            if (sliderlist.size() > 0) {
                String[] resource = new String[sliderlist.size()];
                for (int i = 0; i < sliderlist.size(); i++) {
                    resource[i] = "https://app.example/" + sliderlist.get(i).get("banurl");
                    Log.e(TAG, "resource======" + resource[i]);
                }
                if (resource.length > 0) {
                    gallery.start(this, resource, null, 4000, pointLL, R.drawable.point_blue,
                            R.drawable.point_white);
                } else {
                    gallery.start(this, null, new int[]{R.drawable.imager_teacher_student}, 0,
                            pointLL, R.drawable.point_blue, R.drawable.point_white);
                }
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            deletePopupWindow.setContext("确定退出叮叮上课？");
            deletePopupWindow.showAtLocation(cityText, Gravity.BOTTOM, 0, 0);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private class mOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.update_btn:  //更新版本
                    if (versionUpdatePopWindow != null) {
                        versionUpdatePopWindow.dismiss();
                    }
                    String path = BondApplication.getInstance().sp.getString("apk_url",null);
                    if(path != null){
                        Log.e("test","====student====="+"hfdhfdhh==========");
                        UpdateManager updateManager = new UpdateManager(HomeActivity.this, versionName);
                        updateManager.setDownloadurl("https://app.example/" + path);
                        updateManager.checkUpdate(HomeActivity.this);
                    }
                    break;
                case R.id.sure_btn:
                    deletePopupWindow.dismiss();
                    HomeActivity.this.moveTaskToBack(true);
                    mNotificationManager.cancel(1);
                    break;
                case R.id.loginText:
                    startActivity(new Intent(HomeActivity.this, LoginActivity.class));
                    break;
                case R.id.bookImg:
                    startActivity(new Intent(HomeActivity.this, AllTeacherListActivity.class));
                    break;
                case R.id.meMenuText:
                    if (BondApplication.getInstance().getUser_2() != null) {
                        startActivity(new Intent(HomeActivity.this, PersonalCenterActivity.class));
                    } else {
                        startActivity(new Intent(HomeActivity.this, LoginActivity.class));
                    }
                    break;
                case R.id.inviteMenuText:
                    if (BondApplication.getInstance().getUser_2() != null) {
                        BondApplication.getInstance().getUser_2().setMyLesson("0");
                        BondApplication.getInstance().getSqLiteManger().editorUser(BondApplication.getInstance().getUser_2());
                        startActivity(new Intent(HomeActivity.this, MyInvitationActivity.class));
                        myLess_num = 0;
                        setAngleNum(Integer.toString(myLess_num),
                                Integer.toString(myContacter_num + system_myLesson));
                        BondApplication.getInstance().getSqLiteManger().editorUser(BondApplication.getInstance().getUser_2());
                    } else {
                        startActivity(new Intent(HomeActivity.this, LoginActivity.class));
                    }
                    break;
                case R.id.messageMenuText:
                    if (BondApplication.getInstance().getUser_2() != null) {
                        BondApplication.getInstance().getUser_2().setMyContacter("0");
                        BondApplication.getInstance().getSqLiteManger().editorUser(BondApplication.getInstance().getUser_2());
                        startActivity(new Intent(HomeActivity.this, MyMsgActivity.class));
                        BondApplication.getInstance().getSqLiteManger().editorUser(BondApplication.getInstance().getUser_2());
                    } else {
                        startActivity(new Intent(HomeActivity.this, LoginActivity.class));
                    }
                    break;
                case R.id.tick_text:   // 不再提示
                    if (BondApplication.getInstance().getUserData("state") != null) {
                        String state = BondApplication.getInstance().getUserData("state");
                        if (state.trim().equals("1")) {
                            BondApplication.getInstance().setNoTipUpdateVision("0");
                        } else if (state.trim().equals("0")) {
                            BondApplication.getInstance().setNoTipUpdateVision("1");
                            String vision = String.valueOf(version);
                            BondApplication.getInstance().setVision(vision);
                        }
                    }
                    break;
            }
        }
    }

    public class mBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("ACTION_NO_NETWORK")) {
                cityText.setText("未知");
            } else if (intent.getAction().equals("Location")) {
                String city = intent.getStringExtra("city");
                if (!StringUtil.isNull(city)) {
                    cityText.setText(city);
                }
            } else {
                String city = BondApplication.getInstance().sp.getString("city", null);
                if (city != null) {
                    cityText.setText(city);
                }
            }

        }

    }

    /**
     * 功能:获取应用程序版本
     *
     * @return 版本号
     */
    private int getVersionCode() throws Exception {
        // 获取packagemanager的实例
        PackageManager packageManager = getPackageManager();
        // getPackageName()是你当前类的包名，0代表是获取版本信息
        PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(), 0);
        versionName = packInfo.versionName;
        return packInfo.versionCode;
    }

    @Override
    public void onEvent(EMNotifierEvent event) {
        switch (event.getEvent()) {
            case EventNewMessage:
                runOnUiThread(new Runnable() {
                    public void run() {
                        IMHelper.getInstance().showNotification((EMMessage) event.getData());
                        myContacter_num = EMChatManager.getInstance().getUnreadMsgsCount();
                        Log.e(TAG,"myContacter_num==================>>"+myContacter_num);
                        setAngleNum(Integer.toString(myLess_num)
                                , Integer.toString(myContacter_num + system_myLesson));
                    }
                });
                break;
        }
    }

}
