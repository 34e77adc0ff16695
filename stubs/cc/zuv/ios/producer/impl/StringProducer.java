/*
 * Small replacement for the maker's own library class, which cannot be had: called members only.
 */
package cc.zuv.ios.producer.impl;

import cc.zuv.ios.exception.ResourceException;
import cc.zuv.ios.producer.IProducer;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.apache.commons.io.FileUtils;

/**
 * A string, written out in UTF-8.
 */
public class StringProducer implements IProducer {

	private String content;

	public StringProducer consume(String content) {
		this.content = content;
		return this;
	}

	@Override
	public void produce(File target) {
		try {
			FileUtils.writeStringToFile(target, content, StandardCharsets.UTF_8);
		} catch (IOException e) {
			throw new ResourceException("write " + target, e);
		}
	}
}
