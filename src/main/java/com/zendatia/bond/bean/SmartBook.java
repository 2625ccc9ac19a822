/*
 * Holds a booking request of six text fields (class hour, message, subject, voice time, voice URL
 * and lesson id) with plain getters and setters. It implements Serializable without a
 * serialVersionUID, so Java derives one from the class shape, and changing the fields stops
 * earlier serialized instances from being read back.
 */
package com.zendatia.bond.bean;

import java.io.Serializable;

public class SmartBook implements Serializable {

	private String class_hour;
	private String leave_msg;
	private String subject;
	private String voice_time;
	private String voice_url;
	private String lesson_id;

	public String getClass_hour() {
		return class_hour;
	}

	public void setClass_hour(String class_hour) {
		this.class_hour = class_hour;
	}

	public String getLeave_msg() {
		return leave_msg;
	}

	public void setLeave_msg(String leave_msg) {
		this.leave_msg = leave_msg;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getVoice_time() {
		return voice_time;
	}

	public void setVoice_time(String voice_time) {
		this.voice_time = voice_time;
	}

	public String getVoice_url() {
		return voice_url;
	}

	public void setVoice_url(String voice_url) {
		this.voice_url = voice_url;
	}

	public String getLesson_id() {
		return lesson_id;
	}

	public void setLesson_id(String lesson_id) {
		this.lesson_id = lesson_id;
	}

	/**
	 * Lists all six fields in declaration order; a null field prints as the word null.
	 */
	@Override
	public String toString() {
		return "SmartBook [class_hour=" + class_hour + ", leave_msg="
				+ leave_msg + ", subject=" + subject + ", voice_time="
				+ voice_time + ", voice_url=" + voice_url + ", lesson_id="
				+ lesson_id + "]";
	}

	

}
