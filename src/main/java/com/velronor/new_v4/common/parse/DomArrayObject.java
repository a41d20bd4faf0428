package com.velronor.new_v4.common.parse;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * A node seen as a list: each element child is one item, in document order.
 */
public class DomArrayObject {
	private Node node;
	private List<Node> items = new ArrayList<Node>();

	public DomArrayObject(Node node) {
		this.node = node;
		NodeList children = node.getChildNodes();
		for (int i = 0, size = children.getLength(); i < size; ++i) {
			if (children.item(i).getNodeType() == Node.ELEMENT_NODE) {
				items.add(children.item(i));
			}
		}
	}

	public int size() {
		return items.size();
	}

	public DomObject getDomObject(int index) {
		return new DomObject(items.get(index));
	}

	public DomArrayObject getDomArrayObject(int index) {
		return new DomArrayObject(items.get(index));
	}

	/**
	 * A missing attribute reads as "" and throws NumberFormatException.
	 */
	public int getIntAttribute(String name) {
		return Integer.parseInt(((Element) node).getAttribute(name));
	}
}
