/*
 * TestNG tests that build EPUB books with EPubWriter from plain-text files, from inline strings,
 * or from HTML pages scraped with Jsoup and Xsoup. Each writer test follows the same order. It
 * creates an EPubWriter for a target file, title, author and description. It may set a cover
 * image, then adds EPubResource chapters one by one, and calls render only after every chapter is
 * added. Chapters may carry nested sections through addSection. The directory-driven tests turn
 * each file in a folder into one numbered chapter. All paths are hard-coded absolute locations.
 */
package cc.zuv.document.support.epub;

import cc.zuv.ios.Resourcer;
import cc.zuv.lang.StringUtils;
import cc.zuv.utility.RegexUtils;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.testng.annotations.AfterMethod;
import org.testng.annotations.BeforeMethod;
import org.testng.annotations.Test;

import us.codecraft.xsoup.Xsoup;

public class EpubExecutor {
	private static final Logger log = LoggerFactory.getLogger(EpubExecutor.class);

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
		// Any IOException from detecting the encoding or reading is logged rather than rethrown,
		// so this test does not fail on it.
		File file = new File("/zuv/tmp/text/book-1.txt");
		try {
			// The encoding is detected first and then passed to read_string, so the text is
			// decoded with that charset.
			String encoding = Resourcer.get_encoding(file);
			log.info("encoding {}", encoding);
			String content = Resourcer.read_string(file, encoding);
			log.info("content {}", content);
		} catch (IOException e) {
			log.error("读取文件失败", e);
		}
	}

	// 单文件小说
	@Test
	public void write_text_file_1() throws IOException {
		log.info("[write_text_file_1]");
		File cover = new File("/Users/demo/Downloads/book/李白真迹.jpg");
		File target = new File("/Users/demo/Downloads/book/李白传记.epub");
		File file_chapter_1 = new File("/Users/demo/Downloads/book/李白传记.txt");
		// ResType.TEXT marks the chapter source file as plain text; this book has one chapter and
		// no sections.
		EPubResource chapter1 = new EPubResource("李白传记", file_chapter_1, ResType.TEXT);
		EPubWriter writer = new EPubWriter(target, "李白传记", "佚名", "李白传记");
		writer.cover_image(cover);
		writer.add_chapter(chapter1);
		writer.render();
	}

	// 多小节
	@Test
	public void write_text_file() throws IOException {
		log.info("[write_text_file]");
		File cover = new File("/zuv/tmp/image/rain.jpg");
		// 1.创建EPUB文件
		File target = new File("/zuv/tmp/epub/test.epub");
		File file_chapter_1 = new File("/zuv/tmp/text/book-1.txt");
		EPubResource chapter1 = new EPubResource("1.第一章", file_chapter_1, ResType.TEXT);
		// 添加章节小节
		chapter1.addSection("1.1 第一节", new File("/zuv/tmp/text/book-1-1.txt"), ResType.TEXT);
		chapter1.addSection("1.2 第二节", new File("/zuv/tmp/text/book-1-2.txt"), ResType.TEXT);
		File file_chapter_2 = new File("/zuv/tmp/text/book-2.txt");
		EPubResource chapter2 = new EPubResource("2.第二章", file_chapter_2, ResType.TEXT);
		EPubWriter writer = new EPubWriter(target, "测试书籍2", "佚名", "内容介绍");
		writer.cover_image(cover);
		writer.add_chapter(chapter1);
		writer.add_chapter(chapter2);
		// 作用：写EPUB电子书
		writer.render();
	}

	// 多小节段落
	@Test
	public void write_text_content() throws IOException {
		log.info("[write_text_content]");
		// 1.创建EPUB文件
		File target = new File("/zuv/tmp/epub/test.epub");
		// The two-argument constructor takes the chapter body as a string instead of a file, so
		// this test needs no input files.
		EPubResource chapter1 = new EPubResource("1.第一章", "第一章内容");
		// 添加章节小节
		chapter1.addSection("1.1 第一节", "第一节内容");
		chapter1.addSection("1.2 第二节", "第二节内容");
		EPubResource chapter2 = new EPubResource("2.第二章", "第二章内容");
		EPubWriter writer = new EPubWriter(target, "测试书籍3", "佚名", "内容介绍");
		writer.add_chapter(chapter1);
		writer.add_chapter(chapter2);
		// 作用：写EPUB电子书
		writer.render();

	}

	@Test
	public void xsoap_book0_load() throws IOException {
		log.info("[xsoap_book0_load]");
		// 1.创建EPUB文件
		File target = new File("/zuv/tmp/epub/book-0.epub");
		EPubWriter writer = new EPubWriter(target, "台湾网文-0", "佚名", "台湾网文");
		String dir = "/Users/demo/Downloads/book/ns/成人0/";
		// The filter accepts every name, so this behaves like listFiles(). The array order is not
		// specified by java.io.File, so chapter numbering follows whatever order the platform
		// returns.
		File[] files = new File(dir).listFiles(new FilenameFilter() {
			@Override
			public boolean accept(File dir, String name) {
				return true;
			}
		});
		// listFiles returns null when the path is not a readable directory; the test then returns
		// without rendering any book.
		if (files == null)
			return;
		for (int i = 0; i < files.length; i++) {
			File source = files[i];
			log.info("file {}", source.getName());

			String section_title = source.getName();
			String section_content = Resourcer.read_string(source);
			// The title gets a 1-based index prefix: the third file, named "c.txt", becomes
			// chapter "3.c.txt".
			writer.add_chapter(new EPubResource((i + 1) + "." + section_title, section_content));
		}
		writer.render();
	}

	@Test
	public void xsoap_book1_load() throws IOException {
		log.info("[xsoap_book1_load]");
		// 1.创建EPUB文件
		File target = new File("/zuv/tmp/epub/book-1.epub");
		EPubWriter writer = new EPubWriter(target, "台湾网文-1", "佚名", "台湾网文");
		String dir = "/Users/demo/Downloads/book/ns/成人1/";
		File[] files = new File(dir).listFiles(new FilenameFilter() {
			@Override
			public boolean accept(File dir, String name) {
				return true;
			}
		});
		if (files == null)
			return;
		for (int i = 0; i < files.length; i++) {
			File source = files[i];
			String html = Resourcer.read_string(source);
			Document document = Jsoup.parse(html);
			String section_title = source.getName();
			// The file name is given a fallback of "未知" and then passed through path_filter before
			// it is logged and used as the title.
			section_title = StringUtils.Empty(section_title, "未知");
			section_title = RegexUtils.path_filter(section_title);
			log.info("document title {}", section_title);

			// The XPath selects the inner HTML of the span with class tpc_content; get() yields
			// the first match only.
			String section_content = Xsoup.compile("//span[@class=\"tpc_content\"]/html()").evaluate(document).get();
			section_content = StringUtils.Empty(section_content, "未知");
			writer.add_chapter(new EPubResource((i + 1) + "." + section_title, section_content));
		}
		writer.render();
	}

	@Test
	public void xsoap_book3_load() throws IOException {
		log.info("[xsoap_book3_load]");
		// 1.创建EPUB文件
		File target = new File("/zuv/tmp/epub/book-3.epub");
		EPubWriter writer = new EPubWriter(target, "台湾网文-3", "佚名", "台湾网文");
		String dir = "/Users/demo/Downloads/book/ns/成人3/";
		File[] files = new File(dir).listFiles(new FilenameFilter() {
			@Override
			public boolean accept(File dir, String name) {
				return true;
			}
		});
		if (files == null)
			return;
		for (int i = 0; i < files.length; i++) {
			File source = files[i];
			log.info("file {}", source.getName());
			String html = Resourcer.read_string(source);
			Document document = Jsoup.parse(html);

			String title = document.title();
			log.info("document title {}", title);

			// The union query takes either an underlined h1 inside a center element or an h2;
			// get() keeps the first result.
			String section_title = Xsoup.compile("//center//h1/u/text() | //h2/text()").evaluate(document).get();
			// Fallbacks are chained in order: first the XPath heading, then the page's <title>,
			// then the fixed "未知" placeholder.
			section_title = StringUtils.Empty(section_title, title);
			section_title = StringUtils.Empty(section_title, "未知");
			section_title = RegexUtils.path_filter(section_title);
			log.info("section_title {}", section_title);

			// allText() gathers the text of the pre element together with its descendants, so it
			// drops inline markup.
			String section_content = Xsoup.compile("//pre/allText()").evaluate(document).get();
			section_content = StringUtils.Empty(section_content, "未知");
			writer.add_chapter(new EPubResource((i + 1) + "." + section_title, section_content));
		}
		writer.render();
	}

}
