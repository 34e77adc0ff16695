/*
 * Turns a digit string into an EAN-13 bar image and reads one back with zxing. Each call makes its
 * own writer or reader, so calls share no state. Any zxing failure is logged and raised again as
 * ZuvException.
 */
package cc.zuv.document.image.barcode;

import cc.zuv.ZuvException;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.ReaderException;
import com.google.zxing.client.j2se.BufferedImageLuminanceSource;
import com.google.zxing.client.j2se.MatrixToImageWriter;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.oned.EAN13Reader;
import com.google.zxing.oned.EAN13Writer;

import java.awt.image.BufferedImage;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * EAN-13 条形码, 由zxing编码和解码
 */
public class BarcodeParser {

	private static final Logger log = LoggerFactory.getLogger(BarcodeParser.class);

	/**
	 * 13 digits, the last one the check digit; a wrong check digit is refused with ZuvException.
	 */
	public BufferedImage encode_se_ean13(String contents, int width, int height) {
		try {
			// The writer's bit matrix becomes a black-on-white BufferedImage.
			return MatrixToImageWriter.toBufferedImage(new EAN13Writer().encode(contents, BarcodeFormat.EAN_13, width, height));
		} catch (IllegalArgumentException e) {
			log.error("\u7f16\u7801\u9519\u8bef {}", e.getMessage());
			throw new ZuvException("\u7f16\u7801\u9519\u8bef", e);
		}
	}

	public String decode_se_ean13(BufferedImage image) {
		try {
			// HybridBinarizer turns the image's luminance into black and white before decoding.
			BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(new BufferedImageLuminanceSource(image)));
			// Only the EAN-13 reader is tried, so other barcode kinds fail here; TRY_HARDER spends
			// more time searching the image.
			return new EAN13Reader().decode(bitmap, Map.of(DecodeHintType.TRY_HARDER, Boolean.TRUE)).getText();
		} catch (ReaderException e) {
			// Not found, checksum and format failures are all ReaderException, so a missing
			// barcode and a damaged one end the same way.
			log.error("\u89e3\u7801\u9519\u8bef {}", String.valueOf(e));
			throw new ZuvException("\u89e3\u7801\u9519\u8bef", e);
		}
	}
}
