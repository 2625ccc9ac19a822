/*
 * Joins the four values as quoted key=value pairs separated by &, with name going into the body
 * key.
 */
package com.zendatia.bond.pay;

/** 拼支付订单串交给 PayTask.pay;没有商户密钥,签名为空 */
public class PayUtil {

	public String paying(String name, String subject, String price, String orderNo) {
		return "out_trade_no=\"" + orderNo + "\"&subject=\"" + subject + "\"&body=\"" + name
				+ "\"&total_fee=\"" + price + "\"&sign=\"\"";
	}
}
