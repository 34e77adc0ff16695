/*
 * Builds the archive in memory and writes it to the target in one go. write lays out the blocks in
 * sequence and copies the data right after the file header; le starts each header body with its
 * total size, and block puts type and flags before it, computes the header CRC and writes that
 * first.
 */
package cc.zuv.document.support.zip;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.CRC32;

/**
 * Writes a RAR 4 archive byte by byte: marker, main header, one stored file, end of archive.
 */
public class RarFixture {

	public static void write(File target, String name, byte[] data) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(new byte[] { 0x52, 0x61, 0x72, 0x21, 0x1A, 0x07, 0x00 });
		block(out, 0x73, 0, le(13).putShort((short) 0).putInt(0));
		byte[] filename = name.getBytes(StandardCharsets.US_ASCII);
		CRC32 crc = new CRC32();
		crc.update(data);
		ByteBuffer file = le(32 + filename.length).putInt(data.length).putInt(data.length).put((byte) 0).putInt((int) crc.getValue())
				.putInt(0x00210000).put((byte) 20).put((byte) 0x30).putShort((short) filename.length).putInt(0x20).put(filename);
		block(out, 0x74, 0x8000, file);
		out.write(data);
		block(out, 0x7B, 0x4000, le(7));
		Files.write(target.toPath(), out.toByteArray());
	}

	private static ByteBuffer le(int headsize) {
		// The size counts the two CRC bytes, type and flags that block adds; the extra 64 bytes
		// are room only, since block copies just up to the position. For le(13), the size and the
		// 6 bytes after it fill 8, and block adds 5, giving 13.
		ByteBuffer buffer = ByteBuffer.allocate(headsize - 7 + 64).order(ByteOrder.LITTLE_ENDIAN);
		buffer.putShort((short) headsize);
		return buffer;
	}

	/**
	 * HEAD_CRC is the low half of the CRC32 of the header from HEAD_TYPE on.
	 */
	private static void block(ByteArrayOutputStream out, int type, int flags, ByteBuffer rest) {
		byte[] tail = new byte[rest.position()];
		rest.flip();
		rest.get(tail);
		ByteBuffer head = ByteBuffer.allocate(3 + tail.length).order(ByteOrder.LITTLE_ENDIAN).put((byte) type).putShort((short) flags).put(tail);
		CRC32 crc = new CRC32();
		crc.update(head.array());
		out.write((int) crc.getValue() & 0xFF);
		out.write(((int) crc.getValue() >> 8) & 0xFF);
		out.write(head.array(), 0, head.array().length);
	}
}
