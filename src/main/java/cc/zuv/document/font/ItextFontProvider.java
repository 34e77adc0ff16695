/*
 * Serves iText's font lookups from a FontFactory. isRegistered answers only from the family map,
 * so the default font is registered under no name. getFont loads a TTF as an embedded Identity-H
 * base font and wraps it in a Font of the asked size, style and colour.
 */
package cc.zuv.document.font;

import cc.zuv.ZuvException;

import com.lowagie.text.DocumentException;
import com.lowagie.text.Font;
import com.lowagie.text.FontFactoryImp;
import com.lowagie.text.pdf.BaseFont;

import java.awt.Color;
import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * iText fonts from a FontFactory: a family that it names gets its TTF, any other the default one,
 * embedded so that Chinese text shows.
 */
public class ItextFontProvider extends FontFactoryImp {

	private static final Logger log = LoggerFactory.getLogger(ItextFontProvider.class);

	private FontFactory fontFactory;

	public ItextFontProvider(FontFactory fontFactory) {
		this.fontFactory = fontFactory;
	}

	@Override
	public boolean isRegistered(String fontname) {
		return fontFactory.getFonts().containsKey(fontname);
	}

	@Override
	public Font getFont(String fontname, String encoding, boolean embedded, float size, int style, Color color) {
		String path = fontname == null ? null : fontFactory.getFonts().get(fontname);
		try {
			// The requested encoding and embedded flag are not used: every font comes out
			// Identity-H and embedded.
			BaseFont basefont = BaseFont.createFont(path == null ? fontFactory.getDefaultFontPath() : path, BaseFont.IDENTITY_H, BaseFont.EMBEDDED);
			// A size of zero or below falls back to Font.DEFAULTSIZE.
			return new Font(basefont, size <= 0 ? Font.DEFAULTSIZE : size, style, color);
		} catch (DocumentException | IOException e) {
			log.error("字体加载错误 {}", e.getMessage());
			// A TTF that cannot be loaded ends the whole lookup with ZuvException, not with a
			// fallback font.
			throw new ZuvException("字体加载错误", e);
		}
	}
}
