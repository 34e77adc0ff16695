package cc.zuv.document;

import cc.zuv.ios.producer.IProducer;

/**
 * Reads a document from a producer and hands it back as one.
 */
public interface IParser {

	IDocument parse(IProducer producer);

	/**
	 * The reverse of parse: turns a document back into a producer.
	 */
	IProducer persist(IDocument document);
}
