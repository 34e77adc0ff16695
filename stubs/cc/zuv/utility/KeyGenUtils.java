/*
 * Small replacement for the maker's own library class, which cannot be had: called members only.
 */
package cc.zuv.utility;

import java.util.UUID;

public class KeyGenUtils {

	/**
	 * A random UUID as 32 hex digits.
	 */
	public static String uuid() {
		return UUID.randomUUID().toString().replace("-", "");
	}
}
