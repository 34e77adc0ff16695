/*
 * Implements the document parser interface for HTML, pairing a parse method that takes a producer
 * with a persist method that turns a document back into a producer.
 */
package cc.zuv.document.html;

import cc.zuv.document.IDocument;
import cc.zuv.document.IParser;
import cc.zuv.ios.producer.IProducer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 解析Html内容
 * 
 * <p>
 * HtmlSoupParser
 * </p>
 */
public class HtmlSoupParser implements IParser {

	private final static Logger log = LoggerFactory.getLogger(HtmlSoupParser.class);

	@Override
	public IDocument parse(IProducer producer) {
		return null;
	}

	@Override
	public IProducer persist(IDocument document) {
		return null;
	}

}
