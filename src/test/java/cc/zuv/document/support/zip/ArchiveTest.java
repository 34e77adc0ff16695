/*
 * Round-trips a small folder through each archive helper: Zip4jParser with and without a password,
 * AntParser, JUnrarParser and J7zipParser. folder builds the source tree; RAR input comes from
 * RarFixture, and a zip made by Zip4jParser also feeds J7zipParser. A wrong password or a file
 * that is no zip is expected to fail with ZuvException.
 */
package cc.zuv.document.support.zip;

import static org.testng.Assert.assertEquals;
import static org.testng.Assert.assertFalse;
import static org.testng.Assert.assertThrows;

import cc.zuv.ZuvException;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.testng.annotations.Test;

public class ArchiveTest {

	/**
	 * Returns base/source with a.txt holding CJK text and sub/b.txt; the tests put archives and
	 * output folders beside source, so zipping never takes in its own output.
	 */
	private File folder() throws IOException {
		File base = Files.createTempDirectory("zip").toFile();
		File source = new File(base, "source");
		new File(source, "sub").mkdirs();
		Files.writeString(new File(source, "a.txt").toPath(), "甲乙丙");
		Files.writeString(new File(source, "sub/b.txt").toPath(), "bbb");
		return source;
	}

	private static String read(File file) throws IOException {
		return Files.readString(file.toPath(), StandardCharsets.UTF_8);
	}

	@Test
	public void zip4j_zips_a_folder_and_unzips_it() throws IOException {
		File source = folder();
		File zip = new File(source.getParentFile(), "a.zip");
		File out = new File(source.getParentFile(), "out");
		Zip4jParser parser = new Zip4jParser();
		parser.zip(source, zip);
		parser.unzip(zip, out);
		assertEquals(read(new File(out, "a.txt")), "甲乙丙");
		assertEquals(read(new File(out, "sub/b.txt")), "bbb");
	}

	@Test
	public void zip4j_with_a_password_refuses_the_wrong_one() throws IOException {
		File source = folder();
		File zip = new File(source.getParentFile(), "secret.zip");
		Zip4jParser parser = new Zip4jParser();
		// The archive is protected with "right"; the wrong password must fail before the right one
		// extracts into a separate folder.
		parser.zip(source, zip, "right", false);
		assertThrows(ZuvException.class, () -> parser.unzip(zip, new File(source.getParentFile(), "wrong"), "wrong", Zip4jParser.UNZIP_CS_UTF8));
		File out = new File(source.getParentFile(), "right");
		parser.unzip(zip, out, "right", Zip4jParser.UNZIP_CS_UTF8);
		assertEquals(read(new File(out, "a.txt")), "甲乙丙");
	}

	@Test
	public void zip4j_refuses_a_file_that_is_no_zip() throws IOException {
		File bad = File.createTempFile("bad", ".zip");
		Files.writeString(bad.toPath(), "no zip");
		assertThrows(ZuvException.class, () -> new Zip4jParser().unzip(bad, bad.getParentFile()));
	}

	@Test
	public void ant_zips_a_folder_and_unzips_it() throws IOException {
		File source = folder();
		File zip = new File(source.getParentFile(), "ant.zip");
		File out = new File(source.getParentFile(), "ant");
		AntParser parser = new AntParser();
		parser.zip(source, zip);
		parser.unzip(zip, out);
		assertEquals(read(new File(out, "sub/b.txt")), "bbb");
		assertEquals(read(new File(out, "a.txt")), "甲乙丙");
	}

	@Test
	public void junrar_unzips_a_rar4_archive() throws IOException {
		File base = Files.createTempDirectory("rar").toFile();
		File rar = new File(base, "a.rar");
		// The entry is stored uncompressed, so the check rests on extraction alone.
		RarFixture.write(rar, "hello.txt", "hello rar".getBytes(StandardCharsets.US_ASCII));
		File out = new File(base, "out");
		new JUnrarParser().unzip(rar, out);
		assertEquals(read(new File(out, "hello.txt")), "hello rar");
	}

	@Test
	public void j7zip_unzips_a_rar4_archive_and_a_zip_with_folders() throws IOException {
		File base = Files.createTempDirectory("7z").toFile();
		File rar = new File(base, "a.rar");
		RarFixture.write(rar, "hello.txt", "hello rar".getBytes(StandardCharsets.US_ASCII));
		J7zipParser parser = new J7zipParser();
		parser.unzip(rar, new File(base, "rar"));
		assertEquals(read(new File(base, "rar/hello.txt")), "hello rar");

		File source = folder();
		File zip = new File(base, "b.zip");
		new Zip4jParser().zip(source, zip);
		parser.unzip(zip, new File(base, "zip"));
		assertEquals(read(new File(base, "zip/sub/b.txt")), "bbb");
		// The zip's entries are expected directly under the target folder, with no source folder
		// level.
		assertFalse(new File(base, "zip/source").exists());
	}
}
