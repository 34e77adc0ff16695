/*
 * Small replacement for the maker's own library class, which cannot be had: called members only.
 */
package cc.zuv;

/**
 * Unchecked exception of the zuv libraries.
 */
public class ZuvException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public ZuvException(String message) {
		super(message);
	}

	public ZuvException(String message, Throwable cause) {
		super(message, cause);
	}

	public ZuvException(String format, Object... args) {
		super(String.format(format, args));
	}
}
