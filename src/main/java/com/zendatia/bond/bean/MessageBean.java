/*
 * One row of the message list, kept as strings. Most fields have both a getter and a setter;
 * sendId can only be written and tmobile can only be read.
 */
package com.zendatia.bond.bean;

/** 消息列表项:msgType "0"为系统消息,其余为会话。 */
public class MessageBean {
	private String id;
	private String name;
	private String pic;
	/**
	 * read1, context and content, and time and createtime are independent fields. Nothing here
	 * links them, so a reader must use whichever one the filler set.
	 */
	private String read1;
	private String context;
	private String time;
	private String type;
	/**
	 * Defaults to 1, so a row built without a type counts as a conversation; only 0 marks a system
	 * message.
	 */
	private String msgType = "1";
	private String content;
	private String createtime;
	/**
	 * sendId can be set but nothing in this class reads it.
	 */
	private String sendId;
	private String CID;
	private String tmobile;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getRead1() {
		return read1;
	}

	public void setRead1(String read1) {
		this.read1 = read1;
	}

	public String getContext() {
		return context;
	}

	public void setContext(String context) {
		this.context = context;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getMsgType() {
		return msgType;
	}

	public void setMsgType(String msgType) {
		this.msgType = msgType;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCreatetime() {
		return createtime;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

	public void setSendId(String sendId) {
		this.sendId = sendId;
	}

	public String getCID() {
		return CID;
	}

	public void setCID(String CID) {
		this.CID = CID;
	}

	public String getTmobile() {
		return tmobile;
	}
}
