/*
 * Declares an empty parser class that holds only a logger.
 */
package cc.zuv.document.support.vcard;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class VCardParser {

	private static final Logger log = LoggerFactory.getLogger(VCardParser.class);

}
