package cc.zuv.document;

import cc.zuv.document.font.FontFactory;

import java.util.Map;

/**
 * The CJK TTF of Debian's fonts-droid-fallback under the family names that the tests use.
 */
public class CjkFonts implements FontFactory {

	public static final String PATH = "/usr/share/fonts/truetype/droid/DroidSansFallbackFull.ttf";

	@Override
	public Map<String, String> getFonts() {
		// Both the Latin and the Chinese name of SimSun map to the one file, since a document may
		// use either.
		return Map.of("SimSun", PATH, "宋体", PATH);
	}

	@Override
	public String getDefaultFontPath() {
		return PATH;
	}
}
