/*
 * Adapts a single dom4j Element to ElementSupport, so every query or edit acts on that shared
 * node. Child lookups wrap the dom4j children in fresh Dom4jElement objects, so two calls return
 * different wrappers for the same node.
 */
package cc.zuv.document.support.xml.dom4j;

import cc.zuv.document.support.xml.ElementSupport;

import java.util.ArrayList;
import java.util.List;

import org.dom4j.Element;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Dom4jElement implements ElementSupport {
	private static final Logger log = LoggerFactory
			.getLogger(Dom4jElement.class);
	private Element m_element;

	public Dom4jElement(Element element) {
		m_element = element;
	}

	/**
	 * Package-private so Dom4jDocument.addElement can unwrap the dom4j node.
	 */
	Element getElement() {
		return m_element;
	}

	@Override
	public String getName() {
		return m_element.getName();
	}

	@Override
	public String getText() {
		// getTextTrim trims the ends and collapses inner whitespace, so "  a   b " reads back as
		// "a b".
		return m_element.getTextTrim();
	}

	@Override
	public ElementSupport setText(String value) {
		m_element.setText(value);
		return this;
	}

	@Override
	public String getAttribute(String name) {
		// Returns null when no attribute of that name exists.
		return m_element.attributeValue(name);
	}

	@Override
	public ElementSupport setAttribute(String name,
			String value) {
		m_element.addAttribute(name, value);
		return this;
	}

	@Override
	public ElementSupport getChild(String name) {
		return new Dom4jElement(m_element.element(name));
	}

	@Override
	public List<ElementSupport> getChildren() {
		List<ElementSupport> list = new ArrayList<ElementSupport>();
		List<Element> elements = m_element.elements();
		for (Element ele : elements) {
			list.add(new Dom4jElement(ele));
		}
		return list;
	}

	@Override
	public List<ElementSupport> getChildren(String name) {
		List<ElementSupport> list = new ArrayList<ElementSupport>();
		// Only direct children with that name are listed; deeper descendants are not searched.
		List<Element> elements = m_element.elements(name);
		for (Element ele : elements) {
			list.add(new Dom4jElement(ele));
		}
		return list;
	}

	@Override
	public ElementSupport addElement(String name) {
		Element e = m_element.addElement(name);
		return new Dom4jElement(e);
	}

}
