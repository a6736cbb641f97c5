package com.obmelor.jtls.scenario;

import com.obmelor.util.xml.SaxAssistant;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * The scenario's words, found by a set name and one or two indexes. A vocabulary file holds
 * elements such as {@code <word name="Side_Name" index="1">BLUE</word>}, with an index2
 * attribute where the set has two indexes.
 */
public class Vocabulary {
	/**
	 * Shared instance. Other classes may still create their own with new, which keep separate
	 * words.
	 */
	private static final Vocabulary instance = new Vocabulary();

	private final HashMap<String,String> words = new HashMap<String,String>();

	public static Vocabulary get() {
		return instance;
	}

	public void clear() {
		words.clear();
	}

	/**
	 * Reads one vocabulary file; a word known already under the same name and indexes is
	 * replaced.
	 * @param name the file's name, for messages
	 */
	public void loadVocabularyFile(InputStream in, String name) throws SAXException, IOException {
		SaxAssistant parser = new SaxAssistant();
		parser.registerTagHandler("word", new SaxAssistant.TagHandler() {
			public void startElement(String uri, String localName, String qName, Attributes attributes) {
				// Restarts the text at each word, so the text of an earlier word does not leak in.
				parser.setBuffering(true);
				// A missing attribute becomes the text "null" in the key. The index must be
				// written in the file as Integer.toString writes it ("1", not "01"), or getWord
				// never finds it.
				parser.put("key", key(attributes.getValue("name"), attributes.getValue("index"),
						attributes.getValue("index2")));
			}

			public void endElement(String uri, String localName, String qName) {
				parser.setBuffering(false);
				// All text inside the element, child text included, is trimmed. A later word with
				// the same key replaces the earlier one.
				words.put((String) parser.get("key"), parser.getString().trim());
			}
		});
		try {
			parser.parse(in);
		} catch (SAXException e) {
			// Keeps the parser's exception as the cause and adds the file name to the message.
			throw new SAXException("Vocabulary file " + name + ": " + e.getMessage(), e);
		}
	}

	public String getWord(String name, int index) {
		return word(key(name, index, null));
	}

	public String getWord(String name, int index, int index2) {
		return word(key(name, index, index2));
	}

	/**
	 * For example Side_Name(1), or SLP_Supply_Category(1,2) where the set has two indexes.
	 */
	private static String key(String name, Object index, Object index2) {
		return name + "(" + index + (index2 == null ? "" : "," + index2) + ")";
	}

	private String word(String key) {
		String word = words.get(key);
		if (word == null) {
			// An unknown key throws; this method never returns null.
			throw new IllegalArgumentException("No vocabulary word " + key);
		}
		return word;
	}
}
