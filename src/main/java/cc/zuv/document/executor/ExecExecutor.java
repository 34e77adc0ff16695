/*
 * TestNG tests that each pass an external command path, plus source and target files, to a static
 * Executor helper: image identification, HTML-to-PDF conversion, and two ffmpeg captures. The
 * setup, teardown and plain test methods only log. No field is shared between methods, so the
 * tests can run in any order.
 */
package cc.zuv.document.executor;

import java.io.File;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.testng.annotations.AfterMethod;
import org.testng.annotations.BeforeMethod;
import org.testng.annotations.Test;

public class ExecExecutor {

    private static final Logger log = LoggerFactory.getLogger(ExecExecutor.class);

    @BeforeMethod
    public void initial() {
        log.info("[initial]");
    }

    @AfterMethod
    public void destroy() {
        log.info("[destroy]");
    }

    @Test
    public void test() {
        log.info("[test]");
    }

    @Test
    public void imagemagick_identify() {
        log.info("[imagemagick_identify]");
        String cmd = "/opt/local/bin/identify";
        File source = new File("/zuv/tmp/image/exif.jpg");
        // The command's output comes back as a string and is logged as is.
        String out = Executor.imagemagick_identify(cmd, source);
        log.info("[imagemagick_identify] out {}", out);
    }

    @Test
    public void wkhtmltopdf_convert() {
        log.info("[wkhtmltopdf_convert]");
        String cmd = "/usr/local/bin/wkhtmltopdf";
        String source = "http://www.baidu.com";
        File target = new File("/zuv/tmp/baidu2.pdf");
        Executor.wkhtmltopdf_convert(cmd, source, target, null);
    }

    @Test
    public void ffmpeg_convert_capture() {
        log.info("[ffmpeg_convert_capture]");
        String cmd = "/usr/local/bin/ffmpeg";
        File source = new File("/zuv/tmp/media/video.mp4");
        File target = new File("/zuv/tmp/capture5.jpg");
        int startsec = 8;
        // This calls the overload that takes only a start second; the GIF test below calls the
        // overload that also takes continuesec.
        Executor.ffmpeg_convert_capture(cmd, source, target, startsec);
    }

    @Test
    public void ffmpeg_convert_capture_gif() {
        log.info("[ffmpeg_convert_capture_gif]");
        String cmd = "/usr/local/bin/ffmpeg";
        File source = new File("/zuv/tmp/media/video.mp4");
        File target = new File("/zuv/tmp/capture1.gif");
        int startsec = 8;
        int continuesec = 12;
        // It uses the same start second as the still capture, plus continuesec = 12, through the
        // five-argument overload.
        Executor.ffmpeg_convert_capture(cmd, source, target, startsec, continuesec);
    }
}
