package com.obmelor.jtls.scenario.uom;

/**
 * Answers the message functions' questions about units of measure from the scenario's unit and
 * supply category converters.
 */
public class UomManager {
	/**
	 * Looks up the converters on every call, so reconfiguring them takes effect at once.
	 */
	private static final UomManager instance = new UomManager();

	public static UomManager get() {
		return instance;
	}

	public boolean isLatLonFormat() {
		return UomConverter.get().isLatLonFormat();
	}

	public int getPrecision() {
		return UomConverter.get().getPrecision();
	}

	public String getUom(String type) {
		return UomConverter.get().getUom(type);
	}

	public float convertValue(float amount, String type) {
		return UomConverter.get().convertValue(amount, type);
	}

	/**
	 * slp is the vocabulary's index and sc its index2.
	 */
	public String getSupplyCategoryUom(int slp, int sc) {
		return UomSupplyCategoryConverter.get().getUom(slp, sc);
	}

	public float convertValue(float amount, int slp, int sc) {
		return UomSupplyCategoryConverter.get().convertValue(amount, slp, sc);
	}
}
