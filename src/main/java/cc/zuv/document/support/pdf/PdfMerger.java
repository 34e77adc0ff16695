/*
 * Merges PDF files with pdfbox's PDFMergerUtility. The target path is set first, then each source
 * is queued in argument order, and the merge runs once at the end. An IOException from any step is
 * logged and rethrown as ZuvException.
 */
package cc.zuv.document.support.pdf;

import cc.zuv.ZuvException;

import java.io.File;
import java.io.IOException;

import org.apache.pdfbox.io.MemoryUsageSetting;
import org.apache.pdfbox.multipdf.PDFMergerUtility;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * PDF合并
 */
public class PdfMerger {
	private static final Logger log = LoggerFactory.getLogger(PdfMerger.class);

	/**
	 * Writes the pages of the sources, in their order, to target.
	 */
	public void merge(File target, File... sources) {
		PDFMergerUtility merger = new PDFMergerUtility();
		merger.setDestinationFileName(target.getPath());
		try {
			for (File source : sources) {
				merger.addSource(source);
			}
			// Main memory only means no temporary files are used, so the whole merged document is
			// held in the heap.
			merger.mergeDocuments(MemoryUsageSetting.setupMainMemoryOnly());
		} catch (IOException e) {
			log.error("合并文档错误 {}", e.getMessage());
			throw new ZuvException("合并文档错误", e);
		}
	}
}
