/*
 * Looks up the MIME type for a file name, then changes text/html to application/xhtml+xml and
 * image/jpg to image/jpeg; every other result, null included, is returned unchanged.
 */
package cc.zuv.document.support.epub;

import cc.zuv.utility.MimeUtils;

public class EPubMime {

    public static String getMime(String filename) {
        String mime = MimeUtils.queryMimeByFileName(filename);
        if ("text/html".equalsIgnoreCase(mime)) {
            mime = "application/xhtml+xml";
        } else if ("image/jpg".equalsIgnoreCase(mime)) {
            mime = "image/jpeg";
        }
        return mime;
    }
    
}
