/*
 * Runs two FastJsonExecutor demo methods with the executor's log captured and checks what they
 * log. test2 binds a bundled album and logs its size and numbered songs. test streams a JSON file
 * read from a fixed path, which this test writes first and then restores or deletes.
 */
package cc.zuv.document.support.json;

import static org.testng.Assert.assertTrue;

import cc.zuv.document.LogCapture;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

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

	@Test
	public void streams_past_unknown_keys_and_album_fields() throws IOException {
		// the file that the executor's streaming test reads; whatever stands there is put back after
		File file = new File("/zuv/tmp/qqmusic.json");
		file.getParentFile().mkdirs();
		// Null means no file existed, so the finally block deletes the written one instead of
		// restoring it.
		byte[] kept = file.exists() ? Files.readAllBytes(file.toPath()) : null;
		try (LogCapture log = new LogCapture(FastJsonExecutor.class)) {
			// The JSON mixes keys the reader does not bind (code, and uin with a nested array)
			// with album entries, one of them holding only album_pic_mid, so the streaming has to
			// step over them.
			Files.writeString(file.toPath(), "{\"code\": 0, \"uin\": {\"id\": [1, 2]}, \"cdlist\": [{\"songids\": \"1,2\", \"album_pic_mid\": \"mid1\","
					+ " \"songlist\": [{\"songname\": \"晴天\"}]}, {\"album_pic_mid\": \"mid2\"}], \"cdnum\": 2}");
			new FastJsonExecutor().test();
			assertTrue(log.text().contains("subval mid1\n") && log.text().contains("subval mid2\n"), log.text());
			// The log must end with the last top-level key and its value, so streaming has to get
			// past every nested value before cdnum.
			assertTrue(log.text().endsWith("key cdnum\nval 2"), log.text());
		} finally {
			if (kept == null) {
				Files.delete(file.toPath());
			} else {
				Files.write(file.toPath(), kept);
			}
		}
	}
}
