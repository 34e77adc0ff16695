/*
 * Tests Executor's wrappers around external programs at fixed /usr/bin paths, so imagemagick,
 * wkhtmltopdf and ffmpeg must be installed. Each test makes its own input in a temporary location
 * and runs the wrapper. It then checks the output by reading it back with ImageIO or pdfbox. A
 * missing input must raise ZuvException.
 */
package cc.zuv.document.executor;

import static org.testng.Assert.assertEquals;
import static org.testng.Assert.assertThrows;
import static org.testng.Assert.assertTrue;

import cc.zuv.ZuvException;
import cc.zuv.document.PdfText;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;

import org.testng.annotations.Test;

/**
 * Runs the Debian programs: imagemagick, wkhtmltopdf and ffmpeg.
 */
public class ExecutorTest {

	@Test
	public void identify_names_the_format_and_size() throws IOException {
		File png = File.createTempFile("image", ".png");
		// A blank 64x32 PNG gives identify a known format and size to report.
		ImageIO.write(new BufferedImage(64, 32, BufferedImage.TYPE_INT_RGB), "png", png);
		String out = Executor.imagemagick_identify("/usr/bin/identify", png);
		assertTrue(out.contains("PNG 64x32"), out);
		assertThrows(ZuvException.class, () -> Executor.imagemagick_identify("/usr/bin/identify", new File("/nonexistent/a.png")));
	}

	@Test
	public void wkhtmltopdf_writes_the_page() throws IOException {
		File folder = Files.createTempDirectory("wk").toFile();
		File html = new File(folder, "page.html");
		Files.writeString(html.toPath(), "<html><body><h1>Hello wkhtmltopdf</h1></body></html>");
		File pdf = new File(folder, "page.pdf");
		Executor.wkhtmltopdf_convert("/usr/bin/wkhtmltopdf", html.getPath(), pdf, null);
		// Whitespace is collapsed because the extracted text may break or space the heading
		// differently from the source.
		assertTrue(PdfText.of(pdf).replaceAll("\\s+", " ").contains("Hello wkhtmltopdf"));
	}

	@Test
	public void ffmpeg_captures_a_frame_and_a_gif() throws IOException {
		File folder = Files.createTempDirectory("ff").toFile();
		File video = new File(folder, "video.mp4");
		// ffmpeg's built-in lavfi test source makes a 4-second, 160x120, 10 fps clip without any
		// input file. Output is discarded, and join waits for the process to end before the clip
		// is used.
		new ProcessBuilder("/usr/bin/ffmpeg", "-y", "-f", "lavfi", "-i", "testsrc=duration=4:size=160x120:rate=10", video.getPath()).redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD)
				.start().onExit().join();
		File frame = new File(folder, "frame.jpg");
		Executor.ffmpeg_convert_capture("/usr/bin/ffmpeg", video, frame, 2);
		BufferedImage image = ImageIO.read(frame);
		// The captured frame must keep the clip's 160x120 size.
		assertEquals(image.getWidth(), 160);
		assertEquals(image.getHeight(), 120);

		File gif = new File(folder, "clip.gif");
		Executor.ffmpeg_convert_capture("/usr/bin/ffmpeg", video, gif, 1, 2);
		ImageReader reader = ImageIO.getImageReadersByFormatName("gif").next();
		reader.setInput(ImageIO.createImageInputStream(gif));
		// More than one image in the GIF shows that the capture spans several frames, not just a
		// single still.
		assertTrue(reader.getNumImages(true) > 1);
		assertEquals(reader.read(0).getWidth(), 160);

		// A missing video must surface as ZuvException rather than as an empty or stale frame
		// file.
		assertThrows(ZuvException.class, () -> Executor.ffmpeg_convert_capture("/usr/bin/ffmpeg", new File(folder, "missing.mp4"), frame, 1));
	}
}
