/*
 * Test helper that loads a PDF with pdfbox and returns either all its extracted text or its page
 * count, closing the document each time.
 */
package cc.zuv.document;

import java.io.File;
import java.io.IOException;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;

/**
 * What pdfbox reads of a PDF.
 */
public class PdfText {

	public static String of(File pdf) throws IOException {
		try (PDDocument document = PDDocument.load(pdf)) {
			return new PDFTextStripper().getText(document);
		}
	}

	public static int pages(File pdf) throws IOException {
		try (PDDocument document = PDDocument.load(pdf)) {
			return document.getNumberOfPages();
		}
	}
}
