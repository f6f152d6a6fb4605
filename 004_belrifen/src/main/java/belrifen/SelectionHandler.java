package belrifen;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

/**
 * {@code SelectionHandler}
 * Class that handles someone selecting one of the nodes in the tree
 */
public final class SelectionHandler implements TreeSelectionListener {
	
	/** owner frame */
	private PacketEditorFrame owner;
	
	/**
	 * Constructor stores the owning frame for future use.
	 *@param _owner - frame that owns this handler
	 */
	public SelectionHandler(final PacketEditorFrame _owner) {
		owner = _owner;
	}
	
	/**
	 * Process the fact that someone selected a node - updates the jTextField at the
	 * bottom of the view panel that shows the content of an XML node
	 * @param event - a TreeSelectionEvent to be processed
	 */
	public final void valueChanged(final TreeSelectionEvent event) {
		// Any selection that is not an XmlNode leaves the stored node and the field text
		// unchanged.
		final Object selectionObject = event.getPath().getLastPathComponent();
		if(selectionObject instanceof XmlNode) {
			// The stored wrapper points at a DOM element. It goes stale if that element is later
			// renamed.
			owner.xmlNodeHolder = (XmlNode)selectionObject;
			owner.replaceText.setText(((XmlNode)selectionObject).getText());
		}
	}
	
}
