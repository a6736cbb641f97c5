/*
 * Checked exception that transform throws to wrap I/O and XSLT failures. Its constructors are
 * package-private, so only this package creates it.
 */
package com.obmelor.xms;

public class XmsMessageTransformerException extends Exception {
	private static final long serialVersionUID = 1824121152244568740L;

	XmsMessageTransformerException() {
		super();
	}

	XmsMessageTransformerException(String message) {
		super(message);
	}

	XmsMessageTransformerException(Throwable cause) {
		super(cause);
	}

	XmsMessageTransformerException(String message, Throwable cause) {
		super(message,cause);
	}

}
