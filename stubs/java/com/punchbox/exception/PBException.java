/*
 * Stand-in for the PunchBox ad error (an ad service, served by no registry).
 */
package com.punchbox.exception;

public class PBException extends Exception {

	private final int errorCode;

	public PBException(int errorCode, String message) {
		super(message);
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
