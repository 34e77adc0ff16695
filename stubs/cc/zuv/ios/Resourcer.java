/*
 * Small replacement for the maker's own library class, which cannot be had: called members only.
 */
package cc.zuv.ios;

import cc.zuv.ios.exception.ResourceException;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import org.apache.commons.io.FileUtils;
import org.mozilla.universalchardet.UniversalDetector;

public class Resourcer {

	public static void mkdir_folder(File folder) {
		folder.mkdirs();
	}

	/**
	 * The charset that the file's bytes look like, or the platform's when none is detected.
	 */
	public static String get_encoding(File file) throws IOException {
		byte[] bytes = FileUtils.readFileToByteArray(file);
		UniversalDetector detector = new UniversalDetector(null);
		detector.handleData(bytes, 0, bytes.length);
		detector.dataEnd();
		String encoding = detector.getDetectedCharset();
		return encoding == null ? Charset.defaultCharset().name() : encoding;
	}

	public static String read_string(File file) throws IOException {
		return FileUtils.readFileToString(file, StandardCharsets.UTF_8);
	}

	public static String read_string(File file, String charset) throws IOException {
		return FileUtils.readFileToString(file, charset);
	}

	public static void write_string(File file, String content, boolean append) throws IOException {
		FileUtils.writeStringToFile(file, content, StandardCharsets.UTF_8, append);
	}

	public static void copy_file_to_file(File source, File target) {
		try {
			FileUtils.copyFile(source, target);
		} catch (IOException e) {
			throw new ResourceException("copy " + source + " to " + target, e);
		}
	}

	/**
	 * Deletes a file or a whole folder; a missing one is no error.
	 */
	public static void delete(File file) {
		FileUtils.deleteQuietly(file);
	}
}
