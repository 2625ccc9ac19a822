/*
 * Carries a parsed server reply: the success flag and code that callers check first, a message,
 * and whichever payload the parser filled. The payload can be a list, a string map, a single
 * object, a total class hour string or banner maps. Fields start null or false, so a payload the
 * parser did not set reads as null.
 */
package com.zendatia.bond.bean;

import java.util.ArrayList;
import java.util.HashMap;

/** 解析结果:code "-1"表示需要重新登录。 */
public class ResultBean {
	private boolean success;
	private String code;
	private String msg;
	/**
	 * List elements are plain Objects; callers cast them to the bean their parser built, as the
	 * order screen does with InvBean.
	 */
	private ArrayList<Object> list;
	private HashMap<String, String> map;
	private Object object;
	private String total_class_hour;
	/**
	 * banners_list has only a setter, so it is never read through this class.
	 */
	private ArrayList<HashMap<String, String>> banners_list;

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public ArrayList<Object> getList() {
		return list;
	}

	public void setList(ArrayList<Object> list) {
		this.list = list;
	}

	public HashMap<String, String> getMap() {
		return map;
	}

	public void setMap(HashMap<String, String> map) {
		this.map = map;
	}

	public Object getObject() {
		return object;
	}

	public void setObject(Object object) {
		this.object = object;
	}

	public String getTotal_class_hour() {
		return total_class_hour;
	}

	public void setTotal_class_hour(String total_class_hour) {
		this.total_class_hour = total_class_hour;
	}

	public void setBanners_list(ArrayList<HashMap<String, String>> banners_list) {
		this.banners_list = banners_list;
	}
}
