/*
 * Holds one order's detail record as a flat set of text fields: the teacher's profile and
 * verification states, the lesson and order identifiers, the student side with payment details,
 * and the booking's message, voice clip and price. Every field is a String that starts null. Each
 * setter stores the value as given and each getter hands it back unchanged, with no parsing,
 * checks or links between fields, so whoever fills it decides what each one holds.
 */
package com.zendatia.bond.bean;

/**
 * Unlike SmartBook and PhotoWallBean, this class does not implement Serializable, so writing an
 * instance with Java serialization fails with NotSerializableException.
 */
public class InvDetailBean{
	//userinfo
	private String degree_state;
	private String identity_card_state;
	private String signature;
	private String teacher_lic_state;
	/**
	 * Prices, counts and ratings in this class are text, so any arithmetic must parse them first
	 * and handle null or non-numeric strings itself.
	 */
	private String teach_price;
	private String teach_age;
	private String real_name;
	//lessoninfo
	private String evaluate_count;
	private String star;
	private String head_pic;
	/**
	 * Stored as text with no fixed set of values checked here; any comparison of states is done by
	 * callers on the raw string.
	 */
	private String order_state;
	/**
	 * The order number and the three ids are kept as strings, so leading zeros and long values
	 * survive without numeric overflow.
	 */
	private String order_no;
	private String student_id;
	private String teacher_id;
	private String lesson_id;
	//smartinfo
	private String stu_birthdy;
	private String pay_succ_dis;
	private String voice_time;
	private String nick_name;
	private String stu_head_pic;
	private String tmobile;
	private String pay_way;
	private String degree;
	private String school;
	/**
	 * A flag kept as a String rather than a boolean, so it may be null as well as any text; test
	 * it against the exact value the caller stored.
	 */
	private String isOK;
	
	/**
	 * Separate from the subject field further down; the two are independent, and setting one never
	 * changes the other.
	 */
	private String subjects;
	private String sex;
	//留言
	private String leave_msg;
	//语音
	private String voice_url;

	//是否是智能预约
	private String is_smart;
	//应付费用
	private String total_price;
	
	

	/**
	 * lesson_phone and phone are stored independently, and nothing here keeps them in step.
	 */
	private String lesson_phone;
	private String phone;

	/**
	 * A time held as raw text with no format or time zone imposed, so sorting or comparing needs
	 * parsing by the caller.
	 */
	private String create_time;


	//科目

	private String subject;
	private String class_hour;
	private String class_add;

	
	
	/**
	 * Under JavaBeans naming this getter defines the property isOK, and getters such as getPay_way
	 * define pay_way, so renaming a getter or setter changes the property name that any
	 * introspection-based tool sees.
	 */
	public String getIsOK() {
		return isOK;
	}
	public void setIsOK(String isOK) {
		this.isOK = isOK;
	}
	public String getSchool() {
		return school;
	}
	public void setSchool(String school) {
		this.school = school;
	}
	public String getDegree() {
		return degree;
	}
	public void setDegree(String degree) {
		this.degree = degree;
	}
	public String getPay_way() {
		return pay_way;
	}
	public void setPay_way(String pay_way) {
		this.pay_way = pay_way;
	}
	public String getTmobile() {
		return tmobile;
	}
	public void setTmobile(String tmobile) {
		this.tmobile = tmobile;
	}
	public String getStu_head_pic() {
		return stu_head_pic;
	}
	public void setStu_head_pic(String stu_head_pic) {
		this.stu_head_pic = stu_head_pic;
	}
	public String getNick_name() {
		return nick_name;
	}
	public void setNick_name(String nick_name) {
		this.nick_name = nick_name;
	}
	public String getVoice_time() {
		return voice_time;
	}
	public void setVoice_time(String voice_time) {
		this.voice_time = voice_time;
	}
	public String getSex() {
		return sex;
	}
	public void setSex(String sex) {
		this.sex = sex;
	}
	public String getPay_succ_dis() {
		return pay_succ_dis;
	}
	public void setPay_succ_dis(String pay_succ_dis) {
		this.pay_succ_dis = pay_succ_dis;
	}
	public String getStu_birthdy() {
		return stu_birthdy;
	}
	public void setStu_birthdy(String stu_birthdy) {
		this.stu_birthdy = stu_birthdy;
	}
	public String getLesson_id() {
		return lesson_id;
	}
	public void setLesson_id(String lesson_id) {
		this.lesson_id = lesson_id;
	}
	public String getTeacher_id() {
		return teacher_id;
	}
	public void setTeacher_id(String teacher_id) {
		this.teacher_id = teacher_id;
	}
	public String getStudent_id() {
		return student_id;
	}
	public void setStudent_id(String student_id) {
		this.student_id = student_id;
	}
	public String getOrder_no() {
		return order_no;
	}
	public void setOrder_no(String order_no) {
		this.order_no = order_no;
	}
	public String getOrder_state() {
		return order_state;
	}
	public void setOrder_state(String order_state) {
		this.order_state = order_state;
	}
	public String getHead_pic() {
		return head_pic;
	}
	public void setHead_pic(String head_pic) {
		this.head_pic = head_pic;
	}
	public String getStar() {
		return star;
	}
	public void setStar(String star) {
		this.star = star;
	}
	public String getEvaluate_count() {
		return evaluate_count;
	}
	public void setEvaluate_count(String evaluate_count) {
		this.evaluate_count = evaluate_count;
	}
	public String getReal_name() {
		return real_name;
	}
	public void setReal_name(String real_name) {
		this.real_name = real_name;
	}
	public String getTeach_age() {
		return teach_age;
	}
	public void setTeach_age(String teach_age) {
		this.teach_age = teach_age;
	}
	public String getSubjects() {
		return subjects;
	}
	public void setSubjects(String subjects) {
		this.subjects = subjects;
	}

	public String getTeach_price() {
		return teach_price;
	}
	public void setTeach_price(String teach_price) {
		this.teach_price = teach_price;
	}

	public String getSignature() {
		return signature;
	}
	public void setSignature(String signature) {
		this.signature = signature;
	}


	public String getIdentity_card_state() {
		return identity_card_state;
	}
	public void setIdentity_card_state(String identity_card_state) {
		this.identity_card_state = identity_card_state;
	}
	public String getDegree_state() {
		return degree_state;
	}
	public void setDegree_state(String degree_state) {
		this.degree_state = degree_state;
	}
	public String getTeacher_lic_state() {
		return teacher_lic_state;
	}
	public void setTeacher_lic_state(String teacher_lic_state) {
		this.teacher_lic_state = teacher_lic_state;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public String getCreate_time() {
		return create_time;
	}
	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}
	public String getSubject() {
		return subject;
	}
	public void setSubject(String subject) {
		this.subject = subject;
	}
	public String getClass_hour() {
		return class_hour;
	}
	public void setClass_hour(String class_hour) {
		this.class_hour = class_hour;
	}
	public String getClass_add() {
		return class_add;
	}
	public void setClass_add(String class_add) {
		this.class_add = class_add;
	}
	public String getLesson_phone() {
		return lesson_phone;
	}
	public void setLesson_phone(String lesson_phone) {
		this.lesson_phone = lesson_phone;
	}
	public String getLeave_msg() {
		return leave_msg;
	}
	public void setLeave_msg(String leave_msg) {
		this.leave_msg = leave_msg;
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
	public String getTotal_price() {
		return total_price;
	}
	public void setTotal_price(String total_price) {
		this.total_price = total_price;
	}
	

}
