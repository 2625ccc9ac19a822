/*
 * Splits a raw payment result on semicolons and keeps the resultStatus and result values; a null
 * input leaves both null.
 */
package com.zendatia.bond.pay;

/** 支付结果:解析 resultStatus={..};result={..};memo={..} */
public class PayResult {

	private String resultStatus;
	private String result;

	public PayResult(String rawResult) {
		if (rawResult == null) {
			return;
		}
		for (String item : rawResult.split(";")) {
			// resultStatus must be tested first because it also starts with result; memo and other
			// items are skipped.
			if (item.startsWith("resultStatus")) {
				resultStatus = value(item, "resultStatus");
			} else if (item.startsWith("result")) {
				result = value(item, "result");
			}
		}
	}

	/** key={value} 中取 value */
	private static String value(String item, String key) {
		// Drops the key={ prefix and everything from the last }, so result={ok} yields ok; an item
		// without } makes substring throw.
		String prefix = key + "={";
		return item.substring(prefix.length(), item.lastIndexOf("}"));
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}
}
