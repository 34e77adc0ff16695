package cc.zuv.document.html;

import cc.zuv.ZuvException;
import cc.zuv.document.font.FontFactory;
import cc.zuv.document.font.ItextFontProvider;

import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Element;
import com.lowagie.text.PageSize;
import com.lowagie.text.html.simpleparser.HTMLWorker;
import com.lowagie.text.html.simpleparser.StyleSheet;
import com.lowagie.text.pdf.BaseFont;
import com.lowagie.text.pdf.PdfWriter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.jsoup.Jsoup;
import org.jsoup.helper.W3CDom;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xhtmlrenderer.pdf.ITextRenderer;

/**
 * HTML to PDF, through iText's HTML worker or through Flying Saucer. Fonts come from the
 * FontFactory: a family it names gets its TTF, any other the default one, so Chinese text shows.
 */
public class HtmlConverter {

    private static final Logger log = LoggerFactory.getLogger(HtmlConverter.class);

    private FontFactory fontFactory;

    public HtmlConverter(FontFactory fontFactory) {
        this.fontFactory = fontFactory;
    }

    /**
     * Relative images resolve against the HTML file's folder.
     */
    public void itext_html2pdf(File html, File pdf) {
        itext_html2pdf(read(html), html.getAbsoluteFile().getParentFile(), pdf);
    }

    /**
     * Relative images resolve against the working folder.
     */
    public void itext_html2pdf(String html, File pdf) {
        itext_html2pdf(html, null, pdf);
    }

    private void itext_html2pdf(String html, File basefolder, File pdf) {
        HashMap<String, Object> props = new HashMap<>();
        props.put("font_factory", new ItextFontProvider(fontFactory));
        if (basefolder != null) {
            props.put("img_baseurl", basefolder.getPath() + File.separator);
        }
        Document document = new Document(PageSize.A4);
        try (OutputStream os = new FileOutputStream(pdf)) {
            PdfWriter.getInstance(document, os);
            document.open();
            List<Element> elements = HTMLWorker.parseToList(new StringReader(html), new StyleSheet(), props);
            for (Element element : elements) {
                document.add(element);
            }
            document.close();
        } catch (IOException | DocumentException e) {
            log.error("转换PDF错误 {}", e.getMessage());
            throw new ZuvException("转换PDF错误", e);
        }
    }

    /**
     * Relative images resolve against the HTML file's folder.
     */
    public void xhtmlrender_html2pdf(File html, File pdf) {
        xhtmlrender_html2pdf(read(html), html.getAbsoluteFile().getParentFile(), pdf);
    }

    /**
     * The HTML need not be well-formed: jsoup reads it first. Relative images resolve against
     * basefolder.
     */
    public void xhtmlrender_html2pdf(String html, File basefolder, File pdf) {
        try (OutputStream os = new FileOutputStream(pdf)) {
            ITextRenderer renderer = new ITextRenderer();
            for (Map.Entry<String, String> font : fontFactory.getFonts().entrySet()) {
                renderer.getFontResolver().addFont(font.getValue(), font.getKey(), BaseFont.IDENTITY_H, BaseFont.EMBEDDED, null);
            }
            renderer.getFontResolver().addFont(fontFactory.getDefaultFontPath(), BaseFont.IDENTITY_H, BaseFont.EMBEDDED);
            org.w3c.dom.Document document = new W3CDom().fromJsoup(Jsoup.parse(html));
            renderer.setDocument(document, basefolder.getAbsoluteFile().toURI().toString());
            renderer.layout();
            renderer.createPDF(os);
        } catch (IOException | DocumentException e) {
            log.error("转换PDF错误 {}", e.getMessage());
            throw new ZuvException("转换PDF错误", e);
        }
    }

    private String read(File html) {
        try {
            return FileUtils.readFileToString(html, StandardCharsets.UTF_8);
        } catch (IOException e) {
            log.error("读取文件错误 {}", e.getMessage());
            throw new ZuvException("读取文件错误", e);
        }
    }
}
