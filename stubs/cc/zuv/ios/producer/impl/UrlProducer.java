/*
 * Small replacement for the maker's own library class, which cannot be had: called members only.
 */
package cc.zuv.ios.producer.impl;

import cc.zuv.ios.exception.ResourceException;
import cc.zuv.ios.producer.IProducer;

import java.io.File;
import java.io.IOException;
import java.net.URL;

import org.apache.commons.io.FileUtils;

/**
 * What a URL serves, downloaded when it is written out.
 */
public class UrlProducer implements IProducer {

	private URL url;

	public UrlProducer consume(URL url) {
		this.url = url;
		return this;
	}

	@Override
	public void produce(File target) {
		try {
			FileUtils.copyURLToFile(url, target);
		} catch (IOException e) {
			throw new ResourceException("download " + url, e);
		}
	}
}
