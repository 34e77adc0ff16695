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
			XWPFTemplate template = XWPFTemplate.compile(tpl).render(data);
			template.write(fos);
			fos.flush();
			template.close();
		} catch (IOException e) {
			log.error("读取文档错误 {}", e.getMessage());
			throw new ZuvException("读取文档错误", e);
		} finally {
			IOUtils.closeQuietly(fos);
		}
	}

	/**
	 * Appends the second document to the first through poi-tl's merge; any exception is wrapped in
	 * ZuvException.
	 */
	public void merge(File target, File source, File append) {
		try {
			NiceXWPFDocument docsource = new NiceXWPFDocument(new FileInputStream(source));
			NiceXWPFDocument docappend = new NiceXWPFDocument(new FileInputStream(append));
			docsource = docsource.merge(docappend);
			docsource.write(new FileOutputStream(target));
			docsource.close();
		} catch (Exception e) {
			log.error("保存文档错误 {}", e.getMessage());
			throw new ZuvException("保存文档错误", e);
		}
	}

}
