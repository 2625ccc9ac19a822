/*
 * Shows the details of one student order with a teacher and drives the actions allowed at each
 * order stage. initUi reads the order summary bundle from the intent and asks the server for full
 * details. onAfterUIRun routes each server reply by its action string and redraws the screen
 * through setInvDetail. setInvDetail maps the order state code to one of the setBtn methods, which
 * set btnStutas; btnEvent1 and btnEvent2 read btnStutas to decide whether a tap cancels, pays,
 * checks in, asks for a refund, complains, rates or deletes. Refund and rating screens report back
 * through onActivityResult, a background payment thread reports through mHandler, and a
 * MediaPlayer plays the voice note.
 */
package com.zendatia.bond.activity.home.student;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.zendatia.bond.BondApplication;
import com.zendatia.bond.R;
import com.zendatia.bond.base.BaseActivity;
import com.zendatia.bond.bean.InvBean;
import com.zendatia.bond.bean.InvDetailBean;
import com.zendatia.bond.bean.ResultBean;
import com.zendatia.bond.pay.PayResult;
import com.zendatia.bond.pay.PayUtil;
import com.zendatia.bond.utils.JsonUtils;
import com.zendatia.bond.utils.Utils;
import com.zendatia.bond.utils.ViewUtils;
import com.zendatia.bond.view.base.CancelDetailsPopupWindow;
import com.zendatia.bond.widget.PayStatusView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.windwolf.common.utils.StringUtil;
import com.windwolf.common.utils.ToastUtils;
import com.windwolf.exchange.ExchangeBean;

import java.io.IOException;
import java.util.HashMap;

/**
 * 报价详情
 */
public class OfferDetailsActivity extends BaseActivity {
    /**
     * Hidden in initUi and shown by setInvDetail, so the bottom bar only appears once a detail
     * reply has filled it.
     */
    private RelativeLayout bottom;
    private ScrollView scrollveiw;
    private RelativeLayout title;
    private TextView bacBtn;// 返回按钮

    private PayStatusView payStatus;// 时间线进度

    private ImageView teacherHeard;// 老师头像
    private TextView teacherName;// 老师名字
    private RatingBar ratingBar;// 评星
    private TextView evaluationNum;// 评价数量
    private TextView teacherDistance;// 距离
    private TextView teachAgeText;// 教龄
    private TextView subjectsText;// 可教科目
    private TextView moneyText;// 课时费
    private TextView signatureText;// 个性签名
    private TextView identityText;// 身份认证
    private TextView educationText;// 学历认证
    private TextView teachIdText;// 教师证认证
    private TextView degree_text;// 学校与学历
    private TextView teacherPhone;// 联系电话
    private TextView subjectText;// 科目
    private TextView timeLongText;// 时长
    private TextView addressText;// 教学地址
    private TextView phoneNum;// 联系方式
    private TextView msgText;// 留言
    private TextView voiceText;// 语音
    private TextView totalMoney;// 总金额
    private Button details1;// 1号按钮
    private Button details2;// 2号按钮

    private RelativeLayout back_rl;// 退出按钮

    private String TAG = OfferDetailsActivity.class.getSimpleName();

    private InvDetailBean mInvDetailBean;// 订单详细信息
    /**
     * Set only by the setBtn methods and read by btnEvent1 and btnEvent2, so the meaning of a tap
     * always follows the labels last drawn.
     */
    private buttonStatus btnStutas;// 按钮状态
    /**
     * Order summary from the intent. Its id keys every request, and its order_state is overwritten
     * with the state the screen shows.
     */
    private InvBean invBean;

    private CancelDetailsPopupWindow cancelDetailsPopupWindow;// 取消订单弹出框
    /**
     * Each httpPost is tagged with one of these four strings, and onAfterUIRun matches the reply
     * against them; a reply with any other tag is ignored.
     */
    private String ACTION_QUERY_ORDER_DETAIL = "ACTION_QUERY_ORDER_DETAIL";// 查询订单详细信息
    private String ACTION_CANCEL_ORDER = "ACTION_CANCEL_ORDER";// 取消订单
    private String ACTION_SUCCESS_ORDER = "ACTION_SUCCESS_ORDER";// 签到上课
    private String ACTION_DELETE_ORDER = "ACTION_DELETE_ORDER";// 删除订单

    // 调用系统播放器播放录音
    private MediaPlayer mMediaPlayer;
    // 支付工具
    private PayUtil payUtil;
    /**
     * Request codes that onActivityResult uses to tell the refund screen's result from the rating
     * screen's result.
     */
    private int RESULT_APPLY_FOR_ORDER = 0xff11;// 申请退款界面
    private int RESULT_DISCUSS_ORDER = 0xff12;// 评价界面

    /**
     * Trimmed order state from the intent bundle. When it is "5", onAfterUIRun keeps that state
     * instead of the server's.
     */
    private String come_from_pay_state;// 主动支付状态

    /**
     * Binds the views, shows placeholder text, loads the teacher photo from the intent bundle and
     * then starts the detail request; the rest of the screen waits for the reply.
     */
    @Override
    protected void initUi() {
        setContentView(R.layout.offerdetails_layout);
        title = (RelativeLayout) findViewById(R.id.title);
        // 返回按钮
        bacBtn = (TextView) findViewById(R.id.bacBtn);
        bacBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        bottom = (RelativeLayout) findViewById(R.id.bottom);
        scrollveiw = (ScrollView) findViewById(R.id.scrollveiw);
        // Both content areas stay hidden until the first successful detail reply, so the empty
        // placeholders are never shown.
        bottom.setVisibility(View.GONE);
        scrollveiw.setVisibility(View.GONE);
        payStatus = (PayStatusView) findViewById(R.id.payStatus);
        teacherHeard = (ImageView) findViewById(R.id.teacherHeard);
        teacherName = (TextView) findViewById(R.id.teacherName);
        teacherDistance = (TextView) findViewById(R.id.teacherDistance);
        teachAgeText = (TextView) findViewById(R.id.teachAgeText);
        subjectsText = (TextView) findViewById(R.id.subjectsText);
        moneyText = (TextView) findViewById(R.id.moneyText);
        evaluationNum = (TextView) findViewById(R.id.evaluationNum);
        signatureText = (TextView) findViewById(R.id.signatureText);
        identityText = (TextView) findViewById(R.id.identityText);
        educationText = (TextView) findViewById(R.id.educationText);
        teachIdText = (TextView) findViewById(R.id.teachIdText);
        teacherPhone = (TextView) findViewById(R.id.teacherPhone);
        subjectText = (TextView) findViewById(R.id.subjectText);
        timeLongText = (TextView) findViewById(R.id.timeLongText);
        addressText = (TextView) findViewById(R.id.addressText);
        phoneNum = (TextView) findViewById(R.id.phoneNum);
        msgText = (TextView) findViewById(R.id.msgText);
        voiceText = (TextView) findViewById(R.id.voiceText);
        totalMoney = (TextView) findViewById(R.id.totalMoney);
        details1 = (Button) findViewById(R.id.details1);
        details2 = (Button) findViewById(R.id.details2);
        ratingBar = (RatingBar) findViewById(R.id.ratingBar);
        back_rl = (RelativeLayout) findViewById(R.id.back_rl);
        degree_text = (TextView) findViewById(R.id.degree_text);
        // 退出按钮
        back_rl.setOnClickListener(mOnClickListener);
        // 拨打电话
        teacherPhone.setOnClickListener(mOnClickListener);
        details1.setOnClickListener(mOnClickListener);
        details2.setOnClickListener(mOnClickListener);
        // The popup gets the same listener, so its update_btn tap reaches the update_btn case in
        // mOnClickListener.
        cancelDetailsPopupWindow = new CancelDetailsPopupWindow(OfferDetailsActivity.this, mOnClickListener);
        // Fills the format strings with an empty argument until setInvDetail supplies the real
        // values.
        teachAgeText.setText(getString(R.string.teachAge, ""));
        subjectsText.setText(getString(R.string.subjects, ""));
        teacherPhone.setText(getString(R.string.teacherPhone, ""));
        // 按钮默认显示取消邀约
        btnStutas = buttonStatus.CANCEL_INVITATION;
        invBean = new InvBean();
        // The starting intent must carry the order bundle under the key "inv"; every later request
        // uses the id read from it.
        invBean = invBean.getBean(getIntent().getExtras().getBundle("inv"));
        // The photo is skipped when the path is empty. Utils.isPng decides whether the path is
        // used as is or gets ".png" appended, so "a/b" loads "a/b.png". initLoadImage runs first
        // because displayImage is passed options.
        if (!StringUtil.isNull(invBean.getHead_pic())) {
            initLoadImage();
            if (Utils.isPng(invBean.getHead_pic())) {
                ImageLoader.getInstance().displayImage("https://yueke.example/" + invBean.getHead_pic(), teacherHeard,
                        options, null);
            } else {
                ImageLoader.getInstance().displayImage("https://yueke.example/" + invBean.getHead_pic() + ".png",
                        teacherHeard, options, null);
            }
        }
        // 主动支付之后给状态赋值
        come_from_pay_state = invBean.getOrder_state().trim();
        // Must run last, after invBean and come_from_pay_state are set, because the request and
        // its reply both read them.
        initData();
    }

    /**
     * Each pause sets ORDER_FOR_RESULT as the result, so the caller receives it however the screen
     * closes. Releasing the player here stops a voice note that is still playing.
     */
    @Override
    protected void onPause() {
        super.onPause();
        setResult(MyInvitationActivity.ORDER_FOR_RESULT);
        try {
            if (mMediaPlayer != null) {
                mMediaPlayer.release();
                mMediaPlayer = null;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Sends user_id, order_id and user_type "1" (student, as deleteOrder notes). The reply comes
     * back to onAfterUIRun under ACTION_QUERY_ORDER_DETAIL.
     */
    private void initData() {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("user_id", BondApplication.getInstance().getUser_2().getId());
        map.put("order_id", invBean.getId());
        map.put("user_type", "1");
        String json = JsonUtils.mapToJson(map);
        httpPost("https://yueke.example/orderAppController.do?queryOrderDetail", ACTION_QUERY_ORDER_DETAIL, json);
    }

    /**
     * 拨打电话
     **/
    private void callPhone(String phoneNum) {
        // ACTION_DIAL only opens the dialer with the number filled in; the user still has to place
        // the call. Empty text and the hidden-number notice are skipped.
        if (!StringUtil.isNull(phoneNum) && !phoneNum.equals("已隐藏,接受邀约后可显示")) {
            Intent intentPhone = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNum));
            startActivity(intentPhone);
        }
    }

    /**
     * Shared by both action buttons, the exit area, the phone row, the voice row and the cancel
     * popup. One switch on the view id handles all of them.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            // Both action buttons go to btnEvent, which checks the id again and then reads
            // btnStutas.
            case R.id.details1:
                btnEvent(v);
                break;
            case R.id.details2:
                btnEvent(v);
                break;
            case R.id.back_rl:
                finish();
                break;
            // update_btn is not looked up in initUi. It comes from cancelDetailsPopupWindow, so
            // this case is the popup's confirm step: cancel the order, then close the popup.
            case R.id.update_btn:
                cancelOrder();
                if (cancelDetailsPopupWindow != null) {
                    cancelDetailsPopupWindow.dismiss();
                }
                break;
            case R.id.teacherPhone:
                // Passes the full text shown in the phone row, as setInvDetail formatted it.
                String phone = teacherPhone.getText().toString().trim();
                callPhone(phone);
                break;
            // 播放语音
            case R.id.voiceText:
                // Any earlier player is released first, so repeated taps restart the note instead
                // of stacking players.
                try {
                    if (mMediaPlayer != null) {
                        mMediaPlayer.release();
                        mMediaPlayer = null;
                    }
                    mMediaPlayer = new MediaPlayer();
                    // The voice row gets this listener only in setInvDetail, and only when a voice
                    // URL exists, so mInvDetailBean is already set here.
                    mMediaPlayer.setDataSource("https://yueke.example/" + mInvDetailBean.getVoice_url());
                    mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                        @Override
                        public void onPrepared(MediaPlayer mp) {
                            mp.start();
                        }
                    });
                    // 加载失败时到此为止，不走播放结束的监听
                    mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {

                        @Override
                        public boolean onError(MediaPlayer mp, int what, int extra) {
                            return true;
                        }
                    });
                    // prepareAsync returns at once. Playback starts in onPrepared, so the main
                    // thread does not wait on the network.
                    mMediaPlayer.prepareAsync();
                    // 播放结束后停止并释放
                    mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            if (mMediaPlayer != null) {
                                mMediaPlayer.stop();
                                mMediaPlayer.release();
                                mMediaPlayer = null;
                            }
                        }
                    });
                } catch (IllegalArgumentException | SecurityException | IllegalStateException | IOException e) {
                    e.printStackTrace();
                    mMediaPlayer.release();
                    mMediaPlayer = null;
                }
                break;
            default:
                break;
            }
        }
    };

    /**
     * Gets every server reply. The loading dialog is closed first, so it closes on every outcome.
     * A null body means the request failed and only the network toast is shown.
     */
    @Override
    public void onAfterUIRun(ExchangeBean bean) {
        dissmissDialog();
        if (bean.getCallBackContent() != null) {
            Log.d(TAG, bean.getCallBackContent());
            // The detail reply uses pareInvDeatilJson; the other three use pareJson. In every
            // branch, code "-1" opens the login error screen and any other failure shows the
            // server message.
            if (bean.getAction().equals(ACTION_QUERY_ORDER_DETAIL)) {// 查询订单详细信息
                ResultBean result = JsonUtils.pareInvDeatilJson(bean.getCallBackContent());
                if (result.isSuccess()) {
                    mInvDetailBean = (InvDetailBean) result.getObject();
                    // 判断是不是主动支付状态
                    if (come_from_pay_state.equals("5")) {
                        invBean.setOrder_state("5");
                        mInvDetailBean.setOrder_state("5");
                    } else {
                        // 将服务器返回的订单状态赋值给原始数据界面
                        invBean.setOrder_state(mInvDetailBean.getOrder_state());
                    }
                    // 初始化界面
                    setInvDetail(mInvDetailBean);
                } else {
                    if (result.getCode().equals("-1")) {// 账号异常
                        ViewUtils.showLoginError(OfferDetailsActivity.this);
                    } else {
                        showToast(result.getMsg());
                    }
                }
            } else if (bean.getAction().equals(ACTION_CANCEL_ORDER)) {
                // Cancel success updates the state to "4" locally and redraws without asking the
                // server again, which gives the cancelled-and-delete buttons.
                ResultBean result = JsonUtils.pareJson(bean.getCallBackContent());
                if (result.isSuccess()) {
                    showToast(result.getMsg());
                    // 改变状态
                    invBean.setOrder_state("4");
                    mInvDetailBean.setOrder_state("4");
                    // 设置订单详细信息
                    setInvDetail(mInvDetailBean);
                } else {
                    if (result.getCode().equals("-1")) {
                        ViewUtils.showLoginError(OfferDetailsActivity.this);
                    } else {
                        showToast(result.getMsg());
                    }
                }
            } else if (bean.getAction().equals(ACTION_SUCCESS_ORDER)) {// 签到上课
                // Check-in success updates the state to "8" locally, which gives the complain and
                // rate buttons on redraw.
                ResultBean result = JsonUtils.pareJson(bean.getCallBackContent());
                if (result.isSuccess()) {
                    // 改变状态
                    invBean.setOrder_state("8");
                    mInvDetailBean.setOrder_state("8");
                    // 设置订单详细信息
                    setInvDetail(mInvDetailBean);
                    showToast(result.getMsg());
                } else {
                    if (result.getCode().equals("-1")) {
                        ViewUtils.showLoginError(OfferDetailsActivity.this);
                    } else {
                        showToast(result.getMsg());
                    }
                }
            } else if (bean.getAction().equals(ACTION_DELETE_ORDER)) {// 删除订单
                ResultBean result = JsonUtils.pareJson(bean.getCallBackContent());
                if (result.isSuccess()) {
                    showToast(result.getMsg());
                    // Closing after a delete means onPause still sets ORDER_FOR_RESULT for the
                    // caller.
                    finish();
                } else {
                    if (result.getCode().equals("-1")) {
                        ViewUtils.showLoginError(OfferDetailsActivity.this);
                    } else {
                        showToast(result.getMsg());
                    }
                }
            }
        } else {
            showToast("当前网络不给力,请检查网络后重试");
        }
    }

    /**
     * Redraws the whole screen from the bean. After a state change the callers only update
     * order_state and call this again.
     */
    private void setInvDetail(InvDetailBean mInvDetailBean) {
        bottom.setVisibility(View.VISIBLE);
        scrollveiw.setVisibility(View.VISIBLE);
        teacherName.setText(mInvDetailBean.getReal_name());
        // Only "男" gets icon_male; any other value, including empty, gets icon_man.
        if (mInvDetailBean.getSex().equals("男")) {
            ViewUtils.setDrawableText(OfferDetailsActivity.this, teacherName, R.drawable.icon_male, 3);
        } else {
            ViewUtils.setDrawableText(OfferDetailsActivity.this, teacherName, R.drawable.icon_man, 3);
        }
        teacherDistance.setText(mInvDetailBean.getPay_succ_dis() + "km");
        teachAgeText.setText(getString(R.string.teachAge, mInvDetailBean.getTeach_age()));
        subjectsText.setText(getString(R.string.subjects, mInvDetailBean.getSubjects()));
        timeLongText.setText(mInvDetailBean.getClass_hour() + "小时");
        subjectText.setText(mInvDetailBean.getSubjects());
        // Both prices are parsed as doubles and cut to whole numbers, so "120.5" shows "120". A
        // non-numeric value makes parseDouble throw.
        moneyText.setText((int) Double.parseDouble(mInvDetailBean.getTeach_price()) + "");
        addressText.setText(mInvDetailBean.getClass_add());
        msgText.setText(mInvDetailBean.getLeave_msg());
        totalMoney.setText((int) Double.parseDouble(mInvDetailBean.getTotal_price()) + "");
        // 判断是否需要显示语音
        if (!Utils.isNull(mInvDetailBean.getVoice_url())) {
            // 判断是否可以获取时间
            if (!Utils.isNull(mInvDetailBean.getVoice_time())) {
                // voice_time is in milliseconds: "95000" gives 95 s, shown as 1'35".
                long time = Long.parseLong(mInvDetailBean.getVoice_time()) / 1000;
                voiceText.setText(time / 60 + "'" + time % 60 + "\"");
            }
            voiceText.setOnClickListener(mOnClickListener);
        } else {
            voiceText.setVisibility(View.GONE);
        }
        // 是否可以评分老师
        ratingBar.setEnabled(false);
        if (!Utils.isNull(mInvDetailBean.getStar())) {
            // A star value of zero or less leaves the bar as it was.
            int star = Integer.parseInt(mInvDetailBean.getStar());
            if (star > 0) {
                ratingBar.setRating(star);
            }
        }
        // 评价数量
        if (!Utils.isNull(mInvDetailBean.getEvaluate_count())) {
            // The count is shown in brackets, for example "[12]", and a missing count shows "[0]".
            evaluationNum.setText("[" + mInvDetailBean.getEvaluate_count() + "]");
        } else {
            evaluationNum.setText("[0]");
        }
        // 个性签名
        if (!StringUtil.isNull(mInvDetailBean.getSignature())) {
            signatureText.setText(mInvDetailBean.getSignature());
        } else {
            signatureText.setText(R.string.Signature);
        }
        // 身份认证/学历认证/教师认证
        if (mInvDetailBean.getIdentity_card_state().equals("1")) {
            // 初始化图片
            ViewUtils.setDrawableText(OfferDetailsActivity.this, identityText, R.drawable.attestation_on, 1);
            identityText.setTextColor(getResources().getColor(R.color.light_blue));
        } else {
            // 初始化图片
            ViewUtils.setDrawableText(OfferDetailsActivity.this, identityText, R.drawable.attestation_off, 1);
            identityText.setTextColor(getResources().getColor(R.color.gray));
        }
        if (mInvDetailBean.getDegree_state().equals("1")) {
            // 初始化图片
            ViewUtils.setDrawableText(OfferDetailsActivity.this, educationText, R.drawable.attestation_on, 1);
            educationText.setTextColor(getResources().getColor(R.color.light_blue));
        } else {
            // 初始化图片
            ViewUtils.setDrawableText(OfferDetailsActivity.this, educationText, R.drawable.attestation_off, 1);
            educationText.setTextColor(getResources().getColor(R.color.gray));
        }
        if (mInvDetailBean.getTeacher_lic_state().equals("1")) {
            // 初始化图片
            ViewUtils.setDrawableText(OfferDetailsActivity.this, teachIdText, R.drawable.attestation_on, 1);
            teachIdText.setTextColor(getResources().getColor(R.color.light_blue));
        } else {
            // 初始化图片
            ViewUtils.setDrawableText(OfferDetailsActivity.this, teachIdText, R.drawable.attestation_off, 1);
            teachIdText.setTextColor(getResources().getColor(R.color.gray));
        }

        // 电话
        if (mInvDetailBean.getIsOK().equals("0")) {
            teacherPhone.setCompoundDrawables(null, null, null, null);
            teacherPhone.setText(getString(R.string.teacherPhone, "接受后显示"));
        } else {
            teacherPhone.setText(getString(R.string.teacherPhone, mInvDetailBean.getPhone()));
            ViewUtils.setDrawableText(OfferDetailsActivity.this, teacherPhone, R.drawable.icon_nav_call_click, 3);
        }
        phoneNum.setText(mInvDetailBean.getLesson_phone());
        // 订单状态
        if (mInvDetailBean.getOrder_state().equals("1")) {
            setBtnToCancelInv();
        } else if (mInvDetailBean.getOrder_state().equals("2")) {
            setBtnToPay();
        } else if (mInvDetailBean.getOrder_state().equals("3")) {
            setBtnPayTimeOut();
        } else if (mInvDetailBean.getOrder_state().equals("4")) {
            setBtnCancelDelete();
        } else if (mInvDetailBean.getOrder_state().equals("5")) {
            // The payment method decides the left button's label, so it is passed in trimmed.
            setBtnApplyToRefund(mInvDetailBean.getPay_way().trim());
        } else if (mInvDetailBean.getOrder_state().equals("6")) {
            setBtnRefundingCancel();
        } else if (mInvDetailBean.getOrder_state().equals("7")) {
            setBtnRefundedDelete();
        } else if (mInvDetailBean.getOrder_state().equals("8")) {
            setBtnComplaintToMake();
        } else if (mInvDetailBean.getOrder_state().equals("9")) {
            setBtnRefusedDelete();
        } else if (mInvDetailBean.getOrder_state().equals("10")) {
            setBtnHaveEvaluation();
        }
        payStatus.setTime(mInvDetailBean.getCreate_time());

        // 判断学校与学历
        String degree_type = "";
        // Degree codes "1" to "4" map to labels; any other code, or none, leaves the label empty,
        // so the text reads "school·".
        if (!StringUtil.isNull(mInvDetailBean.getDegree())) {
            if (mInvDetailBean.getDegree().equals("1")) {
                degree_type = "博士";
            } else if (mInvDetailBean.getDegree().equals("2")) {
                degree_type = "硕士";
            } else if (mInvDetailBean.getDegree().equals("3")) {
                degree_type = "本科";
            } else if (mInvDetailBean.getDegree().equals("4")) {
                degree_type = "大专";
            }
        } else
            degree_type = "";
        degree_text.setText(mInvDetailBean.getSchool() + "·" + degree_type);
    }

    /**
     * 按钮状态
     **/
    enum buttonStatus {
        /**
         * Each value names what the two action buttons do right now. The setBtn methods assign
         * them and btnEvent1 and btnEvent2 switch on them.
         */
        CANCEL_INVITATION, // 取消邀约
        TO_PAY, // 去支付
        APPLY_FOR_A_REFUND, // 申请退款
        COMPLAINT_TO_MAKE, // 我要投诉
        HAVE_EVALUATION, // 已评价
        REFUSED_DELETE, // 已拒绝删除
        CANCEL_DELETE, // 已取消删除
        REFUNDING_CANCEL, // 退款中取消
        REFUNDED_DELETE, // 已退款删除
        PAY_TIME_OUT// 支付超时
    }

    /**
     * State 1: only the right button shows, and it cancels the invitation. Progress is at step 1.
     */
    private void setBtnToCancelInv() {
        btnStutas = buttonStatus.CANCEL_INVITATION;
        details1.setVisibility(View.GONE);
        details2.setVisibility(View.VISIBLE);
        details2.setText("取消邀约");
        details2.setBackgroundResource(R.drawable.btn_whiteborde_select);
        payStatus.setProgress(1);
    }

    /**
     * State 2: the left button opens the cancel popup and the right button goes to payment.
     * Progress is at step 2.
     */
    private void setBtnToPay() {
        btnStutas = buttonStatus.TO_PAY;
        details1.setVisibility(View.VISIBLE);
        details2.setVisibility(View.VISIBLE);
        details1.setText("取消邀约");
        details1.setBackgroundResource(R.drawable.btn_whiteborde_select);
        details2.setText("去支付");
        payStatus.setProgress(2);
    }

    /**
     * State 5: pay_way "1" labels the left button for a refund and "2" labels it to cancel the
     * order; any other value keeps its previous text. The right button checks in.
     */
    private void setBtnApplyToRefund(String pay_way) {
        btnStutas = buttonStatus.APPLY_FOR_A_REFUND;
        details1.setVisibility(View.VISIBLE);
        details2.setVisibility(View.VISIBLE);
        details1.setBackgroundResource(R.drawable.btn_whiteborde_select);
        /****** 在线支付显示申请退款按钮，点击弹出申请退款界面;线下支付显示取消订单按钮，点击后直接取消订单 *****/
        if (pay_way.equals("1")) {// 在线支付：1；线下支付：2
            details1.setText("申请退款");
        } else if (pay_way.equals("2")) {// 线下支付点击取消订单，直接取消订单
            details1.setText("取消订单");
        }

        details2.setText("签到上课");
        payStatus.setProgress(3);
    }

    /**
     * State 8: the left button files a complaint and the right button opens the rating screen.
     */
    private void setBtnComplaintToMake() {
        btnStutas = buttonStatus.COMPLAINT_TO_MAKE;
        details1.setVisibility(View.VISIBLE);
        details2.setVisibility(View.VISIBLE);
        details1.setBackgroundResource(R.drawable.btn_whiteborde_select);
        details1.setText("我要投诉");
        details2.setText("去评价");
        payStatus.setProgress(4);
    }

    /**
     * Used for state 10, and also when the rating screen returns 1. Only a disabled, unstyled
     * right button remains.
     */
    private void setBtnHaveEvaluation() {
        btnStutas = buttonStatus.HAVE_EVALUATION;
        details1.setVisibility(View.GONE);
        details2.setVisibility(View.VISIBLE);
        details2.setText("已评价");
        details2.setBackgroundDrawable(null);
        details2.setEnabled(false);
        payStatus.setProgress(5);
    }

    /**
     * State 9: the left button becomes a disabled label and the right button deletes the order.
     */
    private void setBtnRefusedDelete() {
        btnStutas = buttonStatus.REFUSED_DELETE;
        details1.setVisibility(View.VISIBLE);
        details1.setBackgroundDrawable(null);
        details1.setText("已拒绝");
        details1.setEnabled(false);
        details2.setVisibility(View.VISIBLE);
        details2.setText("删除");
        payStatus.setProgress(1);
    }

    /**
     * State 4, also reached after a successful cancel: the left label is disabled and the right
     * button deletes the order.
     */
    private void setBtnCancelDelete() {
        btnStutas = buttonStatus.CANCEL_DELETE;
        details1.setVisibility(View.VISIBLE);
        details1.setBackgroundDrawable(null);
        details1.setText("已取消");
        details1.setEnabled(false);
        details2.setVisibility(View.VISIBLE);
        details2.setText("删除");
        payStatus.setProgress(1);
    }

    /**
     * State 6, also reached when the refund screen returns 0x006e. btnEvent2 has no case for
     * REFUNDING_CANCEL, so tapping the remaining button does nothing.
     */
    private void setBtnRefundingCancel() {
        btnStutas = buttonStatus.REFUNDING_CANCEL;
        details1.setVisibility(View.GONE);
        details1.setText("退款中");
        details1.setBackgroundDrawable(null);
        details1.setEnabled(false);
        details2.setVisibility(View.VISIBLE);
        details2.setText("退款中");
        details2.setBackgroundDrawable(null);
        payStatus.setProgress(3);
    }

    /**
     * State 7: the left label is disabled and the right button deletes the order. Progress stays
     * at step 3, like the refund stages.
     */
    private void setBtnRefundedDelete() {
        btnStutas = buttonStatus.REFUNDED_DELETE;
        details2.setVisibility(View.VISIBLE);
        details1.setVisibility(View.VISIBLE);
        details1.setText("已退款");
        details1.setBackgroundDrawable(null);
        details1.setEnabled(false);
        details2.setText("删除");
        payStatus.setProgress(3);
    }

    /**
     * State 3: the left label is disabled and the right button deletes the order. Progress is at
     * step 2.
     */
    private void setBtnPayTimeOut() {
        btnStutas = buttonStatus.PAY_TIME_OUT;
        details1.setVisibility(View.VISIBLE);
        details2.setVisibility(View.VISIBLE);
        details1.setText("支付超时");
        details1.setBackgroundDrawable(null);
        details1.setEnabled(false);
        details2.setText("删除");
        payStatus.setProgress(2);
    }

    /**
     * 当前点击Button进行处理
     **/
    private void btnEvent(View v) {
        // The buttons keep their roles: details1 is the left action and details2 the right one;
        // btnStutas then picks the exact action.
        switch (v.getId()) {
        case R.id.details2:
            btnEvent2();
            break;
        case R.id.details1:
            btnEvent1();
            break;
        default:
            break;
        }
    }

    /**
     * Only TO_PAY, APPLY_FOR_A_REFUND and COMPLAINT_TO_MAKE act on the left button; disabled
     * labels and other states fall to default.
     */
    private void btnEvent1() {
        switch (btnStutas) {
        case TO_PAY:// 去支付
            // The popup is anchored to the title bar and shown at the bottom; its confirm button
            // runs cancelOrder through mOnClickListener.
            cancelDetailsPopupWindow.showAtLocation(title, Gravity.BOTTOM, 0, 0);
            break;
        case APPLY_FOR_A_REFUND:// 申请退款
            // 如果是线下支付点击取消订单，直接取消订单；如果是在线支付点击申请退款，跳转申请退款界面
            if (mInvDetailBean.getPay_way().trim().equals("2")) {// 线下支付点击取消订单，直接取消订单
                cancelOrder();
            } else {
                startActivityForResult(
                        new Intent(OfferDetailsActivity.this, ApplyrefundActivity.class).putExtra("orderID", invBean.getId()),
                        RESULT_APPLY_FOR_ORDER);
            }
            break;
        case COMPLAINT_TO_MAKE:// 我要投诉
            startActivity(new Intent(OfferDetailsActivity.this, ComplaintsActivity.class).putExtra("orderID", invBean.getId()));
            break;
        default:
            break;
        }
    }

    /**
     * The right button. The four deleted-pair states all call deleteOrder with the same order id.
     */
    private void btnEvent2() {
        switch (btnStutas) {
        case CANCEL_INVITATION:// 取消邀约
            cancelOrder();
            break;
        case TO_PAY:// 去支付
            // Hands the order summary to the payment method screen; this screen does not wait for
            // a result from it.
            Intent intent = new Intent(OfferDetailsActivity.this, PayWayActivity.class);
            intent.putExtra("invBean", invBean);
            startActivity(intent);
            break;
        // The check-in request; its reply moves the order to state "8" in onAfterUIRun.
        case APPLY_FOR_A_REFUND:// 签到上课
            // 向服务器发送签到请求
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("user_id", BondApplication.getInstance().getUser_2().getId());
            map.put("order_id", invBean.getId());
            httpPost("https://yueke.example/orderAppController.do?successOrder", ACTION_SUCCESS_ORDER,
                    JsonUtils.mapToJson(map));
            break;
        case COMPLAINT_TO_MAKE:// 去评价
            // A result of 1 from the rating screen switches the buttons to the rated state in
            // onActivityResult.
            startActivityForResult(
                    new Intent(OfferDetailsActivity.this, EvaluationActivity.class).putExtra("orderID", invBean.getId()),
                    RESULT_DISCUSS_ORDER);
            break;
        case REFUSED_DELETE:// 已拒绝删除按钮
            deleteOrder(invBean.getId());
            break;
        case CANCEL_DELETE:// 已取消删除按钮
            deleteOrder(invBean.getId());
            break;
        case REFUNDED_DELETE:// 已退款删除按钮
            deleteOrder(invBean.getId());
            break;
        case PAY_TIME_OUT:// 支付超时删除按钮
            deleteOrder(invBean.getId());
            break;
        default:
            break;
        }
    }

    /**
     * 删除当前订单
     **/
    private void deleteOrder(String orderid) {
        // Sends order_id, token, user_id and user_type. Appending "" turns a null token or id into
        // the text "null" instead of a null map value.
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("order_id", orderid);
        map.put("token", BondApplication.getInstance().getUser_2().getToken() + "");
        map.put("user_id", BondApplication.getInstance().getUser_2().getId() + "");
        map.put("user_type", "1");// 1:学员;2老师
        String json = JsonUtils.mapToJson(map);
        httpPost("https://yueke.example/orderAppController.do?delOrder", ACTION_DELETE_ORDER, json);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only redraws the buttons. Neither bean's order_state changes here, and nothing is
        // fetched again.
        if (requestCode == RESULT_APPLY_FOR_ORDER) {
            if (resultCode == 0x006e) {
                setBtnRefundingCancel();
            }
        } else if (requestCode == RESULT_DISCUSS_ORDER) {
            if (resultCode == 1) {
                setBtnHaveEvaluation();
            }
        }
    }

    /**
     * 取消订单
     **/
    private void cancelOrder() {
        // Shared by the popup confirm, the CANCEL_INVITATION right button and the offline-payment
        // left button. The reply comes back under ACTION_CANCEL_ORDER.
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("user_id", BondApplication.getInstance().getUser_2().getId());
        map.put("token", BondApplication.getInstance().getUser_2().getToken());
        map.put("order_id", invBean.getId());
        httpPost("https://yueke.example/orderAppController.do?cancelOrder", ACTION_CANCEL_ORDER,
                JsonUtils.mapToJson(map));
    }

    /**
     * Tags the payment result message so mHandler can tell it from other messages.
     */
    private static final int SDK_PAY_FLAG = 1;

    /**
     * 调用第三方支付
     **/
    private void payStaue(final String payInfo) {
        // PayTask.pay blocks until the payment flow ends, so it runs on a new thread and hands the
        // raw result string to mHandler.
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(OfferDetailsActivity.this);
                // 调用支付接口，获取支付结果
                String result = alipay.pay(payInfo);

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Created without a Looper argument, so it runs on the thread that built the activity, the
     * main thread; that lets it start activities and show toasts.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case SDK_PAY_FLAG: {
                // Wraps the raw result string so the status code can be read from it.
                PayResult payResult = new PayResult((String) msg.obj);
                /**
                 * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                 */
                payResult.getResult();
                String resultStatus = payResult.getResultStatus();
                // 判断resultStatus 为“9000”则代表支付成功
                if (TextUtils.equals(resultStatus, "9000")) {
                    // On success, opens the success screen with the order bundle and the "online"
                    // source tag, then closes this screen.
                    Intent intent = new Intent(OfferDetailsActivity.this, PaySuccessfulActivity.class);
                    intent.putExtra("teacher", invBean.getBundle());
                    intent.putExtra("comefrom", "online");
                    startActivity(intent);
                    finish();
                } else {
                    // 判断resultStatus 为非"9000"则代表可能支付失败
                    // "8000"代表支付结果还在等待确认
                    if (TextUtils.equals(resultStatus, "8000")) {
                        ToastUtils.showTextToast(OfferDetailsActivity.this, "支付结果确认中");

                    } else {
                        ToastUtils.showTextToast(OfferDetailsActivity.this, "支付失败");

                    }
                }
                break;
            }
            default:
                break;
            }
        }
    };
}
