package cc.zuv.document.support.pdf;

import cc.zuv.lang.StringUtils;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.InterruptedIOException;

import javax.imageio.ImageIO;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.icepdf.core.exceptions.PDFException;
import org.icepdf.core.exceptions.PDFSecurityException;
import org.icepdf.core.pobjects.Document;
import org.icepdf.core.pobjects.Page;
import org.icepdf.core.util.GraphicsRenderingHints;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * PDF pages to PNG images, with ICEpdf or with pdfbox. Page j of a.pdf becomes
 * folder/a + getExt(j); scale 1.0 is the page's own size in points.
 */
public class PdfConverter {
	private static final Logger log = LoggerFactory.getLogger(PdfConverter.class);

	/**
	 * @param page the page index, from 0
	 * @return the end of page's image name, after the PDF's base name: "-1.png" for the first page
	 */
	public String getExt(int page) {
		return "-" + (page + 1) + ".png";
	}

	private File getImage(File pdf, File folder, int page) {
		// Index 2 of report.pdf gives folder/report-3.png.
		return new File(folder, StringUtils.getFilePre(pdf.getName()) + getExt(page));
	}

	public void icepdf_2image(File pdf, File folder, float scale) throws PDFException, PDFSecurityException, IOException {
		// The result of mkdirs is not checked, so a folder that cannot be made fails later, at
		// ImageIO.write.
		folder.mkdirs();
		Document document = new Document();
		document.setFile(pdf.getPath());
		try {
			for (int page = 0; page < document.getNumberOfPages(); page++) {
				// 0f is the rotation in degrees. BOUNDARY_CROPBOX renders the page's visible area.
				BufferedImage image = (BufferedImage) document.getPageImage(page, GraphicsRenderingHints.PRINT, Page.BOUNDARY_CROPBOX, 0f, scale);
				ImageIO.write(image, "png", getImage(pdf, folder, page));
				// flush frees this page's image resources before the next page is rendered.
				image.flush();
			}
			log.info("icepdf {} pages {}", pdf.getName(), document.getNumberOfPages());
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			// Keeps the interrupt flag and reports it as an IOException, which the signature
			// already declares.
			throw new InterruptedIOException(e.getMessage());
		} finally {
			// The document is disposed on every path, including failure.
			document.dispose();
		}
	}

	/**
	 * @return the number of pages
	 */
	public int pdfbox_2image(File pdf, File folder, float scale) throws IOException {
		folder.mkdirs();
		try (PDDocument document = PDDocument.load(pdf)) {
			PDFRenderer renderer = new PDFRenderer(document);
			int count = document.getNumberOfPages();
			for (int page = 0; page < count; page++) {
				// Scale 1 is 72 DPI, so an A4 page of 595x842 points at scale 2 gives a 1190x1684
				// image.
				ImageIO.write(renderer.renderImage(page, scale), "png", getImage(pdf, folder, page));
			}
			log.info("pdfbox {} pages {}", pdf.getName(), count);
			return count;
		}
	}
}
