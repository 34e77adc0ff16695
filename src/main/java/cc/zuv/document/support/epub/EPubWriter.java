/*
 * Builds an EPUB book in a working folder beside the target file and zips that folder into the
 * target. The constructor sets the book metadata, clears the working folder and puts any missing
 * templates into a template folder. add_chapter writes each text page at once, while images,
 * styles and fonts are only registered. render() adds the fixed files, copies the registered files
 * and fills the cover, index, package and table-of-contents templates from the shared metadata map
 * plus the chapter and resource collections. It then zips the folder and, on success, deletes both
 * folders, so it is the last step.
 */
package cc.zuv.document.support.epub;

import cc.zuv.ZuvException;
import cc.zuv.document.freemarker.FreeMarkerParser;
import cc.zuv.document.support.zip.Zip4jParser;
import cc.zuv.ios.Resourcer;
import cc.zuv.ios.producer.impl.ClassPathProducer;
import cc.zuv.lang.StringUtils;
import cc.zuv.utility.DateUtils;
import cc.zuv.utility.KeyGenUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicInteger;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.util.Zip4jConstants;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EPubWriter {
    private static final Logger log             = LoggerFactory.getLogger(EPubWriter.class);

    private static final String WORK_FOLDER     = "/work";
    private static final String TEMPLATE_FOLDER = "/template";

    /**
     * Shared metadata for all five templates. init_meta sets it, and cover_image and the book_
     * setters change it.
     */
    private Map<String, Object>   bookdata;       //书籍信息
    /**
     * Next spine number. It starts at 1 and one number is taken per rendered page, so the first
     * chapter gets 1, its first section 2, and so on.
     */
    private AtomicInteger         html_count    = new AtomicInteger(1);

    /**
     * Top-level chapters in the order they were added; the index page and the table of contents
     * are given only these.
     */
    private List<EPubResource>    chapter_lv1;    //lv1章节列表
    /**
     * Spine entries keyed by spine number, which the TreeMap hands to the package template in
     * number order.
     */
    private Map<Integer, EPubResource> chapter_list;   //章节列表
    /**
     * Every registered resource keyed by fileuuid. Because it is a TreeMap, the manifest comes out
     * sorted by the uuid text, not in the order resources were added.
     */
    private Map<String, EPubResource>  resource_list;  //资源列表

    private File                  target;           //目标文件
    private String                workingpath;      //工作目录
    private String                templatepath;     //模板目录

    private ClassPathProducer     producer;         //ClassPath资源提供者
    private FreeMarkerParser      parser;           //模板解析

    private File                  cover;            //封面图片

    /**
     * The steps run in this order because init_template needs the template path that init_folder
     * sets. init_meta also replaces the map created just above.
     */
    public EPubWriter(File target, String title, String author, String desc) {
        this.target = target;
        this.bookdata = new HashMap<>();
        this.chapter_lv1 = new ArrayList<>();
        this.resource_list = new TreeMap<>();
        this.chapter_list = new TreeMap<>();
        this.init_meta(title, author, desc);
        this.init_folder();
        this.init_template();
    }

    private void init_meta(String title, String author, String desc) {
        bookdata = new HashMap<String, Object>();
        bookdata.put("book_uuid", KeyGenUtils.uuid());
        bookdata.put("book_stamp", DateUtils.curstamp());
        bookdata.put("book_author", StringUtils.Empty(author, "Nobody"));
        bookdata.put("book_charset", "utf-8");
        bookdata.put("book_language", "zh");
        bookdata.put("book_generator", "zuv-lib-document 0.1.0");
        bookdata.put("book_title", StringUtils.Empty(title, "无字天书"));
        bookdata.put("book_publisher", "小竹出版");
        bookdata.put("book_contributor", "z-document [https://library.example]");
        bookdata.put("book_desc", StringUtils.Empty(desc, "哎哟不错哦"));
    }

    private void init_folder() {
        producer = new ClassPathProducer();
        // A bare name has the working folder as its parent.
        File folder = target.getAbsoluteFile().getParentFile();
        String basepath = folder.getAbsolutePath();
        // Both folders sit beside the target, so a target of /out/book.epub gives /out/work and
        // /out/template.
        workingpath = basepath + WORK_FOLDER;
        templatepath = basepath + TEMPLATE_FOLDER;

        // A working folder left by a failed run is cleared, so none of its pages reach this book.
        Resourcer.delete(new File(workingpath));
        Resourcer.mkdir_folder(new File(workingpath));
        // The template folder is not cleared. Any template already in it is kept by init_template
        // and used in place of the bundled one.
        Resourcer.mkdir_folder(new File(templatepath));
        log.info("workingpath = {}", workingpath);
        log.info("templatepath = {}", templatepath);
    }

    /**
     * The parser reads templates by name from the template folder. Each of the five templates is
     * filled from its class-path copy only when the file is missing.
     */
    private void init_template() {
        parser = new FreeMarkerParser(templatepath);

        File file_pagecover_template = new File(templatepath + "/page_cover.xhtml");
        if (!file_pagecover_template.exists()) {
            producer.consume("epub/template/page_cover.xhtml").produce(file_pagecover_template);
        }

        File file_pageindex_template = new File(templatepath + "/page_index.html");
        if (!file_pageindex_template.exists()) {
            producer.consume("epub/template/page_index.html").produce(file_pageindex_template);
        }

        File file_pageblank_template = new File(templatepath + "/page_blank.html");
        if (!file_pageblank_template.exists()) {
            producer.consume("epub/template/page_blank.html").produce(file_pageblank_template);
        }

        File file_content_opf_template = new File(templatepath + "/content.opf");
        if (!file_content_opf_template.exists()) {
            producer.consume("epub/template/content.opf").produce(file_content_opf_template);
        }

        File file_toc_ncx_template = new File(templatepath + "/toc.ncx");
        if (!file_toc_ncx_template.exists()) {
            producer.consume("epub/template/toc.ncx").produce(file_toc_ncx_template);
        }
    }

    /**
     * 静态资源
     */
    private void init_static() {
        // Written only when absent; the working folder is cleared when the writer is made.
        File file_mimetype_target = new File(workingpath + "/mimetype");
        if (!file_mimetype_target.exists()) {
            producer.consume("epub/mimetype").produce(file_mimetype_target);
        }

        File file_container_target = new File(workingpath + "/META-INF/container.xml");
        if (!file_container_target.exists()) {
            // The META-INF folder has to exist before container.xml can be written into it.
            Resourcer.mkdir_folder(new File(workingpath + "/META-INF"));
            producer.consume("epub/META-INF/container.xml").produce(file_container_target);
        }

        File file_pagestyle_target = new File(workingpath + "/page_style.css");
        if (!file_pagestyle_target.exists()) {
            producer.consume("epub/page_style.css").produce(file_pagestyle_target);
        }
        File file_style_target = new File(workingpath + "/style.css");
        if (!file_style_target.exists()) {
            producer.consume("epub/style.css").produce(file_style_target);
        }
        File file_pageindex_image_target = new File(workingpath + "/page_index.png");
        if (!file_pageindex_image_target.exists()) {
            producer.consume("epub/page_index.png").produce(file_pageindex_image_target);
        }
        File file_pagecover_image_target = new File(workingpath + "/page_cover.jpg");
        if (!file_pagecover_image_target.exists()) {
            // This runs at render time, so a cover set by cover_image at any point before render()
            // is used; without one, the bundled default image is written.
            if (cover == null || !cover.exists()) {
                producer.consume("epub/page_cover.jpg").produce(file_pagecover_image_target);
            }else {
                Resourcer.copy_file_to_file(cover, file_pagecover_image_target);
            }
        }
    }

    /**
     * 封面图片
     * @param file 封面图片文件
     */
    public void cover_image(File file) {
        // A null or missing file is ignored, and any earlier cover and flag stay in place. Without
        // a valid cover, the book_use_cover key never enters the data model.
        if (file == null || !file.exists())
            return;
        cover = file;
        bookdata.put("book_use_cover", true);
    }

    /**
     * Replaces the value set in the constructor. The templates read it only when render() runs, so
     * this can be called any time before that.
     */
    public void book_title(String title) {
        bookdata.put("book_title", title);
    }

    public void book_author(String author) {
        bookdata.put("book_author", author);
    }

    public void book_desc(String desc) {
        bookdata.put("book_desc", desc);
    }

    public void add_image(File file) {
        if (file == null || !file.exists())
            return;
        // The file name doubles as the title. The id comes from the name and the file, so adding
        // the same file twice leaves one manifest entry.
        EPubResource resource = new EPubResource(file.getName(), file, ResType.IMAGE);
        resource_list.put(resource.getFileuuid(), resource);
    }

    public void add_style(File file) {
        if (file == null || !file.exists())
            return;
        EPubResource resource = new EPubResource(file.getName(), file, ResType.STYLE);
        resource_list.put(resource.getFileuuid(), resource);
    }

    public void add_fonts(File file) {
        if (file == null || !file.exists())
            return;
        EPubResource resource = new EPubResource(file.getName(), file, ResType.FONTS);
        resource_list.put(resource.getFileuuid(), resource);
    }

    //添加章节
    public void add_chapter(EPubResource chapter) {
        // Registers the chapter first and then only its direct sections, so the sections take the
        // spine numbers right after it. For example, a first chapter with two sections gets 1, 2
        // and 3. Sections nested deeper are not registered.
        chapter_lv1.add(chapter);
        this.add_section(chapter);
        for (EPubResource section : chapter.getSections()) {
            this.add_section(section);
        }
    }

    /**
     * Registers one resource. A rendered type also gets a spine number and has its page written at
     * once into the working folder. A resource whose uuid is already listed is skipped and gets no
     * second spine number.
     */
    private void add_section(EPubResource chapter) {

        String uuid = chapter.getFileuuid();
        if (!resource_list.containsKey(uuid)) {
            resource_list.put(uuid, chapter);
            // Types that are not rendered, such as HTML, keep their own file name, get no spine
            // slot and are only copied in render().
            if (chapter.getFiletype().render()) {
                // Spine number is taken before the page is written, so a skipped write below still
                // leaves the chapter in the spine; a failed one throws.
                chapter_list.put(html_count.getAndIncrement(), chapter);

                ResType type = chapter.getFiletype();
                if (type == ResType.TEXT) {
                    String title = chapter.getTitle();
                    String content = chapter.getContent();
                    String filename = chapter.getFilename();
                    String filepath = chapter.getFilepath();

                    // A page built from a file has no content, so the file is read here. If the
                    // file is gone, the method returns with the manifest and spine entries already
                    // made but no page written.
                    if (StringUtils.IsEmpty(content) && StringUtils.NotEmpty(filepath)) {
                        File file = new File(filepath);
                        if (file.exists()) {
                            try {
                                content = Resourcer.read_string(file);
                            } catch (IOException e) {
                                log.error("读取文件失败", e);
                                // A read failure is logged and its message becomes the page
                                // content, so the build goes on.
                                content = e.getMessage();
                            }
                        } else
                            return;
                    }

                    try {
                        Map<String, Object> chapterdata = new HashMap<>();
                        chapterdata.put("page_title", title);
                        chapterdata.put("page_content", StringUtils.Empty(content, "读取失败"));

                        File file_pagecontent_target = new File(workingpath + "/" + filename);
                        // Every text page uses the page_blank template, with only the title and
                        // the content as its data, and is saved under the resource's own file
                        // name.
                        String content_out = parser.render("page_blank.html", chapterdata);
                        Resourcer.write_string(file_pagecontent_target, content_out, false);
                    } catch (IOException e) {
                        log.error("写入文件失败", e);
                        // A write failure stops the build, but the entries already registered
                        // above remain.
                        throw new ZuvException("写入文件失败", e);
                    }

                }

                if (type == ResType.MARKD){
                    log.info("markdown");
                }

            }
        }
    }

    /**
     * Call this after all chapters and resources are added.
     */
    public void render() throws IOException {
        this.init_static();
        // Images, styles and fonts go into the book under the names that the manifest lists.
        for (EPubResource resource : resource_list.values()) {
            // The render flag together with the path check picks only the registered files; text
            // pages were already written by add_section.
            if (!resource.getFiletype().render() && resource.getFilepath() != null) {
                Resourcer.copy_file_to_file(new File(resource.getFilepath()), new File(workingpath + "/" + resource.getFilename()));
            }
        }

        // The cover page gets only the book metadata, including book_use_cover when a cover was
        // set.
        File file_pagecover_target = new File(workingpath + "/page_cover.xhtml");
        String cover_out = parser.render("page_cover.xhtml", bookdata);
        Resourcer.write_string(file_pagecover_target, cover_out, false);

        // Each template gets its own copy of bookdata with its extra keys, so chapters, manifest,
        // spine and navpoints never leak into bookdata or into another template's data.
        Map<String, Object> indexdata = new HashMap<String, Object>(bookdata);
        indexdata.put("chapters", chapter_lv1);

        File file_pageindex_target = new File(workingpath + "/page_index.html");
        String index_out = parser.render("page_index.html", indexdata);
        Resourcer.write_string(file_pageindex_target, index_out, false);

        Map<String, Object> opfdata = new HashMap<String, Object>(bookdata);
        opfdata.put("manifest", resource_list.values());
        // The spine lists rendered pages in spine-number order, while the manifest lists every
        // resource in uuid order.
        opfdata.put("spine", chapter_list.values());

        File file_content_opf_target = new File(workingpath + "/content.opf");
        String content_opf_out = parser.render("content.opf", opfdata);
        Resourcer.write_string(file_content_opf_target, content_opf_out, false);

        Map<String, Object> ncxdata = new HashMap<String, Object>(bookdata);
        ncxdata.put("navpoints", chapter_lv1);

        File file_toc_ncx_target = new File(workingpath + "/toc.ncx");
        String toc_ncx_out = parser.render("toc.ncx", ncxdata);
        Resourcer.write_string(file_toc_ncx_target, toc_ncx_out, false);

        // Any earlier target is deleted so the zip starts fresh rather than adding to an old file.
        Resourcer.delete(this.target);
        // The EPUB container wants the mimetype entry first and stored; the rest follows it.
        File mimetype = new File(workingpath + "/mimetype");
        ZipParameters stored = new ZipParameters();
        stored.setCompressionMethod(Zip4jConstants.COMP_STORE);
        try {
            new ZipFile(target).addFile(mimetype, stored);
        } catch (ZipException e) {
            throw new ZuvException("压缩文档错误", e);
        }
        // The working copy of mimetype is removed so the folder zip below cannot add it a second
        // time.
        Resourcer.delete(mimetype);
        new Zip4jParser().zip(new File(workingpath), target);

        // Cleanup runs only on success; an exception above leaves both folders behind, and the
        // next writer beside the same target clears the working folder.
        Resourcer.delete(new File(templatepath));
        Resourcer.delete(new File(workingpath));

    }

}
