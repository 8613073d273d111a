package com.ralvavex.screen.util;

/** A theme's data that cannot be used, e.g. a missing key. */
public class JoyException extends RuntimeException {

	public JoyException(String message) {
		super(message);
	}

	public JoyException(Throwable cause) {
		super(cause);
	}
}
