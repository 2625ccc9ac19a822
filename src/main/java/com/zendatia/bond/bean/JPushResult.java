/*
 * Carries one push message as strings, with a setter for every field. The json field can be stored
 * but is never read back here.
 */
package com.zendatia.bond.bean;

/** 推送消息(JsonUtils.jPushJson)。 */
public class JPushResult {
	private String json;
	private String msg;
	private String msg_type;
	private String user_id;
	private String data;

	public void setJson(String json) {
		this.json = json;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getMsg_type() {
		return msg_type;
	}

	public void setMsg_type(String msg_type) {
		this.msg_type = msg_type;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	@Override
	public String toString() {
		// json is left out, so the text shows only the separate message fields.
		return "JPushResult [msg=" + msg + ", msg_type=" + msg_type + ", user_id=" + user_id + ", data=" + data + "]";
	}
}
