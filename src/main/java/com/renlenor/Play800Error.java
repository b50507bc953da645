/*
 * Unchecked exception used as a value that carries an int code and a message to callback
 * listeners. Both are kept in its own fields and not passed to RuntimeException, so getMessage()
 * returns null.
 */
package com.renlenor;

public class Play800Error extends RuntimeException {

	private static final long serialVersionUID = 1L;

	private int mErrorCode;

	private String mErrorMessage;

	public Play800Error() {

	}

	public Play800Error(int code, String message) {
		super();
		this.mErrorCode = code;
		this.mErrorMessage = message;
	}

	public int getMErrorCode() {
		return mErrorCode;
	}

	public String getMErrorMessage() {
		return mErrorMessage;
	}

}
