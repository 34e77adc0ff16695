/*
 * Reads an image file's metadata with metadata-extractor and logs each tag name with its
 * description at info level, either for every directory or for one chosen EXIF or GPS directory
 * class. Each method reads the file afresh, so calls share no state beyond the logger and can run
 * in any order. Failures are logged and swallowed rather than thrown, so a caller gets no signal
 * that reading failed.
 */
package cc.zuv.document.image.exif;

import com.drew.imaging.ImageMetadataReader;
import com.drew.imaging.ImageProcessingException;
import com.drew.metadata.Directory;
import com.drew.metadata.Metadata;
import com.drew.metadata.Tag;
import com.drew.metadata.exif.ExifIFD0Directory;
import com.drew.metadata.exif.ExifInteropDirectory;
import com.drew.metadata.exif.ExifSubIFDDirectory;
import com.drew.metadata.exif.ExifThumbnailDirectory;
import com.drew.metadata.exif.GpsDirectory;

import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.function.Consumer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ExifParser {

	private static final Logger log = LoggerFactory.getLogger(ExifParser.class);

	/**
	 * Walks every directory the reader found, logging the directory name before its tags, so the
	 * log shows tags grouped under their directory.
	 */
	public void exif_verbose(File file) {
		try {
			Metadata metadata = ImageMetadataReader.readMetadata(file);
			metadata.getDirectories().forEach(new Consumer<Directory>() {
				@Override
				public void accept(Directory directory) {
					String name = directory.getName();
					log.info("\n name {}", name);
					Collection<Tag> tags = directory.getTags();
					for (Tag tag : tags) {
						log.info("{} : {}", tag.getTagName(), tag.getDescription());
					}
				}
			});
		} catch (ImageProcessingException e) {
			// Parse failures and read failures get distinct log messages, and only the exception
			// message is logged, so no stack trace is kept.
			log.error("\u6587\u4ef6\u89e3\u6790\u9519\u8bef {}", e.getMessage());
		} catch (IOException e) {
			log.error("\u6587\u4ef6\u8bfb\u53d6\u9519\u8bef {}", e.getMessage());
		}
	}

	/**
	 * Logs only the GPS directory's tags, such as coordinates and their reference hemispheres when
	 * the file has them.
	 */
	public void exif_gps(File file) {
		try {
			Metadata metadata = ImageMetadataReader.readMetadata(file);
			GpsDirectory directory = metadata.getDirectory(GpsDirectory.class);
			// A file with no GPS directory returns with nothing logged, so an empty log means no
			// such data rather than an error.
			if (directory == null) {
				return;
			}
			Collection<Tag> tags = directory.getTags();
			for (Tag tag : tags) {
				log.info("{} : {}", tag.getTagName(), tag.getDescription());
			}
		} catch (ImageProcessingException e) {
			log.error("\u6587\u4ef6\u89e3\u6790\u9519\u8bef {}", e.getMessage());
		} catch (IOException e) {
			log.error("\u6587\u4ef6\u8bfb\u53d6\u9519\u8bef {}", e.getMessage());
		}
	}

	/**
	 * Same shape as exif_gps, keyed on the thumbnail directory class instead.
	 */
	public void exif_thumbnail(File file) {
		try {
			Metadata metadata = ImageMetadataReader.readMetadata(file);
			ExifThumbnailDirectory directory = metadata.getDirectory(ExifThumbnailDirectory.class);
			// Images without an embedded EXIF thumbnail end here quietly.
			if (directory == null) {
				return;
			}
			Collection<Tag> tags = directory.getTags();
			for (Tag tag : tags) {
				log.info("{} : {}", tag.getTagName(), tag.getDescription());
			}
		} catch (ImageProcessingException e) {
			log.error("\u6587\u4ef6\u89e3\u6790\u9519\u8bef {}", e.getMessage());
		} catch (IOException e) {
			log.error("\u6587\u4ef6\u8bfb\u53d6\u9519\u8bef {}", e.getMessage());
		}
	}

	/**
	 * Logs the primary IFD0 directory, which typically carries camera make, model and orientation
	 * tags.
	 */
	public void exif_ifd0(File file) {
		try {
			Metadata metadata = ImageMetadataReader.readMetadata(file);
			ExifIFD0Directory directory = metadata.getDirectory(ExifIFD0Directory.class);
			if (directory == null) {
				return;
			}
			Collection<Tag> tags = directory.getTags();
			for (Tag tag : tags) {
				log.info("{} : {}", tag.getTagName(), tag.getDescription());
			}
		} catch (ImageProcessingException e) {
			log.error("\u6587\u4ef6\u89e3\u6790\u9519\u8bef {}", e.getMessage());
		} catch (IOException e) {
			log.error("\u6587\u4ef6\u8bfb\u53d6\u9519\u8bef {}", e.getMessage());
		}
	}

	/**
	 * Logs the sub-IFD directory, which typically carries exposure and capture time tags.
	 */
	public void exif_subifd(File file) {
		try {
			Metadata metadata = ImageMetadataReader.readMetadata(file);
			ExifSubIFDDirectory directory = metadata.getDirectory(ExifSubIFDDirectory.class);
			if (directory == null) {
				return;
			}
			Collection<Tag> tags = directory.getTags();
			for (Tag tag : tags) {
				log.info("{} : {}", tag.getTagName(), tag.getDescription());
			}
		} catch (ImageProcessingException e) {
			log.error("\u6587\u4ef6\u89e3\u6790\u9519\u8bef {}", e.getMessage());
		} catch (IOException e) {
			log.error("\u6587\u4ef6\u8bfb\u53d6\u9519\u8bef {}", e.getMessage());
		}
	}

	/**
	 * Logs the interoperability directory; as with the other single-directory methods, an absent
	 * one returns without logging.
	 */
	public void exif_interop(File file) {
		try {
			Metadata metadata = ImageMetadataReader.readMetadata(file);
			ExifInteropDirectory directory = metadata.getDirectory(ExifInteropDirectory.class);
			if (directory == null) {
				return;
			}
			Collection<Tag> tags = directory.getTags();
			for (Tag tag : tags) {
				log.info("{} : {}", tag.getTagName(), tag.getDescription());
			}
		} catch (ImageProcessingException e) {
			log.error("\u6587\u4ef6\u89e3\u6790\u9519\u8bef {}", e.getMessage());
		} catch (IOException e) {
			log.error("\u6587\u4ef6\u8bfb\u53d6\u9519\u8bef {}", e.getMessage());
		}
	}

}
