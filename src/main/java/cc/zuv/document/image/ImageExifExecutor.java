/*
 * Feeds one JPEG to ExifParser in three TestNG tests: a verbose metadata dump, GPS extraction and
 * thumbnail extraction. Each test gets its own parser from initial. Nothing returned is asserted,
 * so a test fails only if the parser throws.
 */
package cc.zuv.document.image;

import cc.zuv.document.image.exif.ExifParser;

import java.io.File;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.testng.annotations.AfterMethod;
import org.testng.annotations.BeforeMethod;
import org.testng.annotations.Test;

public class ImageExifExecutor {

	private static final Logger log = LoggerFactory.getLogger(ImageExifExecutor.class);

	private ExifParser exifParser;

	@BeforeMethod
	public void initial() {
		log.info("[initial]");
		exifParser = new ExifParser();
	}

	@AfterMethod
	public void destroy() {
		log.info("[destroy]");
	}

	@Test
	public void test() {
		log.info("[test]");
		File file = new File("/Users/sample/work/tmp/image/exif.jpg");
		// Each test builds its File from the same literal path.
		exifParser.exif_verbose(file);
	}

	@Test
	public void gps() {
		log.info("[gps]");
		File file = new File("/Users/sample/work/tmp/image/exif.jpg");
		exifParser.exif_gps(file);
	}

	@Test
	public void thumbnail() {
		log.info("[thumbnail]");
		File file = new File("/Users/sample/work/tmp/image/exif.jpg");
		exifParser.exif_thumbnail(file);
	}
}
