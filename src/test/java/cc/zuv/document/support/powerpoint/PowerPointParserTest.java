/*
 * Writes PowerPointParser's fixed two-slide .ppt to a temp file and reads it back. A callback
 * receives the page number, the title and the content of each slide. It expects pages numbered
 * from 1, in slide order.
 */
package cc.zuv.document.support.powerpoint;

import static org.testng.Assert.assertEquals;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.testng.annotations.Test;

public class PowerPointParserTest {

	@Test
	public void reads_back_the_slides_it_wrote() throws IOException {
		File ppt = File.createTempFile("slides", ".ppt");
		PowerPointParser parser = new PowerPointParser();
		parser.poi_write(ppt);
		List<String> slides = new ArrayList<>();
		parser.poi_read(ppt, (page, title, content) -> slides.add(page + "|" + title + "|" + content));
		assertEquals(slides, List.of("1|第一页|POI创建的幻灯片", "2|第二页|不尽长江滚滚来"));
	}
}
