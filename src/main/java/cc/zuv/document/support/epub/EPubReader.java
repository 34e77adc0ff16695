/*
 * Declares the EPubReader class, which has no fields or methods.
 */
package cc.zuv.document.support.epub;

public class EPubReader {

}
