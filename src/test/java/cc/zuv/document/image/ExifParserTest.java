/*
 * Tests ExifParser with JPEGs whose EXIF is known in advance. commons-imaging encodes a blank JPEG
 * and then rewrites its EXIF losslessly. Each check runs the parser inside a fresh LogCapture and
 * looks for lines in what it logs, because the parser reports its findings through its logger.
 */
package cc.zuv.document.image;

import static org.testng.Assert.assertEquals;
import static org.testng.Assert.assertTrue;

import cc.zuv.document.LogCapture;
import cc.zuv.document.image.exif.ExifParser;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.ByteOrder;

import javax.imageio.ImageIO;

import org.apache.commons.imaging.formats.jpeg.exif.ExifRewriter;
import org.apache.commons.imaging.formats.tiff.JpegImageData;
import org.apache.commons.imaging.formats.tiff.constants.TiffDirectoryConstants;
import org.apache.commons.imaging.formats.tiff.constants.TiffTagConstants;
import org.apache.commons.imaging.formats.tiff.write.TiffOutputDirectory;
import org.apache.commons.imaging.formats.tiff.write.TiffOutputSet;
import org.testng.annotations.Test;

public class ExifParserTest {

	private final ExifParser parser = new ExifParser();

	/**
	 * Returns a blank image of the given size, JPEG-encoded in memory.
	 */
	private static byte[] jpeg(int width, int height) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "jpg", out);
		return out.toByteArray();
	}

	/**
	 * A JPEG whose EXIF holds the software name, GPS 114.3E 30.6N and, when asked, a thumbnail.
	 */
	private static File photo(boolean gps) throws Exception {
		// The TIFF structure is written big-endian, and the thumbnail directory uses the same byte
		// order.
		TiffOutputSet set = new TiffOutputSet(ByteOrder.BIG_ENDIAN);
		set.getOrCreateRootDirectory().add(TiffTagConstants.TIFF_TAG_SOFTWARE, "zuv-test");
		if (gps) {
			// Longitude comes first. 30.6 degrees is 30 degrees and 36 minutes (0.6 times 60),
			// which is the form the GPS check expects.
			set.setGPSInDegrees(114.3, 30.6);
			// Directory 1 is the second IFD, which EXIF uses for the thumbnail.
			TiffOutputDirectory thumbnail = new TiffOutputDirectory(TiffDirectoryConstants.DIRECTORY_TYPE_DIR_1, ByteOrder.BIG_ENDIAN);
			byte[] small = jpeg(16, 8);
			thumbnail.setJpegImageData(new JpegImageData(0, small.length, small));
			set.addDirectory(thumbnail);
		}
		File file = File.createTempFile("photo", ".jpg");
		try (OutputStream os = new FileOutputStream(file)) {
			// Only the EXIF segment is replaced, and the image data of the 64x48 JPEG is copied
			// unchanged.
			new ExifRewriter().updateExifMetadataLossless(jpeg(64, 48), os, set);
		}
		return file;
	}

	@Test
	public void logs_all_tags_the_gps_and_the_thumbnail() throws Exception {
		File photo = photo(true);
		try (LogCapture log = new LogCapture(ExifParser.class)) {
			parser.exif_verbose(photo);
			assertTrue(log.text().contains("Software : zuv-test"), log.text());
			// The verbose dump must name the GPS directory as well as list the root tags.
			assertTrue(log.text().contains("name GPS"), log.text());
		}
		try (LogCapture log = new LogCapture(ExifParser.class)) {
			parser.exif_gps(photo);
			assertTrue(log.text().contains("GPS Latitude : 30.0° 36.0"), log.text());
			assertTrue(log.text().contains("GPS Longitude Ref : E"), log.text());
		}
		try (LogCapture log = new LogCapture(ExifParser.class)) {
			parser.exif_thumbnail(photo);
			assertTrue(log.text().contains("Thumbnail Length : "), log.text());
		}
	}

	@Test
	public void logs_nothing_without_gps_and_the_error_of_a_missing_file() throws Exception {
		try (LogCapture log = new LogCapture(ExifParser.class)) {
			parser.exif_gps(photo(false));
			// Without GPS nothing at all is logged, so the capture must be empty.
			assertEquals(log.text(), "");
			parser.exif_gps(new File("/nonexistent/photo.jpg"));
			// The missing file's error is logged rather than thrown, so it shows up as the first
			// captured line.
			assertTrue(log.text().startsWith("文件读取错误"), log.text());
		}
	}
}
