package belrifen;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeCellRenderer;

/**
 * {@code XmlCellRenderer}
 * Class used to customize nodes of the JTree
 */
final class XmlCellRenderer implements TreeCellRenderer {
	
	/** Default renderer that does most of the work for getTreeCellRendererComponent() */
	private DefaultTreeCellRenderer delegate = new DefaultTreeCellRenderer();
	
	/**
	 * Constructor for a cell renderer used to make the JTree look correctly.
	 * @param panel - the XmlViewPanel that contains the tree
	 */
	public XmlCellRenderer(final XmlViewPanel panel) {
		// nothing needs to be initially set
	}
	
	/**
	 * Create the Object that draws the cell, delegate it most of the work
	 * @param tree - JTree object tree rendering is for
	 * @param value - Object as value of this cell
	 * @param sel  boolean true if the tree node is selected
	 * @param expanded - boolean true if the tree node is expanded
	 * @param leaf - boolean true if the tree node is a leaf
	 * @param row int given row number
	 * @param hasFocus - boolean true if tree node has focus
	 * @return Component to render the tree node
	 */
	public final Component getTreeCellRendererComponent(final JTree tree,final Object value,final boolean sel,final boolean expanded,final boolean leaf,final int row,final boolean hasFocus) {
		// One shared component is set up and returned for every cell, so any property set here
		// carries over to later cells.
		delegate.getTreeCellRendererComponent(tree,value,sel,expanded,leaf,row,hasFocus);
		if(leaf) {
			// Leaf values are cast to XmlNode.
			final XmlNode node = (XmlNode)value;
			final String text = node.getText();
			// Text over 80 characters goes in a 500-wide HTML div, so the tooltip wraps instead of
			// running as one line.
			if(text.length()>80) delegate.setToolTipText("<html><div width=500>"+text+"</div></html>");
			else delegate.setToolTipText(text);
		}
		else {
			// Clears the tooltip left on the shared component by a leaf drawn earlier.
			delegate.setToolTipText(null);
		}
		return delegate;
	}
	
}
