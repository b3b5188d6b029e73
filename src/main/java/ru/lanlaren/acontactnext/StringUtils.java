/*
 * Static text helpers with no shared state. They turn product titles and descriptions into plain
 * text and strip phone-number punctuation in several variants. They also test for USSD-like or
 * star-digit numbers, build lowercased search-index strings, detect a test number, remove or
 * replace one character, and make XML-safe names. Most methods treat null as empty and return "",
 * but isUSSDRequest, containsDisabledCharacters and isRORSNumber need a non-null argument.
 */
package ru.lanlaren.acontactnext;

import android.text.Html;

public class StringUtils {

	/**
	 * Parses the HTML markup and returns only its displayed text.
	 */
	public static String getPurchasedProductDescription(String description) {
		return Html.fromHtml(description).toString();
	}

	/**
	 * A '(' at index 0 leaves the title whole, since the index must be above 0; "Pro (app)" gives
	 * "Pro " with the trailing space kept.
	 */
	public static String getPurchasedProductTitle(String pdTitle) {
		// Keep only the part before the first '('
		if (pdTitle == null) {
			pdTitle = "";
		} else if (pdTitle.indexOf('(') > 0) {
			pdTitle = pdTitle.substring(0, pdTitle.indexOf('('));
		}
		return pdTitle;
	}

	/**
	 * Drops separators and '+', then keeps the last iCallerIDDigitsNumber characters. "+7 (912)
	 * 345-67-89" with 7 gives "79123456789", so ipos is 11-7=4 and the result is "3456789". A
	 * count at or above the cleaned length returns it whole.
	 */
	public static String GetPhoneNumberIdentifyContactKey(String number,
			int iCallerIDDigitsNumber) {
		if (number == null) {
			return "";
		} else {
			int count = number.length();
			StringBuffer output = new StringBuffer(count);

			for (int i = 0; i < count; ++i) {
				char alpha = number.charAt(i);

				if ((alpha != ' ') && (alpha != '(') && (alpha != '.')
						&& (alpha != ')') && (alpha != '-') && (alpha != '/')
						&& (alpha != '+'))
					output.append(alpha);
			}
			int ipos = output.length() - iCallerIDDigitsNumber;
			if (ipos > 0)
				return output.substring(ipos);
			else
				return output.toString();
		}
	}

	/**
	 * Cuts the text at its first letter and also drops one space just before it. In "123 45 ext"
	 * the letter is at index 7 after a space, so i becomes 6 and "123 45" is returned; text with
	 * no letter comes back unchanged.
	 */
	public static String GetNumberFromPhone(String number) {
		if (number != null) {
			int count = number.length();
			boolean bSpacePrev = false;
			int i = 0;
			for (; i < count; ++i) {
				char alpha = number.charAt(i);
				if (Character.isLetter(alpha))
					break;
				if (alpha == ' ')
					bSpacePrev = true;
				else
					bSpacePrev = false;
			}
			if (i != count) {
				if (bSpacePrev)
					i--;
				number = number.substring(0, i);
			}
		} else {
			number = "";
		}
		return number;
	}

	/**
	 * Strips the same separators but turns '+' into '0', so "+1-800" becomes "01800".
	 */
	public static String GetUnformattedPhoneNumber(String number) {
		if (number == null) {
			return "";
		} else {
			int count = number.length();
			StringBuffer output = new StringBuffer(count);
			for (int i = 0; i < count; ++i) {
				char alpha = number.charAt(i);

				if ((alpha != ' ') && (alpha != '(') && (alpha != '.')
						&& (alpha != ')') && (alpha != '-') && (alpha != '/')) {
					if (alpha == '+')
						alpha = '0';
					output.append(alpha);
				}
			}
			return output.toString();
		}
	}

	/**
	 * True for text such as "*100#".
	 */
	public static boolean isUSSDRequest(String number) {
		return number.startsWith("*") && number.endsWith("#");
	}

	public static boolean containsDisabledCharacters(String number) {
		return (number.indexOf('*') >= 0) || (number.indexOf('#') >= 0);
	}

	/**
	 * True only for '*' followed by one or more digits and nothing else: "*5" passes, while "*"
	 * and "*5#" fail.
	 */
	public static boolean isRORSNumber(String number) {
		boolean result = false;

		if ((number.length() < 2) || (number.charAt(0) != '*')) {
			return result;
		}

		int nLen = number.length();
		for (int i = 1; i < nLen; ++i) {
			if ((number.charAt(i) < '0') || (number.charAt(i) > '9')) {
				return result;
			}
		}

		result = true;

		return result;
	}

	/**
	 * Lowercases letters and digits and keeps '*', '#' and '+'. Any other character becomes a
	 * space, so the output has the input's length.
	 */
	public static String stringToIndexedString(String source) {
		if (source == null) {
			return "";
		} else {
			int count = source.length();
			StringBuffer output = new StringBuffer(count);
			for (int i = 0; i < count; ++i) {
				char alpha = source.charAt(i);
				if (Character.isLetterOrDigit(alpha)) {
					output.append(Character.toLowerCase(alpha));
				} else if (alpha == '*') {
					output.append('*');
				} else if (alpha == '#') {
					output.append('#');
				} else if (alpha == '+') {
					output.append('+');
				} else {
					output.append(' ');
				}
			}
			return output.toString();
		}
	}

	/**
	 * Same mapping as stringToIndexedString, except that it keeps '-' instead of '+', so "+7-9"
	 * gives " 7-9".
	 */
	public static String stringToPrefSearchIndexedQuery(String source) {
		if (source == null) {
			return "";
		} else {
			int count = source.length();
			StringBuffer output = new StringBuffer(count);
			for (int i = 0; i < count; ++i) {
				char alpha = source.charAt(i);
				if (Character.isLetterOrDigit(alpha)) {
					output.append(Character.toLowerCase(alpha));
				} else if (alpha == '*') {
					output.append('*');
				} else if (alpha == '#') {
					output.append('#');
				} else if (alpha == '-') {
					output.append('-');
				} else {
					output.append(' ');
				}
			}
			return output.toString();
		}
	}

	/**
	 * StringBuilder overload with the same mapping as the String version: "A-b" gives "a b".
	 */
	public static String stringToPrefSearchIndexedString(StringBuilder source) {
		if (source == null) {
			return "";
		} else {
			int count = source.length();
			StringBuffer output = new StringBuffer(count);
			for (int i = 0; i < count; ++i) {
				char alpha = source.charAt(i);
				if (Character.isLetterOrDigit(alpha)) {
					output.append(Character.toLowerCase(alpha));
				} else {
					output.append(' ');
				}
			}
			return output.toString();
		}
	}

	public static String stringToPrefSearchIndexedString(String source) {
		if (source == null) {
			return "";
		} else {
			int count = source.length();
			StringBuffer output = new StringBuffer(count);
			for (int i = 0; i < count; ++i) {
				char alpha = source.charAt(i);
				if (Character.isLetterOrDigit(alpha)) {
					output.append(Character.toLowerCase(alpha));
				} else {
					output.append(' ');
				}
			}
			return output.toString();
		}
	}

	public static String GetUnformattedPhoneNumberWithPlus(String number) {
		// убирает пробелы, скобки, точки, тире, слеш, но оставляет +
		if (number == null) {
			return "";
		} else {
			int count = number.length();
			StringBuffer output = new StringBuffer(count);

			for (int i = 0; i < count; ++i) {
				char alpha = number.charAt(i);

				if ((alpha != ' ') && (alpha != '(') && (alpha != '.')
						&& (alpha != ')') && (alpha != '-') && (alpha != '/')) {
					output.append(alpha);
				}
			}
			return output.toString();
		}
	}

	/**
	 * Like GetUnformattedPhoneNumber with '+' as '0', but it returns "" as soon as it meets a
	 * letter or U+2423, so such input never yields a partial number.
	 */
	public static String getUnformattedPhoneNumberForQuery(String phone_number_param) {
		int i = 0;
		if (phone_number_param == null) {
			return "";
		} else {
			int count = phone_number_param.length();
			StringBuffer outbuf = new StringBuffer(count);
			for (i = 0; i < count; ++i) {
				char alpha = phone_number_param.charAt(i);
				if (alpha == ' ') {
					// skip
				} else if (alpha == '\u2423') {
					return "";
				} else if ((alpha == '(') || (alpha == '.') || (alpha == ')')
						|| (alpha == '-') || (alpha == '/')) {
					// skip
				} else {
					if (alpha == '+')
						alpha = '0';
					if (Character.isLetter(alpha))
						return ""; // номер с буквами ...
					outbuf.append(alpha);
				}
			}
			return outbuf.toString();
		}
	}

	/**
	 * Returns 0, 1 or 2 when the digits 1 to 9 appear in order, with only separators or '+'
	 * between them, and the next other character is that digit; otherwise -1. Input shorter than
	 * 10 characters gives -1. For "123-456-7891" all nine match, then '1' gives 1.
	 */
	public static int checkDialedNumberToTest(String number) {
		// check for constains 123456789 and "_" any 0,1,2
		int result = -1;
		if (number != null) {
			char[] charTestNumber = { '1', '2', '3', '4', '5', '6', '7', '8',
					'9', '_' };

			int count = number.length();
			if (count >= 10) {
				StringBuffer output = new StringBuffer(count);
				int iCharIdx = 0;
				for (int i = 0; i < count; ++i) {
					char alpha = number.charAt(i);
					// Any character that is not the next expected digit, a separator or '+' ends
					// the scan; if fewer than nine have matched, the result stays -1.
					if (iCharIdx < 9 && alpha == charTestNumber[iCharIdx]) {
						iCharIdx++;
					} else {
						if ((alpha == ' ') || (alpha == '(') || (alpha == '.')
								|| (alpha == ')') || (alpha == '-')
								|| (alpha == '/')) {
							// skip
						} else {
							if (alpha == '-') {
								// skip
							} else if (alpha == '+') {
								// skip
							} else {
								if (iCharIdx == 9) {
									if (alpha == '0') {
										result = 0;
									} else if (alpha == '1') {
										result = 1;
									} else if (alpha == '2') {
										result = 2;
									}
								}
								break;
							}
						}
					}
				}
			}
		}
		return result;
	}

	/**
	 * Returns a copy with every occurrence of charremoved dropped.
	 */
	public static String RemoveChar(String str, char charremoved) {
		if (str == null) {
			return "";
		} else {
			int count = str.length();
			StringBuffer output = new StringBuffer(count);
			for (int i = 0; i < count; ++i) {
				char alpha = str.charAt(i);
				if (alpha == charremoved) { // remove char
				} else {
					output.append(alpha);
				}
			}
			return output.toString();
		}
	}

	/**
	 * Output has the input's length, with every chold replaced by chnew.
	 */
	public static String ReplaceChar(String str, char chold, char chnew) {
		if (str == null) {
			return "";
		} else {
			int nLen = str.length();
			StringBuffer sRes = new StringBuffer(str);
			char alpha;
			for (int i = 0; i < nLen; ++i) {
				alpha = str.charAt(i);
				if (alpha == chold) {
					sRes.setCharAt(i, chnew);
				} else {
					sRes.setCharAt(i, alpha);
				}
			}
			return sRes.toString();
		}
	}

	// Replaces every character that is not a letter or digit with '_' and
	// prefixes a leading digit with '_', since an XML name can't start with a
	// number.

	public static String filterNameToXMLTag(String str) {
		if (str == null) {
			return "";
		} else {
			int nLen = str.length();
			StringBuffer sRes = new StringBuffer(str);
			char alpha;
			for (int i = 0; i < nLen; ++i) {
				alpha = str.charAt(i);
				if (Character.isLetter(alpha) || Character.isDigit(alpha)) {
					sRes.setCharAt(i, alpha);
				} else {
					sRes.setCharAt(i, '_');
				}
			}
			// Runs after the mapping, so only a leading digit gets the extra '_': "1a b" becomes
			// "_1a_b".
			if (sRes.length() > 0 && Character.isDigit(sRes.charAt(0))) {
				sRes.insert(0, '_');
			}
			return sRes.toString();
		}

	}

}
