/*
 * Exercises PoiWordParser on .doc and .docx files. doc_read and docx_read log whatever text the
 * parser hands to the listener, and docx_write creates the file that docx_read then reads. A new
 * parser is built before each test, so the tests share only files on disk.
 */
package cc.zuv.document.support.word;

import java.io.File;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.testng.annotations.AfterMethod;
import org.testng.annotations.BeforeMethod;
import org.testng.annotations.Test;

public class PoiWordParserExecutor {
	private static final Logger log = LoggerFactory.getLogger(PoiWordParserExecutor.class);

	private PoiWordParser parser;

	@BeforeMethod
	public void initial() {
		log.info("[initial]");
		parser = new PoiWordParser();
	}

	@AfterMethod
	public void destroy() {
		log.info("[destroy]");
	}

	@Test
	public void test() {
		log.info("[test]");
	}

	@Test
	public void doc_read() {
		log.info("[doc_read]");
		File source = new File("/zuv/tmp/office/poi.doc");

		parser.doc_read(source, new PoiWordParser.ReadListener() {
			@Override public void on_read(String content) {
				log.info("{}", content);
			}
		});
	}

	@Test
	public void docx_write() {
		log.info("[docx_write]");
		File target = new File("/zuv/tmp/office/poi.docx");
		parser.docx_write(target);
	}

	/**
	 * ignoreMissingDependencies lets docx_read run on its own when docx_write is left out of the
	 * run. If docx_write runs and fails, TestNG skips docx_read.
	 */
	@Test(dependsOnMethods = "docx_write", ignoreMissingDependencies = true)
	public void docx_read() {
		log.info("[docx_read]");
		File source = new File("/zuv/tmp/office/poi.docx");
		// Reads the file docx_write produces, so it runs after that test.
		parser.docx_read(source, new PoiWordParser.ReadListener() {
			@Override public void on_read(String content) {
				log.info("{}", content);
			}
		});

	}

}
