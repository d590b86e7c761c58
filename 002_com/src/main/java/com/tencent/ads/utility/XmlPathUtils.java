/*
 * Reads text values from a DOM tree using slash-separated paths whose segments may carry a 1-based
 * index such as "item[2]" or "[*]" for all matches. Single-node lookups walk one child per segment
 * with findNode. Multi-node lookups widen a node list level by level with findNodes. The first
 * path segment always stands for the starting node and is skipped without checking its name.
 */
package com.tencent.ads.utility;

import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XmlPathUtils {

	/**
	 * 使用完整路径选择唯一一个节点
	 * @param path 以/分割的路径
	 * @return 节点值
	 */
	public static String getXmlValue(Document document, String path) {
		// E.g. "rss/channel/title" skips "rss", takes the first "channel" under the root element,
		// then its first "title".
		String[] paths = path.split("/");

		/**
		 * 找到顶级元素
		 */
		Element topNode = document.getDocumentElement();

		/**
		 * 从第1级开始查找（跳过顶级元素)
		 */
		Node finalNode = findNode(topNode, paths, 1);
		// Yields null when any step is missing or the node's first child is not a text-bearing
		// node.
		String finalNodeValue = getNodeText(finalNode);

		return finalNodeValue;
	}
	
	/**
	 * 以Node为根选择唯一一个节点
	 * @param parNode 根
	 * @param path 相对路径
	 * @return
	 */
	public static String getNodeXmlValue(Node parNode, String path) {
		String paths[] = path
				.split("/");
		// The first segment names parNode itself, e.g. from an item node "item/title" reads that
		// item's title.
		Node finalNode = findNode(parNode, paths, 0);
		String finalNodeValue = getNodeText(finalNode);
		return finalNodeValue;
	}
	
	public static ArrayList<String> getNodeXmlValues(Node parNode, String path) {
		ArrayList<Node> finalNodes = selectChildNodes(parNode, path);
        ArrayList<String> finalNodeValues = new ArrayList<String>();
        int nodeCount = finalNodes.size();
        for (int i = 0; i < nodeCount; i++) {
        	Node childNode = finalNodes.get(i);
        	// Nodes whose first child has no value add null entries, so the list stays the same
        	// length as the node list.
        	String childNodeValue = getNodeText(childNode);
        	finalNodeValues.add(childNodeValue);
        }
        return finalNodeValues;
	}
	
	public static ArrayList<Node> selectNodes(Document document, String path) {
		String[] paths = path.split("/");

		Element topNode = document.getDocumentElement();

		ArrayList<Node> finalNodes = new ArrayList<Node>();
		finalNodes.add(topNode);
		
		// Starts from the root element at index 1, matching getXmlValue's skip of the top segment.
		finalNodes = findNodes(finalNodes, paths, 1);
		return finalNodes;
	}
	
	public static ArrayList<Node> selectChildNodes(Node parNode, String path) {
		String paths[] = path
				.split("/");
		ArrayList<Node> finalNodes = new ArrayList<Node>();
		finalNodes.add(parNode);
		finalNodes = findNodes(finalNodes, paths, 0);
		return finalNodes;
	}
	
	private static String getNodeText(Node node) {
		String text = null;
		if (node != null && node.getFirstChild() != null) {
			// Only the first child's value is taken, so text after a child element or split text
			// nodes are not joined.
			text = node.getFirstChild().getNodeValue();
		}
		return text;
	}

	/**
	 * index marks the segment already matched by node; it looks for the next segment's tag among
	 * direct children, compared case-insensitively, and recurses on the tagIndex-th match.
	 */
	private static Node findNode(Node node, String[] paths, int index) {
		if (node == null) {
			return node;
		}

		if (index == paths.length - 1) {
			return node;
		} else {
			String tagNameWithIndex = paths[index + 1];
			String tagName = getTagName(tagNameWithIndex);
			int tagIndex = getTagIndex(tagNameWithIndex);
			int count = 1;

			NodeList children = node.getChildNodes();
			for (int i = 0; i < children.getLength(); i++) {
				Node child = children.item(i);
				String childName = child.getNodeName();
				if (childName.equalsIgnoreCase(tagName)) {
					// With "[*]" the index is -1 and no count equals it, so this single-node walk
					// finds nothing.
					if (count == tagIndex) {
						// 进入下一级节点
						return findNode(child, paths, index + 1);
					}
					count++;
				}
			}
		}
		return null;
	}

	/**
	 * Keeps every parent's matches at each level, so "a/b/c" collects c children from all b
	 * children of all a nodes.
	 */
	private static ArrayList<Node> findNodes(ArrayList<Node> parNodes, String[] paths,
			int index) {
		if (index == paths.length - 1) {
			return parNodes;
		} else {
			String tagNameWithIndex = paths[index + 1];
			String tagName = getTagName(tagNameWithIndex);
			int tagIndex = getTagIndex(tagNameWithIndex);
			
			ArrayList<Node> finalNodes = new ArrayList<Node>();
			
			for (Node parNode : parNodes) {
				int count = 1;
				
				NodeList children = parNode.getChildNodes();
				for (int i = 0; i < children.getLength(); i++) {
					Node child = children.item(i);
					String childName = child.getNodeName();
					if (childName.equalsIgnoreCase(tagName)) {
						// An index of 0 or less, including "[*]", takes every matching child; a
						// positive index takes only the nth match in each parent.
						if (tagIndex > 0) {
							if (count == tagIndex) {
								// 添加到最终
								finalNodes.add(child);
								break;
							}
						} else {
							// 添加到最终
							finalNodes.add(child);
						}
						count++;
					}
				}
			}
			
			// An empty level ends the walk early and returns an empty list.
			if (finalNodes.size() <= 0) {
				return finalNodes;
			} else {
				return findNodes(finalNodes, paths, index + 1);
			}
		}
	}
	
	private static String getTagName(String tagNameWithIndex) {
		int index = tagNameWithIndex.indexOf("[");
		if (index == -1) {
			return tagNameWithIndex;
		}
		return tagNameWithIndex.substring(0, index);
	}

	private static int getTagIndex(String tagNameWithIndex) {
		int index = tagNameWithIndex.indexOf("[");
		if (index == -1) {
			return 1;
		}

		// A non-numeric index other than "*" makes parseInt throw NumberFormatException.
		int indexEnd = tagNameWithIndex.indexOf("]");
		String indexStr = tagNameWithIndex.substring(index + 1, indexEnd);
		if (indexStr.equals("*")) {
			return -1;
		} else {
			return Integer.parseInt(indexStr);
		}
	}
}
