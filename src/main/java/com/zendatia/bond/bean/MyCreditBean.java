/*
 * Holds one evaluation or credit record as read-only strings. With no setters, JsonUtils
 * reflection on field names is the only way its values are filled, so renaming a field stops that
 * value from loading.
 */
package com.zendatia.bond.bean;

/** 评价/学分记录。反射填充(JsonUtils):只能有String字段,字段名即json键。 */
public class MyCreditBean {
	private String tname;
	private String nickname;
	private String tmobile;
	private String birthday;
	private String subject;
	private String createtime;
	private String classhour;
	private String pic;

	public String getTname() {
		return tname;
	}

	public String getNickname() {
		return nickname;
	}

	public String getTmobile() {
		return tmobile;
	}

	public String getBirthday() {
		return birthday;
	}

	public String getSubject() {
		return subject;
	}

	public String getCreatetime() {
		return createtime;
	}

	public String getClasshour() {
		return classhour;
	}

	public String getPic() {
		return pic;
	}
}
