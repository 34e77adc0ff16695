/*
 * Reads Word documents as plain text and writes a fixed sample .docx. doc_read uses HWPF for
 * binary .doc files, and docx_read uses XWPFWordExtractor for .docx files; both pass the whole
 * text to a ReadListener in one call. Failures are logged and rethrown as ZuvException, and
 * streams are closed quietly in finally blocks.
 */
package cc.zuv.document.support.word;

import cc.zuv.ZuvException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.commons.io.IOUtils;
import org.apache.poi.hwpf.HWPFDocument;
import org.apache.poi.xwpf.extractor.XWPFWordExtractor;
import org.apache.poi.xwpf.usermodel.Borders;
import org.apache.poi.xwpf.usermodel.ParagraphAlignment;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.apache.poi.xwpf.usermodel.XWPFParagraph;
import org.apache.poi.xwpf.usermodel.XWPFRun;
import org.apache.poi.xwpf.usermodel.XWPFTable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PoiWordParser {

	private static final Logger log = LoggerFactory.getLogger(PoiWordParser.class);
	

	/**
	 * Works only for the binary .doc format; the listener is called once, after the whole text is
	 * extracted, and is not called on failure.
	 */
	public void doc_read(File source, ReadListener listener) {
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(source);
			HWPFDocument doc = new HWPFDocument(fis);
			String content = doc.getDocumentText();
			listener.on_read(content);
		} catch (IOException e) {
			log.error("读取文档错误 {}", e.getMessage());
			throw new ZuvException("读取文档错误", e);
		} finally {
			IOUtils.closeQuietly(fis);
		}
	}

	/**
	 * Follows the same flow as doc_read, for the .docx format.
	 */
	public void docx_read(File source, ReadListener listener) {
		
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(source);
			XWPFDocument xdoc = new XWPFDocument(fis);
			XWPFWordExtractor extractor = new XWPFWordExtractor(xdoc);
			String content = extractor.getText();
			listener.on_read(content);
		} catch (IOException e) {
			log.error("读取文档错误 {}", e.getMessage());
			throw new ZuvException("读取文档错误", e);
		} finally {
			IOUtils.closeQuietly(fis);
		}
	}

	/**
	 * Builds a fixed document: a centered, bordered, bold red paragraph, then a plain paragraph,
	 * then a 3x3 table with text on its diagonal, and writes it to target.
	 */
	public void docx_write(File target) {
		
		XWPFDocument doc = new XWPFDocument();
		XWPFParagraph p = doc.createParagraph();
		p.setAlignment(ParagraphAlignment.CENTER);
		p.setBorderBottom(Borders.BASIC_THIN_LINES);
		p.setBorderTop(Borders.BASIC_THIN_LINES);
		p.setBorderRight(Borders.DOUBLE);
		p.setBorderLeft(Borders.DOUBLE);
		XWPFRun r = p.createRun();
		r.setText("POI创建的Word段落文本");
		r.setBold(true);
		r.setColor("FF0000");
		p = doc.createParagraph();
		r = p.createRun();
		r.setText("POI读写Excel功能强大、操作简单。");

		XWPFTable table = doc.createTable(3, 3);
		table.getRow(0).getCell(0).setText("表格1");
		table.getRow(1).getCell(1).setText("表格2");
		table.getRow(2).getCell(2).setText("表格3");
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(target);
			doc.write(fos);
		} catch (IOException e) {
			log.error("写入文档错误 {}", e.getMessage());
			throw new ZuvException("写入文档错误", e);
		} finally {
			IOUtils.closeQuietly(fos);
		}
	}

	/**
	 * Receives the full extracted text of one document for each read call.
	 */
	public interface ReadListener {
		void on_read(String content);

	}

}
