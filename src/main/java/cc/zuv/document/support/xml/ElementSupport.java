/*
 * Wraps one XML element for reading and editing its name, text, attributes and children. The
 * setters return an ElementSupport so edits can be chained.
 */
package cc.zuv.document.support.xml;

import java.util.List;

public interface ElementSupport {

	public String getName();

	public String getText();

	public ElementSupport setText(String text);

	public String getAttribute(String name);

	public ElementSupport setAttribute(String name, String value);

	public ElementSupport getChild(String name);

	public List<ElementSupport> getChildren();
	
	public List<ElementSupport> getChildren(String name);
	
	public ElementSupport addElement(String name);
}
