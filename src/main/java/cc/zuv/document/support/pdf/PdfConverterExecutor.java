/*
 * Runs PdfConverter's icepdf_2image and pdfbox_2image on the same PDF and writes into the same
 * output directory.
 */
package cc.zuv.document.support.pdf;

import java.io.File;
import java.io.IOException;

import org.icepdf.core.exceptions.PDFException;
import org.icepdf.core.exceptions.PDFSecurityException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.testng.annotations.AfterMethod;
import org.testng.annotations.BeforeMethod;
import org.testng.annotations.Test;

public class PdfConverterExecutor {
	private static final Logger log = LoggerFactory.getLogger(PdfConverterExecutor.class);
	private PdfConverter converter;

	@BeforeMethod
	public void initial() {
		log.info("[initial]");
		// A new converter is built before every test method, so no state carries over from one
		// test to the next.
		this.converter = new PdfConverter();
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
	public void icepdf_2image() throws PDFException, IOException, PDFSecurityException {
		log.info("[icepdf_2image]");
		String source = "/zuv/tmp/office/wordtpl/data/幼儿教育交互设计.pdf";
		String target = "/zuv/tmp/office/wordtpl/out";
		// Both image tests pass the source file, the target directory and 1.0f in the same order,
		// so they differ only in the method called.
		converter.icepdf_2image(new File(source), new File(target), 1.0f);
	}

	@Test
	public void pdfbox_2image() throws IOException {
		log.info("[pdfbox_2image]");
		String source = "/zuv/tmp/office/wordtpl/data/幼儿教育交互设计.pdf";
		String target = "/zuv/tmp/office/wordtpl/out";
		converter.pdfbox_2image(new File(source), new File(target), 1.0f);
	}
}
