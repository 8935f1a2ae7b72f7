/*
 * An unchecked exception that keeps the status and code as public fields and joins them for the
 * message, so status 401 with code "bad_token" reads "401 bad_token".
 */
package com.ralvitia;

// A refusal with its HTTP status and error code
public final class AuthException extends RuntimeException {
	public final int status;
	public final String code;

	public AuthException(int status, String code) {
		super(status + " " + code);
		this.status = status;
		this.code = code;
	}
}
