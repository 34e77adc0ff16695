/*
 * Downloads a web page with jsoup, saves each linked image, script and stylesheet into a folder
 * named after the page title, points those tags at the local copies, and writes the rewritten HTML
 * next to that folder. TestNG builds a new HtmlSoupParser before each test method. Every output
 * path goes through resolve, because the title and the URL file names come from the fetched page.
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

public class HtmlSoupParserExecutor {

	private static final Logger log = LoggerFactory.getLogger(HtmlSoupParserExecutor.class);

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
	public void save() throws IOException {
		log.info("[save]");
		String url = "http://www.baidu.com";
		File file = new File("/zuv/tmp/image");
		// Needs network access and writes under a fixed absolute folder.
		save(url, file);
	}

	public void parse(String content) throws IOException {
		Document doc = Jsoup.parseBodyFragment(content);
		Element body = doc.body();
		log.info("{}", body.html());
	}

	public void load(File file) throws IOException {

		// The base URI is what jsoup uses to turn relative links into absolute ones.
		Document doc = Jsoup.parse(file, "UTF-8", "http://example.com/");

		log.info("{}", doc.title());
	}

	public void save(String url, File file) throws IOException {

		// A non-directory argument uses its parent folder as the base, the working folder for a
		// bare name.
		String basepath = file.isDirectory() ? file.getPath() : file.getAbsoluteFile().getParentFile().getPath();
		log.info("base {}", basepath);

		Document doc = Jsoup.connect(url).get();
		String title = doc.title();

		// A title such as "../x" would resolve outside basepath, so resolve throws instead of
		// creating the folder.
		File folder = resolve(basepath, title);
		Resourcer.mkdir_folder(folder);

		Elements images = doc.select("img[src]");
		Elements scripts = doc.select("script[src]");
		Elements imports = doc.select("link[href]");

		log.info("Image: {}", images.size());
		for (Element image : images) {
			// "abs:src" resolves a relative src against the page URL, so new URL below gets an
			// absolute address.
			String src = image.attr("abs:src");
			String alt = image.attr("alt");

			log.info(" * {}: {} ({})", image.tagName(), src, alt);
			// An inline data URI is kept in the page: there is nothing to download.
			if (src.startsWith("data:")) {
				continue;
			}

			String target = StringUtils.getUrlFileName(src);

			new UrlProducer().consume(new URL(src)).produce(resolve(folder.getPath(), target));

			// The HTML file is saved in basepath, beside the title folder, so this relative path
			// reaches the downloaded copy.
			image.attr("src", title + "/" + target);
		}

		log.info("Script: {}", scripts.size());
		for (Element script : scripts) {
			String src = script.attr("abs:src");

			log.info(" * {}: <{}>", script.tagName(), src);
			String target = StringUtils.getUrlFileName(src);

			new UrlProducer().consume(new URL(src)).produce(resolve(folder.getPath(), target));

			script.attr("src", title + "/" + target);
		}

		log.info("Styles: {}", imports.size());
		for (Element style : imports) {

			// Only stylesheet links are downloaded; other link tags keep their original href.
			if ("stylesheet".equalsIgnoreCase(style.attr("rel"))) {
				String href = style.attr("abs:href");

				log.info(" * {} <{}>", style.tagName(), href);

				String target = StringUtils.getUrlFileName(href);

				new UrlProducer().consume(new URL(href)).produce(resolve(folder.getPath(), target));

				style.attr("href", title + "/" + target);
			}
		}

		// Serialised after all three loops, so every attribute rewrite is included.
		String content = doc.html();
		File htmlfile = resolve(basepath, title + ".html");
		new StringProducer().consume(content).produce(htmlfile);
	}

	/**
	 * Path.startsWith compares whole name elements, so with base /a/b a target of /a/bc is
	 * rejected while /a/b/c passes.
	 */
	private static File resolve(String basepath, String name) throws IOException {
		File base = new File(basepath).getCanonicalFile();
		File target = new File(base, name).getCanonicalFile();
		if (!target.toPath().startsWith(base.toPath())) {
			throw new IOException("Path outside base folder: " + name);
		}
		return target;
	}

}
