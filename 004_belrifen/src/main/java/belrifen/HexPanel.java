/*
 * Builds the bytes tab of a packet editor and stores each widget it creates in a field of the
 * owning viewer, where other classes read them. buildView must run once before refreshView,
 * because refreshView fills the table model and text area that buildView creates.
 */
package belrifen;

import java.awt.BorderLayout;
import java.nio.charset.StandardCharsets;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.text.DefaultCaret;
import javax.swing.text.Highlighter;

/**
 * The bytes tab of a PacketEditorFrame: a table with one row per packet byte beside the packet as
 * text (one char per byte), and a find field above them. The selected text (a match) is painted pink.
 */
public final class HexPanel {
    PacketEditorFrame viewer;

    public HexPanel(PacketEditorFrame viewer) {
        this.viewer = viewer;
    }

    public final void buildView() {
        viewer.tableListener = new HexTableModel(viewer);
        viewer.tableListener.setColumnIdentifiers(viewer.columnNames);
        viewer.table = new JTable(viewer.tableListener);
        viewer.table.getSelectionModel().addListSelectionListener(viewer);
        viewer.tableScrollPane = new JScrollPane(viewer.table);
        viewer.textArea = new JTextArea();
        viewer.textArea.setLineWrap(true);
        viewer.textArea.setEditable(false);
        final SearchHighlightPainter painter = new SearchHighlightPainter(this);
        // The caret's selection painter is replaced, so selected text, such as a find match, is
        // drawn by the search painter instead of in the default colour.
        viewer.textArea.setCaret(new DefaultCaret() {
            @Override
            protected Highlighter.HighlightPainter getSelectionPainter() {
                return painter;
            }
        });
        viewer.textScrollPane = new JScrollPane(viewer.textArea);
        viewer.findField = new JTextField(20);
        viewer.findField.setToolTipText("Search the packet text");
        viewer.findField.addKeyListener(new SearchBarKeyListener(this));
        JPanel searchPanel = new SearchIconPanel();
        searchPanel.setLayout(new BorderLayout());
        searchPanel.add(new JLabel(" Find "), BorderLayout.WEST);
        searchPanel.add(viewer.findField, BorderLayout.CENTER);
        // The table goes on the left and the text on the right, with the divider starting 260
        // pixels from the left edge.
        JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, viewer.tableScrollPane, viewer.textScrollPane);
        split.setDividerLocation(260);
        viewer.headerPanel = new JPanel(new BorderLayout());
        viewer.headerPanel.add(searchPanel, BorderLayout.NORTH);
        viewer.headerPanel.add(split, BorderLayout.CENTER);
        viewer.tabs.addTab("Bytes", viewer.headerPanel);
        viewer.tabs.addChangeListener(viewer);
        refreshView();
    }

    /** Refills the table and the text from the packet bytes. */
    public final void refreshView() {
        viewer.tableListener.load(viewer.packet.packetbytes);
        // Decoding as ISO-8859-1 maps each byte to exactly one char, so a text offset equals the
        // matching table row index. Putting the caret back at the start keeps the view from
        // staying scrolled to an old position.
        viewer.textArea.setText(new String(viewer.packet.packetbytes, StandardCharsets.ISO_8859_1));
        viewer.textArea.setCaretPosition(0);
    }
}
