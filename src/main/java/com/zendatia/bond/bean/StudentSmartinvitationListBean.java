/*
 * Holds one smart lesson-booking entry as read-only strings filled by JsonUtils reflection. The
 * field names use snake_case to match the json keys, and teacher_count stays text rather than a
 * number.
 */
package com.zendatia.bond.bean;

/** 学生智能约课列表项。反射填充(JsonUtils):只能有String字段,字段名即json键。 */
public class StudentSmartinvitationListBean {
	private String lesson_id;
	private String subject;
	private String class_hour;
	private String create_time;
	private String teacher_count;

	public String getLesson_id() {
		return lesson_id;
	}

	public String getSubject() {
		return subject;
	}

	public String getClass_hour() {
		return class_hour;
	}

	public String getCreate_time() {
		return create_time;
	}

	public String getTeacher_count() {
		return teacher_count;
	}
}
