/*
 * Holds one bank card's id, number and name as read-only strings filled by JsonUtils reflection.
 */
package com.zendatia.bond.bean;

/** 银行卡。反射填充(JsonUtils):只能有String字段,字段名即json键。 */
public class MyBankCardBean {
	private String id;
	private String cardno;
	private String name;

	public String getId() {
		return id;
	}

	public String getCardno() {
		return cardno;
	}

	public String getName() {
		return name;
	}
}
