/*
 * Encodes text into a QR image and decodes one back with zxing. Both directions name the same
 * charset, so non-ASCII text survives the round trip. Each call uses fresh zxing objects. Failures
 * are logged and raised again as ZuvException.
 */
package cc.zuv.document.image.qrcode;

import cc.zuv.ZuvException;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.EncodeHintType;
import com.google.zxing.ReaderException;
import com.google.zxing.WriterException;
import com.google.zxing.client.j2se.BufferedImageLuminanceSource;
import com.google.zxing.client.j2se.MatrixToImageWriter;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 二维码, 由zxing以UTF-8编码和解码
 */
public class QrcodeParser {

	private static final Logger log = LoggerFactory.getLogger(QrcodeParser.class);

	/**
	 * Given to both the encode and the decode hints, so bytes are read back in the charset they
	 * were written in.
	 */
	private static final String CHARSET = "UTF-8";

	public BufferedImage encode_se(String contents, int width, int height) {
		try {
			// MARGIN 1 leaves a one-module quiet zone, and the code is fitted into width by
			// height.
			return MatrixToImageWriter.toBufferedImage(new QRCodeWriter().encode(contents, BarcodeFormat.QR_CODE, width, height,
					Map.of(EncodeHintType.CHARACTER_SET, CHARSET, EncodeHintType.MARGIN, 1)));
		} catch (WriterException e) {
			// A WriterException comes, for instance, from text too long for the largest QR
			// version.
			log.error("\u7f16\u7801\u9519\u8bef {}", e.getMessage());
			throw new ZuvException("\u7f16\u7801\u9519\u8bef", e);
		}
	}

	public String decode_se(BufferedImage image) {
		try {
			BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(new BufferedImageLuminanceSource(image)));
			// CHARACTER_SET names the charset for byte segments; TRY_HARDER spends more time
			// searching a hard image.
			return new QRCodeReader().decode(bitmap, Map.of(DecodeHintType.CHARACTER_SET, CHARSET, DecodeHintType.TRY_HARDER, Boolean.TRUE)).getText();
		} catch (ReaderException e) {
			// No code found, a bad checksum and a bad format all arrive here as ReaderException.
			log.error("\u89e3\u7801\u9519\u8bef {}", String.valueOf(e));
			throw new ZuvException("\u89e3\u7801\u9519\u8bef", e);
		}
	}
}
