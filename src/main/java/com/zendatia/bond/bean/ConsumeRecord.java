/*
 * Holds one class-hour consumption record as strings that JsonUtils fills by reflection from
 * matching json keys. The accessors are uneven: id can only be set, and price, time and tname can
 * only be read. The fields without setters get their values only through reflection.
 */
package com.zendatia.bond.bean;

/** 课时消耗记录。反射填充(JsonUtils):只能有String字段,字段名即json键。 */
public class ConsumeRecord {
	/**
	 * Written only through setId and never read back by this class.
	 */
	private String id;
	private String succeetime;
	private String subject;
	private String classhour;
	private String nickname;
	private String birthday;
	private String pic;
	private String tmobile;
	private String price;
	private String time;
	private String tname;

	public void setId(String id) {
		this.id = id;
	}

	public String getSucceetime() {
		return succeetime;
	}

	public void setSucceetime(String succeetime) {
		this.succeetime = succeetime;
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

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getTmobile() {
		return tmobile;
	}

	public void setTmobile(String tmobile) {
		this.tmobile = tmobile;
	}

	public String getPrice() {
		return price;
	}

	public String getTime() {
		return time;
	}

	public String getTname() {
		return tname;
	}
}
