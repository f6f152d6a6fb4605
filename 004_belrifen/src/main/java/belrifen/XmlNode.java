package belrifen;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

/**
 *  Class used to customize nodes of the JTree
 */
public final class XmlNode {
	
	/** The XML element of this node */
	Element element;
	
	/** Reference to the custom TreeModel */
	private DomTreeModel model;
	
	/**
	 * Constructor stores the Element for the node and the
	 * parent TreeModel
	 * @param _element - Element that represents the node
	 * @param _model - Parent TreeModel where node is
	 */
	public XmlNode(final Element _element, final DomTreeModel _model) {
		// The element is used as given. After rename() it no longer sits in the document.
		element = _element;
		model = _model;
	}
	
	/**
	 * Get all attributes of the element
	 * @return String that is all attributes separated by space
	 */
	public final String getAttributeString() {
		// DOM does not promise any order in a NamedNodeMap, so attribute order in the string may
		// differ from the source.
		final NamedNodeMap attribs = element.getAttributes();
		String answer = "";
		for(int i=0; i<attribs.getLength(); i++) {
			answer += attribs.item(i).getNodeName()+"=\""+XmlViewPanel.escapeXml(attribs.item(i).getNodeValue())+"\" ";
		}
		// Removes the trailing space. No attributes gives an empty string.
		return answer.trim();
	}
	
	/**
	 * Override method to return node name
	 * @return String of the nodes name which should be the tag name
	 */
	public final String toString() {
		return element.getNodeName();
	}
	
	/**
	 * This takes the original Element and makes a new Element with the
	 * newName as tag name and moves all the child nodes and attributes to
	 * the new tag and deletes the original node.
	 * @param newName
	 */
	public final void rename(final String newName) {
		// createElement throws DOMException if newName is not a legal XML name.
		final Element theNewNode = model.document.createElement(newName);
		final NamedNodeMap attribs = element.getAttributes();
		for(int i=0; i<attribs.getLength(); i++) {
			// A copy is attached because an Attr still owned by the old element would make
			// setNamedItem fail.
			final Attr attr = (Attr)model.document.importNode(attribs.item(i), true);
			theNewNode.getAttributes().setNamedItem(attr);
		}
		// appendChild moves each node out of the old element, which ends the loop and keeps child
		// order.
		while(element.hasChildNodes()) {
			theNewNode.appendChild(element.getFirstChild());
		}
		// The old element must have a parent. Wrappers that still hold it are stale afterwards.
		element.getParentNode().replaceChild(theNewNode, element);
	}
	
	/**
	 * Returns the content of the first text child, or an empty string
	 */
	public final String getText() {
		// Only the first Text child is used, and CDATA sections count as Text. Whitespace between
		// child elements can be returned.
		final NodeList list = element.getChildNodes();
		for(int i=0; i<list.getLength();i++) {
			if(list.item(i) instanceof Text) {
				return ((Text)list.item(i)).getTextContent();
			}
		}
		return "";
	}
	
}
