/*
 * Holds one book entry, either a text page or a file such as an image, style or font, with the id,
 * file name and MIME type that EPubWriter uses to write, list and copy it. Each resource can carry
 * sections, and EPubWriter registers them one level deep.
 */
package cc.zuv.document.support.epub;

import cc.zuv.ZuvException;
import cc.zuv.utility.CodecUtils;
import cc.zuv.utility.KeyGenUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
public class EPubResource {
    private static final Logger log = LoggerFactory.getLogger(EPubResource.class);

    /**
     * Starts with r- and is the key EPubWriter uses to store each resource and to skip repeats.
     */
    private String     fileuuid;
    private String     filemime;
    private String     filename;
    private ResType    filetype;
    private String     filepath;
    private String     title;
    private String     content;
    /**
     * Starts empty, unless the all-arguments constructor replaces it.
     */
    private List<EPubResource> sections    = new ArrayList<>();

    //创建文本
    public EPubResource(String title, String content) {
        this.title = title;
        this.content = content;
        // A random uuid, so two text pages with the same title and content still get separate
        // entries.
        this.fileuuid = "r-" + KeyGenUtils.uuid();
        this.filename = "page_" + fileuuid + ".html";
        this.filemime = EPubMime.getMime(filename);
        this.filetype = ResType.TEXT;
    }

    //由文件创建
    public EPubResource(String title, File file, ResType type) {
        if (file == null || !file.exists())
            throw new ZuvException("file not found " + (file == null ? "" : file.getAbsolutePath()));
        String orginname = file.getName();
        this.title = title;
        // The id comes from hashes of the name and of the file, so adding the same file twice
        // gives the same id and EPubWriter keeps one entry.
        this.fileuuid = "r-" + CodecUtils.md5(orginname) + "-" + CodecUtils.md5(file);
        // type must not be null. Rendered types become generated pages named page_<id>.html, and
        // the others keep their original name, which is the name they are copied under.
        this.filename = type.render() ? "page_" + fileuuid + ".html" : orginname;
        this.filemime = EPubMime.getMime(filename);
        this.filetype = type;
        this.filepath = file.getAbsolutePath();
    }
    
    /**
     * 加入二级章节
     *
     * @param title   标题
     * @param content 内容
     * @return 自身
     */
    public EPubResource addSection(String title, String content) {
        EPubResource section = new EPubResource(title, content);
        sections.add(section);
        // Returns this chapter, not the new section, so calls can be chained.
        return this;
    }

    public EPubResource addSection(String title, File file, ResType type) {
        EPubResource section = new EPubResource(title, file, type);
        sections.add(section);
        return this;
    }

}
