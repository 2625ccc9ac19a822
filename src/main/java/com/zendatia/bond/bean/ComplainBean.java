/*
 * Holds one complaint record as strings. Every field has a getter and a setter except id, which
 * can only be set, so nothing in this class reads it back.
 */
package com.zendatia.bond.bean;

/** 投诉记录。 */
public class ComplainBean {
	private String id;
	private String subject;
	private String discuss;
	private String classhour;
	private String succeetime;
	private String tname;
	private String pic;

	public void setId(String id) {
		this.id = id;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getDiscuss() {
		return discuss;
	}

	public void setDiscuss(String discuss) {
		this.discuss = discuss;
	}

	public String getClasshour() {
		return classhour;
	}

	public void setClasshour(String classhour) {
		this.classhour = classhour;
	}

	public String getSucceetime() {
		return succeetime;
	}

	public void setSucceetime(String succeetime) {
		this.succeetime = succeetime;
	}

	public String getTname() {
		return tname;
	}

	public void setTname(String tname) {
		this.tname = tname;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}
}
