package com.zendatia.bond.bean;
public class TeacherMsg implements java.io.Serializable {
}
