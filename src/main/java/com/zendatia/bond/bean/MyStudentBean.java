/*
 * Holds one of the teacher's students as read-only strings filled by JsonUtils reflection. Each
 * field name must equal its json key, or the value stays null.
 */
package com.zendatia.bond.bean;

/** 我的学生。反射填充(JsonUtils):只能有String字段,字段名即json键。 */
public class MyStudentBean {
	private String nickname;
	private String tmobile;
	private String psd;
	private String classhour;
	private String birthday;
	private String pic;

	public String getNickname() {
		return nickname;
	}

	public String getTmobile() {
		return tmobile;
	}

	public String getPsd() {
		return psd;
	}

	public String getClasshour() {
		return classhour;
	}

	public String getBirthday() {
		return birthday;
	}

	public String getPic() {
		return pic;
	}
}
