/*
 * Shows an Image View tab when the packet's requestLine contains IMAGE, decoding responseBytes
 * into an icon inside a scroll pane with a save button under it. The panel is created once per
 * frame and its scroll pane is swapped on every later call, while a non-image packet removes the
 * tab and nulls each image field so the next image packet builds it again.
 */
package belrifen;

import java.awt.BorderLayout;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public final class ImageViewTab {
	PacketEditorFrame viewer;
    public ImageViewTab(PacketEditorFrame viewer) {
    	this.viewer = viewer;
    }
    
    public final void buildImageView() {
    	try {
	        // The IMAGE test is case-sensitive, and a null requestLine counts as not an image.
	        if(this.viewer.packet.requestLine == null || this.viewer.packet.requestLine.indexOf("IMAGE") < 0) {
	            if(this.viewer.imagePanel != null) {
	                this.viewer.tabs.remove(this.viewer.imagePanel);
	                this.viewer.imagePanel = null;
	                this.viewer.imageScrollPane = null;
	                this.viewer.imageLabel = null;
	            }
	
	            return;
	        }
	
	        if(this.viewer.imagePanel == null) {
	        	this.viewer.imagePanel = new JPanel();
	        	this.viewer.imagePanel.setLayout(new BorderLayout());
	        	// This first icon is replaced a few lines below, since every call that gets past
	        	// the guard reaches the scroll pane swap.
	        	this.viewer.imageLabel = new JLabel(new ImageIcon(this.viewer.packet.responseBytes));
	        	this.viewer.imageScrollPane = new JScrollPane(this.viewer.imageLabel);
	        	this.viewer.imagePanel.add("Center", this.viewer.imageScrollPane);
	            JButton saveButton = new JButton("Save Image..");
	            if(this.viewer.packet.httpResourceName != null && this.viewer.packet.httpResourceName.length() > 0) {
	                saveButton.setText("Save " + this.viewer.packet.httpResourceName + "..");
	            }
	            saveButton.addActionListener(new SaveImageListener(this));
	            this.viewer.imagePanel.add("South", saveButton);
	            // The tab is appended after all existing tabs; it is selected only when the frame
	            // has no packets list and the owner has not asked to keep the current selection.
	            this.viewer.tabs.insertTab("Image View", null, this.viewer.imagePanel, null, this.viewer.tabs.getTabCount());
	            if(this.viewer.packets == null && !this.viewer.owner.keepTabSelection) {
	            	this.viewer.tabs.setSelectedIndex(this.viewer.tabs.getTabCount() - 1);
	            }
	        }
	
	        // An empty placeholder pane takes the centre first, so the panel is not left without a
	        // centre component while the real icon is built.
	        this.viewer.imagePanel.remove(this.viewer.imageScrollPane);
	        this.viewer.imageLabel = new JLabel("");
	        this.viewer.imageScrollPane = new JScrollPane(this.viewer.imageLabel);
	        this.viewer.imagePanel.add("Center", this.viewer.imageScrollPane);
	        JScrollPane placeholderPane = this.viewer.imageScrollPane;
	
	        try {
	        	this.viewer.imageLabel = new JLabel(new ImageIcon(this.viewer.packet.responseBytes));
	        	this.viewer.imageScrollPane = new JScrollPane(this.viewer.imageLabel);
	        } catch (Exception ex) {
	        	this.viewer.imageLabel = new JLabel(ex.getMessage());
	        	this.viewer.imageScrollPane = new JScrollPane(this.viewer.imageLabel);
	        	ex.printStackTrace();
	        }
	
	        this.viewer.imagePanel.remove(placeholderPane);
	        this.viewer.imagePanel.add("Center", this.viewer.imageScrollPane);
	        this.viewer.imagePanel.revalidate();
	        this.viewer.imageScrollPane.repaint();
	        this.viewer.imagePanel.repaint();
	        // Both scroll bars return to their minimum so a new image is shown from its top-left
	        // corner.
	        this.viewer.imageScrollPane.getHorizontalScrollBar().setValue(this.viewer.imageScrollPane.getHorizontalScrollBar().getMinimum());
	        this.viewer.imageScrollPane.getVerticalScrollBar().setValue(this.viewer.imageScrollPane.getVerticalScrollBar().getMinimum());
    	} catch (Exception ex) {
    		ex.printStackTrace();
    	}
    }
}
