package cc.zuv.document.support.word;

import cc.zuv.ZuvException;
import cc.zuv.document.font.FontFactory;
import cc.zuv.document.font.ItextFontProvider;

import fr.opensagres.poi.xwpf.converter.pdf.PdfConverter;
import fr.opensagres.poi.xwpf.converter.pdf.PdfOptions;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.xml.namespace.QName;

import org.apache.poi.xwpf.usermodel.IBody;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.apache.poi.xwpf.usermodel.XWPFParagraph;
import org.apache.poi.xwpf.usermodel.XWPFRun;
import org.apache.poi.xwpf.usermodel.XWPFTable;
import org.apache.poi.xwpf.usermodel.XWPFTableCell;
import org.apache.poi.xwpf.usermodel.XWPFTableRow;
import org.apache.xmlbeans.XmlCursor;
import org.apache.xmlbeans.XmlObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * docx转PDF: a font family that the FontFactory names gets its TTF, any other the default one.
 */
public class PoiWordConveter {
	private static final Logger log = LoggerFactory.getLogger(PoiWordConveter.class);

	private FontFactory fontFactory;

	public PoiWordConveter(FontFactory fontFactory) {
		this.fontFactory = fontFactory;
	}

	/**
	 * Converts without replacing any text.
	 */
	public void convert2pdf(File docx, File pdf) {
		convert2pdf(docx, pdf, Collections.emptyMap());
	}

	/**
	 * Each key, a literal text such as {{title}}, is replaced by its value in the paragraphs and
	 * tables before converting.
	 */
	public void convert2pdf(File docx, File pdf, Map<String, String> replacements) {
		try (InputStream is = new FileInputStream(docx); OutputStream os = new FileOutputStream(pdf)) {
			// The whole docx is read into memory; pdf is opened first, so it is emptied even when
			// reading fails.
			XWPFDocument document = new XWPFDocument(is);
			// Replacing merges runs first, so the colour cleanup and the converter see the runs as
			// they will be printed.
			replace(document, replacements);
			clearEmptyColors(document);
			ItextFontProvider fonts = new ItextFontProvider(fontFactory);
			PdfOptions options = PdfOptions.create()
					.fontProvider((familyName, encoding, size, style, color) -> fonts.getFont(familyName, encoding, true, size, style, color));
			PdfConverter.getInstance().convert(document, os, options);
		} catch (IOException e) {
			log.error("转换PDF错误 {}", e.getMessage());
			throw new ZuvException("转换PDF错误", e);
		}
	}

	/**
	 * The val attribute of w:color in WordprocessingML; its namespace also serves as the w prefix
	 * of the XPath below.
	 */
	private static final QName COLOR_VAL = new QName("http://schemas.openxmlformats.org/wordprocessingml/2006/main", "val");

	/**
	 * poi-tl gives the run that it splits off a label a colour with an empty value, which the
	 * converter cannot read: such a colour counts as no colour.
	 */
	private void clearEmptyColors(XWPFDocument document) {
		// Body, headers and footers are separate XML parts, so each is searched on its own.
		List<XmlObject> parts = new ArrayList<>();
		parts.add(document.getDocument());
		document.getHeaderList().forEach(header -> parts.add(header._getHdrFtr()));
		document.getFooterList().forEach(footer -> parts.add(footer._getHdrFtr()));
		for (XmlObject part : parts) {
			// .//w:color finds colours at any depth, including run properties inside tables.
			for (XmlObject color : part.selectPath("declare namespace w='" + COLOR_VAL.getNamespaceURI() + "' .//w:color")) {
				XmlCursor cursor = color.newCursor();
				// Only an empty val is removed; a colour with no val attribute gives null and is
				// kept.
				if ("".equals(cursor.getAttributeText(COLOR_VAL))) {
					cursor.removeXml();
				}
				cursor.dispose();
			}
		}
	}

	/**
	 * Cells are bodies too, so tables nested in cells are reached; headers and footers are not
	 * searched.
	 */
	private void replace(IBody body, Map<String, String> replacements) {
		for (XWPFParagraph paragraph : body.getParagraphs()) {
			replace(paragraph, replacements);
		}
		for (XWPFTable table : body.getTables()) {
			for (XWPFTableRow row : table.getRows()) {
				for (XWPFTableCell cell : row.getTableCells()) {
					replace(cell, replacements);
				}
			}
		}
	}

	/**
	 * A key may span several runs, so a paragraph that holds one gets its whole text in its first
	 * run.
	 */
	private void replace(XWPFParagraph paragraph, Map<String, String> replacements) {
		// Replacements run in map order, so if {{a}} becomes {{b}} and {{b}} comes later in the
		// map, it is replaced again.
		String text = paragraph.getText();
		String replaced = text;
		for (Map.Entry<String, String> replacement : replacements.entrySet()) {
			replaced = replaced.replace(replacement.getKey(), replacement.getValue());
		}
		List<XWPFRun> runs = paragraph.getRuns();
		// An unchanged paragraph keeps its runs and their formatting.
		if (replaced.equals(text) || runs.isEmpty()) {
			return;
		}
		// The whole paragraph takes the formatting of its first run.
		runs.get(0).setText(replaced, 0);
		// Removing from the end keeps the lower indexes valid while the loop runs.
		for (int i = runs.size() - 1; i > 0; i--) {
			paragraph.removeRun(i);
		}
	}
}
