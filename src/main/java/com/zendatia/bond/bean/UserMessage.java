/*
 * Holds one private message as twelve String fields, reached through getters and, for most of
 * them, setters; it has no behaviour beyond field access.
 */
package com.zendatia.bond.bean;

/** 私信。反射填充(JsonUtils):只能有String字段,字段名即json键。 */
public class UserMessage {
	/**
	 * pl_id, createtime and sendId have getters but no setters, so within this class their values
	 * can only arrive by direct field assignment, such as the reflective fill.
	 */
	private String pl_id;
	private String content;
	private String type;
	private String user_id;
	private String user_head_pic;
	private String other_user_id;
	private String other_head_pic;
	private String send_time;
	private String createtime;
	private String sendId;
	private String msgType;
	/**
	 * voice_time is kept as text like every other field, so callers convert it if they need a
	 * number.
	 */
	private String voice_time;

	public String getPl_id() {
		return pl_id;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getUser_head_pic() {
		return user_head_pic;
	}

	public void setUser_head_pic(String user_head_pic) {
		this.user_head_pic = user_head_pic;
	}

	public String getOther_user_id() {
		return other_user_id;
	}

	public void setOther_user_id(String other_user_id) {
		this.other_user_id = other_user_id;
	}

	public String getOther_head_pic() {
		return other_head_pic;
	}

	public void setOther_head_pic(String other_head_pic) {
		this.other_head_pic = other_head_pic;
	}

	public String getSend_time() {
		return send_time;
	}

	public void setSend_time(String send_time) {
		this.send_time = send_time;
	}

	public String getCreatetime() {
		return createtime;
	}

	public String getSendId() {
		return sendId;
	}

	public String getMsgType() {
		return msgType;
	}

	public void setMsgType(String msgType) {
		this.msgType = msgType;
	}

	public String getVoice_time() {
		return voice_time;
	}

	public void setVoice_time(String voice_time) {
		this.voice_time = voice_time;
	}
}
