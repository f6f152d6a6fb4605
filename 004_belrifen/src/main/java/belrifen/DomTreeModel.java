package belrifen;

import java.util.Vector;

import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 *  Custom JTree model to represent the parsed XML Dom
 */
public final class DomTreeModel implements TreeModel {
	
	/** owner frame */
	private PacketEditorFrame owner;
	
	/** Reference to the parsed XML Dom */
	public Document document;
	
	/** List of TreeModelListeners */
	Vector<TreeModelListener> listeners = new Vector<TreeModelListener>();
	
	/**
	 * Constructor stores the owner frame.
	 * @param _owner - frame notified when a node is edited
	 */
	public DomTreeModel(final PacketEditorFrame _owner) {
		// The frame is kept so that a rename in valueForPathChanged can be reported back to it.
		owner = _owner;
	}
	
	/**
	 * Adds a treeModelListener - needed by interface.
	 * @param l - a TreeModelListener object
	 */
	public final void addTreeModelListener(final TreeModelListener l) {
		// Duplicate registrations are skipped, so each listener gets one call per event fired by
		// setDocument.
		if(!listeners.contains(l)) listeners.add(l);
	}
	
	
	/**
	 * Removes a treeModelListener - needed by interface.
	 * @param l - a TreeModelListener object
	 */
	public final void removeTreeModelListener(final TreeModelListener l) {
		listeners.remove(l);
	}
	
	/**
	 * Get a child node - needed by interface.
	 * @param parent - the parent node record
	 * @param index - the index of the child
	 * @return an Object representing the child node
	 */
	public final Object getChild(final Object parent, final int index) {
		// Only XmlNode parents have children. Any other object reads as an empty branch.
		if(!(parent instanceof XmlNode)) return null;
		final Element parentElement = ((XmlNode)parent).element;
		// Indexes count element children only. Text, comment and other node types are skipped.
		final Vector<Element> childs = childElements(parentElement);
		// Every call wraps the element in a new XmlNode, so the same DOM element gives distinct
		// wrapper objects. An index outside the element count throws
		// ArrayIndexOutOfBoundsException.
		return new XmlNode(childs.get(index),this);
	}
	
	/**
	 * Get count of a child node - needed by interface.
	 * @param parent - the parent node record
	 * @return an int representing how many child nodes this parent has
	 */
	public final int getChildCount(final Object parent) {
		// Must agree with getChild: the count is of element children only.
		if(!(parent instanceof XmlNode)) return 0;
		final Element parentElement = ((XmlNode)parent).element;
		final Vector<Element> childs = childElements(parentElement);
		return childs.size();
	}
	
	/**
	 * Get the Index of a child node - needed by interface.
	 * @param parent - the parent node record
	 * @param child -  the child node record
	 * @return an int representing the index of the child of the parent
	 */
	public final int getIndexOfChild(final Object parent, final Object child) {
		if(!(parent instanceof XmlNode)) return -1;
			if(!(child instanceof XmlNode)) return -1;
		final Element parentElement = ((XmlNode)parent).element;
		final Element childElement = ((XmlNode)child).element;
		// Compared by reference on the DOM parent. A child wrapper whose element now sits under
		// another parent gives -1.
		if(childElement.getParentNode()!=(parentElement)) return -1;
		final Vector<Element> childs = childElements(parentElement);
		return childs.indexOf(childElement);
	}
	
	/**
	 * Get the root node - needed by interface.
	 * @return an Object as the root node
	 */
	public final Object getRoot() {
		// With no document set, the tree shows nothing.
		if(document==null) return null;
		final Vector<Element> roots = childElements(document);
		// The first element child of the document becomes the root. A document without one gives a
		// null root.
		if(roots.size()>0) return new XmlNode(roots.get(0),this);
		return null;
	}
	
	/**
	 * Ask if the node is a leaf node - needed by interface.
	 * @param node - the tree node record to ask about
	 * @return a boolean value representing if the node is a leaf (true) or a branch (false)
	 */
	public final boolean isLeaf(final Object node) {
		// Anything that is not an XmlNode is drawn as a leaf. An element is a leaf when it has no
		// element children, even if it holds text.
		if(!(node instanceof XmlNode)) return true;
		final Element element = ((XmlNode)node).element;
		final Vector<Element> childs = childElements(element);
		if(childs.size()==0) return true;
		return false;
	}
	
	/**
	 * When the <code>User Object</code> changes value, this method is used
	 * to change the real tree nodes value - needed by interface.
	 * @param path - a TreePath object of where the node is
	 * @param newValue - an Object of the new node value
	 */
	public final void valueForPathChanged(final TreePath path, final Object newValue) {
		// Every path component is assumed to be an XmlNode, so the cast throws for any other
		// value.
		final XmlNode node = (XmlNode)path.getLastPathComponent();
		// An unchanged name returns early, so no rename is made and the owner is not touched.
		if(String.valueOf(node).equals(String.valueOf(newValue))) return;
		node.rename(String.valueOf(newValue));
		// The flag is set before applyXmlEdit runs, so that call already sees it as true.
		owner.xmlEditable=true;
		owner.applyXmlEdit();
	}
	
	/**
	 * Take a Node and returns a Vector of Element objects that are
	 * the childs of the given Node.  Searches only for Elements, if
	 * type of Node is not element, it is ignored.  Creates a Vector of Element
	 * objects and returns it.
	 * @param document - Node to get children from
	 * @return a Vector of Elements
	 */
	private static Vector<Element> childElements(final Node document) {
		// The list is rebuilt on every call, in document order. It is empty when there are no
		// element children.
		final Vector<Element> nodes = new Vector<Element>();
		final NodeList list = document.getChildNodes();
		for(int i=0; i<list.getLength();i++) {
			if(list.item(i).getNodeType()==Node.ELEMENT_NODE) {
				nodes.add((Element)list.item(i));
			}
		}
		return nodes;
	}
	
}
