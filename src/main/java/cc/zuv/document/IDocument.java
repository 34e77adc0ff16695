package cc.zuv.document;

/**
 * A document that an IParser reads from a producer and writes back to one.
 */
public interface IDocument {

}
