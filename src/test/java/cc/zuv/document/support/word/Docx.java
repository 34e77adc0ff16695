/*
 * Builds small Word documents for the tests and reads them back. write turns each line into a
 * paragraph, or into a picture paragraph when the line is a picture marker, after shaping the
 * root, styles and page section; png makes the black PNGs those pictures hold. text and pictures
 * reopen a saved file, one giving its extracted text and the other the pixel widths of its body
 * pictures, so a test can check both the words and which picture landed where.
 */
package cc.zuv.document.support.word;

import static org.testng.Assert.assertNotNull;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.apache.poi.util.Units;
import org.apache.poi.xwpf.extractor.XWPFWordExtractor;
import org.apache.poi.xwpf.usermodel.Document;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.apache.poi.xwpf.usermodel.XWPFParagraph;
import org.apache.poi.xwpf.usermodel.XWPFPicture;
import org.apache.poi.xwpf.usermodel.XWPFRun;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTPageMar;
import org.apache.xmlbeans.XmlCursor;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTSectPr;

/**
 * Word documents for the tests, written with POI.
 */
public class Docx {

	/**
	 * The namespaces that the root of a document saved by Word declares.
	 */
	private static final Map<String, String> WORD_NAMESPACES = Map.of(
			"wpc", "http://schemas.microsoft.com/office/word/2010/wordprocessingCanvas",
			"mc", "http://schemas.openxmlformats.org/markup-compatibility/2006",
			"o", "urn:schemas-microsoft-com:office:office",
			"r", "http://schemas.openxmlformats.org/officeDocument/2006/relationships",
			"m", "http://schemas.openxmlformats.org/officeDocument/2006/math",
			"v", "urn:schemas-microsoft-com:vml",
			"wp14", "http://schemas.microsoft.com/office/word/2010/wordprocessingDrawing",
			"wp", "http://schemas.openxmlformats.org/drawingml/2006/wordprocessingDrawing",
			"w14", "http://schemas.microsoft.com/office/word/2010/wordml",
			"wps", "http://schemas.microsoft.com/office/word/2010/wordprocessingShape");

	/**
	 * One paragraph a line; a line "[picture]" holds a small PNG, "[picture30]" one 30 pixels wide.
	 * Like a document saved by Word, its root declares Word's namespaces, and it has a styles part
	 * and an A4 section.
	 */
	public static File write(File file, String... lines) throws Exception {
		try (XWPFDocument document = new XWPFDocument(); OutputStream os = new FileOutputStream(file)) {
			// A new cursor starts on the root element itself; one step to the next token puts it
			// inside, where insertNamespace adds each declaration to that element, and dispose
			// then frees the cursor.
			XmlCursor cursor = document.getDocument().newCursor();
			cursor.toNextToken();
			WORD_NAMESPACES.forEach(cursor::insertNamespace);
			cursor.dispose();
			document.createStyles();
			CTSectPr section = document.getDocument().getBody().addNewSectPr();
			// Page sizes and margins are in twentieths of a point, 1440 to the inch, so these
			// values give the page and one-inch margins.
			section.addNewPgSz().setW(BigInteger.valueOf(11906));
			section.getPgSz().setH(BigInteger.valueOf(16838));
			CTPageMar margin = section.addNewPgMar();
			BigInteger inch = BigInteger.valueOf(1440);
			margin.setTop(inch);
			margin.setBottom(inch);
			margin.setLeft(inch);
			margin.setRight(inch);
			for (String line : lines) {
				// Matches "[picture]" and "[picture" followed by digits and "]"; a tag such as
				// "{{@image}}" stays a text line.
				if (line.matches("\\[picture\\d*\\]")) {
					// "[picture]" is 9 characters and keeps the default 40; "[picture30]" is 11,
					// so substring(8, 10) gives "30".
					int width = line.length() > 9 ? Integer.parseInt(line.substring(8, line.length() - 1)) : 40;
					// The PNG is width by 20 pixels and is shown width by 20 points converted to
					// EMU; pictures later reads back the pixel width, not this display size.
					document.createParagraph().createRun().addPicture(new ByteArrayInputStream(png(width)), Document.PICTURE_TYPE_PNG, "a.png",
							Units.toEMU(width), Units.toEMU(20));
				} else {
					document.createParagraph().createRun().setText(line);
				}
			}
			document.write(os);
		}
		return file;
	}

	public static byte[] png() throws IOException {
		return png(40);
	}

	/**
	 * Every picture is 20 pixels high; only the width varies, which lets pictures tell them apart.
	 */
	public static byte[] png(int width) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(width, 20, BufferedImage.TYPE_INT_RGB), "png", out);
		return out.toByteArray();
	}

	public static String text(File file) throws IOException {
		try (InputStream is = new FileInputStream(file); XWPFDocument document = new XWPFDocument(is)) {
			return new XWPFWordExtractor(document).getText();
		}
	}

	/**
	 * The widths of the pictures that the paragraphs show, in order, read from their data; a picture
	 * whose relation leads to no data fails.
	 */
	public static List<Integer> pictures(File file) throws IOException {
		try (InputStream is = new FileInputStream(file); XWPFDocument document = new XWPFDocument(is)) {
			List<Integer> widths = new ArrayList<>();
			// Only body paragraphs are walked, so pictures in tables, headers or footers are not
			// counted; the order is paragraph, then run, then picture within the run.
			for (XWPFParagraph paragraph : document.getParagraphs()) {
				for (XWPFRun run : paragraph.getRuns()) {
					for (XWPFPicture picture : run.getEmbeddedPictures()) {
						// The failure message names the relation id that the picture's blip points
						// to.
						assertNotNull(picture.getPictureData(), "the data of picture " + picture.getCTPicture().getBlipFill().getBlip().getEmbed());
						widths.add(ImageIO.read(new ByteArrayInputStream(picture.getPictureData().getData())).getWidth());
					}
				}
			}
			return widths;
		}
	}
}
