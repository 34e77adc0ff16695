/*
 * Checks VCardParserExecutor through its log. write must log a version 4.0 card with the
 * structured name, and read must then log the full name and last name; one LogCapture collects
 * both.
 */
package cc.zuv.document.support.vcard;

import static org.testng.Assert.assertTrue;

import cc.zuv.document.LogCapture;

import org.testng.annotations.Test;

public class VCardParserExecutorTest {

	@Test
	public void writes_and_reads_a_card() {
		try (LogCapture log = new LogCapture(VCardParserExecutor.class)) {
			VCardParserExecutor executor = new VCardParserExecutor();
			executor.write();
			assertTrue(log.text().contains("VERSION:4.0"), log.text());
			assertTrue(log.text().contains("N:Doe;Jonathan;;Mr;"), log.text());
			executor.read();
			assertTrue(log.text().contains("fullname John Doe"), log.text());
			assertTrue(log.text().contains("lastname Doe"), log.text());
		}
	}
}
