/*
 * Holds one wallet income record as strings, each with a getter and setter, so it can be filled by
 * reflection or by hand. price and classhour are kept as text, so summing or sorting by amount
 * means parsing them first.
 */
package com.zendatia.bond.bean;

/** 钱包收入记录。 */
public class MyWalletBean {
	private String nickname;
	private String tmobile;
	private String time;
	private String classhour;
	private String price;
	private String pic;

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getTmobile() {
		return tmobile;
	}

	public void setTmobile(String tmobile) {
		this.tmobile = tmobile;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getClasshour() {
		return classhour;
	}

	public void setClasshour(String classhour) {
		this.classhour = classhour;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}
}
