/*
 * Tests FreeMarkerParser against a template written to a temporary folder. Rendering to a string
 * and to a file must both fill the two variables with the Chinese values unchanged. A missing
 * template must return false and create no target file.
 */
package cc.zuv.document.freemarker;

import static org.testng.Assert.assertEquals;
import static org.testng.Assert.assertFalse;
import static org.testng.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Map;

import org.testng.annotations.Test;

public class FreeMarkerParserTest {

	@Test
	public void renders_to_a_string_and_to_a_file() throws IOException {
		File folder = Files.createTempDirectory("ftl").toFile();
		Files.writeString(new File(folder, "template.ftl").toPath(), "<h1>${title}</h1><p>${content}</p>");
		// The parser is rooted at the folder, so template names are given relative to it.
		FreeMarkerParser parser = new FreeMarkerParser(folder.getPath());
		Map<String, Object> data = Map.of("title", "测试标题", "content", "不错哦");
		assertEquals(parser.render("template.ftl", data), "<h1>测试标题</h1><p>不错哦</p>");

		File target = new File(folder, "template.html");
		assertTrue(parser.render("template.ftl", data, target));
		assertEquals(Files.readString(target.toPath()), "<h1>测试标题</h1><p>不错哦</p>");

		assertFalse(parser.render("missing.ftl", data, new File(folder, "missing.html")));
		// Checks that a failed render leaves no empty or partial target file behind.
		assertFalse(new File(folder, "missing.html").exists());
	}
}
