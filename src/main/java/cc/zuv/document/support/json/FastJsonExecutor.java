/*
 * Reads a music listing JSON in two ways. test walks a file on disk token by token with fastjson's
 * streaming JSONReader and logs selected keys and album_pic_mid values. test2 loads a class-path
 * copy, binds it onto the nested QQMusic, QQAlbum, QQSong and QQSinger beans with
 * JSON.parseObject, and logs the songs of the first album. The streaming walk needs every
 * startObject or startArray matched by its end call, and each value consumed before the next key
 * is read.
 */
package cc.zuv.document.support.json;

import cc.zuv.ios.producer.impl.ClassPathProducer;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONReader;

import java.io.FileReader;
import java.io.IOException;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.testng.annotations.AfterMethod;
import org.testng.annotations.BeforeMethod;
import org.testng.annotations.Test;

public class FastJsonExecutor {
	private static final Logger log = LoggerFactory.getLogger(FastJsonExecutor.class);

	@BeforeMethod
	public void initial() {
		log.info("[initial]");
	}

	@AfterMethod
	public void destroy() {
		log.info("[destroy]");
	}

	@Test
	public void test() throws IOException {
		log.info("[test]");
		String path = "/zuv/tmp/qqmusic.json";

		// try-with-resources closes the reader when the walk ends or when a read throws.
		try (JSONReader reader = new JSONReader(new FileReader(path))) {
			// Expects the root of the document to be an object.
			reader.startObject();

			while (reader.hasNext()) {
				String key = reader.readString();
				log.info("key {}", key);

				// Each known key has to read its value with the matching type; a key that is not
				// listed has its value read and passed over, so the next readString gets a key.
				if ("accessed_favbase".equalsIgnoreCase(key)) {
					int val = reader.readInteger();
					log.info("val {}", val);
				} else if ("accessed_plaza_cache".equalsIgnoreCase(key)) {
					int val = reader.readInteger();
					log.info("val {}", val);
				} else if ("cdlist".equalsIgnoreCase(key)) {
					// cdlist holds an array of album objects, and each one is walked field by
					// field below.
					reader.startArray();
					while (reader.hasNext()) {
						// Every field of an album object is read before endObject; only album_pic_mid
						// is logged.
						reader.startObject();
						while (reader.hasNext()) {
							String subkey = reader.readString();
							log.info("subkey {}", subkey);

							if ("album_pic_mid".equalsIgnoreCase(subkey)) {
								String subval = reader.readString();
								log.info("subval {}", subval);
							} else {
								reader.readObject();
							}
						}

						// Closes the album object; it has to follow the inner loop, which stops
						// once no field is left.
						reader.endObject();
					}

					reader.endArray();
				} else if ("cdnum".equalsIgnoreCase(key)) {
					int val = reader.readInteger();
					log.info("val {}", val);
				} else if ("code".equalsIgnoreCase(key)) {
					int val = reader.readInteger();
					log.info("val {}", val);
				} else if ("login".equalsIgnoreCase(key)) {
					String val = reader.readString();
					log.info("val {}", val);
				} else if ("realcdnum".equalsIgnoreCase(key)) {
					int val = reader.readInteger();
					log.info("val {}", val);
				} else if ("subcode".equalsIgnoreCase(key)) {
					int val = reader.readInteger();
					log.info("val {}", val);
				} else {
					reader.readObject();
				}
			}

			reader.endObject();
		}
	}

	@Test
	public void test2() {
		log.info("[test2]");
		// Loads the whole file from the class path as one string before binding, unlike test,
		// which streams from a fixed disk path.
		String content = new ClassPathProducer().consume("qqmusic.json").string();
		QQMusic qqmusic = JSON.parseObject(content, QQMusic.class);
		// Returns quietly when cdlist is missing or empty, so the get(0) below always has an
		// element.
		if ((qqmusic.getCdlist() == null) || qqmusic.getCdlist().size() == 0) {
			return;
		}

		QQAlbum cd = qqmusic.getCdlist().get(0);
		int size = cd.getSonglist().size();
		log.info("size {}", size);
		List<QQSong> songs = cd.getSonglist();
		for (int i = 0; i < size; i++) {
			QQSong song = songs.get(i);
			String name = song.getSongname();
			String album = song.getAlbumname();
			// Only the first singer of each song is logged, giving lines such as "1.
			// singer-songname album".
			String singer = song.getSinger().get(0).getName();

			log.info("{}. {}-{} {}", i + 1, singer, name, album);
		}
	}

	/**
	 * Bean tree that parseObject fills through these setters; fastjson skips JSON fields that have
	 * no matching property.
	 */
	public static class QQMusic {
		private List<QQAlbum> cdlist;

		public List<QQAlbum> getCdlist() {
			return cdlist;
		}

		public void setCdlist(List<QQAlbum> cdlist) {
			this.cdlist = cdlist;
		}
	}

	public static class QQAlbum {
		private String songids;
		private List<QQSong> songlist;

		public String getSongids() {
			return songids;
		}

		public List<QQSong> getSonglist() {
			return songlist;
		}

		public void setSongids(String songids) {
			this.songids = songids;
		}

		public void setSonglist(List<QQSong> songlist) {
			this.songlist = songlist;
		}
	}

	public static class QQSong {
		private String songname;
		private String albumname;
		private List<QQSinger> singer;

		public String getSongname() {
			return songname;
		}

		public String getAlbumname() {
			return albumname;
		}

		public List<QQSinger> getSinger() {
			return singer;
		}

		public void setSongname(String songname) {
			this.songname = songname;
		}

		public void setAlbumname(String albumname) {
			this.albumname = albumname;
		}

		public void setSinger(List<QQSinger> singer) {
			this.singer = singer;
		}
	}

	public static class QQSinger {
		private String name;

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}
	}
}
