package cc.zuv.document.freemarker;

import cc.zuv.ios.Resourcer;

import freemarker.template.Configuration;
import freemarker.template.TemplateException;

import java.io.File;
import java.io.IOException;
import java.io.StringWriter;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Renders the FreeMarker templates of one folder, read in UTF-8.
 */
public class FreeMarkerParser {

    private static final Logger log = LoggerFactory.getLogger(FreeMarkerParser.class);

    private Configuration configuration;

    public FreeMarkerParser(String tplfolder) {
        // The version pins FreeMarker's default behaviours. Raising it can change how existing
        // templates render.
        configuration = new Configuration(Configuration.VERSION_2_3_32);
        // Templates are read as UTF-8 whatever the platform encoding is.
        configuration.setDefaultEncoding("UTF-8");
        try {
            configuration.setDirectoryForTemplateLoading(new File(tplfolder));
        } catch (IOException e) {
            // Every render then logs the missing template and fails.
            log.error("模板目录错误 {}", e.getMessage());
        }
    }

    /**
     * @return the rendered text, or null when the template is missing or fails
     */
    public String render(String tplname, Map<String, Object> data) {
        try {
            StringWriter writer = new StringWriter();
            // Output is buffered whole, so a template that fails midway yields null, never partial
            // text.
            configuration.getTemplate(tplname).process(data, writer);
            return writer.toString();
        } catch (IOException | TemplateException e) {
            log.error("模板渲染错误 {}", e.getMessage());
            return null;
        }
    }

    /**
     * @return true once the target is written
     */
    public boolean render(String tplname, Map<String, Object> data, File target) {
        String content = render(tplname, data);
        // A failed render leaves the target untouched.
        if (content == null) {
            return false;
        }
        try {
            Resourcer.write_string(target, content, false);
            return true;
        } catch (IOException e) {
            log.error("写入文件错误 {}", e.getMessage());
            return false;
        }
    }
}
