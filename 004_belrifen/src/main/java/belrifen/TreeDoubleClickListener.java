/*
 * Opens a captured packet when a node of the owner's page tree is double-clicked, using the packet
 * index stored in that node.
 */
package belrifen;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 *  {@code TreeDoubleClickListener}
 *  Class that listens to tree double clicks
 */
final class TreeDoubleClickListener extends MouseAdapter {

	/** owner frame */
	private MainWindow frame;

	/**
	 *  Constructor
	 *  @param window
	 */
	TreeDoubleClickListener(final MainWindow window) {
		frame = window;
	}

	public final void mouseClicked(final MouseEvent evt) {
		if(evt.getClickCount()==2) {
			final TreePath treePath = frame.pageTree.getPathForLocation(evt.getX(),evt.getY());
			// A click outside any row gives no path, so nothing opens.
			if(treePath==null) return;
			final Object[] path = treePath.getPath();
			// Paths shorter than three nodes are skipped, so the root and its direct children
			// never open anything; deeper nodes are expected to hold a CapturedPacket.
			if(path.length<3) return;
			final DefaultMutableTreeNode treeNode = (DefaultMutableTreeNode)path[path.length-1];
			final CapturedPacket packet = (CapturedPacket)treeNode.getUserObject();
			frame.openPacketById(packet.packetIndex,true,true);
		}
	}
	
}
