package com.obmelor.jtls.scenario.uom;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.HashMap;

/**
 * The units of measure of a scenario, read from lines such as {@code DISTANCE NM 0.539957} (a
 * distance shown in NM is the base value times 0.539957), {@code LOCATION LATLON} or
 * {@code LOCATION MGRS}, and {@code PRECISION 2}. Blank lines and lines starting with # are
 * skipped.
 */
public class UomConverter {
	private static final UomConverter instance = new UomConverter();

	/** Each line's fields, by its first field. */
	private final HashMap<String,String[]> settings = new HashMap<String,String[]>();

	public static UomConverter get() {
		return instance;
	}

	/**
	 * Reads the scenario's ".uc" file, replacing earlier settings.
	 */
	public void configure(BufferedReader in) throws IOException {
		// Clearing first lets the .uc file win. completeDefault must come after it, so it only
		// fills the gaps.
		settings.clear();
		read(in);
	}

	/**
	 * Reads the defaults of "order_input.uc", adding only what is still unset.
	 */
	public void completeDefault(BufferedReader in) throws IOException {
		read(in);
	}

	private void read(BufferedReader in) throws IOException {
		for (String line = in.readLine(); line != null; line = in.readLine()) {
			line = line.trim();
			if (!line.isEmpty() && !line.startsWith("#")) {
				// Fields are split on runs of whitespace, so tabs and extra spaces are allowed.
				String[] fields = line.split("\\s+");
				// putIfAbsent keeps the first line for a name, also within one file; a repeated
				// line later in the file is ignored.
				settings.putIfAbsent(fields[0], fields);
			}
		}
	}

	private String[] setting(String name) {
		String[] fields = settings.get(name);
		if (fields == null) {
			throw new IllegalArgumentException("No unit of measure is set for " + name);
		}
		return fields;
	}

	public boolean isLatLonFormat() {
		// A line with the name alone throws ArrayIndexOutOfBoundsException here.
		return setting("LOCATION")[1].equalsIgnoreCase("LATLON");
	}

	public int getPrecision() {
		return Integer.parseInt(setting("PRECISION")[1]);
	}

	public String getUom(String type) {
		return setting(type)[1];
	}

	public float convertValue(float amount, String type) {
		// For example "DISTANCE NM 0.539957" turns 10 into 5.39957. A line without a third field
		// throws ArrayIndexOutOfBoundsException, and a non-numeric factor throws
		// NumberFormatException.
		return amount * Float.parseFloat(setting(type)[2]);
	}
}
