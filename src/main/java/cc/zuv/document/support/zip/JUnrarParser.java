/*
 * Extracts a RAR archive into a target directory with junrar, creating the directory first.
 */
package cc.zuv.document.support.zip;

import com.github.junrar.extract.ExtractArchive;

import java.io.File;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * JUnrar解析器
 *
 */
public class JUnrarParser {
	private static final Logger log = LoggerFactory
			.getLogger(JUnrarParser.class);

	public void unzip(File source, File target) {
		if (!target.exists()) {
			// If the directory cannot be created, the method returns without extracting or
			// reporting.
			if (!target.mkdirs())
				return;
		}
		ExtractArchive extractArchive = new ExtractArchive();
		extractArchive.extractArchive(source, target);

	}
}
