/*
 * updateXmlView reads the current packet's HTTP content. If the trimmed text starts with an XML
 * declaration and parses, the tab is built once and the tree and text are loaded into it;
 * otherwise any existing tab is removed. formatXml instead reparses what was typed into
 * bodyEditor. A non-null viewer.hexPanel is what marks the tab as present.
 */
package belrifen;

import java.awt.BorderLayout;
import java.io.StringReader;

import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.xml.parsers.DocumentBuilderFactory;

import org.fife.ui.rsyntaxtextarea.RSyntaxTextArea;
import org.fife.ui.rtextarea.RTextScrollPane;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;

/**
 * The "XML View" tab of a PacketEditorFrame, shown when the body is an XML document: the node tree
 * (xmlSerializer) above the XML text (bodyEditor), editable in zoom mode.
 */
public final class XmlViewManager {
    private final PacketEditorFrame viewer;

    public XmlViewManager(PacketEditorFrame viewer) {
        this.viewer = viewer;
    }

    private Document parse(String text) {
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            // A document with a DOCTYPE declaration makes parsing fail, so it gets no tab.
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            return factory.newDocumentBuilder().parse(new InputSource(new StringReader(text)));
        } catch (Exception e) {
            return null;
        }
    }

    /** Adds, refreshes or removes the tab for the current packet body. */
    public final void updateXmlView() {
        String text = viewer.packet.getHttpContent();
        // For example, a body beginning "<root>" without a declaration is never parsed and gets no
        // tab.
        Document doc = text == null || !text.trim().startsWith("<?xml") ? null : parse(text.trim());
        if (doc == null) {
            if (viewer.hexPanel != null) {
                viewer.tabs.remove(viewer.hexPanel);
                // Nulling the panel makes the next XML body build a fresh tab.
                viewer.hexPanel = null;
            }
            return;
        }
        if (viewer.hexPanel == null) {
            viewer.hexPanel = new JPanel(new BorderLayout());
            viewer.bodyEditor = new RSyntaxTextArea();
            viewer.bodyEditor.setSyntaxEditingStyle("text/xml");
            // Editability is fixed here from zoomMode; later calls leave an existing editor
            // unchanged.
            viewer.bodyEditor.setEditable(viewer.zoomMode);
            viewer.xmlSerializer = new XmlViewPanel("XML Tree View", viewer);
            JSplitPane split = new JSplitPane(JSplitPane.VERTICAL_SPLIT, viewer.xmlSerializer,
                    new RTextScrollPane(viewer.bodyEditor));
            split.setDividerLocation(300);
            viewer.hexPanel.add(split, BorderLayout.CENTER);
            viewer.tabs.addTab("XML View", viewer.hexPanel);
        }
        viewer.bodyEditor.setText(text.trim());
        viewer.bodyEditor.setCaretPosition(0);
        viewer.xmlSerializer.setDocument(doc);
        viewer.xmlSerializer.expandAll();
    }

    /** Shows the tree of the text in bodyEditor again, after an edit. */
    public final void formatXml() {
        // Without a tab, the text comes from the packet, not from the editor.
        if (viewer.hexPanel == null) {
            updateXmlView();
            return;
        }
        Document doc = parse(viewer.bodyEditor.getText());
        // An edit that no longer parses keeps the previous tree on screen.
        if (doc != null) {
            viewer.xmlSerializer.setDocument(doc);
            viewer.xmlSerializer.expandAll();
        }
    }
}
