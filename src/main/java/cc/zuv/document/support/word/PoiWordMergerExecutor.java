/*
 * Runs PoiWordMerger on the two documents produced by render1 and render2 in TplWordParserExecutor
 * and writes them into one target file. A new merger is built before each test.
 */
package cc.zuv.document.support.word;

import java.io.File;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.testng.annotations.AfterMethod;
import org.testng.annotations.BeforeMethod;
import org.testng.annotations.Test;

public class PoiWordMergerExecutor {
	private static final Logger log = LoggerFactory.getLogger(PoiWordMergerExecutor.class);

	private PoiWordMerger merger;

	@BeforeMethod
	public void initial() {
		log.info("[initial]");
		merger = new PoiWordMerger();
	}

	@AfterMethod
	public void destroy() {
		log.info("[destroy]");
	}

	@Test
	public void test() {
		log.info("[test]");
	}

	/**
	 * Shared base directory for the target and inputs, which all sit under its out folder. The
	 * trailing slash is needed because paths are joined by plain concatenation.
	 */
	String basepath="/zuv/tmp/office/wordtpl/";

	@Test
	public void merge() {
		log.info("[merge]");
		File target = new File(basepath+"out/out-target.docx");
		File out1 = new File(basepath+"out/out-tpl-1.docx");
		File out2 = new File(basepath+"out/out-tpl-2.docx");
		merger.merge(target, new File[] { out1, out2 });
	}

}
