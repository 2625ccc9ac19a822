package com.zendatia.bond.bean;
public class EvaBean implements java.io.Serializable {
}
