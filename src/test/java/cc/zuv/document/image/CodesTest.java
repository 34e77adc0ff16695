/*
 * Round-trip tests for the image codecs. EAN-13 barcodes and QR codes are encoded to images and
 * decoded back, and a BMP is written and reread pixel by pixel. Bad input, meaning a wrong check
 * digit or an image with no code, must raise ZuvException.
 */
package cc.zuv.document.image;

import static org.testng.Assert.assertEquals;
import static org.testng.Assert.assertThrows;

import cc.zuv.ZuvException;
import cc.zuv.document.image.barcode.BarcodeParser;
import cc.zuv.document.image.format.bmp.BMP;
import cc.zuv.document.image.qrcode.QrcodeParser;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import org.testng.annotations.Test;

public class CodesTest {

	@Test
	public void barcode_decodes_what_it_encoded_and_refuses_a_wrong_check_digit() {
		BarcodeParser parser = new BarcodeParser();
		// The check digit is 0: the digits in odd positions of the first twelve sum to 23, and
		// those in even positions sum to 29. 29 times 3 is 87, and 23 plus 87 is 110, a multiple
		// of 10. That is why the variant ending in 1 must be refused.
		assertEquals(parser.decode_se_ean13(parser.encode_se_ean13("6926557300360", 400, 160)), "6926557300360");
		assertThrows(ZuvException.class, () -> parser.encode_se_ean13("6926557300361", 400, 160));
	}

	@Test
	public void qrcode_decodes_what_it_encoded() {
		QrcodeParser parser = new QrcodeParser();
		assertEquals(parser.decode_se(parser.encode_se("无边落木萧萧下", 200, 200)), "无边落木萧萧下");
		// A blank 50x50 image holds no QR code to find.
		assertThrows(ZuvException.class, () -> parser.decode_se(new BufferedImage(50, 50, BufferedImage.TYPE_INT_RGB)));
	}

	@Test
	public void bmp_reads_back_what_it_wrote() throws IOException {
		BufferedImage image = new BufferedImage(7, 5, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 7; x++) {
			for (int y = 0; y < 5; y++) {
				// Every pixel gets its own colour, with red from x (0 to 180) and green from y (0
				// to 200), so a swapped, flipped or shifted row shows up in the comparison.
				image.setRGB(x, y, new Color(x * 30, y * 50, 200).getRGB());
			}
		}
		File file = File.createTempFile("image", ".bmp");
		new BMP(image).write(file);
		BufferedImage read = (BufferedImage) new BMP(file).getImage();
		assertEquals(read.getWidth(), 7);
		assertEquals(read.getHeight(), 5);
		for (int x = 0; x < 7; x++) {
			for (int y = 0; y < 5; y++) {
				assertEquals(read.getRGB(x, y), image.getRGB(x, y));
			}
		}
	}
}
