/*
 * One TestNG test asks ThumbnailConverter to shrink a JPEG into a 100 by 100 PNG at a second path.
 * A new converter is created before each test method. Nothing from the call is checked, so the
 * test fails only if it throws.
 */
package cc.zuv.document.image;

import cc.zuv.document.image.thumbnail.ThumbnailConverter;

import java.io.File;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.testng.annotations.AfterMethod;
import org.testng.annotations.BeforeMethod;
import org.testng.annotations.Test;

public class ImageThumbnailExecutor {

	private static final Logger log = LoggerFactory.getLogger(ImageThumbnailExecutor.class);

	private ThumbnailConverter converter;

	@BeforeMethod
	public void initial() {
		log.info("[initial]");
		converter = new ThumbnailConverter();
	}

	@AfterMethod
	public void destroy() {
		log.info("[destroy]");
	}

	@Test
	public void test() {
		log.info("[test]");
		File source = new File("/Users/sample/work/tmp/image/exif.jpg");
		File target = new File("/Users/sample/work/tmp/image/exif-thumbnail.png");
		int width = 100;
		int height = 100;
		// Source and target differ only in name and extension, and both live in the same folder.
		converter.thumbnail(source, target, width, height);
	}
}
