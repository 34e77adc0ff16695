package cc.zuv.document.font;

import java.util.Map;

/**
 * The fonts that the converters embed: font family name to TTF path, and the path used for any
 * other family.
 */
public interface FontFactory {

	/**
	 * Maps a family name to a TTF path. Families not in the map use getDefaultFontPath.
	 */
	Map<String, String> getFonts();

	String getDefaultFontPath();
}
