/*
 * Holds one teacher list entry as read-only strings that JsonUtils fills by reflection, matching
 * each field name to a json key. Several pairs are separate fields that each read their own key:
 * id and teacher_id, real_name and tname, teach_age and tage, teach_price and price, pic and
 * head_pic. A caller must read the one its endpoint fills. Coordinates, distance, price and counts
 * are strings and need parsing before any arithmetic.
 */
package com.zendatia.bond.bean;

import java.io.Serializable;

/** 老师列表项。反射填充(JsonUtils):只能有String字段,字段名即json键。不能声明serialVersionUID。 */
public class Teacher implements Serializable {
	private String id;
	private String teacher_id;
	private String real_name;
	private String tname;
	private String sex;
	private String teach_age;
	private String tage;
	private String subjects;
	private String signature;
	private String evaluate_count;
	private String star;
	private String teach_price;
	private String price;
	private String distance;
	private String pic;
	private String head_pic;
	private String is_calling;
	private String school;
	private String degree;
	private String latitude;
	private String longitude;
	private String rob_time;
	private String rob_time_unit;

	public String getId() {
		return id;
	}

	public String getTeacher_id() {
		return teacher_id;
	}

	public String getReal_name() {
		return real_name;
	}

	public String getTname() {
		return tname;
	}

	public String getSex() {
		return sex;
	}

	public String getTeach_age() {
		return teach_age;
	}

	public String getTage() {
		return tage;
	}

	public String getSubjects() {
		return subjects;
	}

	public String getSignature() {
		return signature;
	}

	public String getEvaluate_count() {
		return evaluate_count;
	}

	public String getStar() {
		return star;
	}

	public String getTeach_price() {
		return teach_price;
	}

	public String getPrice() {
		return price;
	}

	public String getDistance() {
		return distance;
	}

	public String getPic() {
		return pic;
	}

	public String getHead_pic() {
		return head_pic;
	}

	public String getIs_calling() {
		return is_calling;
	}

	public String getSchool() {
		return school;
	}

	public String getDegree() {
		return degree;
	}

	public String getLatitude() {
		return latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public String getRob_time() {
		return rob_time;
	}

	public String getRob_time_unit() {
		return rob_time_unit;
	}
}
