/*
 * Cleans and checks phone numbers. normalize strips formatting characters, and isValid accepts
 * only a plain digit string, optionally after one leading plus.
 */
package unnamed;

/**
 * Normalizes phone numbers and tells whether a number can be looked up.
 */
public final class NumberFormatter {

	private NumberFormatter() {
	}

	/**
	 * Removes spaces, dashes, brackets and dots. Null stays null.
	 */
	public static String normalize(String number) {
		if (number == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(number.length());
		for (int i = 0; i < number.length(); i++) {
			char c = number.charAt(i);
			// Only these separators are removed; letters and other signs stay. For example "+1
			// (555) 123-4567" becomes "+15551234567".
			if (Character.isWhitespace(c) || c == '-' || c == '(' || c == ')' || c == '[' || c == ']' || c == '.') {
				continue;
			}
			sb.append(c);
		}
		return sb.toString();
	}

	/**
	 * A valid number is digits only, optionally after one leading '+', with at least three digits.
	 * Hidden and private numbers (null, empty, "-1", "-2", "private", "unknown", ...) are invalid.
	 */
	public static boolean isValid(String number) {
		if (number == null) {
			return false;
		}
		int start = number.startsWith("+") ? 1 : 0;
		int digits = number.length() - start;
		// The plus does not count as a digit: "+12" has two digits and fails, while "123" passes.
		if (digits < 3) {
			return false;
		}
		for (int i = start; i < number.length(); i++) {
			if (!Character.isDigit(number.charAt(i))) {
				return false;
			}
		}
		return true;
	}
}
