package cc.zuv.document.executor;

import cc.zuv.ZuvException;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Runs host programs (ImageMagick, wkhtmltopdf, ffmpeg) without a shell, waits for them and logs
 * what they print. A program that cannot start or ends with a non-zero code raises ZuvException
 * with its output.
 */
public class Executor {

    private static final Logger log = LoggerFactory.getLogger(Executor.class);

    /**
     * @return what identify prints: the format and size of the image
     */
    public static String imagemagick_identify(String cmd, File source) {
        return execute(cmd, source.getPath());
    }

    /**
     * @param source  a URL or an HTML file
     * @param options extra command-line options, or null for none
     */
    public static void wkhtmltopdf_convert(String cmd, String source, File target, List<String> options) {
        List<String> command = new ArrayList<>();
        command.add(cmd);
        if (options != null) {
            command.addAll(options);
        }
        command.add(source);
        command.add(target.getPath());
        execute(command.toArray(new String[0]));
    }

    /**
     * Writes the frame at startsec of the video.
     */
    public static void ffmpeg_convert_capture(String cmd, File video, File image, int startsec) {
        // -y overwrites an existing image without prompting. -ss placed before -i seeks within the
        // input.
        execute(cmd, "-y", "-ss", String.valueOf(startsec), "-i", video.getPath(), "-frames:v", "1", image.getPath());
    }

    /**
     * Writes continuesec seconds of the video from startsec as an animated GIF.
     */
    public static void ffmpeg_convert_capture(String cmd, File video, File gif, int startsec, int continuesec) {
        execute(cmd, "-y", "-ss", String.valueOf(startsec), "-t", String.valueOf(continuesec), "-i", video.getPath(), gif.getPath());
    }

    private static String execute(String... command) {
        log.info("执行命令 {}", Arrays.toString(command));
        try {
            // No shell is involved, so each argument reaches the program as is: spaces in paths
            // need no quoting, and pipes or wildcards do nothing. Merging stderr into stdout lets
            // one read drain both streams.
            Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
            // All output is read before waitFor, because waiting first could hang once the program
            // fills the pipe buffer.
            String out = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            int code = process.waitFor();
            log.info("命令输出 {}", out);
            if (code != 0) {
                throw new ZuvException("命令执行失败 %d: %s", code, out);
            }
            return out;
        } catch (IOException e) {
            log.error("命令执行错误 {}", e.getMessage());
            throw new ZuvException("命令执行错误", e);
        } catch (InterruptedException e) {
            // Restores the interrupt flag so that callers further up still see it.
            Thread.currentThread().interrupt();
            throw new ZuvException("命令执行中断", e);
        }
    }
}
