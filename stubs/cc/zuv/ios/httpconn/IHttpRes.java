/*
 * Small replacement for the maker's own library class, which cannot be had: called members only.
 */
package cc.zuv.ios.httpconn;

import java.io.File;
import java.util.function.LongConsumer;

/**
 * The answer to an HTTP request, its body held in memory.
 */
public interface IHttpRes {

	/**
	 * True for a 2xx status.
	 */
	boolean success();

	String string();

	/**
	 * Writes the body to target; progress, when given, is told the bytes written.
	 */
	void file(File target, LongConsumer progress);

	/**
	 * The JSON body bound to a bean of that class.
	 */
	<T> T object(Class<T> clazz);
}
