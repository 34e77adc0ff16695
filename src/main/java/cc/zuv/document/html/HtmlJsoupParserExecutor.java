/*
 * Tests that exercise jsoup: they parse strings, fragments, files and fetched pages, and select
 * and edit elements, and there is also a page saver. save fetches a page and makes a folder named
 * after its title. It downloads each external image, script and stylesheet into that folder,
 * points the element's attribute at the local copy, and writes the rewritten HTML beside the
 * folder. Before any write, the target path goes through checkInside, which throws if its
 * canonical form leaves the base folder. The editing tests change only the in-memory Document.
 */
package cc.zuv.document.html;

import cc.zuv.ios.Resourcer;
import cc.zuv.ios.producer.impl.StringProducer;
import cc.zuv.ios.producer.impl.UrlProducer;
import cc.zuv.lang.StringUtils;

import java.io.File;
import java.io.IOException;
import java.net.URL;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.testng.annotations.AfterMethod;
import org.testng.annotations.BeforeMethod;
import org.testng.annotations.Test;

public class HtmlJsoupParserExecutor {

    private static final Logger log = LoggerFactory.getLogger(HtmlJsoupParserExecutor.class);

    private HtmlSoupParser parser;

    @BeforeMethod
    public void initial() {
        log.info("[initial]");
        parser = new HtmlSoupParser();
    }

    @AfterMethod
    public void destroy() {
        log.info("[destroy]");
    }

    @Test
    public void test() {
        log.info("[test]");
    }

    @Test
    public void jsoap_load() throws IOException {
        log.info("[jsoap_load]");
        Document doc = Jsoup.connect("http://www.docsite.example/").get();
        log.info("title {}", doc.title());
        // This picks the links inside b elements under the element with id mp-itn; if nothing
        // matches, no headlines are logged.
        Elements newsHeadlines = doc.select("#mp-itn b a");
        for (Element headline : newsHeadlines) {
            // absUrl resolves href against the document's base URL and gives an empty string when
            // it can't form an absolute address.
            log.info("{}\n\t{}", headline.attr("title"), headline.absUrl("href"));
        }
    }

    @Test
    public void jsoap_save() throws IOException {
        log.info("[jsoap_save]");
    }

    @Test
    public void jsoap_load_html() throws IOException {
        log.info("[jsoap_load_html]");
        String html = "<html><head><title>First parse</title></head>"
            + "<body><p>Parsed HTML into a doc.</p></body></html>";
        Document doc = Jsoup.parse(html);
        String title = doc.title();
        String text = doc.text();
        log.info("title {} text {}", title, text);
    }

    @Test
    public void jsoap_load_fregment() throws IOException {
        log.info("[jsoap_load_fregment]");
        String html = "<div><p>Lorem ipsum.</p>";
        // parseBodyFragment puts the fragment into a full html/head/body skeleton and closes the
        // open div, so body() returns an element here.
        Document doc = Jsoup.parseBodyFragment(html);
        Element body = doc.body();
        log.info("body {}", body.text());
    }

    @Test
    public void jsoap_load_url() throws IOException {
        log.info("[jsoap_load_url]");
        Document doc = Jsoup.connect("http://www.school.example/").get();
        String title = doc.title();
        log.info("title {}", title);

        // The second request is a POST with the form field query=Java, a fixed user agent, a
        // cookie and a 3000 ms timeout. Running past the timeout surfaces as an IOException.
        doc = Jsoup.connect("http://www.baidu.com/")
            .data("query", "Java").userAgent("Mozilla")
            .cookie("auth", "token").timeout(3000).post();
        title = doc.title();
        log.info("title {}", title);

        doc = Jsoup.parse(new URL("https://www.qq.com"), 10000);
        title = doc.title();
        log.info("title {}", title);
    }

    @Test
    public void jsoap_load_file() throws IOException {
        log.info("[jsoap_load_file]");
        File input = new File("/tmp/input.html");
        Document doc = Jsoup.parse(input, "UTF-8", "http://example.com/");
        String title = doc.title();
        log.info("title {}", title);
    }

    @Test
    public void jsoap_load_navigate() throws IOException {
        log.info("[jsoap_load_navigate]");
        Document doc = Jsoup.connect("http://jsoup.org").get();
        Element content = doc.getElementById("content");
        // Only anchors inside the element with id content are listed.
        Elements links = content.getElementsByTag("a");
        for (Element link : links) {
            String linkHref = link.attr("href");
            String linkText = link.text();
            log.info("{} {}", linkHref, linkText);
        }
    }

    @Test
    public void jsoap_load_selector() throws IOException {
        log.info("[jsoap_load_selector]");
        Document doc = Jsoup.connect("http://jsoup.org").get();
        // Each select shows one query form: attribute present, attribute suffix match, first match
        // by class, and direct child.
        doc.select("a[href]");
        doc.select("img[src$=.png]");
        doc.select("div.masthead").first();
        doc.select("h3.r > a");
    }

    @Test
    public void jsoap_load_attr_text() throws IOException {
        log.info("[jsoap_load_attr_text]");
        String html = "<p>An <a href='http://example.com/'><b>example</b></a> link.</p>";
        Document doc = Jsoup.parse(html);
        // For this input, body text is "An example link.", linkText is "example", outerHtml is the
        // whole a tag, and html() is just the inner <b>example</b>.
        Element link = doc.select("a").first();

        String text = doc.body().text();
        String linkHref = link.attr("href");
        String linkText = link.text();
        log.info("{} {} {}", text, linkHref, linkText);

        String linkOuterH = link.outerHtml();
        String linkInnerH = link.html();
        log.info("{} {}", linkOuterH, linkInnerH);
    }

    @Test
    public void jsoap_load_urls() throws IOException {
        log.info("[jsoap_load_urls]");
        Document doc = Jsoup.connect("http://jsoup.org").get();
        Element link = doc.select("a").first();

        String relHref = link.attr("href");
        // The abs: prefix makes attr resolve href against the page's base URL, so a relative href
        // comes back as a full address on the fetched host.
        String absHref = link.attr("abs:href");
        log.info("{} {}", relHref, absHref);
    }

    @Test
    public void jsoap_save_attr() throws IOException {
        log.info("[jsoap_save_attr]");
        Document doc = Jsoup.connect("http://jsoup.org").get();
        doc.select("div.comments a").attr("rel", "nofollow");
        doc.select("div.masthead").attr("title", "jsoup").addClass("round-box");
    }

    @Test
    public void jsoap_save_html() throws IOException {
        log.info("[jsoap_save_html]");
        Document doc = Jsoup.connect("http://jsoup.org").get();
        Element div = doc.select("div").first();
        // html() replaces the div's children; prepend and append then add First before and Last
        // after, which leaves three p elements.
        div.html("<p>lorem ipsum</p>");
        div.prepend("<p>First</p>");
        div.append("<p>Last</p>");

        Element span = doc.select("span").first();
        span.wrap("<li><a href='http://example.com/'></a></li>");
    }

    @Test
    public void jsoap_save_text() throws IOException {
        log.info("[jsoap_save_text]");
        Document doc = Jsoup.connect("http://jsoup.org").get();
        Element div = doc.select("div").first();
        // text() escapes markup, so "five > four" stays literal text instead of becoming a tag.
        // prepend and append parse their argument as HTML, and for plain words that adds text
        // nodes.
        div.text("five > four");
        div.prepend("First ");
        div.append(" Last");
    }

    @Test
    public void jsoap_modify() throws IOException {
        log.info("[jsoap_modify]");
        String url = "http://www.baidu.com";
        File file = new File("/zuv/tmp/image");
        save(url, file);
    }

    private void save(String url, File file) throws IOException {
        // A directory is used as the base itself. Any other path, existing or not, falls back to
        // its absolute parent: /x/page.html gives /x.
        String basepath = file.isDirectory() ? file.getPath() : file.getAbsoluteFile().getParentFile().getPath();
        log.info("base {}", basepath);
        Document doc = Jsoup.connect(url).get();
        String title = doc.title();

        File basefolder = new File(basepath);
        // The page title becomes a folder name and is checked against the base. An empty title
        // gives the base plus a slash, which canonicalizes to the base and passes. A title that
        // climbs out with .. is rejected before mkdir.
        File titlefolder = new File(basepath + "/" + title);
        checkInside(basefolder, titlefolder);
        Resourcer.mkdir_folder(titlefolder);
        Elements images = doc.select("img[src]");

        Elements scripts = doc.select("script[src]");
        Elements imports = doc.select("link[href]");

        log.info("Image: {}", images.size());
        for (Element image : images) {
            // abs:src yields an absolute address, so new URL below gets a full URL even when the
            // page used a relative one.
            String src = image.attr("abs:src");
            String alt = image.attr("alt");
            log.info(" * {}: {} ({})", image.tagName(), src, alt);
            // An inline data URI is kept in the page: there is nothing to download.
            if (src.startsWith("data:")) {
                continue;
            }

            String target = StringUtils.getUrlFileName(src);
            File targetfile = new File(basepath + "/" + title + "/" + target);
            // The check runs before the download, so nothing is fetched or written when the
            // derived name leads outside the title folder.
            checkInside(titlefolder, targetfile);
            new UrlProducer().consume(new URL(src)).produce(targetfile);
            // The new src is relative to the saved HTML file, which sits in basepath next to the
            // title folder.
            image.attr("src", title + "/" + target);
        }

        log.info("Script: {}", scripts.size());
        for (Element script : scripts) {
            String src = script.attr("abs:src");
            log.info(" * {}: <{}>", script.tagName(), src);

            String target = StringUtils.getUrlFileName(src);
            File targetfile = new File(basepath + "/" + title + "/" + target);
            checkInside(titlefolder, targetfile);
            new UrlProducer().consume(new URL(src)).produce(targetfile);
            script.attr("src", title + "/" + target);
        }

        log.info("Styles: {}", imports.size());
        for (Element style : imports) {
            // Only link elements whose rel is stylesheet, in any case, are fetched; other links
            // keep their original href.
            if ("stylesheet".equalsIgnoreCase(style.attr("rel"))) {
                String href = style.attr("abs:href");
                log.info(" * {} <{}>", style.tagName(), href);

                String target = StringUtils.getUrlFileName(href);
                File targetfile = new File(basepath + "/" + title + "/" + target);
                checkInside(titlefolder, targetfile);
                new UrlProducer().consume(new URL(href)).produce(targetfile);
                style.attr("href", title + "/" + target);
            }
        }

        // The HTML is serialized after every rewrite, so the saved page refers to the local
        // copies.
        String content = doc.html();
        String htmlfile = basepath + "/" + title + ".html";
        File htmltarget = new File(htmlfile);
        // The HTML file is checked against the base folder rather than the title folder, because
        // it sits beside that folder.
        checkInside(basefolder, htmltarget);

        new StringProducer().consume(content).produce(htmltarget);
    }

    private static void checkInside(File base, File file) throws IOException {
        String basecanon = base.getCanonicalPath();
        String canon = file.getCanonicalPath();
        // Adding the separator stops a sibling with a shared prefix from passing: base /a/b gives
        // prefix /a/b/, so /a/bc/x is rejected while /a/b and /a/b/x pass. The endsWith test
        // covers a root base whose canonical path already ends with a separator.
        String prefix = basecanon.endsWith(File.separator) ? basecanon : basecanon + File.separator;
        if (!canon.equals(basecanon) && !canon.startsWith(prefix)) {
            throw new IOException("path outside base folder: " + file.getPath());
        }
    }
}
