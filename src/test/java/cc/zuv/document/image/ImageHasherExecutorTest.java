/*
 * Checks that the three distance methods ahash_distance, dhash_distance and phash_distance score a
 * lightly marked copy of a picture as closer than a picture with its disc moved. The test draws
 * two JPEGs at the fixed paths those methods read, runs all three and pulls each score out of the
 * captured log. It then redraws the second file as the mirrored picture and scores again. Any
 * files already at those paths are saved first and written back, or the new ones deleted, in the
 * finally block.
 */
package cc.zuv.document.image;

import static org.testng.Assert.assertEquals;
import static org.testng.Assert.assertTrue;

import cc.zuv.document.LogCapture;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.testng.annotations.Test;

public class ImageHasherExecutorTest {

	/**
	 * A picture: a light field with a dark disc on the left or on the right, and a dot that marks
	 * a slightly changed copy.
	 */
	private static void picture(File file, boolean left, boolean dot) throws IOException {
		// The disc is 56 wide and starts at x 8 or 64, so it spans 8–64 on the left or 64–120 on
		// the right, and the two placements only touch at x 64.
		BufferedImage image = new BufferedImage(128, 96, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(Color.LIGHT_GRAY);
		g.fillRect(0, 0, 128, 96);
		g.setColor(Color.DARK_GRAY);
		g.fillOval(left ? 8 : 64, 16, 56, 56);
		if (dot) {
			// The 3×3 dot at (100, 80) lies below the disc, whose rows run 16–72, so it changes
			// only a few pixels of the light field.
			g.fillRect(100, 80, 3, 3);
		}
		g.dispose();
		// JPEG encoding is lossy, so the pixels read back differ slightly from those drawn.
		ImageIO.write(image, "jpg", file);
	}

	/**
	 * Returns, in log order, every number logged as "score: N " while the three methods run, so a
	 * method that logs no score line, or more than one, shifts or changes the list.
	 */
	private static List<Integer> distances(ImageHasherExecutor executor) throws IOException {
		try (LogCapture log = new LogCapture(ImageHasherExecutor.class)) {
			executor.ahash_distance();
			executor.dhash_distance();
			executor.phash_distance();
			List<Integer> scores = new ArrayList<>();
			// The pattern needs a space after the digits, so a score at the very end of the text
			// is not matched.
			Matcher matcher = Pattern.compile("score: (\\d+) ").matcher(log.text());
			while (matcher.find()) {
				scores.add(Integer.valueOf(matcher.group(1)));
			}
			return scores;
		}
	}

	@Test
	public void a_slightly_changed_copy_is_closer_than_another_image() throws IOException {
		// the files that the executor's methods compare; whatever stands there is put back after
		File folder = new File("/work/tmp/image");
		folder.mkdirs();
		File image = new File(folder, "5.jpg");
		File other = new File(folder, "5-1.jpg");
		// Holds the original bytes of each file that already existed, keyed by file, for the
		// restore in finally.
		Map<File, byte[]> kept = new HashMap<>();
		for (File file : List.of(image, other)) {
			if (file.exists()) {
				kept.put(file, Files.readAllBytes(file.toPath()));
			}
		}
		try {
			ImageHasherExecutor executor = new ImageHasherExecutor();
			picture(image, true, false);
			picture(other, true, true);
			// First run: same disc position, the second file differing only by the dot.
			List<Integer> copy = distances(executor);
			// The same executor instance is reused; only the file on disk changes between the two
			// runs.
			picture(other, false, false);
			List<Integer> different = distances(executor);
			// Exactly one score per method is expected in each run.
			assertEquals(copy.size(), 3);
			assertEquals(different.size(), 3);
			for (int i = 0; i < 3; i++) {
				// Scores are compared method by method, index 0 against index 0 and so on.
				assertTrue(copy.get(i) < different.get(i), copy + " " + different);
			}
		} finally {
			for (File file : List.of(image, other)) {
				if (kept.containsKey(file)) {
					Files.write(file.toPath(), kept.get(file));
				} else {
					file.delete();
				}
			}
		}
	}
}
