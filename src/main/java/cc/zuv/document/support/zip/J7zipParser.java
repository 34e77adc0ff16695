/*
 * Extracts every entry of an archive that 7-Zip-JBinding can open into a target folder. The
 * archive is opened read-only through a RandomAccessFile. Folders are created as they are met, and
 * each file's data is streamed into its own file chunk by chunk. IOExceptions are logged and
 * rethrown as ZuvException.
 */
package cc.zuv.document.support.zip;

import cc.zuv.ZuvException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;

import net.sf.sevenzipjbinding.IInArchive;
import net.sf.sevenzipjbinding.SevenZip;
import net.sf.sevenzipjbinding.SevenZipException;
import net.sf.sevenzipjbinding.impl.RandomAccessFileInStream;
import net.sf.sevenzipjbinding.simple.ISimpleInArchiveItem;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 7-Zip-JBinding解析器: RAR 4 and 5, 7z, zip and the other formats 7-Zip reads
 *
 */
public class J7zipParser {
	private static final Logger log = LoggerFactory
			.getLogger(J7zipParser.class);

	// 解压文件
	public void unzip(File source, File target) {
		try (RandomAccessFile file = new RandomAccessFile(source, "r");
				IInArchive archive = SevenZip.openInArchive(null, new RandomAccessFileInStream(file))) {
			for (ISimpleInArchiveItem item : archive.getSimpleInterface().getArchiveItems()) {
				File entry = new File(target, item.getPath());
				if (item.isFolder()) {
					entry.mkdirs();
					continue;
				}
				// Parent folders are made for files too, because an archive may list a file before
				// its folder entry, or give it no folder entry at all.
				entry.getParentFile().mkdirs();
				try (OutputStream os = new FileOutputStream(entry)) {
					// extractSlow may call this many times per item, and each call appends one
					// chunk. Returning data.length reports that the whole chunk was taken. A write
					// error is wrapped as SevenZipException so it can leave the callback.
					item.extractSlow(data -> {
						try {
							os.write(data);
						} catch (IOException e) {
							throw new SevenZipException("写入文件错误", e);
						}
						return data.length;
					});
				}
			}
		} catch (IOException e) {
			log.error("解压文档错误 {}", e.getMessage());
			throw new ZuvException("解压文档错误", e);
		}
	}
}
