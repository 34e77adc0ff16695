/*
 * Small replacement for the maker's own library class, which cannot be had: called members only.
 */
package cc.zuv.ios.producer.impl;

import cc.zuv.ios.exception.ResourceException;
import cc.zuv.ios.producer.IProducer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.apache.commons.io.FileUtils;

/**
 * Content of a class path resource.
 */
public class ClassPathProducer implements IProducer {

	private byte[] content;

	public ClassPathProducer consume(String name) {
		try (InputStream in = Thread.currentThread().getContextClassLoader().getResourceAsStream(name)) {
			if (in == null) {
				throw new IOException("no class path resource " + name);
			}
			content = in.readAllBytes();
			return this;
		} catch (IOException e) {
			throw new ResourceException("read " + name, e);
		}
	}

	public String string() {
		return new String(content, StandardCharsets.UTF_8);
	}

	@Override
	public void produce(File target) {
		try {
			FileUtils.writeByteArrayToFile(target, content);
		} catch (IOException e) {
			throw new ResourceException("write " + target, e);
		}
	}
}
