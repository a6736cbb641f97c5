/*
 * Runs the JDK's default SAX parser with itself as the handler, and hands each start and end
 * callback to the handler registered under the element's qualified name; elements with no handler
 * are passed over. Handlers drive the shared state: one turns buffering on at an element's start,
 * reads getString at its end, and may park values with put for its end callback. Parse resets
 * neither the text nor the value map, so a second document parsed on the same instance still sees
 * the values left by the first.
 */
package com.obmelor.util.xml;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * A SAX handler that hands each element to the TagHandler registered for its name, collects
 * element text while buffering is on, and keeps values between an element's start and end.
 */
public class SaxAssistant extends DefaultHandler {

	public interface TagHandler {
		void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException;

		void endElement(String uri, String localName, String qName) throws SAXException;
	}

	private final HashMap<String,TagHandler> tagHandlers = new HashMap<String,TagHandler>();
	private final HashMap<String,Object> values = new HashMap<String,Object>();
	private final StringBuilder text = new StringBuilder();
	/**
	 * Off until a handler turns it on, so text outside handled elements is dropped.
	 */
	private boolean buffering;

	public void registerTagHandler(String tag, TagHandler handler) {
		tagHandlers.put(tag, handler);
	}

	/**
	 * Turning buffering on starts collecting the text afresh.
	 */
	public void setBuffering(boolean on) {
		if (on) {
			// Clearing here keeps one element's text from running into the next; turning buffering
			// off leaves the text readable until the next start.
			text.setLength(0);
		}
		buffering = on;
	}

	public String getString() {
		return text.toString();
	}

	public void put(String key, Object value) {
		values.put(key, value);
	}

	public Object get(String key) {
		return values.get(key);
	}

	public void parse(InputStream in) throws SAXException, IOException {
		try {
			SAXParserFactory.newInstance().newSAXParser().parse(in, this);
		} catch (ParserConfigurationException e) {
			// Wrapped so that callers deal with SAXException and IOException only.
			throw new SAXException(e);
		}
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		TagHandler handler = tagHandlers.get(qName);
		if (handler != null) {
			handler.startElement(uri, localName, qName, attributes);
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		TagHandler handler = tagHandlers.get(qName);
		if (handler != null) {
			handler.endElement(uri, localName, qName);
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		if (buffering) {
			// SAX may split one element's text over several calls, so the chunks are appended
			// rather than kept one at a time.
			text.append(ch, start, length);
		}
	}
}
