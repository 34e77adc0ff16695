/*
 * Wraps Thumbnailator to resize, rotate, watermark or batch-convert images read from files. Each
 * method first checks that the source exists as the right kind of entry, a directory for the
 * folder variant and a regular file otherwise, and returns quietly, with null for the
 * image-returning methods, when it does not. I/O errors are logged and swallowed, so a null return
 * or absent output is the only sign of failure.
 */
package cc.zuv.document.image.thumbnail;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

import javax.imageio.ImageIO;

import net.coobird.thumbnailator.Thumbnails;
import net.coobird.thumbnailator.geometry.Positions;
import net.coobird.thumbnailator.name.Rename;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ThumbnailConverter {

	private static final Logger log = LoggerFactory.getLogger(ThumbnailConverter.class);

	// 按指定大小生成缩略图并写入目标文件
	public void thumbnail(File source, File target, int width, int height) {
		if (source == null || !source.exists() || !source.isFile()) {
			return;
		}
		try {
			// size keeps the aspect ratio and fits within width by height: an 800x400 source with
			// 200x200 gives 200x100.
			Thumbnails.of(source).size(width, height).toFile(target);
		} catch (IOException e) {
			log.error("\u8bfb\u5199\u5931\u8d25 {}", e.getMessage());
		}
	}

	// 按指定大小生成PNG缩略图并写入输出流
	public void thumbnail(File source, OutputStream target, int width, int height) {
		if (source == null || !source.exists() || !source.isFile()) {
			return;
		}
		try {
			// The format is forced to png because a stream has no file name from which to infer
			// one.
			Thumbnails.of(source).size(width, height).outputFormat("png").toOutputStream(target);
		} catch (IOException e) {
			log.error("\u8bfb\u5199\u5931\u8d25 {}", e.getMessage());
		}
	}

	// 按指定大小生成缩略图
	public BufferedImage thumbnail_size(File source, int width, int height) {
		if (source == null || !source.exists() || !source.isFile()) {
			return null;
		}
		try {
			return Thumbnails.of(source).size(width, height).asBufferedImage();
		} catch (IOException e) {
			log.error("\u8bfb\u5199\u5931\u8d25 {}", e.getMessage());
		}
		return null;
	}

	// 按指定大小生成缩略图并旋转
	public BufferedImage thumbnail_size(File source, int width, int height, double rorate) {
		if (source == null || !source.exists() || !source.isFile()) {
			return null;
		}
		try {
			// rotate takes degrees; 90 turns an 800x400 result into 400x800.
			return Thumbnails.of(source).size(width, height).rotate(rorate).asBufferedImage();
		} catch (IOException e) {
			log.error("\u8bfb\u5199\u5931\u8d25 {}", e.getMessage());
		}
		return null;
	}

	// 按比例缩放
	public BufferedImage thumbnail_scale(File source, double scale) {
		if (source == null || !source.exists() || !source.isFile()) {
			return null;
		}
		try {
			// scale applies to both axes, so 0.5 turns 800x400 into 400x200.
			return Thumbnails.of(source).scale(scale).asBufferedImage();
		} catch (IOException e) {
			log.error("\u8bfb\u5199\u5931\u8d25 {}", e.getMessage());
		}
		return null;
	}

	// 添加水印
	public BufferedImage thumbnail_watermark(File source, File watermark, int width, int height) {
		if (source == null || !source.exists() || !source.isFile()) {
			return null;
		}
		try {
			// The watermark file is not checked first; a missing one surfaces as an IOException, one
			// that is no image as a null image that Thumbnailator refuses with a NullPointerException.
			return Thumbnails.of(source).size(width, height).watermark(Positions.BOTTOM_RIGHT, ImageIO.read(watermark), 0.5f).asBufferedImage();
		} catch (IOException | NullPointerException e) {
			log.error("\u8bfb\u5199\u5931\u8d25 {}", e.getMessage());
		}
		return null;
	}

	// 缩放、旋转、在右下角添加半透明水印，并按指定质量输出到目标文件
	public void thumbnail_watermark(File source, File target, File watermark, int width, int height, double rorate, double quality) {
		if (source == null || !source.exists() || !source.isFile()) {
			return;
		}
		try {
			// The watermark is drawn at fixed 0.5 opacity, and quality, from 0.0 to 1.0, is handed
			// to the output encoder.
			Thumbnails.of(source).size(width, height).rotate(rorate).watermark(Positions.BOTTOM_RIGHT, ImageIO.read(watermark), 0.5f)
					.outputQuality(quality).toFile(target);
		} catch (IOException | NullPointerException e) {
			log.error("\u8bfb\u5199\u5931\u8d25 {}", e.getMessage());
		}
	}

	// 为目录下所有文件按指定大小生成缩略图
	public void thumbnail_folder(File source, File target, int width, int height) {
		if (source == null || !source.exists() || !source.isDirectory()) {
			return;
		}
		// Subfolders, such as a target folder inside the source, are passed over.
		final File[] files = source.listFiles(File::isFile);
		// listFiles returns null when the directory cannot be read, which ends the call without
		// output.
		if (files == null) {
			return;
		}
		try {
			// Every file, including non-images, is passed on, so one unreadable file ends the
			// batch in the catch below; outputs go to target with a "-thumbnail" suffix.
			Thumbnails.of(files).size(width, height).toFiles(target, Rename.SUFFIX_HYPHEN_THUMBNAIL);
		} catch (IOException e) {
			log.error("\u8bfb\u5199\u5931\u8d25 {}", e.getMessage());
		}
	}
}
