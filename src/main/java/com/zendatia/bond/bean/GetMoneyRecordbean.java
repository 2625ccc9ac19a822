/*
 * Holds one money, state and time record as read-only strings filled by JsonUtils reflection.
 */
package com.zendatia.bond.bean;

/** 提现记录。反射填充(JsonUtils):只能有String字段,字段名即json键。 */
public class GetMoneyRecordbean {
	private String money;
	private String state;
	private String time;

	public String getMoney() {
		return money;
	}

	public String getState() {
		return state;
	}

	public String getTime() {
		return time;
	}
}
