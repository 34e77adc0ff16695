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
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import org.apache.commons.io.FileUtils;
import org.jsoup.Jsoup;
import org.jsoup.helper.W3CDom;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xhtmlrenderer.css.value.FontSpecification;
import org.xhtmlrenderer.layout.SharedContext;
import org.xhtmlrenderer.pdf.ITextFontResolver;
import org.xhtmlrenderer.pdf.ITextRenderer;
import org.xhtmlrenderer.render.FSFont;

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
        // getAbsoluteFile comes first because a bare file name has no parent, and getParentFile
        // would then be null.
        itext_html2pdf(read(html), html.getAbsoluteFile().getParentFile(), pdf);
    }

    /**
     * Relative images resolve against the working folder.
     */
    public void itext_html2pdf(String html, File pdf) {
        itext_html2pdf(html, new File(System.getProperty("user.dir")), pdf);
    }

    private void itext_html2pdf(String html, File basefolder, File pdf) {
        HashMap<String, Object> props = new HashMap<>();
        // HTMLWorker looks fonts up through this provider, so every family resolves to an embedded
        // TTF.
        props.put("font_factory", new ItextFontProvider(fontFactory));
        // The trailing separator lets a relative src be appended directly to this base.
        props.put("img_baseurl", basefolder.getPath() + File.separator);
        Document document = new Document(PageSize.A4);
        try (OutputStream os = new FileOutputStream(pdf)) {
            // The writer must be attached before open, or nothing reaches the stream.
            PdfWriter.getInstance(document, os);
            document.open();
            List<Element> elements = HTMLWorker.parseToList(new StringReader(html), new StyleSheet(), props);
            for (Element element : elements) {
                document.add(element);
            }
            // close writes the rest of the PDF, so it has to run before try-with-resources closes
            // the stream.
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
            // This resolver is set before any addFont, because renderer.getFontResolver() returns
            // the shared context's resolver and fonts added earlier would go to the replaced one.
            renderer.getSharedContext().setFontResolver(new DefaultFontResolver(renderer.getSharedContext()));
            for (Map.Entry<String, String> font : fontFactory.getFonts().entrySet()) {
                renderer.getFontResolver().addFont(font.getValue(), font.getKey(), BaseFont.IDENTITY_H, BaseFont.EMBEDDED, null);
            }
            // Registered under DEFAULT_FAMILY, the name that DefaultFontResolver appends to every
            // family list.
            renderer.getFontResolver().addFont(fontFactory.getDefaultFontPath(), DEFAULT_FAMILY, BaseFont.IDENTITY_H, BaseFont.EMBEDDED, null);
            // jsoup accepts broken HTML and yields a tree that converts to the W3C DOM Flying
            // Saucer needs.
            org.w3c.dom.Document document = new W3CDom().fromJsoup(Jsoup.parse(html));
            // The folder's URI is the base for relative images and links.
            renderer.setDocument(document, basefolder.getAbsoluteFile().toURI().toString());
            renderer.layout();
            // layout must come before createPDF.
            renderer.createPDF(os);
        } catch (IOException | DocumentException e) {
            log.error("转换PDF错误 {}", e.getMessage());
            throw new ZuvException("转换PDF错误", e);
        }
    }

    /**
     * The family that the default TTF is registered under, and the last entry of every resolved
     * family list.
     */
    private static final String DEFAULT_FAMILY = "default";

    /**
     * Flying Saucer gives a family it does not know, and serif, its built-in Times, which has no
     * Chinese: as in the iText path, a family that the FontFactory does not name gets the default font.
     */
    private class DefaultFontResolver extends ITextFontResolver {

        DefaultFontResolver(SharedContext context) {
            super(context);
        }

        @Override
        public FSFont resolveFont(SharedContext context, FontSpecification spec) {
            // A copy, so the caller's spec keeps its own family list.
            FontSpecification named = new FontSpecification();
            named.size = spec.size;
            named.fontWeight = spec.fontWeight;
            named.fontStyle = spec.fontStyle;
            named.variant = spec.variant;
            // Keeps, in order, only families the FontFactory names, then appends DEFAULT_FAMILY.
            // So serif or an unknown name never reaches a built-in font, and a null list still
            // resolves. For example, [x, y, serif] with only y named gives [y, default].
            named.families = Stream.concat(spec.families == null ? Stream.empty() : Arrays.stream(spec.families).filter(fontFactory.getFonts()::containsKey),
                Stream.of(DEFAULT_FAMILY)).toArray(String[]::new);
            return super.resolveFont(context, named);
        }
    }

    private String read(File html) {
        try {
            // Always read as UTF-8, whatever charset the page declares.
            return FileUtils.readFileToString(html, StandardCharsets.UTF_8);
        } catch (IOException e) {
            log.error("读取文件错误 {}", e.getMessage());
            throw new ZuvException("读取文件错误", e);
        }
    }
}
