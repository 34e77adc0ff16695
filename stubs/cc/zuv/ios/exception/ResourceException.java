/*
 * Small replacement for the maker's own library class, which cannot be had: called members only.
 */
package cc.zuv.ios.exception;

/**
 * A resource could not be read or written.
 */
public class ResourceException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public ResourceException(String message, Throwable cause) {
		super(message, cause);
	}
}
