/*
 * Format checks for ID card and mobile numbers; each returns false for empty input, and otherwise
 * returns whether the whole string matches.
 */
package frame.commonutils;

public class RegularExpressionUtil {

	/**
	 * 校验身份证，18位
	 * @param idCard 待校验的身份证号
	 * @return 身份证号的有效性
	 */
	public static boolean vertifyIdCard(String idCard) {
		boolean isValid;
		if (StringUtil.isEmpty(idCard)) {
			isValid = false;
		} else {
			String firstPattern = "^[0-9]{17}[0-9xX]{1}$";
			isValid = idCard.matches(firstPattern);
		}
		
		return isValid;
	}
	
	/**
	 * 校验手机号
	 * @param phoneNumber 待校验的手机号
	 * @return 手机号的有效性
	 */
	public static boolean vertifyPhone(String phoneNumber) {
		boolean isValid;
		if (StringUtil.isEmpty(phoneNumber)) {
			isValid = false;
		} else {
			// Eleven digits: a 1, then a digit from 3 to 9, then nine more digits.
			String firstPattern = "[1][3-9]\\d{9}";
			isValid = phoneNumber.matches(firstPattern);
		}
		
		return isValid;
	}
	
}
