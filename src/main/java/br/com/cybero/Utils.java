/*
 * Formats numeric date and time parts as text, date as day/month/year and time as hour:minutes,
 * with day, month, hour and minutes zero-padded to two digits.
 */
package br.com.cybero;

public class Utils {

	public static String getDate(final int dayOfMonth, final int month, final int year) {
		final StringBuilder strDate = new StringBuilder();

		// Only values below 10 get a leading "0", so getTime(9, 5) gives "09:05"; the year is
		// appended exactly as passed, with no padding.
		if (dayOfMonth < 10) {
			strDate.append("0" + dayOfMonth);
		} else {
			strDate.append(dayOfMonth);
		}

		strDate.append("/");

		if (month < 10) {
			strDate.append("0" + month);
		} else {
			strDate.append(month);
		}

		strDate.append("/");
		strDate.append(year);

		return strDate.toString();
	}

	public static String getTime(final int hourOfDay, final int minutes) {
		final StringBuilder strTime = new StringBuilder();

		if (hourOfDay < 10) {
			strTime.append("0" + hourOfDay);
		} else {
			strTime.append(hourOfDay);
		}

		strTime.append(":");

		if (minutes < 10) {
			strTime.append("0" + minutes);
		} else {
			strTime.append(minutes);
		}

		return strTime.toString();
	}

}
