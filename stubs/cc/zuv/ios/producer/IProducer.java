/*
 * Small replacement for the maker's own library class, which cannot be had: called members only.
 */
package cc.zuv.ios.producer;

import java.io.File;

/**
 * A source of content, consumed first and then written out.
 */
public interface IProducer {

	void produce(File target);
}
