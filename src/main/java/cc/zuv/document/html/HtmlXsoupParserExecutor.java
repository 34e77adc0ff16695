/*
 * Scraping tests built on Xsoup XPath queries over jsoup documents and on the project's OkHttpConn
 * client. baidu walks 21 result pages for one query and picks result links by XPath. It fetches
 * each target and saves it under a per-query folder, pausing one second after every item and every
 * page, and isInside guards each saved path. The music tests read HTML from the classpath and cut
 * song ids out of link hrefs. fatch1 posts a map and maps the JSON reply onto Boxmoe and Song, and
 * the last two tests evaluate XPath directly on parsed documents.
 */
package cc.zuv.document.html;

import cc.zuv.ios.Resourcer;
import cc.zuv.ios.exception.HttpClientException;
import cc.zuv.ios.exception.ResourceException;
import cc.zuv.ios.httpconn.IHttpRes;
import cc.zuv.ios.httpconn.httpok.OkHttpConn;
import cc.zuv.ios.producer.impl.ClassPathProducer;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.testng.annotations.AfterMethod;
import org.testng.annotations.BeforeMethod;
import org.testng.annotations.Test;

import us.codecraft.xsoup.XElements;
import us.codecraft.xsoup.Xsoup;

public class HtmlXsoupParserExecutor {

    private static final Logger log = LoggerFactory.getLogger(HtmlXsoupParserExecutor.class);

    @BeforeMethod
    public void initial() {
        log.info("[initial]");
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
    public void baidu() throws IOException {
        log.info("[baidu]");
        String key = "样例商行";
        String basepath = "/zuv/tmp/crawler/" + key + "/";
        // The per-query folder is created once, before any page is fetched, so item files can be
        // written into it.
        Resourcer.mkdir_folder(new File(basepath));

        int page = 0;
        int offset = 10;
        int size = 21;
        int i = 0;
        // page runs from 0 to 20, and the pn parameter is page * offset: 0, 10, and so on up to
        // 200.
        for (page = 0; page < size; page++) {
            String url = "https://www.baidu.com/s?wd=" + key + "&pn=" + (page * offset) + "&oq=" + key
                + "&tn=baiduhome_pg&ie=utf-8&usm=3&rsv_idx=2&rsv_pq=f639893500017e03&rsv_t=61cbMkY3TVgcuSJS6L2XjNPTM4GDTmtumguo59e86Rv3zhQ%2BlGn0hEqT8dCS4eNQc8K0";
            IHttpRes res = OkHttpConn.conn(url).ssl(true)
                .ua("Mozilla/5.0 (Macintosh; Intel Mac OS X 10_15_5) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/85.0.4183.121 Safari/537.36")
                .referer("https://www.baidu.com/")
                .debug(false).get();
            if (res.success()) {
                String html = res.string();
                log.info("{}", html);

                // XPath @class= compares the whole attribute string, so a result div matches only
                // when its class list is exactly these three classes in this order.
                XElements elements = Xsoup.select(html, "//div[@class=\"result c-container new-pmd\"]/h3/a");
                for (Element element : elements.getElements()) {
                    String href = element.attr("href");
                    String title = element.text();
                    log.info("item {} {}", href, title);

                    try {
                        IHttpRes resitem = OkHttpConn.conn(href).ssl(true)
                            .ua("Mozilla/5.0 (Macintosh; Intel Mac OS X 10_15_5) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/85.0.4183.121 Safari/537.36")
                            .referer("https://www.baidu.com/")
                            .debug(false).followRedirects(true).get();
                        if (resitem.success()) {
                            // i is shared across all pages, so file numbers keep rising
                            // (0-title.html, 1-title.html, and so on), and it advances only when
                            // an item response succeeds.
                            String filepath = basepath + (i++) + "-" + title + ".html";
                            log.info("{}", filepath);
                            File target = new File(filepath);
                            // The link text is part of the file name; a target whose canonical
                            // path leaves the query folder is logged and skipped instead of
                            // written.
                            if (isInside(new File(basepath), target)) {
                                resitem.file(target, null);
                            }
                            else {
                                log.error("path outside base folder {}", filepath);
                            }
                        }
                    }
                    catch (HttpClientException | ResourceException e) {
                        log.error("error");
                    }

                    try {
                        // There is a one-second pause after each item, successful or not; an
                        // interrupt only prints the trace, and the loop continues.
                        Thread.sleep(1000);
                    }
                    catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

            }
            try {
                Thread.sleep(1000);
            }
            catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * This applies the same containment rule as checkInside in HtmlJsoupParserExecutor, but it
     * returns false instead of throwing: base /a/b gives prefix /a/b/, so /a/bc fails while /a/b/x
     * passes.
     */
    private static boolean isInside(File base, File file) throws IOException {
        String basecanon = base.getCanonicalPath();
        String canon = file.getCanonicalPath();
        String prefix = basecanon.endsWith(File.separator) ? basecanon : basecanon + File.separator;
        return canon.equals(basecanon) || canon.startsWith(prefix);
    }

    @Test
    public void music163_url() throws IOException {
        log.info("[music163_url]");
        String html = new ClassPathProducer().consume("nemusic-20200401.html").string();
        XElements elements = Xsoup.select(html, "//table/tbody/tr/td//div[@class=\"ttc\"]/span/a");
        for (Element element : elements.getElements()) {
            String href = element.attr("href");
            // The title comes from the first b element inside each link.
            String title = element.getElementsByTag("b").first().attr("title");
            String prefix = "/song?id=";
            // Ids are taken only from hrefs that begin with /song?id=: /song?id=123 yields 123,
            // and any other href yields an empty id.
            String id = href.startsWith(prefix) ? href.substring(prefix.length()) : "";
            log.info("item {} {} {}", href, id, title);
        }
    }

    @Test
    public void music163() throws IOException {
        log.info("[music163]");
        String html = new ClassPathProducer().consume("nemusic.html").string();
        XElements elements = Xsoup.select(html, "//table/tbody/tr/td//div[@class=\"ttc\"]/span/a");
        for (Element element : elements.getElements()) {
            String href = element.attr("href");
            String title = element.getElementsByTag("b").first().attr("title");
            String prefix = "/song?id=";
            String id = href.startsWith(prefix) ? href.substring(prefix.length()) : "";
            log.info("item {} {} {}", href, id, title);
        }
    }

    @Test
    public void fatch1() {
        log.info("[fatch1]");
        Map<String, Object> data = new HashMap<>();
        data.put("input", "001blMSP0K3WpH");
        data.put("type", "qq");
        data.put("filter", "id");
        // page is put in as an Integer while the other values are strings; the whole map goes to
        // data() and is sent by post().
        data.put("page", 1);
        String url = "https://music.boxmoe.cn/";
        IHttpRes res = OkHttpConn.conn(url).ssl(true)
            .ua("Mozilla/5.0 (Macintosh; Intel Mac OS X 10_14_6) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/78.0.3904.87 Safari/537.36")
            .accept_json().header("x-requested-with", "XMLHttpRequest").debug(false)
            .data(data).post();
        if (res.success()) {
            // res.object maps the reply body onto Boxmoe, whose setters match the fields code,
            // error and data.
            Boxmoe boxmoe = res.object(Boxmoe.class);
            log.info("{}", boxmoe.code);
            // data may be absent or empty in the reply; only the first song is logged.
            if (boxmoe.data != null && boxmoe.data.size() > 0) {
                Song song = boxmoe.data.get(0);
                log.info("{} {}", song.title, song.url);
            }
        }
    }

    /**
     * Bean for the JSON reply: a numeric code, an error text and a list of Song entries.
     */
    public static class Boxmoe {
        private int code;
        private String error;
        private List<Song> data;

        public int getCode() {
            return code;
        }

        public String getError() {
            return error;
        }

        public List<Song> getData() {
            return data;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public void setError(String error) {
            this.error = error;
        }

        public void setData(List<Song> data) {
            this.data = data;
        }
    }

    /**
     * One song entry, made of string fields with plain getters and setters.
     */
    public static class Song {
        private String url;
        private String lrc;
        private String pic;
        private String title;
        private String link;

        public String getUrl() {
            return url;
        }

        public String getLrc() {
            return lrc;
        }

        public String getPic() {
            return pic;
        }

        public String getTitle() {
            return title;
        }

        public String getLink() {
            return link;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setLrc(String lrc) {
            this.lrc = lrc;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setLink(String link) {
            this.link = link;
        }

    }

    @Test
    public void xsoap_load() {
        log.info("[xsoap_load]");
        String html = "<html><div><a href='https://github.com'>github.com</a></div>"
            + "<table><tr><td>a</td><td>b</td></tr></table></html>";
        Document document = Jsoup.parse(html);
        // //a/@href yields the attribute value, and get() returns the first match, here the single
        // link's href.
        String result = Xsoup.compile("//a/@href").evaluate(document).get();
        log.info("link {}", result);

        // jsoup inserts a tbody, but //tr matches at any depth, so list() returns both cell texts
        // in document order: a, then b.
        List<String> list = Xsoup.compile("//tr/td/text()").evaluate(document).list();
        for (String item : list) {
            log.info("item {}", item);
        }
    }

    @Test
    public void xsoap_book_load() throws IOException {
        log.info("[xsoap_book_load]");
        // 加载书的分页html文件
        File source = new File("/Users/devuser/Downloads/book/ns/成人2/itemindex_2_sbjz_16.html");
        // The encoding is detected first, so the page is read with its own charset rather than a
        // default.
        String encoding = Resourcer.get_encoding(source);
        log.info("encoding {}", encoding);
        String html = Resourcer.read_string(source, encoding);

        Document document = Jsoup.parse(html);
        String title = document.title();
        log.info("document title {}", title);
        // 段落标题
        String section_title = Xsoup.compile("//*[@id=\"htmltimu\"]/text()").evaluate(document).get();
        log.info("section_title {}", section_title);
        String section_content = Xsoup.compile("//*[@id=\"htmlContent\"]/text()").evaluate(document).get();
        log.info("section_content {}", section_content);

    }

}
