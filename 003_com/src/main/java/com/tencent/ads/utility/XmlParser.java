/*
 * Walks DOM trees with slash-separated paths whose segments are element names matched without
 * case, each with an optional 1-based "[n]" or "[*]" index. Single-node lookups follow one child
 * per level through parseNode. List lookups move level by level through parseNodeArray, keeping
 * every matching node. Document overloads start at the root element with index 1, so the first two
 * path segments are skipped, e.g. "/root/a/b". Node overloads start at the given node with index
 * 0, so only the first segment is skipped, e.g. "/a/b". Text results come from getNodeValue as the
 * value of each node's first child.
 */
package com.tencent.ads.utility;

import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XmlParser {

    /**
     * 获取相应path的字符串，path支持对应索引节点，参照xml规范，从设置1开始计数
     * 例如path =
     * leve1/leve2[1]/leve3[5]表示根节点下面类型为leve2的第1个元素下面类型为leve3的第5个元素
     * ,leve4[*]表示的是所有leve4的数组
     * children[1]/children[1]/children[10]表达的是children下面第1个child下面的第
     * 10个child //...
     * 
     * @param doc
     * @param path
     * @return
     */
    public static String getNodeTextValue(Document doc, String path) {
        // Needs at least two segments. With a single segment, parseNode reads path[2] and throws
        // ArrayIndexOutOfBoundsException. Example: "/ads/ad[2]/url" on
        // <ads><ad/><ad><url>x</url></ad></ads> returns "x".
        String[] leveles = path.split("/");
        Element elem = doc.getDocumentElement();
        Node node = parseNode(elem, leveles, 1);
        return getNodeValue(node);

    }

    /**
     * 获取相应path的字符串，path支持对应索引节点，参照xml规范，从设置1开始计数
     * 
     * @param doc
     * @param path
     * @return
     */
    public static String getNodeTextValue(Node doc, String path) {
        // Example: "/ad/url" returns the first text of the first url child under the first ad
        // child of the node.
        String[] leveles = path.split("/");
        Node node = parseNode(doc, leveles, 0);
        return getNodeValue(node);

    }

    /**
     * 获取相应path的字符串，path支持对应索引节点，参照xml规范，从设置1开始计数 path中的数字 *表示的是所有leve
     * 
     * @param doc
     * @param path
     * @return
     */
    public static String[] getNodeTextValueArray(Document doc, String path) {
        // An unmatched level yields an empty array; entries are null where a node has no first
        // child.
        String[] leveles = path.split("/");
        Element elem = doc.getDocumentElement();
        ArrayList<Node> nodes = new ArrayList<Node>();
        nodes.add(elem);
        ArrayList<Node> nodeList = parseNodeArray(nodes, leveles, 1);
        String[] result = new String[nodeList.size()];
        int count = nodeList.size();
        for (int i = 0; i < count; i++) {
            Node node = nodeList.get(i);
            result[i] = getNodeValue(node);
        }
        return result;
    }

    /**
     * 获取相应path的字符串，path支持对应索引节点，参照xml规范，path中的数字 *表示的是所有leve
     * 
     * @param doc
     * @param path
     * @return
     */
    public static ArrayList<String> getNodeTextValueList(Node doc, String path) {
        // Same walk as the Node form of getNodeList, with each node mapped to its first-child
        // value.
        ArrayList<Node> nodeList = getNodeList(doc, path);
        ArrayList<String> result = new ArrayList<String>();
        int count = nodeList.size();
        for (int i = 0; i < count; i++) {
            Node node = nodeList.get(i);
            result.add(getNodeValue(node));
        }
        return result;
    }

    /**
     * 获取相应path的节点列表，path支持对应索引节点，参照xml规范，从设置1开始计数 path中的数字 *表示的是所有leve
     * 
     * @param doc
     * @param path
     * @return
     */
    public static ArrayList<Node> getNodeList(Document doc, String path) {
        // With "[*]" on a level, every match under every parent is kept, e.g. "/ads/ad[*]/url"
        // gives the first url of each ad.
        String[] leveles = path.split("/");
        Element elem = doc.getDocumentElement();
        ArrayList<Node> nodeList = new ArrayList<Node>();
        nodeList.add(elem);
        return parseNodeArray(nodeList, leveles, 1);
    }

    /**
     * 获取相应path的节点列表，path支持对应索引节点，参照xml规范，从设置1开始计数 path中的数字 *表示的是所有leve
     * 
     * @param doc
     * @param path
     * @return
     */
    public static ArrayList<Node> getNodeList(Node doc, String path) {
        // The list starts with the given node alone, so the first segment after the skipped one is
        // matched among its children.
        String[] leveles = path.split("/");
        ArrayList<Node> nodeList = new ArrayList<Node>();
        nodeList.add(doc);
        return parseNodeArray(nodeList, leveles, 0);
    }

    /**
     * 获取节点值
     * 
     * @param node
     * @return
     */
    private static String getNodeValue(Node node) {
        // Returns the first child's node value, which is the text for <a>x</a> but null when the
        // first child is an element. If whitespace text comes first, that whitespace is returned.
        return node != null && node.getFirstChild() != null ? node.getFirstChild().getNodeValue()
                : null;
    }

    /**
     * 递归获取节点,索引设置_current，从1开始
     * 
     * @param elem
     * @param path
     * @param _current
     * @return
     */
    private static Node parseNode(Node elem, String[] path, int _current) {
        // Stops when _current reaches the last segment. The index counts only children with a
        // matching name, so for "ad[2]" a text node between two ads is not counted.
        if (elem == null || _current == path.length - 1) {
            return elem;
        }
        String element = path[_current + 1];
        int index = 1;
        // 元素的名称，不带索引
        String ename = getElementName(element);
        // 元素的索引，从1开始计数
        int eindex = getElementNumber(element);

        NodeList chels = elem.getChildNodes();
        for (int i = 0; i < chels.getLength(); i++) {
            Node cEl = chels.item(i);
            if (cEl.getNodeName().equalsIgnoreCase(ename)) {
                // For "[*]", eindex is -1 and never equals index, so the lookup returns null.
                // "[0]" likewise never matches.
                if (index == eindex) {
                    return parseNode(cEl, path, _current + 1);
                }
                index++;
            }
        }
        return null;
    }

    /**
     * 递归获取一个节点数组,索引设置_current，从1开始 path中的数字 *表示的是所有leve
     * 
     * @param elemList
     * @param path
     * @param _current
     * @return
     */
    private static ArrayList<Node> parseNodeArray(ArrayList<Node> elemList, String[] path,
            int _current) {
        // Unlike parseNode, this is not null-checked, so the list must not contain null nodes.
        if (_current == path.length - 1) {
            return elemList;
        }
        String element = path[_current + 1];
        // 元素的名称，不带索引
        String ename = getElementName(element);
        // 元素的索引，从1开始计数
        int eindex = getElementNumber(element);

        ArrayList<Node> result = new ArrayList<Node>();

        for (Node elem : elemList) {
            NodeList chels = elem.getChildNodes();
            int index = 1;
            for (int i = 0; i < chels.getLength(); i++) {
                Node cEl = chels.item(i);
                if (cEl.getNodeName().equalsIgnoreCase(ename)) {
                    // Any eindex of 0 or less takes all matches, so "[0]" behaves like "[*]" here.
                    // A positive index takes at most one match per parent.
                    if (eindex > 0) {
                        if (index == eindex) {
                            result.add(cEl);
                            break;
                        }
                    } else {
                        // 所有内容都需要
                        result.add(cEl);
                    }
                    index++;
                }
            }
        }

        // 找到节点时才继续向下一层递归
        if (result.size() > 0) {
            // An empty level returns the empty list at once instead of descending further.
            return parseNodeArray(result, path, _current + 1);
        }
        return result;
    }

    /**
     * 获取元素类型名称，不需要索引
     * 
     * @param path
     * @return
     */
    private static String getElementName(String path) {
        // For "leve2[1]" this returns "leve2"; a segment without '[' is returned whole.
        int index = path.indexOf('[');
        if (index == -1) {
            return path;
        } else {
            return path.substring(0, index);
        }
    }

    /**
     * 获取元素索引，从1开始计数
     * 
     * @param path
     * @return
     */
    private static int getElementNumber(String path) {
        // With no bracket the index is 1, so a plain name means the first match. "*" maps to -1.
        // Text that is not a number throws NumberFormatException, and a missing ']' makes
        // substring throw.
        int result = 1;
        int first = path.indexOf('[');
        if (first == -1) {
            return result;
        }
        int last = path.indexOf(']');
        String index = path.substring(first + 1, last);
        if (index.equals("*")) {
            return -1;
        }
        return Integer.parseInt(index);
    }
}
