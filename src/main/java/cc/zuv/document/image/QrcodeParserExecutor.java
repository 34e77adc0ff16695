/*
 * Round-trips a QR code through a PNG file. write has QrcodeParser encode the text "Hi" into a 200
 * by 200 image and saves it. read decodes that saved file and logs the text. A new parser is built
 * before each test. read is ordered after write, but it still runs when write is not part of the
 * run.
 */
package cc.zuv.document.image;

import cc.zuv.document.image.qrcode.QrcodeParser;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.testng.annotations.AfterMethod;
import org.testng.annotations.BeforeMethod;
import org.testng.annotations.Test;

public class QrcodeParserExecutor {

	private static final Logger log = LoggerFactory.getLogger(QrcodeParserExecutor.class);

	private QrcodeParser qrcodeParser;

	@BeforeMethod
	public void initial() {
		log.info("[initial]");
		qrcodeParser = new QrcodeParser();
	}

	@AfterMethod
	public void destroy() {
		log.info("[destroy]");
	}

	@Test
	public void write() throws IOException {
		log.info("[write]");
		File out = new File("/Users/sample/work/tmp/image/qrcode.png");
		BufferedImage image = qrcodeParser.encode_se("Hi", 200, 200);
		// This writes the file that read later loads from the same path.
		ImageIO.write(image, "png", out);
	}

	@Test(dependsOnMethods = "write", ignoreMissingDependencies = true)
	public void read() throws IOException {
		log.info("[read]");
		File in = new File("/Users/sample/work/tmp/image/qrcode.png");
		// ImageIO.read returns null when no registered reader can handle the file, and that null
		// is passed straight to decode_se.
		BufferedImage image = ImageIO.read(in);
		String contents = qrcodeParser.decode_se(image);
		log.info("content {}", contents);
	}
}
