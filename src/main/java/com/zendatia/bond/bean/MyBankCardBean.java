package com.zendatia.bond.bean;
public class MyBankCardBean {
}
