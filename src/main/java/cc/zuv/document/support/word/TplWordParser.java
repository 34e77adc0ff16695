package cc.zuv.document.support.word;

import cc.zuv.ZuvException;

import com.deepoove.poi.NiceXWPFDocument;
import com.deepoove.poi.XWPFTemplate;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;

import org.apache.commons.io.IOUtils;
import org.apache.poi.POIXMLTypeLoader;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.apache.xmlbeans.XmlCursor;
import org.apache.xmlbeans.XmlOptions;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 依赖于poi-tl渲染Word模板
 */
public class TplWordParser {
	
	private static final Logger log = LoggerFactory.getLogger(TplWordParser.class);
	

	/**
	 * Target is opened before compiling, so a failed render still leaves an empty or truncated
	 * target file.
	 */
	public void render(File tpl, Map<String, Object> data, File target) {
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(target);
			XWPFTemplate template = XWPFTemplate.compile(tpl);
			try {
				declareNamespaces(template.getXWPFDocument());
				template.render(data);
				template.write(fos);
				fos.flush();
			} finally {
				template.close();
			}
		} catch (IOException e) {
			log.error("读取文档错误 {}", e.getMessage());
			throw new ZuvException("读取文档错误", e);
		} finally {
			IOUtils.closeQuietly(fos);
		}
	}

	/**
	 * Namespaces of Word 2010 bodies, beside those that POI writes.
	 */
	private static final Map<String, String> WORD_NAMESPACES = Map.of(
			"mc", "http://schemas.openxmlformats.org/markup-compatibility/2006",
			"w14", "http://schemas.microsoft.com/office/word/2010/wordml",
			"wp14", "http://schemas.microsoft.com/office/word/2010/wordprocessingDrawing",
			"wps", "http://schemas.microsoft.com/office/word/2010/wordprocessingShape",
			"wpg", "http://schemas.microsoft.com/office/word/2010/wordprocessingGroup");

	/**
	 * poi-tl and PoiWordMerger splice a document into another's body as XML text, whose opening tag
	 * declares only the namespaces that the body itself uses: the pictures of a document inserted
	 * into a body without one lost their prefixes. The body now declares the namespaces that Word
	 * and POI write.
	 */
	@SuppressWarnings("unchecked")
	static void declareNamespaces(XWPFDocument document) {
		XmlCursor cursor = document.getDocument().getBody().newCursor();
		cursor.toNextToken();
		Map<String, String> prefixes = (Map<String, String>) POIXMLTypeLoader.DEFAULT_XML_OPTIONS.get(XmlOptions.SAVE_SUGGESTED_PREFIXES);
		prefixes.forEach((namespace, prefix) -> cursor.insertNamespace(prefix, namespace));
		WORD_NAMESPACES.forEach(cursor::insertNamespace);
		cursor.dispose();
	}

	/**
	 * Appends the second document to the first through poi-tl's merge; any exception is wrapped in
	 * ZuvException.
	 */
	public void merge(File target, File source, File append) {
		try (FileInputStream source_is = new FileInputStream(source); FileInputStream append_is = new FileInputStream(append);
				NiceXWPFDocument docappend = new NiceXWPFDocument(append_is)) {
			NiceXWPFDocument docsource = new NiceXWPFDocument(source_is);
			docsource = docsource.merge(docappend);
			try (FileOutputStream fos = new FileOutputStream(target)) {
				docsource.write(fos);
			} finally {
				docsource.close();
			}
		} catch (Exception e) {
			log.error("保存文档错误 {}", e.getMessage());
			throw new ZuvException("保存文档错误", e);
		}
	}

}
