package com.obmelor.jdsp;

/**
 * Writes a latitude and longitude as text in degrees (D), degrees and minutes (DM) or degrees,
 * minutes and seconds (DMS), each followed by its hemisphere letter.
 */
public class LatLon {

	/**
	 * For example "DM" gives "3730.00N 12700.00E" for 37.5, 127.0.
	 * @throws IllegalArgumentException for a format other than D, DM or DMS
	 */
	public static String format(String format, double lat, double lon) {
		return format(format, lat, 2, "NS") + " " + format(format, lon, 3, "EW");
	}

	private static String format(String format, double value, int degreeDigits, String hemispheres) {
		// A negative value takes the second letter (S or W); the digits show the magnitude.
		char hemisphere = hemispheres.charAt(value < 0 ? 1 : 0);
		double degrees = Math.abs(value);
		String text;
		if (format.equalsIgnoreCase("D")) {
			// The width is the degree digits plus a point and four decimals, e.g. 37.5 with 2
			// digits gives "37.5000".
			text = String.format("%0" + (degreeDigits + 5) + ".4f", degrees);
		} else if (format.equalsIgnoreCase("DM")) {
			// Rounded in hundredths of a minute first, so 59.999 minutes carry into the degree.
			long hundredths = Math.round(degrees * 60 * 100);
			// For example 37.5 gives 225000 hundredths: 225000 / 6000 = 37 degrees and 3000 / 100
			// = 30.00 minutes, so "3730.00".
			text = String.format("%0" + degreeDigits + "d%05.2f", hundredths / 6000, (hundredths % 6000) / 100.0);
		} else if (format.equalsIgnoreCase("DMS")) {
			// Whole seconds rounded, e.g. 37.5 gives 135000: 37 degrees, 30 minutes and 00
			// seconds.
			long seconds = Math.round(degrees * 60 * 60);
			text = String.format("%0" + degreeDigits + "d%02d%02d", seconds / 3600, (seconds / 60) % 60, seconds % 60);
		} else {
			throw new IllegalArgumentException("Unknown location format " + format);
		}
		return text + hemisphere;
	}
}
