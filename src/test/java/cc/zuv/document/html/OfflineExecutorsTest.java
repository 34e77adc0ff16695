/*
 * Runs the xsoup and jsoup example methods and checks, through LogCapture, that known lines appear
 * in what they log. Each capture keeps everything logged since it opened, so every assertion looks
 * at all output up to that point.
 */
package cc.zuv.document.html;

import static org.testng.Assert.assertTrue;

import cc.zuv.document.LogCapture;

import java.io.IOException;

import org.testng.annotations.Test;

public class OfflineExecutorsTest {

	@Test
	public void xsoup_reads_the_songs_of_the_shipped_pages() throws IOException {
		try (LogCapture log = new LogCapture(HtmlXsoupParserExecutor.class)) {
			HtmlXsoupParserExecutor executor = new HtmlXsoupParserExecutor();
			executor.music163();
			// Each song line carries the link, the id taken from it and the song name.
			assertTrue(log.text().contains("item /song?id=185811 185811 七里香"), log.text());
			executor.music163_url();
			assertTrue(log.text().contains("item /song?id=1374051000 1374051000 芒种"), log.text());
			executor.xsoap_load();
			assertTrue(log.text().contains("link https://github.com"), log.text());
			assertTrue(log.text().contains("item b"), log.text());
		}
	}

	@Test
	public void jsoup_parses_html_fragments_and_links() throws IOException {
		try (LogCapture log = new LogCapture(HtmlJsoupParserExecutor.class)) {
			HtmlJsoupParserExecutor executor = new HtmlJsoupParserExecutor();
			// The steps run in this order, and the assertions come after all of them, so each
			// expected line may come from any step.
			executor.initial();
			executor.jsoap_load_html();
			executor.jsoap_load_fregment();
			executor.jsoap_load_attr_text();
			assertTrue(log.text().contains("title First parse text First parse Parsed HTML into a doc."), log.text());
			assertTrue(log.text().contains("body Lorem ipsum."), log.text());
			assertTrue(log.text().contains("An example link. http://example.com/ example"), log.text());
		}
	}
}
