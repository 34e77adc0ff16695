/*
 * Round-trips an EAN-13 barcode through a PNG file. write has BarcodeParser encode a 13-digit
 * string into a 400 by 160 image and saves it as a PNG. read loads that file, decodes it back to
 * text and logs the result. Setup builds a new parser before every test method, and read still
 * runs when write is left out of a run, because of ignoreMissingDependencies.
 */
package cc.zuv.document.image;

import cc.zuv.document.image.barcode.BarcodeParser;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.testng.annotations.AfterMethod;
import org.testng.annotations.BeforeMethod;
import org.testng.annotations.Test;

public class BarcodeParserExecutor {

	private static final Logger log = LoggerFactory.getLogger(BarcodeParserExecutor.class);

	private BarcodeParser barcodeParser;

	@BeforeMethod
	public void initial() {
		log.info("[initial]");
		// A new parser is made before every test method, so write and read never share a parser
		// instance, only the file on disk.
		barcodeParser = new BarcodeParser();
	}

	@AfterMethod
	public void destroy() {
		log.info("[destroy]");
	}

	@Test
	public void write() throws IOException {
		log.info("[write]");
		File out = new File("/Users/sample/work/tmp/image/barcode.png");
		BufferedImage image = barcodeParser.encode_se_ean13("6926557300360", 400, 160);
		ImageIO.write(image, "png", out);
	}

	@Test(dependsOnMethods = "write", ignoreMissingDependencies = true)
	public void read() throws IOException {
		log.info("[read]");
		File in = new File("/Users/sample/work/tmp/image/barcode.png");
		// Reads the file that write produces, so it runs after that test.
		BufferedImage image = ImageIO.read(in);
		String contents = barcodeParser.decode_se_ean13(image);
		log.info("content {}", contents);
	}
}
