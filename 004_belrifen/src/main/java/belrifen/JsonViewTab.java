/*
 * Shows a JSON View tab when JsonContent recognises the packet as JSON, converting the content to
 * XML with JsonContent.toXml, parsing that into a DOM and handing it to an XmlViewPanel tree that
 * is fully expanded. The panel and renderer are created once per frame and the scroll pane is
 * rebuilt on each call; for a non-JSON packet the tab is removed and the panel and renderer fields
 * are cleared.
 */
package belrifen;

import java.awt.BorderLayout;
import java.io.ByteArrayInputStream;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;

public final class JsonViewTab {
    private PacketEditorFrame viewer;
    public JsonViewTab(PacketEditorFrame viewer) {
    	this.viewer = viewer;
    }

    public final void buildJsonView() {
      try {
        if(JsonContent.isJson(this.viewer.packet)) {
        	try {
            	if (this.viewer.xmlPanel == null) {
                    this.viewer.xmlPanel = new JPanel();
                    this.viewer.xmlPanel.setLayout(new BorderLayout());
                    this.viewer.xmlRenderer = new XmlViewPanel("JavaScript Object Notation (JSON) Tree View", this.viewer);
                    this.viewer.xmlRenderer.setToolTipText("Click on a tree leaf to view its value");
                    this.viewer.tabs.insertTab("JSON View", null, this.viewer.xmlPanel, null, this.viewer.tabs.getTabCount());
                    // The new tab is selected only when the frame has no packets list and the
                    // owner does not keep the current tab.
                    if(this.viewer.packets == null && !this.viewer.owner.keepTabSelection) {
                    	this.viewer.tabs.setSelectedComponent(this.viewer.xmlPanel);
                    }
                }
                
                // Convert the JSON content into XML and display it
            	if (this.viewer.xmlRenderer == null) {
            		return;
                }
                // Clean up previous scrollPane
                if(this.viewer.xmlScrollPane != null && this.viewer.xmlPanel != null) {
                	this.viewer.xmlPanel.remove(this.viewer.xmlScrollPane);
                }
                final DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
                // Reject DOCTYPE declarations so no external entities are resolved
                docBuilderFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
                final DocumentBuilder docBuilder = docBuilderFactory.newDocumentBuilder();
                // The XML text is encoded to UTF-8 bytes for the parser; a parse error lands in
                // the inner catch and is only printed.
                final Document doc = docBuilder.parse(new ByteArrayInputStream(JsonContent.toXml(this.viewer.packet).getBytes("UTF-8")));
                this.viewer.xmlRenderer.setDocument(doc);
                this.viewer.xmlRenderer.expandAll();

                this.viewer.xmlScrollPane = new JScrollPane(this.viewer.xmlRenderer);
                this.viewer.xmlPanel.add("Center", this.viewer.xmlScrollPane);
            } catch(Exception ex) {
            	ex.printStackTrace();
            }
        } else {
            if(this.viewer.xmlPanel != null) {
            	this.viewer.tabs.remove(this.viewer.xmlPanel);
            	this.viewer.xmlPanel = null;
	        	this.viewer.xmlRenderer = null;
            }
        }
      } catch(Exception e) {
    	  e.printStackTrace();
      }
    }
}
