package belrifen;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.ToolTipManager;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreePath;

import org.w3c.dom.Document;

/**
 * {@code XmlViewPanel}
 * Panel that shows the packet Xml as a tree
 */
public final class XmlViewPanel extends JPanel {
	
	/** Tree onject used to show packet Xml */
	private JTree tree;
	
	/** Custom JTree model representing the XML */
	private DomTreeModel treeModel;
	
	/** Xml text rebuilt from the tree */
	private String xmlText;
	
	/** Owner window */
	private PacketEditorFrame owner;
	
	/**
	 * Keeps the editor's first line and its newline, then rebuilds the rest from the tree. Text
	 * with no newline gives an empty prefix, because indexOf gives -1 and the cut is at 0.
	 */
	public final String getXmlText() {
		String text = owner.bodyEditor.getText();
		final int cutIt = text.indexOf("\n")+1;
		xmlText = text.substring(0,cutIt);
		appendNode((XmlNode)tree.getModel().getRoot());
		return xmlText;
	}
	
	private void appendNode(final XmlNode node) {
		// Writes the first text child right after the start tag, then the children. For example,
		// <a x="1">hi</a> followed by a newline.
		if(node.getAttributeString().length()>0) xmlText += "<"+node+" "+node.getAttributeString()+">"+escapeXml(node.getText());
		else xmlText += "<"+node+">"+escapeXml(node.getText());
		for(int i=0; i<tree.getModel().getChildCount(node);i++) {
			appendNode((XmlNode)tree.getModel().getChild(node,i));
		}
		// Each closing tag ends a line, so nested elements come out one per line.
		xmlText += "</"+node+">\n";
	}
	
	static String escapeXml(final String s) {
		if(s==null) return s;
		return s.replace("&","&amp;").replace("<","&lt;").replace(">","&gt;").replace("\"","&quot;");
	}
	
	/**
	 * Method to expand all your nodes
	 */
	public final void expandAll() {
		// getRowCount is read again on every pass. Rows revealed by an expansion are reached and
		// expanded too.
		for(int i=0; i<tree.getRowCount(); i++) {
			tree.expandRow(i);
		}
	}
	
	/**
	 * Constructor builds the tree and sets up handler to selections in tree.
	 * @param name - label shown above the tree
	 * @param _owner - owner window
	 */
	public XmlViewPanel(final String name, final PacketEditorFrame _owner) {
		owner = _owner;
		setLayout(new BorderLayout());
		final JLabel nameLabel = new JLabel(name);
		add(nameLabel,BorderLayout.NORTH);
		treeModel = new DomTreeModel(_owner);
		tree = new JTree();
		tree.setModel(treeModel);
		tree.setShowsRootHandles(true);
		// In zoom mode the tree is editable and a single click toggles expansion.
		if(owner.zoomMode) {
			tree.setEditable(true);
			tree.setToggleClickCount(1);
			tree.setToolTipText("Double click on a node to edit it");
		}
		else tree.setEditable(false);
		// A JTree must be registered before the renderer's per-cell tooltips are shown.
		ToolTipManager.sharedInstance().registerComponent(tree);
		final XmlCellRenderer ren = new XmlCellRenderer(this);
		tree.setCellRenderer(ren);
		final JScrollPane scroller = new JScrollPane(tree);
		scroller.setPreferredSize(new Dimension(300,400));
		add(scroller,BorderLayout.CENTER);
		// The text field is created here and stored on the owner, and SelectionHandler writes into
		// it.
		owner.replaceText = new JTextField();
		if(owner.zoomMode) owner.replaceText.setEditable(true);
		else owner.replaceText.setEditable(false);
		add(owner.replaceText,BorderLayout.SOUTH);
		tree.addTreeSelectionListener(new SelectionHandler(owner));
	}
	
	/**
	 * Create a TreeModelEvent and fire it off to any listeners of the tree model the new document structure
	 * @param doc
	 */
	public final void setDocument(final Document doc) {
		final DomTreeModel model = treeModel;
		model.document = doc;
		// The event path is the new root. Listeners rebuild the whole tree from it.
		final TreeModelEvent newRoot = new TreeModelEvent(model, new TreePath(model.getRoot()));
		for(final TreeModelListener l : model.listeners) {
			l.treeStructureChanged(newRoot);
		}
	}
	
}
