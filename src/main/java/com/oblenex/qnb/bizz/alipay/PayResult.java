/*
 * The answer of PayTask.pay, a string like resultStatus={9000};memo={...};result={...}. parse
 * reads the status code into resultStatus (0 when it is missing or not a number) and keeps memo
 * and result.
 */
package com.oblenex.qnb.bizz.alipay;

public class PayResult {

	public int resultStatus;
	public String memo;
	public String result;

	private String rawResult;

	public PayResult(String rawResult) {
		this.rawResult = rawResult;
	}

	public void parse() {
		if (rawResult == null) {
			return;
		}
		for (String part : rawResult.split("(?<=\\});(?=\\s*\\w+=\\{)")) {
			int open = part.indexOf("={");
			if (open < 0 || !part.endsWith("}")) {
				continue;
			}
			String key = part.substring(0, open).trim();
			String value = part.substring(open + 2, part.length() - 1);
			if ("resultStatus".equals(key)) {
				try {
					resultStatus = Integer.parseInt(value);
				} catch (NumberFormatException e) {
					resultStatus = 0;
				}
			} else if ("memo".equals(key)) {
				memo = value;
			} else if ("result".equals(key)) {
				result = value;
			}
		}
	}
}
