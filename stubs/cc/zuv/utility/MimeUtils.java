/*
 * Small replacement for the maker's own library class, which cannot be had: called members only.
 */
package cc.zuv.utility;

import java.net.URLConnection;

public class MimeUtils {

	/**
	 * The MIME type that the JDK's table gives for the file name's extension, or
	 * application/octet-stream.
	 */
	public static String queryMimeByFileName(String filename) {
		String mime = URLConnection.getFileNameMap().getContentTypeFor(filename);
		return mime == null ? "application/octet-stream" : mime;
	}
}
