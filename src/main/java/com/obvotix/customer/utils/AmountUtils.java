/*
 * Converts money amounts between fen (hundredths) and yuan text, and cuts floating values to a
 * fixed number of decimals. The fen-to-yuan methods return null on bad input, while the
 * yuan-to-fen methods let parse errors propagate.
 */
package com.obvotix.customer.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.Locale;

/**
 * 金额为分的格式
 */
public class AmountUtils {

	public final static String CURRENCY_FEN_REGEX = "\\-?[0-9]+";

	/**
	 * 将分为单位的转换为元（除100），整数部分按千位加逗号；格式有误时返回 null
	 */
	public static String changeF2Y(Integer amount) {
		try {
			if (!amount.toString().matches(CURRENCY_FEN_REGEX)) {
				throw new Exception("金额格式有误");
			}

			// The sign is removed and remembered in flag so the grouping below sees only digits;
			// for -5 the result is "-0.05".
			int flag = 0;
			String amString = amount.toString();
			if (amString.charAt(0) == '-') {
				flag = 1;
				amString = amString.substring(1);
			}
			StringBuffer result = new StringBuffer();
			if (amString.length() == 1) {
				result.append("0.0").append(amString);
			} else {
				if (amString.length() == 2) {
					result.append("0.").append(amString);
				} else {
					String intString = amString.substring(0,
							amString.length() - 2);
					// Walks the integer digits from the right, adding a comma before every fourth,
					// seventh and later digit, then reverses the buffer. Example 123456: intString
					// "1234" builds "432,1", which reverses to "1,234", and adding ".56" gives
					// "1,234.56".
					for (int i = 1; i <= intString.length(); i++) {
						if ((i - 1) % 3 == 0 && i != 1) {
							result.append(",");
						}
						result.append(intString.substring(intString.length()
								- i, intString.length() - i + 1));
					}
					result.reverse().append(".")
							.append(amString.substring(amString.length() - 2));
				}
			}
			if (flag == 1) {
				return "-" + result.toString();
			} else {
				return result.toString();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 将分为单位的转换为元 （除100）；格式有误时返回 null
	 */
	@SuppressWarnings("static-access")
	public static String changeF2Y(String amount) {
		try {
			if (!amount.matches(CURRENCY_FEN_REGEX)) {
				throw new Exception("金额格式有误");
			}
			// The division by 100 is exact and setScale(2) pads the result, so "1322" gives
			// "13.22"; a digit string too large for a long makes Long.valueOf throw, and the
			// method returns null.
			return BigDecimal.valueOf(Long.valueOf(amount).longValue())
					.divide(new BigDecimal(100)).setScale(2, BigDecimal.ROUND_HALF_UP).toString();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 元转换成分
	 */
	public static String changeY2F(Long amount) {
		return BigDecimal.valueOf(amount.longValue())
				.multiply(new BigDecimal(100)).toString();
	}

	public static String changeY2F(String amounts) {
		String currency = amounts.replaceAll("\\$|\\￥|\\,", ""); // 处理包含, ￥
																	// 或者$的金额
		int index = currency.indexOf(".");
		int length = currency.length();
		Long amLong = 0l;
		// Keeps at most two fraction digits by truncating, not rounding, then drops the point:
		// "1.339" gives "133", "1.3" gives "130", "1." gives "100" and "12" gives "1200".
		if (index == -1) {
			amLong = Long.valueOf(currency + "00");
		} else if (length - index >= 3) {
			amLong = Long.valueOf((currency.substring(0, index + 3)).replace(
					".", ""));
		} else if (length - index == 2) {
			amLong = Long.valueOf((currency.substring(0, index + 2)).replace(
					".", "") + 0);
		} else {
			amLong = Long.valueOf((currency.substring(0, index + 1)).replace(
					".", "") + "00");
		}
		return amLong.toString();
	}

	/**
	 * FLOOR rounds toward negative infinity, so 1.29 gives "1.2" and -1.21 gives "-1.3".
	 */
	public static String formatMoneyTo1Dot(Double num) {
		DecimalFormat decimalFormat = new DecimalFormat("0.0");
		decimalFormat.setRoundingMode(RoundingMode.FLOOR);
		return decimalFormat.format(num);
	}

	public static String formatMoneyTo2Dot(Double num) {
		DecimalFormat decimalFormat = new DecimalFormat("0.00");
		decimalFormat.setRoundingMode(RoundingMode.FLOOR);
		return decimalFormat.format(num);
	}

	public static double formatTo2Dot(Object num) {
		// Locale.US fixes '.' as the separator so parseDouble can read the text back; %.2f rounds
		// half-up, so 1.111111 gives 1.11.
		String result = String.format(Locale.US, "%.2f", num);
		return Double.parseDouble(result);
	}

	public static String formatMoneyTo3Dot(Double num) {
		DecimalFormat decimalFormat = new DecimalFormat("0.000");
		decimalFormat.setRoundingMode(RoundingMode.FLOOR);
		return decimalFormat.format(num);
	}
	public static void main(String[] args) {
		System.out.println("结果："+formatTo2Dot(1.111111));
		
		System.out.println(AmountUtils.changeY2F("1.33"));
		
		try {
			System.out.println(AmountUtils.changeF2Y("1322"));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
