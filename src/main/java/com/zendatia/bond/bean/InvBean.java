/*
 * Holds one order record as string fields and converts it to and from an Android Bundle, so it can
 * travel either as a Serializable object or as Bundle entries. getBundle writes every field under
 * a key spelled exactly like the field, and getBean reads the same keys back into a new instance.
 * Adding a field therefore means adding accessors, a putString and a getString with the same key.
 * Nothing here is parsed or validated: states, flags, prices and times all stay as the strings the
 * caller supplies.
 */
package com.zendatia.bond.bean;

import android.annotation.SuppressLint;
import android.os.Bundle;

import java.io.Serializable;

/**
 * Serializable needs no extra code because every field is a String; a field of a non-serializable
 * type would make serialization throw.
 */
public class InvBean implements Serializable{

    private String id;  // 订单ID
    private String oderno;// 订单编号
    private String createtime; // 创建时间
    private String subject; // 课程分类
    private String classhour; // 课程类型 1线上 2线下
    private String ostate; // 订单状态（0-作废 1-待老师处理 2-待上课 4-返回老师信息 5-上完课学生评价 6-取消订单 7结束）
    private String psdis; // 支付成功与否的标记 （key-value）
    private String smart; // 智能时长
    private String classadd; // 上课地点
    private String phone; // 联系电话
    private String leavemsg; // 老师留言
    private String voiceurl; // 学生留言音频链接地址
    private String pic; //老师头像
    private String nickname; // 老师昵称
    private String lesson_id; // 课程套餐标识
    private String userId; // 用户ID
    /**
     * order_no and oderno are separate fields with separate Bundle keys, so setting one does not
     * fill the other.
     */
    private String order_no; // 订单编号
    private String head_pic; // 头像图片名称
    /**
     * nickName differs from nickname only in letter case; both are kept and stored under their
     * exact names.
     */
    private String nickName; // 昵称
    private String real_name; // 真名
    private String class_hour; // 课程时间 1线上 2线下
    private String voice_url; // 音频地址
    private String is_smart; // 是否智能订单（0、4--否，2、3、5、6-是）
    private String pay_succ_dis; //支付成功与否标记（key-value）
    private String order_state; //订单状态（0-作废 1-待老师处理 2-待上课 4-返回老师信息 5-上完课学生评价 6-取消订单 7-结束）
    private String create_time; //创建时间
    private String order_time; // 下单时长（对固定课程与自由课程，表示不同内容）
    private String order_time_unit; // 单位（固定课程--年/月/季度；自由课程--小时）
    private String smart_count; // 智能课程合格课时数
    private String sex; //老师 学生 性别 1为男2为女
    private String lmsg; //服务要求

    /**
     * Held as text, so any price arithmetic needs the caller to parse it first.
     */
    private String total_price; //订单用价格，分为自由老师和固定老师的定义，自由课程表示定价，固定课程表示下单价格
    private String voice_time; //语音留言长度 单位为 秒
    private String tmobile;//联系号码

    public String getPay_way() {
        return pay_way;
    }

    public void setPay_way(String pay_way) {
        this.pay_way = pay_way;
    }

    /**
     * Declared after its accessors, which Java allows because fields are visible to the whole
     * class; it still takes part in getBundle and getBean under the key pay_way.
     */
    private String pay_way;// 支付方式

    public String getTmobile() {
        return tmobile;
    }

    public void setTmobile(String tmobile) {
        this.tmobile = tmobile;
    }

    public String getVoice_time() {

        return voice_time;
    }

    public void setVoice_time(String voice_time) {
        this.voice_time = voice_time;
    }

    public String getTotal_price() {
        return total_price;
    }

    public void setTotal_price(String total_price) {
        this.total_price = total_price;
    }

    public String getId() {
        return id;
    }

    /**
     * Setters store the value exactly as given, null included; nothing is trimmed or checked.
     */
    public void setId(String id) {
        this.id = id;
    }

    public String getOderno() {
        return oderno;
    }

    public void setOderno(String oderno) {
        this.oderno = oderno;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getClasshour() {
        return classhour;
    }

    public void setClasshour(String classhour) {
        this.classhour = classhour;
    }

    /**
     * Returned as the raw string, so compare with a string code such as "1"; String.equals never
     * matches an Integer.
     */
    public String getOstate() {
        return ostate;
    }

    public void setOstate(String ostate) {
        this.ostate = ostate;
    }

    public String getPsdis() {
        return psdis;
    }

    public void setPsdis(String psdis) {
        this.psdis = psdis;
    }

    public String getSmart() {
        return smart;
    }

    public void setSmart(String smart) {
        this.smart = smart;
    }

    public String getClassadd() {
        return classadd;
    }

    public void setClassadd(String classadd) {
        this.classadd = classadd;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getLeavemsg() {
        return leavemsg;
    }

    public void setLeavemsg(String leavemsg) {
        this.leavemsg = leavemsg;
    }

    public String getVoiceurl() {
        return voiceurl;
    }

    public void setVoiceurl(String voiceurl) {
        this.voiceurl = voiceurl;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getLesson_id() {
        return lesson_id;
    }

    public void setLesson_id(String lesson_id) {
        this.lesson_id = lesson_id;
    }

    /**
     * The Bundle key is "userId" in camel case, like the field, while most other keys use
     * underscores, because keys always copy the field names.
     */
    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getOrder_no() {
        return order_no;
    }

    public void setOrder_no(String order_no) {
        this.order_no = order_no;
    }

    public String getHead_pic() {
        return head_pic;
    }

    public void setHead_pic(String head_pic) {
        this.head_pic = head_pic;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getReal_name() {
        return real_name;
    }

    public void setReal_name(String real_name) {
        this.real_name = real_name;
    }

    public String getClass_hour() {
        return class_hour;
    }

    public void setClass_hour(String class_hour) {
        this.class_hour = class_hour;
    }

    public String getVoice_url() {
        return voice_url;
    }

    public void setVoice_url(String voice_url) {
        this.voice_url = voice_url;
    }

    public String getIs_smart() {
        return is_smart;
    }

    public void setIs_smart(String is_smart) {
        this.is_smart = is_smart;
    }

    public String getPay_succ_dis() {
        return pay_succ_dis;
    }

    public void setPay_succ_dis(String pay_succ_dis) {
        this.pay_succ_dis = pay_succ_dis;
    }

    public String getOrder_state() {
        return order_state;
    }

    public void setOrder_state(String order_state) {
        this.order_state = order_state;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getOrder_time() {
        return order_time;
    }

    public void setOrder_time(String order_time) {
        this.order_time = order_time;
    }

    public String getOrder_time_unit() {
        return order_time_unit;
    }

    public void setOrder_time_unit(String order_time_unit) {
        this.order_time_unit = order_time_unit;
    }

    public String getSmart_count() {
        return smart_count;
    }

    public void setSmart_count(String smart_count) {
        this.smart_count = smart_count;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getLmsg() {
        return lmsg;
    }

    public void setLmsg(String lmsg) {
        this.lmsg = lmsg;
    }

    /**
     * Builds a new Bundle holding each field under its own name, null values included. Keys are
     * case-sensitive, so nickname and nickName end up as two entries. Any key renamed here must be
     * renamed in getBean as well, or that field comes back as an empty string.
     */
    public Bundle getBundle(){
        Bundle bundle = new Bundle();
        bundle.putString("id", id);
        bundle.putString("nickName", nickName);
        bundle.putString("head_pic", head_pic);
        bundle.putString("order_no", order_no);
        bundle.putString("userId", userId);
        bundle.putString("lesson_id", lesson_id);
        bundle.putString("nickname", nickname);
        bundle.putString("pic",pic);
        bundle.putString("voiceurl",voiceurl);
        bundle.putString("leavemsg",leavemsg);
        bundle.putString("phone",phone);
        bundle.putString("classadd",classadd);
        bundle.putString("smart",smart);
        bundle.putString("psdis",psdis);
        bundle.putString("ostate",ostate);
        bundle.putString("classhour", classhour);
        bundle.putString("subject",subject);
        bundle.putString("createtime",createtime);
        bundle.putString("oderno", oderno);
        bundle.putString("tmobile", tmobile);
        bundle.putString("voice_time",voice_time);
        bundle.putString("total_price",total_price);
        bundle.putString("lmsg",lmsg);
        bundle.putString("sex",sex);
        bundle.putString("smart_count",smart_count);
        bundle.putString("order_time_unit",order_time_unit);
        bundle.putString("order_time",order_time);
        bundle.putString("create_time",create_time);
        bundle.putString("order_state",order_state);
        bundle.putString("pay_succ_dis",pay_succ_dis);
        bundle.putString("is_smart",is_smart);
        bundle.putString("voice_url",voice_url);
        bundle.putString("class_hour",class_hour);
        bundle.putString("real_name",real_name);
        bundle.putString("pay_way",pay_way);
        return bundle;
    }
    /**
     * Silences lint's new-API warning for the two-argument Bundle.getString(key, defaultValue),
     * which the platform added in API level 12.
     */
    @SuppressLint("NewApi")
    public InvBean getBean(Bundle bunble){

        // The result is a new instance filled only from the Bundle. The fields of the bean this is
        // called on are neither read nor changed, so any instance, even an empty one, can make the
        // call.
        InvBean invBean = new InvBean();

        // getString with a default returns "" both when the key is absent and when it maps to
        // null. For example, a bean whose pay_way was null goes through getBundle with a null
        // entry and comes back with pay_way equal to "", so after a round trip callers should test
        // for empty rather than null.
        invBean.setId(bunble.getString("id", ""));
        invBean.setOderno(bunble.getString("oderno", ""));
        invBean.setCreatetime(bunble.getString("createtime", ""));
        invBean.setSubject(bunble.getString("subject", ""));
        invBean.setClasshour(bunble.getString("classhour", ""));
        invBean.setOstate(bunble.getString("ostate",""));
        invBean.setPsdis(bunble.getString("psdis",""));
        invBean.setSmart(bunble.getString("smart",""));
        invBean.setClassadd(bunble.getString("classadd",""));
        invBean.setPhone(bunble.getString("phone",""));
        invBean.setLeavemsg(bunble.getString("leavemsg",""));
        invBean.setVoiceurl(bunble.getString("voiceurl",""));
        invBean.setPic(bunble.getString("pic",""));
        invBean.setNickname(bunble.getString("nickname",""));
        invBean.setLesson_id(bunble.getString("lesson_id",""));
        invBean.setUserId(bunble.getString("userId",""));
        invBean.setOrder_no(bunble.getString("order_no",""));
        invBean.setHead_pic(bunble.getString("head_pic",""));
        invBean.setNickName(bunble.getString("nickName",""));
        invBean.setReal_name(bunble.getString("real_name",""));
        invBean.setClass_hour(bunble.getString("class_hour",""));
        invBean.setVoice_url(bunble.getString("voice_url",""));
        invBean.setIs_smart(bunble.getString("is_smart",""));
        invBean.setPay_succ_dis(bunble.getString("pay_succ_dis",""));
        invBean.setOrder_state(bunble.getString("order_state",""));
        invBean.setCreate_time(bunble.getString("create_time",""));
        invBean.setOrder_time(bunble.getString("order_time",""));
        invBean.setOrder_time_unit(bunble.getString("order_time_unit",""));
        invBean.setSmart_count(bunble.getString("smart_count",""));
        invBean.setSex(bunble.getString("sex",""));
        invBean.setLmsg(bunble.getString("lmsg",""));
        invBean.setTotal_price(bunble.getString("total_price",""));
        invBean.setVoice_time(bunble.getString("voice_time",""));
        invBean.setTmobile(bunble.getString("tmobile", ""));
        // Each key is looked up by name, so the order of these calls has no effect on the result.
        invBean.setPay_way(bunble.getString("pay_way", ""));
        return  invBean;
    }
}
