package com.obmelor.jtls.scenario.uom;

import com.obmelor.jtls.scenario.Vocabulary;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.xml.sax.SAXException;

/**
 * The units of measure of the supply categories. The vocabulary's SLP_Supply_Category words
 * (index the SLP, index2 the supply category) name each category, and the scenario's ".sc" file
 * gives each name its unit, in lines such as {@code FUEL GAL 264.172}.
 */
public class UomSupplyCategoryConverter {
	private static final UomSupplyCategoryConverter instance = new UomSupplyCategoryConverter();

	/**
	 * Its own instances, not the shared ones, so supply category names and units stay apart from
	 * the scenario's general ones.
	 */
	private final Vocabulary names = new Vocabulary();
	private final UomConverter units = new UomConverter();

	public static UomSupplyCategoryConverter get() {
		return instance;
	}

	public void configure(InputStream voc, InputStream sc) throws SAXException, IOException {
		// Without clearing, words of the previous scenario that the new file lacks would stay
		// behind.
		names.clear();
		names.loadVocabularyFile(voc, "supply category vocabulary");
		// Read in the platform's default charset.
		units.configure(new BufferedReader(new InputStreamReader(sc)));
	}

	private String category(int slp, int sc) {
		// For example (1, 2) looks up SLP_Supply_Category(1,2). The word found must be a first
		// field of the .sc file.
		return names.getWord("SLP_Supply_Category", slp, sc);
	}

	public String getUom(int slp, int sc) {
		return units.getUom(category(slp, sc));
	}

	public float convertValue(float amount, int slp, int sc) {
		return units.convertValue(amount, category(slp, sc));
	}
}
