/*
 * Merges two PDFs from a fixed office directory into one target file through PdfMerger.
 */
package cc.zuv.document.support.pdf;

import java.io.File;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.testng.annotations.AfterMethod;
import org.testng.annotations.BeforeMethod;
import org.testng.annotations.Test;

public class PdfMergerExecutor {
	private static final Logger log = LoggerFactory.getLogger(PdfMergerExecutor.class);
	private PdfMerger merger;

	@BeforeMethod
	public void initial() {
		log.info("[initial]");
		// A fresh merger is built for each test method.
		this.merger = new PdfMerger();
	}

	@AfterMethod
	public void destroy() {
		log.info("[destroy]");
	}

	@Test
	public void merge() {
		log.info("[merge]");
		File target = new File("/zuv/tmp/office/merge.pdf");
		File source1 = new File("/zuv/tmp/office/日期.pdf");
		File source2 = new File("/zuv/tmp/office/中国古代神话体系.pdf");

		// The target file comes first, followed by the two source files.
		merger.merge(target, source1, source2);
	}

}
