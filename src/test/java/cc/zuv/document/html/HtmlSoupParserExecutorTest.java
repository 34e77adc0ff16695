/*
 * Tests HtmlSoupParserExecutor.save against a local JDK HttpServer that serves one page with its
 * stylesheet, script and image. The expected layout is the page saved as the title plus .html,
 * next to a folder of that name holding each resource under its file name. Links in the HTML must
 * be rewritten to that folder, and data: URIs left unchanged. A title that would climb out of the
 * target folder must be refused with IOException.
 */
package cc.zuv.document.html;

import static org.testng.Assert.assertEquals;
import static org.testng.Assert.assertFalse;
import static org.testng.Assert.assertThrows;
import static org.testng.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.apache.commons.io.FileUtils;
import org.testng.annotations.AfterClass;
import org.testng.annotations.BeforeClass;
import org.testng.annotations.Test;

public class HtmlSoupParserExecutorTest {

	private HttpServer server;
	private String base;

	/**
	 * Registers a handler that always answers 200 with the body encoded as UTF-8. The declared
	 * length is the byte count rather than the character count, so non-ASCII bodies are sent
	 * whole.
	 */
	private void serve(String path, String type, String body) {
		server.createContext(path, exchange -> {
			byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().add("Content-Type", type);
			exchange.sendResponseHeaders(200, bytes.length);
			try (OutputStream os = exchange.getResponseBody()) {
				os.write(bytes);
			}
		});
	}

	@BeforeClass
	public void start() throws IOException {
		// Port 0 lets the system pick a free port, which is read back into base after the server
		// starts.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		serve("/page.html", "text/html; charset=utf-8", "<html><head><title>saved</title><link rel=\"stylesheet\" href=\"css/site.css\">"
				+ "<script src=\"js/app.js\"></script></head><body><img src=\"img/logo.png\" alt=\"logo\"><img src=\"data:image/gif;base64,R0lGODlhAQABAAAAACw=\"></body></html>");
		// This title names a path two levels above the folder it would be saved in.
		serve("/evil.html", "text/html", "<html><head><title>../../outside</title></head><body></body></html>");
		serve("/css/site.css", "text/css", "body { color: red; }");
		serve("/js/app.js", "text/javascript", "var a = 1;");
		// The image body is plain text, since the test only checks that it is copied byte for
		// byte.
		serve("/img/logo.png", "image/png", "PNG");
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@AfterClass
	public void stop() {
		// A delay of 0 stops the server at once, without waiting for open exchanges.
		server.stop(0);
	}

	@Test
	public void save_downloads_the_page_and_its_resources() throws IOException {
		File folder = Files.createTempDirectory("save").toFile();
		new HtmlSoupParserExecutor().save(base + "/page.html", folder);
		assertEquals(Files.readString(new File(folder, "saved/site.css").toPath()), "body { color: red; }");
		assertEquals(Files.readString(new File(folder, "saved/app.js").toPath()), "var a = 1;");
		assertEquals(Files.readString(new File(folder, "saved/logo.png").toPath()), "PNG");
		String html = Files.readString(new File(folder, "saved.html").toPath());
		assertTrue(html.contains("href=\"saved/site.css\""), html);
		assertTrue(html.contains("src=\"saved/app.js\""), html);
		assertTrue(html.contains("src=\"saved/logo.png\""), html);
		assertTrue(html.contains("src=\"data:image/gif;base64,R0lGODlhAQABAAAAACw=\""), html);
	}

	@Test
	public void save_beside_a_bare_name_writes_in_the_working_folder() throws IOException {
		// A bare target name has no parent folder, so the output lands in the working folder. The
		// finally block removes it even if the assertion fails.
		File folder = new File("saved");
		File html = new File("saved.html");
		try {
			new HtmlSoupParserExecutor().save(base + "/page.html", new File("page.html"));
			assertTrue(html.isFile() && new File(folder, "logo.png").isFile());
		} finally {
			FileUtils.deleteQuietly(folder);
			html.delete();
		}
	}

	@Test
	public void save_refuses_a_title_that_leads_outside_the_folder() throws IOException {
		// The folder sits two levels below root, so following the title would reach root itself.
		File root = Files.createTempDirectory("evil").toFile();
		File folder = new File(root, "a/b");
		folder.mkdirs();
		assertThrows(IOException.class, () -> new HtmlSoupParserExecutor().save(base + "/evil.html", folder));
		// the title "../../outside" leads from the folder to root
		assertFalse(new File(root, "outside").exists());
		assertFalse(new File(root, "outside.html").exists());
	}
}
