package com.zendatia.bond.bean;
public class Teacher implements java.io.Serializable {
}
