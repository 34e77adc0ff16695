/*
 * Small replacement for the maker's own library class, which cannot be had: called members only.
 */
package cc.zuv.ios.exception;

/**
 * An HTTP request could not be made.
 */
public class HttpClientException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public HttpClientException(String message, Throwable cause) {
		super(message, cause);
	}
}
