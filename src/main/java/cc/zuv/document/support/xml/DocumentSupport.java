/*
 * Contract for loading, editing, saving and XSL-styling one XML document held by the implementing
 * object, as Dom4jDocument does. load, save and styleDocument report success as a boolean, and
 * path arguments select the node to edit.
 */
package cc.zuv.document.support.xml;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;

public interface DocumentSupport {
	String ENCODE_UTF8 = "UTF-8";

	public boolean load(String content);

	public boolean load(File file);

	public boolean load(InputStream stream);

	public boolean save(File file);

	public boolean save(OutputStream stream);

	public void print();

	public String formatString();

	public ElementSupport addRootElement(String name);

	public ElementSupport getRootElement();

	public ElementSupport getElement(String path);

	public void addElement(String path, ElementSupport element);

	public void setText(String path, String value);

	public void setAttribute(String path, String name, String value);

	public boolean styleDocument(String xsl);

	public boolean styleDocument(String xsl, String xml, String html);

}
