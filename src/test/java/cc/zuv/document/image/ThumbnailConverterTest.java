/*
 * Exercises ThumbnailConverter on blank PNGs written to fresh temp folders. It fits images into a
 * bounding box with file and stream targets, scales by a factor, rotates, adds a watermark and
 * processes a whole folder. It also checks that a missing source produces no output and a null
 * result.
 */
package cc.zuv.document.image;

import static org.testng.Assert.assertEquals;
import static org.testng.Assert.assertFalse;
import static org.testng.Assert.assertNull;

import cc.zuv.document.image.thumbnail.ThumbnailConverter;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.testng.annotations.Test;

public class ThumbnailConverterTest {

	private final ThumbnailConverter converter = new ThumbnailConverter();

	/**
	 * Writes a PNG of the given size whose pixels are all zero, since only its dimensions matter
	 * here.
	 */
	private static File image(File folder, String name, int width, int height) throws IOException {
		File file = new File(folder, name);
		ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", file);
		return file;
	}

	@Test
	public void thumbnails_keep_the_aspect_ratio() throws IOException {
		File folder = Files.createTempDirectory("thumb").toFile();
		File source = image(folder, "a.png", 400, 200);
		File target = new File(folder, "a-small.png");
		// A 400×200 image fitted into 100×100 uses the smaller factor, min(100/400, 100/200) =
		// 0.25, giving 100×50.
		converter.thumbnail(source, target, 100, 100);
		BufferedImage small = ImageIO.read(target);
		assertEquals(small.getWidth(), 100);
		assertEquals(small.getHeight(), 50);

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		converter.thumbnail(source, out, 100, 100);
		// The stream overload must produce the same 100×50 result, checked through its height.
		assertEquals(ImageIO.read(new ByteArrayInputStream(out.toByteArray())).getHeight(), 50);

		// A factor of 0.5 on the 400-wide source gives 200.
		assertEquals(converter.thumbnail_scale(source, 0.5).getWidth(), 200);
		// Rotating the fitted 100×50 result by 90 degrees swaps it to 50 wide and 100 tall.
		BufferedImage rotated = converter.thumbnail_size(source, 100, 100, 90);
		assertEquals(rotated.getWidth(), 50);
		assertEquals(rotated.getHeight(), 100);
		// The 20×20 mark does not change the fitted width of 100.
		assertEquals(converter.thumbnail_watermark(source, image(folder, "mark.png", 20, 20), 100, 100).getWidth(), 100);
	}

	@Test
	public void thumbnails_a_folder() throws IOException {
		File folder = Files.createTempDirectory("thumbs").toFile();
		File source = new File(folder, "in");
		source.mkdirs();
		image(source, "b.png", 300, 300);
		// the target folder inside the source, listed between the two pictures
		File target = new File(source, "out");
		target.mkdirs();
		image(source, "c.png", 300, 300);
		// Each 300×300 picture fitted into 30×30 becomes 30 wide; outputs take the source name
		// with "-thumbnail" before the extension, and the out folder among the entries must not
		// stop c.png from being processed.
		converter.thumbnail_folder(source, target, 30, 30);
		assertEquals(ImageIO.read(new File(target, "b-thumbnail.png")).getWidth(), 30);
		assertEquals(ImageIO.read(new File(target, "c-thumbnail.png")).getWidth(), 30);
	}

	@Test
	public void a_missing_source_writes_nothing() throws IOException {
		File target = new File(Files.createTempDirectory("none").toFile(), "never-written.png");
		// No exception is expected for the missing source; the call just writes nothing.
		converter.thumbnail(new File("/nonexistent/a.png"), target, 10, 10);
		assertFalse(target.exists());
		// The scaling variant returns null for a missing source instead of throwing.
		assertNull(converter.thumbnail_scale(new File("/nonexistent/a.png"), 0.5));
	}
}
