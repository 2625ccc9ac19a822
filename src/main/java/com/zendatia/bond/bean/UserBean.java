/*
 * Gathers what is known about one user and the app session in a single mutable object: profile
 * text, verification pictures with their states and times, a set of counters, teacher hours and
 * income figures, the login token and times, banners and account. Every field is a String that
 * begins null. Each setter stores its argument as given and each getter returns it, with no
 * validation, conversion or shared state between fields. It does not implement Serializable, so
 * Java serialization of an instance fails with NotSerializableException.
 */
package com.zendatia.bond.bean;

/**
 * 用户个人信息类
 */
public class UserBean {
	//userinfo
	private String id;
	/**
	 * Free text; nothing here restricts it to known user types, so any branching on it depends
	 * entirely on what the caller stored.
	 */
	private String userType;
	private String realName;
	private String sex;
	private String headPic;
	private String subjects;
	private String school;
	private String homeAdd;
	private String residentPlace;
	private String teachAge;
	private String teachPrice;
	private String teacherType;
	/**
	 * The name teacgStyle is repeated exactly in its getter and setter, and under JavaBeans naming
	 * the property is teacgStyle, so a rename must change all three together.
	 */
	private String teacgStyle;
	private String signature;
	//sysData
	private String ICPic;
	private String degreePic;
	private String TLPic;
	//userOpera
	private String ICState;
	private String degreeState;
	private String TLState;
	private String ICTime;
	private String TLTime;
	private String degreeTime;
	//ObjectNumData
	private String Dcount;
	private String DRcount;
	private String DCCount;
	private String DNPCcount;
	//myLesson
	private String myLesson;
	//myContacter
	private String myContacter;
	/**
	 * Counts and star are text, so arithmetic needs Integer.parseInt or similar, which throws
	 * NumberFormatException on null, empty or non-numeric values.
	 */
	private String complainCount;
	private String evaluateCount;
	private String refuseCount;
	private String payCount;
	private String cancelCount;
	private String completeCount;
	private String star;
	//app信息
	private String banners;
	//用户登录信息
	private String online_time;
	/**
	 * Stored and returned unchanged; this class never clears or expires the token, so an old value
	 * stays until setToken replaces it.
	 */
	private String token;
	/**
	 * Kept apart from online_time; both timestamps are raw strings with no format checked, so
	 * comparing them needs parsing first.
	 */
	private String current_time;
	/**
	 * Independent of subjects above; setting one never changes the other.
	 */
	private String subject;
	private String pic;
	/**
	 * A flag held as text rather than a boolean, so it may be null as well as any string value.
	 */
	private String isCalling;
	private String grade;
	private String birthday;
	private String classHour;
	//老师
	private String TChour;
	private String completeHour;
	private String refuseHour;
	private String degree;

	//老师收入
	private String CCMoney;
	/**
	 * Money amounts are strings, so no rounding or currency type applies here; parsing them with
	 * BigDecimal keeps decimal amounts exact, which double does not.
	 */
	private String WSMoney;
	private String TCMoney;
	//用户信息
	private String nickName;
	private String phone;
	//我的账户
	private String account;

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getCurrent_time() {
		return current_time;
	}

	public void setCurrent_time(String current_time) {
		this.current_time = current_time;
	}

	public String getOnline_time() {
		return online_time;
	}

	public void setOnline_time(String online_time) {
		this.online_time = online_time;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUserType() {
		return userType;
	}

	public void setUserType(String userType) {
		this.userType = userType;
	}

	public String getHeadPic() {
		return headPic;
	}

	public void setHeadPic(String headPic) {
		this.headPic = headPic;
	}

	public String getMyLesson() {
		return myLesson;
	}

	public void setMyLesson(String myLesson) {
		this.myLesson = myLesson;
	}

	public String getMyContacter() {
		return myContacter;
	}

	public void setMyContacter(String myContacter) {
		this.myContacter = myContacter;
	}




	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getHomeAdd() {
		return homeAdd;
	}

	public void setHomeAdd(String homeAdd) {
		this.homeAdd = homeAdd;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getClassHour() {
		return classHour;
	}

	public void setClassHour(String classHour) {
		this.classHour = classHour;
	}

	public String getEvaluateCount() {
		return evaluateCount;
	}

	public void setEvaluateCount(String evaluateCount) {
		this.evaluateCount = evaluateCount;
	}

	public String getComplainCount() {
		return complainCount;
	}

	public void setComplainCount(String complainCount) {
		this.complainCount = complainCount;
	}

	public String getCompleteCount() {
		return completeCount;
	}

	public void setCompleteCount(String completeCount) {
		this.completeCount = completeCount;
	}

	public String getCancelCount() {
		return cancelCount;
	}

	public void setCancelCount(String cancelCount) {
		this.cancelCount = cancelCount;
	}

	public String getPayCount() {
		return payCount;
	}

	public void setPayCount(String payCount) {
		this.payCount = payCount;
	}

	public String getRefuseCount() {
		return refuseCount;
	}

	public void setRefuseCount(String refuseCount) {
		this.refuseCount = refuseCount;
	}


	public String getDCCount() {
		return DCCount;
	}

	/**
	 * The parameter dCCount differs from the field DCCount only in case, so the bare assignment
	 * reaches the field; a parameter named DCCount would shadow the field and assign to itself.
	 */
	public void setDCCount(String dCCount) {
		DCCount = dCCount;
	}

	public String getDNPCcount() {
		return DNPCcount;
	}

	public void setDNPCcount(String dNPCcount) {
		DNPCcount = dNPCcount;
	}

	public String getDcount() {
		return Dcount;
	}

	public void setDcount(String dcount) {
		Dcount = dcount;
	}

	public String getDRcount() {
		return DRcount;
	}

	public void setDRcount(String dRcount) {
		DRcount = dRcount;
	}

	public String getRealName() {
		return realName;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getResidentPlace() {
		return residentPlace;
	}

	public void setResidentPlace(String residentPlace) {
		this.residentPlace = residentPlace;
	}

	public String getSubjects() {
		return subjects;
	}

	public void setSubjects(String subjects) {
		this.subjects = subjects;
	}

	public String getTeachPrice() {
		return teachPrice;
	}

	public void setTeachPrice(String teachPrice) {
		this.teachPrice = teachPrice;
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

	public String getTeachAge() {
		return teachAge;
	}

	public void setTeachAge(String teachAge) {
		this.teachAge = teachAge;
	}

	public String getTeacherType() {
		return teacherType;
	}

	public void setTeacherType(String teacherType) {
		this.teacherType = teacherType;
	}

	public String getTeacgStyle() {
		return teacgStyle;
	}

	public void setTeacgStyle(String teacgStyle) {
		this.teacgStyle = teacgStyle;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public String getICPic() {
		return ICPic;
	}

	public void setICPic(String iCPic) {
		ICPic = iCPic;
	}

	public String getDegreePic() {
		return degreePic;
	}

	public void setDegreePic(String degreePic) {
		this.degreePic = degreePic;
	}

	public String getTLPic() {
		return TLPic;
	}

	public void setTLPic(String tLPic) {
		TLPic = tLPic;
	}

	public String getICState() {
		return ICState;
	}

	public void setICState(String iCState) {
		ICState = iCState;
	}

	public String getDegreeState() {
		return degreeState;
	}

	public void setDegreeState(String degreeState) {
		this.degreeState = degreeState;
	}

	public String getTLState() {
		return TLState;
	}

	public void setTLState(String tLState) {
		TLState = tLState;
	}

	public String getICTime() {
		return ICTime;
	}

	public void setICTime(String iCTime) {
		ICTime = iCTime;
	}

	public String getTLTime() {
		return TLTime;
	}

	public void setTLTime(String tLTime) {
		TLTime = tLTime;
	}

	public String getDegreeTime() {
		return degreeTime;
	}

	public void setDegreeTime(String degreeTime) {
		this.degreeTime = degreeTime;
	}

	public String getTChour() {
		return TChour;
	}

	public void setTChour(String tChour) {
		TChour = tChour;
	}

	public String getCompleteHour() {
		return completeHour;
	}

	public void setCompleteHour(String completeHour) {
		this.completeHour = completeHour;
	}

	public String getRefuseHour() {
		return refuseHour;
	}

	public void setRefuseHour(String refuseHour) {
		this.refuseHour = refuseHour;
	}

	public String getCCMoney() {
		return CCMoney;
	}

	public void setCCMoney(String cCMoney) {
		CCMoney = cCMoney;
	}

	public String getWSMoney() {
		return WSMoney;
	}

	public void setWSMoney(String wSMoney) {
		WSMoney = wSMoney;
	}

	public String getTCMoney() {
		return TCMoney;
	}

	public void setTCMoney(String tCMoney) {
		TCMoney = tCMoney;
	}

	public String getStar() {
		return star;
	}

	public void setStar(String star) {
		this.star = star;
	}

	public String getBanners() {
		return banners;
	}

	public void setBanners(String banners) {
		this.banners = banners;
	}

	public String getIsCalling() {
		return isCalling;
	}

	public void setIsCalling(String isCalling) {
		this.isCalling = isCalling;
	}

	public String getGrade() {
		return grade;
	}

	public void setGrade(String grade) {
		this.grade = grade;
	}

	/**
	 * Returns the stored account text; it is null until setAccount is called.
	 */
	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}
}
