/*
 * Holds one evaluation as strings that JsonUtils fills by reflection. It is Serializable, so it
 * can be passed whole as a serializable extra. nickname and tname have only getters, so reflection
 * is their only source.
 */
package com.zendatia.bond.bean;

import java.io.Serializable;

/** 评价。反射填充(JsonUtils):只能有String字段,字段名即json键。不能声明serialVersionUID。 */
public class EvaBean implements Serializable {
	private String discuss;
	private String name;
	private String nickname;
	private String tname;
	private String pic;
	private String star;
	private String time;
	private String phone;
	private String tmobile;

	public String getDiscuss() {
		return discuss;
	}

	public void setDiscuss(String discuss) {
		this.discuss = discuss;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNickname() {
		return nickname;
	}

	public String getTname() {
		return tname;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getStar() {
		return star;
	}

	public void setStar(String star) {
		this.star = star;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getTmobile() {
		return tmobile;
	}

	public void setTmobile(String tmobile) {
		this.tmobile = tmobile;
	}
}
