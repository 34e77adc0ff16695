/*
 * Small replacement for the maker's own library class, which cannot be had: called members only.
 */
package cc.zuv.utility;

import cc.zuv.ios.exception.ResourceException;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HexFormat;

public class CodecUtils {

	public static String md5(String text) {
		return md5(text.getBytes(StandardCharsets.UTF_8));
	}

	public static String md5(File file) {
		try {
			return md5(Files.readAllBytes(file.toPath()));
		} catch (IOException e) {
			throw new ResourceException("read " + file, e);
		}
	}

	private static String md5(byte[] bytes) {
		try {
			return HexFormat.of().formatHex(MessageDigest.getInstance("MD5").digest(bytes));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
