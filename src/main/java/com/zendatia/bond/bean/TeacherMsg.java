/*
 * Carries one teacher's detail values as mutable String fields plus two lists, with a plain getter
 * and setter pair for most fields. Implementing Serializable lets an instance travel in an Intent
 * or Bundle, which also requires EvaBean and PhotoWallBean to be serializable at runtime. The
 * getters hand out the live lists, so callers that add to them change this object.
 */
package com.zendatia.bond.bean;

import java.io.Serializable;
import java.util.ArrayList;

/** 老师详情(JsonUtils.parseTeacherMsg);评价与照片列表初始为空。 */
public class TeacherMsg implements Serializable {
	/**
	 * Every scalar field is a String, so any numeric or coordinate conversion is left to the code
	 * that reads it, and a value that was never set stays null.
	 */
	private String id;
	private String tname;
	private String age;
	private String degree;
	private String ds;
	private String ics;
	private String tls;
	private String place;
	private String price;
	private String school;
	private String signature;
	private String style;
	private String subjects;
	private String tchour;
	private String ttype;
	/**
	 * pic, latitude and longitude have setters but no getters in this class, so their values can
	 * be written yet not read back through it.
	 */
	private String pic;
	private String latitude;
	private String longitude;
	private String strdentCount;
	private String share_url;
	private String default_teacher_photo;
	/**
	 * Both lists start empty rather than null, so they can be iterated without a null check until
	 * a setter replaces them; passing null to setEvaluation or setPhoto_list makes the matching
	 * getter return null.
	 */
	private ArrayList<EvaBean> evaluation = new ArrayList<EvaBean>();
	private ArrayList<PhotoWallBean> photo_list = new ArrayList<PhotoWallBean>();

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTname() {
		return tname;
	}

	public void setTname(String tname) {
		this.tname = tname;
	}

	public String getAge() {
		return age;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public String getDegree() {
		return degree;
	}

	public void setDegree(String degree) {
		this.degree = degree;
	}

	public String getDs() {
		return ds;
	}

	public void setDs(String ds) {
		this.ds = ds;
	}

	public String getIcs() {
		return ics;
	}

	public void setIcs(String ics) {
		this.ics = ics;
	}

	public String getTls() {
		return tls;
	}

	public void setTls(String tls) {
		this.tls = tls;
	}

	public String getPlace() {
		return place;
	}

	public void setPlace(String place) {
		this.place = place;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getSchool() {
		return school;
	}

	public void setSchool(String school) {
		this.school = school;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public String getStyle() {
		return style;
	}

	public void setStyle(String style) {
		this.style = style;
	}

	public String getSubjects() {
		return subjects;
	}

	public void setSubjects(String subjects) {
		this.subjects = subjects;
	}

	public String getTchour() {
		return tchour;
	}

	public void setTchour(String tchour) {
		this.tchour = tchour;
	}

	public String getTtype() {
		return ttype;
	}

	public void setTtype(String ttype) {
		this.ttype = ttype;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public String getStrdentCount() {
		return strdentCount;
	}

	public void setStrdentCount(String strdentCount) {
		this.strdentCount = strdentCount;
	}

	public String getShare_url() {
		return share_url;
	}

	public void setShare_url(String share_url) {
		this.share_url = share_url;
	}

	public String getDefault_teacher_photo() {
		return default_teacher_photo;
	}

	public void setDefault_teacher_photo(String default_teacher_photo) {
		this.default_teacher_photo = default_teacher_photo;
	}

	public ArrayList<EvaBean> getEvaluation() {
		return evaluation;
	}

	/**
	 * Stores the given list itself, not a copy, so later changes the caller makes to that list
	 * show up here.
	 */
	public void setEvaluation(ArrayList<EvaBean> evaluation) {
		this.evaluation = evaluation;
	}

	public ArrayList<PhotoWallBean> getPhoto_list() {
		return photo_list;
	}

	public void setPhoto_list(ArrayList<PhotoWallBean> photo_list) {
		this.photo_list = photo_list;
	}
}
