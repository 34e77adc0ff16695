package cc.zuv.document.support.word;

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

import javax.imageio.ImageIO;

import org.apache.poi.util.Units;
import org.apache.poi.xwpf.extractor.XWPFWordExtractor;
import org.apache.poi.xwpf.usermodel.Document;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.apache.poi.xwpf.usermodel.XWPFParagraph;
import org.apache.poi.xwpf.usermodel.XWPFPicture;
import org.apache.poi.xwpf.usermodel.XWPFRun;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTPageMar;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTSectPr;

/**
 * Word documents for the tests, written with POI.
 */
public class Docx {

	/**
	 * One paragraph a line; a line "[picture]" holds a small PNG. Like a document saved by Word, it
	 * has a styles part and an A4 section.
	 */
	public static File write(File file, String... lines) throws Exception {
		try (XWPFDocument document = new XWPFDocument(); OutputStream os = new FileOutputStream(file)) {
			document.createStyles();
			CTSectPr section = document.getDocument().getBody().addNewSectPr();
			section.addNewPgSz().setW(BigInteger.valueOf(11906));
			section.getPgSz().setH(BigInteger.valueOf(16838));
			CTPageMar margin = section.addNewPgMar();
			BigInteger inch = BigInteger.valueOf(1440);
			margin.setTop(inch);
			margin.setBottom(inch);
			margin.setLeft(inch);
			margin.setRight(inch);
			for (String line : lines) {
				if ("[picture]".equals(line)) {
					document.createParagraph().createRun().addPicture(new ByteArrayInputStream(png()), Document.PICTURE_TYPE_PNG, "a.png",
							Units.toEMU(40), Units.toEMU(20));
				} else {
					document.createParagraph().createRun().setText(line);
				}
			}
			document.write(os);
		}
		return file;
	}

	public static byte[] png() throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(40, 20, BufferedImage.TYPE_INT_RGB), "png", out);
		return out.toByteArray();
	}

	public static String text(File file) throws IOException {
		try (InputStream is = new FileInputStream(file); XWPFDocument document = new XWPFDocument(is)) {
			return new XWPFWordExtractor(document).getText();
		}
	}

	/**
	 * The pictures that the paragraphs show and whose data the document holds.
	 */
	public static int pictures(File file) throws IOException {
		try (InputStream is = new FileInputStream(file); XWPFDocument document = new XWPFDocument(is)) {
			int count = 0;
			for (XWPFParagraph paragraph : document.getParagraphs()) {
				for (XWPFRun run : paragraph.getRuns()) {
					for (XWPFPicture picture : run.getEmbeddedPictures()) {
						count += picture.getPictureData() == null ? 0 : 1;
					}
				}
			}
			return count;
		}
	}
}
