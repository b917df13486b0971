package android.enhance.sdk.utils;

import android.enhance.sdk.app.BaseApplication;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * This class is tool class for storing all methods which relative with String
 * operation.
 */
public class StringUtil {
	/**
	 * This field is picture network address array separator.
	 */
	public static final String SEPARATE = "|-|-|";
	/**
	 * This field is picture network address array separator regex pattern.
	 */
	public static final Pattern SEPARATE_PATTERN = Pattern.compile("\\|\\-\\|\\-\\|");

	/**
	 * This method is to override default private constructor.
	 */
	private StringUtil() {

	}

	/**
	 * This method is to obtain corresponding text from resource file by resource
	 * id, and fill params to parameter text.
	 * 
	 * @param strResId resource text id.
	 * @param paramters parameters which should be placed the corresponding
	 *            position.
	 * @return parameter text.
	 */
	public static final String getText(int strResId, String... paramters) {
		String originalStr = BaseApplication.getAppContext().getResources().getString(strResId);
		return getText(originalStr, paramters);
	}

	/**
	 * This method is to obtain corresponding text from resource file by resource
	 * id, and fill resource text params to parameter text.
	 * 
	 * @param strResId resource text id.
	 * @param paramResIds resource text ids.
	 * @return parameter text.
	 */
	public static final String getTextByResParams(int strResId, int... paramResIds) {
		String resultStr = null;
		if (paramResIds == null || paramResIds.length == 0) {
			resultStr = getText(strResId);
		} else {
			String[] paramters = new String[paramResIds.length];
			for (int i = 0; i < paramResIds.length; i++) {
				paramters[i] = getText(paramResIds[i]);
			}

			resultStr = getText(strResId, paramters);
		}
		return resultStr;
	}

	/**
	 * This method is to get parameter text filled with params.
	 * 
	 * @param text original text.
	 * @param paramters parameters which should be placed the corresponding position.
	 * @return parameter text.
	 */
	public static final String getText(String text, String... paramters) {
		String resultStr = text;
		if (paramters != null) {
			for (int i = 0; i < paramters.length; i++) {
				resultStr = resultStr.replace("{" + i + "}", paramters[i]);
			}
		}

		return resultStr;
	}

	/**
	 * This method is to obtain corresponding text from parameter text by resource
	 * text ids, and fill resource text params to parameter text.
	 * 
	 * @param text parameter text.
	 * @param paramResIds resource text ids.
	 * @return parameter text.
	 */
	public static final String getTextByResParams(String text, int... paramResIds) {
		String resultStr = null;
		if (paramResIds == null || paramResIds.length == 0) {
			resultStr = text;
		} else {
			String[] paramters = new String[paramResIds.length];
			for (int i = 0; i < paramResIds.length; i++) {
				paramters[i] = getText(paramResIds[i]);
			}

			resultStr = getText(text, paramters);
		}
		return resultStr;
	}

	/**
	 * This method is to determine whether the string is null or empty string.
	 * 
	 * @param str a string.
	 * @return true - str is null or empty string, otherwise false.
	 */
	public static final boolean isNullOrEmpty(String str) {
		return str == null || str.equals("");
	}

	/**
	 * This method is to determine whether the string is null, if it's null, return
	 * "".
	 * 
	 * @param str a string.
	 * @return a trimmed "" if the string is null, otherwise a trimmed str.
	 */
	public static final String getOutOfNull(String str) {
		String resultStr = "";
		if (str != null) {
			resultStr = str.trim();
		}
		return resultStr;
	}

	/**
	 * This method is to replace string to "-" if str is null or empty string.
	 * 
	 * @param str a string.
	 * @return a trimmed "-" if the string is null or empty string, otherwise a
	 *         trimmed str.
	 */
	public static final String replaceNullToHg(String str) {
		String resultStr = "-";
		if (str != null && !str.equals("")) {
			resultStr = str.trim();
		}
		return resultStr;
	}

	/**
	 * This method is to replace string to 无 if str is null or empty string.
	 * 
	 * @param str a string.
	 * @return a trimmed 无 if the string is null or empty string, otherwise a
	 *         trimmed str.
	 */
	public static final String replaceNullToWu(String str, int strResId) {
		String resultStr = null;
		if (str != null && !str.equals("")) {
			resultStr = str.trim();
		} else {
			resultStr = getText(strResId);
		}
		return resultStr;
	}

	/**
	 * This method is to determine any string whether is equal str1 or not.
	 * 
	 * @param str1 string 1.
	 * @param str2 string 2.
	 * @return true - is equal.
	 */
	public static final boolean equals(String str1, String str2) {
		return (str1 == null) ? (str2 == null) : str1.equals(str2);
	}

	/**
	 * This method is to truncate string.
	 * 
	 * @param str original string.
	 * @param startIndex start index.
	 * @param endIndex end index.
	 * @return truncated string.
	 */
	public static final String substring(String str, int startIndex, int endIndex) {
		String resultStr = null;
		if (str == null) {
			resultStr = null;
		} else if (str.equals("")) {
			resultStr = "";
		} else {
			int maxLength = str.length();
			if (startIndex > maxLength) {
				startIndex = maxLength;
			}

			if (endIndex > maxLength) {
				endIndex = maxLength;
			}

			resultStr = str.substring(startIndex, endIndex);
		}
		return resultStr;
	}

	/**
	 * This method is to get string str1 to compare with the string str2
	 * 
	 * @param str1 the first string.
	 * @param str2 the second string.
	 * @return If returns value is 1, str1>str2, If returns value is 0, str1=str2,
	 *         if returns value is -1, str1<str2;
	 */
	public static final int compareTo(String str1, String str2) {
		int resultInt = 0;
		if (str1 == null || str1.equals("")) {
			if (str2 == null || str2.equals("")) {
				resultInt = 0;
			} else {
				resultInt = -1;
			}
		} else if (str2 == null || str2.equals("")) {
			resultInt = 1;
		} else {
			char n_char[] = str1.toCharArray();
			char o_char[] = str2.toCharArray();

			int r_m = 0;
			if (n_char.length > o_char.length) {
				r_m = o_char.length;
			} else {
				r_m = n_char.length;
			}

			boolean differ = false;
			for (int k = 0; k < r_m; k++) {
				if (n_char[k] - o_char[k] > 0) {
					resultInt = 1;
					differ = true;
					break;
				} else if (n_char[k] - o_char[k] < 0) {
					resultInt = -1;
					differ = true;
					break;
				}
			}

			if (!differ) {
				if (!(n_char.length == o_char.length)) {
					if (n_char.length > o_char.length) {
						resultInt = 1;
					} else {
						resultInt = -1;
					}
				}
			}
		}

		return resultInt;
	}

	/**
	 * This method is to validate the string is match the regex expression.
	 * 
	 * @param orginal original string.
	 * @param regex regex expression.
	 * @return 0 - doesn't match, other - match count.
	 */
	public static final int validateStrInRegex(String orginal, String regex) {
		Pattern p = Pattern.compile(regex);
		Matcher m = p.matcher(orginal);
		int matchCount = 0;
		while (m.find()) {
			matchCount++;
		}
		return matchCount;
	}

	/**
	 * This method is to parse a Float value as a String;
	 * 
	 * @param d the double value to be parseed by string.
	 * @param decimalLength decimal's places.
	 * @return parse String.
	 */
	public static final String getStrFromFloat(double d, int decimalLength) {
		if (decimalLength < 0) {
			if ((d - ((int) (d))) != 0) {
				decimalLength = -decimalLength;
			} else {
				decimalLength = 0;
			}
		}

		long intValue = (long) d;
		double floatValue = d - intValue;
		DecimalFormat df = (DecimalFormat) DecimalFormat.getInstance(Locale.ENGLISH);
		df.setGroupingUsed(false);
		df.setMinimumFractionDigits(decimalLength);
		df.setMaximumFractionDigits(decimalLength);
		String floatStr = df.format(floatValue);

		NumberFormat nf = NumberFormat.getInstance();
		nf.setGroupingUsed(false);
		nf.setMinimumFractionDigits(0);
		nf.setMaximumFractionDigits(0);

		String resultStr = "";
		if (decimalLength > 0) {
			resultStr = nf.format(Long.valueOf(floatStr.substring(0, floatStr.indexOf(".")).toString()) + intValue);
			resultStr += floatStr.substring(floatStr.indexOf("."));
		} else {
			resultStr = nf.format(Long.valueOf(floatStr.toString()) + intValue);
		}

		return (((d < 0) && !resultStr.startsWith("-")) ? "-" : "") + resultStr;
	}

	/**
	 * This method is to parse a String value as a double;
	 * 
	 * @param numeric the String value to be parseed by double.
	 * @return parse double.
	 */
	public static final double getFloatFromStr(String numeric) {
		double d = 0;
		try {
			d = Double.parseDouble(numeric);
		} catch (Exception e) {
		}
		return d;
	}

	/**
	 * This method is to join picture network address array into one string.
	 * 
	 * @param picarrays picture network address array.
	 * @return joined picture network addresses.
	 */
	public static final String getPicarrayByArray(String[] picarrays) {
		String resultStr = null;
		if (picarrays == null || picarrays.length == 0) {
		} else {
			StringBuffer resultSb = new StringBuffer();
			for (int i = 0; i < picarrays.length; i++) {
				resultSb.append(picarrays[i]);
				if (i + 1 < picarrays.length) {
					resultSb.append(SEPARATE);
				}
			}
			resultStr = resultSb.toString();
		}

		return resultStr;
	}

	/**
	 * This method is to split picture network address to picture network address
	 * array.
	 * 
	 * @param picarray splited picture network address.
	 * @return picture network address array.
	 */
	public static final String[] getPicarraysByStr(String picarray) {
		String[] resultStrs = null;
		if (isNullOrEmpty(picarray)) {
		} else {
			if (!picarray.endsWith(SEPARATE)) {
				picarray += SEPARATE;
			}

			List<String> picarrays = new ArrayList<String>();
			Matcher picMatcher = SEPARATE_PATTERN.matcher(picarray);
			int lastEndIndex = 0;
			while (picMatcher.find()) {
				String picUrl = picarray.substring(lastEndIndex, picMatcher.start());
				picarrays.add(picUrl);
				lastEndIndex = picMatcher.end();
			}

			resultStrs = new String[picarrays.size()];
			for (int i = 0; i < resultStrs.length; i++) {
				resultStrs[i] = picarrays.get(i);
			}
		}

		return resultStrs;
	}

	/**
	 * This method is to get picture information array by User-Defined splitter.
	 * 
	 * @param picarray splited picture network address.
	 * @param separate splitter.
	 * @param separatePattern split expression
	 * @return picture network address array.
	 */
	public static final String[] getPicarraysByStr(String picarray, String separate, Pattern separatePattern) {
		String[] resultStrs = null;
		if (isNullOrEmpty(picarray)) {
		} else {
			if (!picarray.endsWith(separate)) {
				picarray += separate;
			}

			List<String> picarrays = new ArrayList<String>();
			Matcher picMatcher = separatePattern.matcher(picarray);
			int lastEndIndex = 0;
			while (picMatcher.find()) {
				String picUrl = picarray.substring(lastEndIndex, picMatcher.start());
				picarrays.add(picUrl);
				lastEndIndex = picMatcher.end();
			}

			resultStrs = new String[picarrays.size()];
			for (int i = 0; i < resultStrs.length; i++) {
				resultStrs[i] = picarrays.get(i);
			}
		}

		return resultStrs;
	}

	/**
	 * Get String string from specify object set.
	 * 
	 * @param objs specify object set.
	 * @param splitter separate symbol.
	 * @return String string.
	 */
	public static final String getStringFromArray(Object[] objs, String splitter) {
		StringBuffer resultStr = new StringBuffer();
		if (objs == null || objs.length == 0) {
		} else {
			for (int i = 0; i < objs.length; i++) {
				resultStr.append((objs[i] == null) ? "" : objs[i].toString());
				if (i + 1 < objs.length) {
					resultStr.append(splitter);
				}
			}
		}

		return resultStr.toString();
	}

	/**
	 * Get String string from specify object array.
	 * 
	 * @param objs specify object array.
	 * @param splitter separate character.
	 * @return String string.
	 */
	public static final String getStringFromList(Collection<?> objs, String splitter) {
		StringBuffer resultStr = new StringBuffer();
		if (objs == null || objs.isEmpty()) {
		} else {
			for (Iterator<?> iterator = objs.iterator(); iterator.hasNext();) {
				Object objValue = iterator.next();
				resultStr.append((objValue == null) ? ("") : objValue.toString());
				if (iterator.hasNext()) {
					resultStr.append(splitter);
				}
			}
		}

		return resultStr.toString();
	}

	/**
	 * This method is to get Chinese character with PinYin.
	 * 
	 * @param source Chinese character.
	 * @param isCapital true - capital.
	 * @param isInitial true - first character.
	 * @return Chinese character with PinYin.
	 */
	public static final String getChinesePinYin(String source, boolean isCapital, boolean isInitial) {
		String returnString = source;

		if (!StringUtil.isNullOrEmpty(source)) {
			StringBuffer pybf = new StringBuffer();
			char[] arr = source.toCharArray();
			HanyuPinyinOutputFormat defaultFormat = new HanyuPinyinOutputFormat();
			defaultFormat.setCaseType(isCapital ? HanyuPinyinCaseType.UPPERCASE : HanyuPinyinCaseType.LOWERCASE);
			for (int i = 0; i < arr.length; i++) {
				if (arr[i] > 128) {
					char[] temp;
					try {
						temp = PinyinHelper.toHanyuPinyinString(String.valueOf(arr[i]), defaultFormat, "")
							.toCharArray();
					} catch (BadHanyuPinyinOutputFormatCombination e) {
						// pinyin4j declares it; only tone and v-char settings can clash, and none are set here
						throw new IllegalStateException(e);
					}
					if (temp != null && temp.length > 0) {
						int flag = isInitial ? 1 : temp.length;
						for (int j = 0; j < flag; j++) {
							// skip tone digits
							int tempInt = temp[j] - '0';
							if (tempInt < 0 || tempInt > 9) {
								pybf.append(temp[j]);
							}
						}
					}
				} else {
					pybf.append(isCapital ? String.valueOf(arr[i]).toUpperCase(Locale.ENGLISH)
							: String.valueOf(arr[i]).toLowerCase(Locale.ENGLISH));
				}
			}
			returnString = pybf.toString();
		}

		return returnString;
	}

	/**
	 * This returns a 16 digit MD5 encrypted value.
	 * 
	 * @param password source password.
	 * @return 16 digit MD5 encrypted value.
	 */
	public static final String md5_16(String password) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(password.getBytes());
			password = toHexString(md.digest(), true);
		} catch (Exception e) {
			LogUtil.e(e, "Create MD5 failred.\n");
		}

		return password;
	}

	/**
	 * This returns a 32 digit MD5 encrypted value.
	 * 
	 * @param password source password.
	 * @return 32 digit MD5 encrypted value.
	 */
	public static final String md5_32(String password) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(password.getBytes());
			password = toHexString(md.digest(), false);
		} catch (Exception e) {
			LogUtil.e(e, "Create MD5 failred.\n");
		}

		return password;
	}

	/**
	 * This returns a hexadecimal digits.
	 * 
	 * @param b MD5 byte array.
	 * 
	 * @return hexadecimal digit string.
	 */
	private static final String toHexString(byte[] b, boolean is16) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < b.length; i++) {
			if (!is16) {
				sb.append(HEX_DIGITS[(b[i] & 0xf0) >>> 4]);
			}
			sb.append(HEX_DIGITS[b[i] & 0x0f]);
		}
		return sb.toString();
	}

	private static final char[] HEX_DIGITS = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D',
			'E', 'F' };

	/**
	 * This method is to encode url.
	 * 
	 * @param url original url.
	 * @param encode encode type.
	 * @return encode url
	 */
	public static final String encodeUrl(String url, String encode) {
		if (!isNullOrEmpty(url) && !isNullOrEmpty(encode)) {
			StringBuffer sb = new StringBuffer();
			char[] arrays = url.toCharArray();
			for (char c : arrays) {
				if (c > 128) {
					try {
						sb.append(URLEncoder.encode(String.valueOf(c), encode));
					} catch (Exception e) {
					}
				} else {
					sb.append(c);
				}
			}
			url = sb.toString();
		}

		return url;
	}

	/**
	 * This method is to encode url by UTF-8.
	 * 
	 * @param url original url.
	 * @return encode url
	 */
	public static final String encodeUrl(String url) {
		return encodeUrl(url, "UTF-8");
	}

	/**
	 * This method is to decode encode url to orginal url.
	 * 
	 * @param url encode url.
	 * @param encode encode type.
	 * @return original url.
	 */
	public static final String decode(String url, String encode) {
		try {
			if (!isNullOrEmpty(url)) {
				url = URLDecoder.decode(url, encode);
			}
		} catch (Exception e) {
		}

		return url;
	}

	/**
	 * This method is to decode encode url to original url by UTF-8.
	 * 
	 * @param url encode url.
	 * @return original url.
	 */
	public static final String decode(String url) {
		return decode(url, "UTF-8");
	}

	/**
	 * This method is to obtain the string length of the actual printing.
	 * 
	 * @param str string.
	 * @return length.
	 */
	public static final int getPrintedLength(String str) {
		int printedLength = 0;
		if (isNullOrEmpty(str)) {
		} else {
			char[] arrays = str.toCharArray();
			for (char c : arrays) {
				printedLength += ((c > 128) ? 2 : 1);
			}
		}
		return printedLength;
	}

	/**
	 * This method is to get char index by char printed lengh.
	 * 
	 * @param str source string.
	 * @param printedLength printed length
	 * @return char index.
	 */
	public static final int getStrIndexByPrintedLength(String str, int printedLength) {
		int index = -1;
		if (isNullOrEmpty(str) || printedLength < 1) {
		} else {
			for (int i = str.length() - 1; i >= 0; i--) {
				if (getPrintedLength(str.substring(0, i + 1)) <= printedLength) {
					index = i;
					break;
				}
			}

			if (index == -1) {
				index = 0;
			}
		}
		return index;
	}

	/**
	 * This method is to obtain same char by length in string.
	 * 
	 * @param printChar printed char.
	 * @param length lengh.
	 * @return string with same characters.
	 */
	public static final String getSameCharByCount(char printChar, int length) {
		StringBuffer printStr = new StringBuffer();
		for (int i = 0; i < length; i++) {
			printStr.append(printChar);
		}
		return printStr.toString();
	}

	/**
	 * This method is to compare version names.
	 * 
	 * @param oldVersion old version.
	 * @param newVersion new version.
	 * @return true - need to update.
	 */
	public static final boolean hasUpdate(String oldVersion, String newVersion) {
		if (StringUtil.isNullOrEmpty(oldVersion) || StringUtil.isNullOrEmpty(newVersion)) {
			return false;
		}

		char[] oldVersions = oldVersion.toCharArray();
		char[] newVersions = newVersion.toCharArray();

		int flag = 0;
		if (oldVersions.length > newVersions.length) {
			flag = newVersions.length;
		} else {
			flag = oldVersions.length;
		}

		for (int i = 0; i < flag; i++) {
			if (Character.isDigit(newVersions[i]) && Character.isDigit(oldVersions[i])) {
				int newEnd = i;
				while (newEnd < newVersions.length && Character.isDigit(newVersions[newEnd])) {
					newEnd++;
				}
				int oldEnd = i;
				while (oldEnd < oldVersions.length && Character.isDigit(oldVersions[oldEnd])) {
					oldEnd++;
				}
				if (newEnd != oldEnd) {
					return newEnd > oldEnd;
				}
			}
			int delta = newVersions[i] - oldVersions[i];
			if (delta != 0) {
				return delta > 0;
			}
		}

		return newVersions.length > oldVersions.length;
	}

	/**
	 * This method is to get the Chinese capital form of a number.
	 * 
	 * @param digital current digital.
	 * @return printed digital.
	 */
	public static final String getCapitalDigital(long digital) {
		char[] units = { '十', '百', '千', '万' };
		char[] chinaNumbers = { '零', '一', '二', '三', '四', '五', '六', '七', '八', '九' };
		StringBuilder sb = new StringBuilder();
		if (digital < 0) {
			sb.append('负');
		}
		char[] digitalChars = String.valueOf(digital).replace("-", "").toCharArray();
		boolean sectionHasDigit = false;
		for (int i = 0; i < digitalChars.length; i++) {
			Integer currentDigital = Integer.parseInt(String.valueOf(digitalChars[i]));
			char chinaNumber = chinaNumbers[currentDigital];
			int position = digitalChars.length - i - 1;
			if (chinaNumber != '零' || !sb.toString().endsWith("零")) {
				sb.append(chinaNumber);
			}

			if (chinaNumber != '零' && position % 4 != 0) {
				sb.append(units[position % 4 - 1]);
			}

			sectionHasDigit |= chinaNumber != '零';
			if (position % 4 == 0 && position > 0 && sectionHasDigit) {
				if (sb.charAt(sb.length() - 1) == '零') {
					sb.deleteCharAt(sb.length() - 1);
				}
				if ((position / 4) % 2 == 1) {
					sb.append(units[3]);
				}
				for (int k = 0; k < position / 8; k++) {
					sb.append('亿');
				}
				sectionHasDigit = false;
			}
		}

		String result = sb.toString();
		if (result.endsWith("零") && !result.equals("零")) {
			result = result.substring(0, sb.length() - 1);
		}
		return result;
	}

	/**
	 * This method is to get parameter value from url.
	 * 
	 * @param url target url.
	 * @return parameters and parameter value in url.
	 */
	public static final Map<String, String> getParamInfoFromUrl(String url) {
		Map<String, String> paramInfo = new HashMap<String, String>();
		Pattern p = Pattern.compile("([^\\?^&])+=([^\\?^&])+");
		Matcher m = p.matcher(url);
		while (m.find()) {
			String param = m.group();
			paramInfo.put(param.substring(0, param.indexOf("=")), param.substring(param.indexOf("=") + 1));
		}

		return paramInfo;
	}

	/**
	 * This method is to get parameter value from url by parameter key.
	 * 
	 * @param url target url.
	 * @param paramName parameter name.
	 * @return paramter value.
	 */
	public static final String getParamValueFromUrl(String url, String paramName) {
		return getParamInfoFromUrl(url).get(paramName);
	}

	/**
	 * Gets the parameter name and the corresponding list of parameter values from
	 * the url.
	 * 
	 * @param url url address.
	 * 
	 * @return parameter list.
	 */
	public static final Map<String, List<String>> getParamListFromUrl(String url) {
		Map<String, List<String>> paramsValueMaps = new HashMap<String, List<String>>();
		Pattern p = Pattern.compile("([^\\?^&])+=([^\\?^&])+");
		Matcher m = p.matcher(url);
		while (m.find()) {
			String param = m.group();
			String paramName = param.substring(0, param.indexOf("="));
			String paramValue = param.substring(param.indexOf("=") + 1);

			List<String> paramValues = paramsValueMaps.get(paramName);
			if (paramValues == null) {
				paramValues = new ArrayList<String>();
				paramsValueMaps.put(paramName, paramValues);
			}
			paramValues.add(paramValue);
		}

		return paramsValueMaps;
	}

	/**
	 * Obtains a list of parameter values from the url corresponding to the
	 * parameter name based on the parameter name.
	 * 
	 * @param url target url.
	 * @param paramName parameter name.
	 * @return parameter list.
	 */
	public static final String[] getParamValuesFromUrl(String url, String paramName) {
		return (String[]) ListUtil.listToArray(getParamListFromUrl(url).get(paramName));
	}

	private static final Pattern p_script = Pattern.compile("<[\\s]*?script[^>]*?>[\\s\\S]*?<[\\s]*?\\/[\\s]*?script[\\s]*?>", Pattern.CASE_INSENSITIVE);
	private static final Pattern p_style = Pattern.compile("<[\\s]*?style[^>]*?>[\\s\\S]*?<[\\s]*?\\/[\\s]*?style[\\s]*?>", Pattern.CASE_INSENSITIVE);
	private static final Pattern p_html = Pattern.compile("<[^>]+>", Pattern.CASE_INSENSITIVE),
			p_houhtml = Pattern.compile("/[^>]+>", Pattern.CASE_INSENSITIVE),
			p_spe = Pattern.compile("\\&[^;]+;", Pattern.CASE_INSENSITIVE);
	private static final Pattern p_blank = Pattern.compile(" +", Pattern.CASE_INSENSITIVE),
			p_table = Pattern.compile("\t+", Pattern.CASE_INSENSITIVE),
			p_enter = Pattern.compile("\n+", Pattern.CASE_INSENSITIVE);

	/**
	 * This method is to obtain text information from html information.
	 * 
	 * @param htmlStr html information.
	 * @return text information.
	 */
	public static final String changeHtmlToText(String htmlStr) {
		try {
			htmlStr = p_script.matcher(htmlStr).replaceAll("");
			htmlStr = p_style.matcher(htmlStr).replaceAll("");
			htmlStr = p_html.matcher(htmlStr).replaceAll("");
			htmlStr = p_houhtml.matcher(htmlStr).replaceAll("");
			htmlStr = p_spe.matcher(htmlStr).replaceAll("");
			htmlStr = p_blank.matcher(htmlStr).replaceAll(" ");
			htmlStr = p_table.matcher(htmlStr).replaceAll(" ");
			htmlStr = p_enter.matcher(htmlStr).replaceAll(" ");
			htmlStr = htmlStr.replace("\n", "").replace("\r", "").replace("  ", "").trim();
		} catch (Exception e) {
			LogUtil.e(e, "Read text information from html information failed.\n");
		}

		return htmlStr;
	}
}
