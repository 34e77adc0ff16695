package cc.zuv.document.support.json;

import static org.testng.Assert.assertTrue;

import cc.zuv.document.LogCapture;

import org.testng.annotations.Test;

public class FastJsonExecutorTest {

	@Test
	public void binds_the_shipped_album() {
		try (LogCapture log = new LogCapture(FastJsonExecutor.class)) {
			new FastJsonExecutor().test2();
			assertTrue(log.text().contains("size 2"), log.text());
			assertTrue(log.text().contains("2. 刘若英-后来 我们的爱"), log.text());
		}
	}
}
