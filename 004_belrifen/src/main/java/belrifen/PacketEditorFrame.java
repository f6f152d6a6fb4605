/*
 * Shows one captured packet in a Swing frame with several tabbed views and, in zoom mode, lets the
 * user edit the packet before sending it on. The constructor stores the packet and owner and
 * always builds the hex view. When HTTP views are enabled and request bytes exist, it also builds
 * the header, XML, image and JSON views. It then adds either a send/cancel panel (zoom mode) or a
 * prev/next navigation panel. The apply and commit methods rebuild packet.httpHeader, requestBytes
 * and packetbytes from the edited table, header or body, then refresh the other views. Flags gate
 * these methods so each runs only after a change. sendPacket hands the finished packetbytes either
 * to the ByteReceiver or to a new LocalSocketWriter.
 */
package belrifen;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.text.BadLocationException;

import org.fife.ui.rsyntaxtextarea.RSyntaxTextArea;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

/**
 * Implements five listener interfaces, but only valueChanged and stateChanged do any work. The
 * window, action and tableChanged callbacks are empty.
 */
final class PacketEditorFrame extends JFrame implements ActionListener,
        WindowListener, ChangeListener, ListSelectionListener, TableModelListener {

    public Vector packets;

    final public static Color pinkColor = new Color(0xFF, 0xAF, 0xA8);
    final public static Color greenColor = new Color(0xBF, 0xFF, 0x8C);
    /**
     * Used as the frame width in setSize; the height is fixed at 700. It equals the x offset that
     * server packets open at.
     */
    int frameWidth = 500;

    JTable table;
    /**
     * In zoom mode this model also serves as the key listener and model listener of the hex table.
     * commitTable reads each byte back from its column 1.
     */
    public HexTableModel tableListener;
    JScrollPane tableScrollPane;

    JLabel headerLabel;

    // http packet navigation
    JButton prevButton;
    JButton nextButton;
    JPanel headerPanel;
    JPanel bodyPanel;

    // plain text display of request or response content body
    JTextArea textArea;
    JScrollPane textScrollPane;

    ImageIcon loaderIcon;

    /**
     * Receives the final packetbytes in sendPacket whenever the frame is not editing a custom
     * request.
     */
    private ByteReceiver sender;
    /**
     * Text offsets in textArea that map one to one onto hex table rows (offset i is row i).
     * selectionEnd is exclusive.
     */
    int selectionStart, selectionEnd;
    private static boolean initialized = false;
    /**
     * Set to true by applyBodyEdit and cleared by syncTableToPacket. While it is false,
     * stateChanged and syncTableToPacket return at once.
     */
    public boolean editing = false;
    /**
     * Chooses between the editable send panel and the read-only navigation panel in the
     * constructor.
     */
    boolean zoomMode;
    String selectedText = "";
    JTextField findField;
    RSyntaxTextArea bodyEditor;
    JLabel statusLabel;
    JSplitPane mainSplit;
    CapturedPacket packet;
    public MainWindow owner;
    JPanel imagePanel;
    JTabbedPane tabs;
    JLabel imageLabel;
    JScrollPane imageScrollPane;
    JTextField headerField;
    HeadersTableModel headerKeyListener;
    JTextArea bodyArea;
    JLabel bodyLabel;
    JScrollPane bodyScrollPane;
    JLabel infoLabel;
    public JLabel lengthLabel;
    public JTable headerTable;
    JSplitPane innerSplit;
    JPanel tablePanel;
    public JLabel packetLabel;
    /**
     * Created only in zoom mode when the packet has a content length, or later when chunked
     * encoding is removed. While it is ticked, both body apply methods rewrite Content-Length to
     * the byte count of the response.
     */
    JCheckBox recomputeLengthBox;
    JPanel chunkPanel;
    PlaceholderTextField httpSearchField;
    JScrollPane hexScrollPane;
    /**
     * Either this flag or headerEdited lets applyHeaderEdits run. Both are cleared in its finally
     * block.
     */
    public boolean headerChanged = false;
    /**
     * Gates applyBodyText. replaceOne and replaceAll set it just before calling that method.
     */
    protected boolean bodyChanged;
    JPanel buttonPanel;
    JPanel hexPanel;
    /**
     * Gates applyBodyEdit. applyXmlEdit sets it so that its own call to applyBodyEdit goes
     * through.
     */
    boolean dirty = false;
    /**
     * applyXmlEdit returns immediately while this is false.
     */
    public boolean xmlEditable = false;
    JSplitPane editSplit;
    boolean headerEdited;
    protected boolean bodyEdited;
    /**
     * A custom request changes the label text, turns the second button into Cancel, sets a fixed
     * title for client packets, and makes sendPacket write through a LocalSocketWriter instead of
     * the sender.
     */
    boolean customRequest = false;
    JPanel xmlPanel;
    XmlViewPanel xmlRenderer;
    public boolean readOnly;
    public boolean modified;
    /**
     * The four hex table columns. Column 1, "Byte", is the one that commitTable and
     * syncTableToPacket parse back into packet bytes.
     */
    final String[] columnNames = { "Index", "Byte", "Hex", "Character" };
    /**
     * applyXmlEdit reads the re-serialized XML text from this object.
     */
    XmlViewPanel xmlSerializer = null;
    JScrollPane xmlScrollPane;

    /**
     * main http viewer/editor frame
     * 
     */
    PacketEditorFrame(MainWindow o, CapturedPacket p, boolean zoom, ByteReceiver sender, boolean readOnly,
            boolean customRequest, Vector packets) {
        // Both try blocks print any exception and stop construction. Because setVisible comes
        // last, a failure anywhere before it leaves the frame unshown.
        try {
            this.packets = packets;
            this.customRequest = customRequest;
            owner = o;
            packet = p;
            this.sender = sender;
            zoomMode = zoom;

            new PacketPanelHolder(this);
            try {
                setIconImage(owner.appIcon.getImage());
                updateTitle();
                // reuse the saved frame location if there is one
                if (!owner.restoreFrameLocation && !owner.frameLocationSaved) {
                    // With no saved location, client packets open at x = 0 and server packets at x
                    // = 500. Both open 20 pixels below the top of the main frame.
                    if (packet.fromClient) {
                        setLocation(0, MainWindow.mainFrame.getY() + 20);
                    } else {
                        setLocation(500, MainWindow.mainFrame.getY() + 20);
                    }
                } else {
                    // sendPacket stores this frame's x in owner.selectedRow and its y in
                    // owner.lastRow, so the next frame reopens at that point.
                    setLocation(owner.selectedRow, owner.lastRow);
                }
                setSize(frameWidth, 700);
                editSplit = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
                editSplit.setEnabled(true);
                // This initial divider position is replaced in both branches below: 585 for the
                // edit panel and 610 for the navigation panel.
                editSplit.setDividerLocation(450);
                // In HTTP mode the packet is parsed again first, so httpHeader is current before
                // Content-Type is read from its text.
                if (owner.httpMode) {
                    HttpProxyTools.refreshPacket(packet, owner);
                    if (packet.httpHeader != null) {
                        packet.contentType = HttpProxyTools.getHeaderValueFromText(packet.httpHeader, "Content-Type");
                    }
                }
                tabs = new JTabbedPane();
                // The four HTTP views are created only here. Otherwise headerView, hexEditor,
                // hexView and bodyView stay null, which is why setPacket checks headerView before
                // using them.
                if (owner != null && owner.httpMode && owner.httpViewsEnabled && packet.requestBytes != null) {
                    headerView = new HttpViewTab(this);
                    headerView.buildView();
                    hexEditor = new XmlViewManager(this);
                    hexEditor.updateXmlView();
                    hexView = new ImageViewTab(this);
                    hexView.buildImageView();
                    bodyView = new JsonViewTab(this);
                    bodyView.buildJsonView();
                }
                // The hex view is built in every mode. The wiring below relies on it having set
                // table, tableListener and textArea.
                mainView = new HexPanel(this);
                mainView.buildView();
                if (zoomMode) {
                    // packet is held until the user sends it
                    EditorPanelBuilder builder = new EditorPanelBuilder(this);
                    // The animated icon is loaded as a class resource next to EditorPanelBuilder
                    // and is shared by both loader labels.
                    loaderIcon = new ImageIcon(builder.getClass().getResource("zoomloader.gif"));
                    // Keeps the frame above other windows while the packet is held for editing.
                    setAlwaysOnTop(true);
                    JPanel panel = new JPanel();
                    panel.setLayout(new FlowLayout());
                    JLabel leftLoader = new JLabel(loaderIcon);
                    leftLoader.setOpaque(false);
                    // A fully transparent colour (alpha 0), so only the icon shows.
                    leftLoader.setBackground(new Color(0, 0, 0, 0));
                    if (!customRequest) {
                        leftLoader.setToolTipText("Be quick, tcp/ip communication may fall in time out..");
                    }
                    panel.add(leftLoader);
                    if (!customRequest) {
                        packetLabel = new JLabel("<html>&nbsp;Modify this packet <br>&nbsp;and send it..</html>");
                    } else {
                        packetLabel = new JLabel("<html>&nbsp;Edit this request..</html>");
                    }
                    if (!customRequest) {
                        packetLabel.setToolTipText("Be quick, tcp/ip communication may fall in time out..");
                    }
                    packetLabel.setFont(new Font("Sansserif", Font.BOLD, 16));
                    panel.add(packetLabel);
                    JLabel rightLoader = new JLabel(loaderIcon);
                    rightLoader.setOpaque(false);
                    rightLoader.setBackground(new Color(0, 0, 0, 0));
                    rightLoader.setToolTipText("Be quick, tcp/ip communication may fall in time out..");
                    panel.add(rightLoader);
                    JButton sendButton;
                    if (!customRequest) {
                        sendButton = new JButton("<html>Send it !<br>(and keep catching)</html>");
                    } else {
                        sendButton = new JButton("<html>Send now</html>");
                    }
                    // Both send listeners and the cancel listener receive the builder, not the
                    // frame itself.
                    sendButton.addActionListener(new SendKeepCatchingListener(builder));
                    JButton secondButton;
                    if (!customRequest) {
                        secondButton = new JButton("<html>Send it !<br>(and stop catching)</html>");
                        secondButton.addActionListener(new SendStopCatchingListener(builder));
                    } else {
                        secondButton = new JButton("<html>Cancel</html>");
                        secondButton.addActionListener(new CancelEditListener(builder));
                    }
                    buttonPanel = new JPanel();
                    buttonPanel.setLayout(new GridBagLayout());
                    // Row 0 holds the two buttons side by side. Row 1, spanning both columns, is
                    // reserved for the length checkbox, and the apply methods reuse the same cell
                    // if they add the box later.
                    GridBagConstraints constraints = new GridBagConstraints();
                    constraints.gridx = 0;
                    constraints.gridy = 0;
                    buttonPanel.add(sendButton, constraints);
                    constraints.gridx = 1;
                    constraints.gridy = 0;
                    buttonPanel.add(secondButton, constraints);
                    buttonPanel.setBackground(greenColor);
                    // The box starts ticked, so lengths are rewritten on every body apply unless
                    // the user unticks it.
                    if (packet.contentLength != null) {
                        recomputeLengthBox = new JCheckBox("Automatically recompute content-length");
                        recomputeLengthBox.setSelected(true);
                        recomputeLengthBox.setBackground(Color.white);
                        constraints.gridx = 0;
                        constraints.gridy = 1;
                        constraints.gridwidth = 2;
                        buttonPanel.add(recomputeLengthBox, constraints);
                    }
                    buttonPanel.setMaximumSize(new Dimension(buttonPanel.getWidth(), buttonPanel.getHeight()));
                    panel.add(buttonPanel);
                    panel.setBackground(greenColor);
                    // Gives the tabs most of the 700-pixel height, leaving the green send panel
                    // below them.
                    editSplit.setDividerLocation(585);
                    editSplit.add(tabs);
                    editSplit.add(panel);
                    getContentPane().add(editSplit);
                    // wire edit listeners on the available views
                    table.addKeyListener(tableListener);
                    table.getModel().addTableModelListener(tableListener);
                    textArea.addFocusListener(new FocusLostSaveListener(this));
                    // Each optional component is wired only when one of the HTTP views created it.
                    if (headerField != null) {
                        headerField.getDocument().addDocumentListener(new DocumentDirtyListener(this));
                    }
                    if (headerField != null) {
                        headerField.addFocusListener(new FocusLostRefreshListener(this));
                    }
                    if (table != null) {
                        table.addFocusListener(new FocusLostUpdateListener(this));
                    }
                    if (table != null) {
                        table.getModel().addTableModelListener(new TableChangeListener(this));
                    }
                    if (headerTable != null) {
                        headerTable.addFocusListener(new FocusLostRefreshSecondListener(this));
                    }
                    if (headerTable != null) {
                        headerTable.getModel().addTableModelListener(new TableChangeListener(this));
                    }
                    if (headerTable != null) {
                        headerTable.addKeyListener(headerKeyListener);
                    }
                    if (bodyArea != null) {
                        bodyArea.addFocusListener(new FocusLostApplyListener(this));
                    }
                    if (bodyArea != null) {
                        bodyArea.addKeyListener(new EditTrackingKeyListener(this));
                    }
                    if (bodyEditor != null) {
                        bodyEditor.addFocusListener(new BodyEditorFocusListener(this));
                    }
                    if (bodyEditor != null) {
                        bodyEditor.addKeyListener(new BodyEditorKeyListener(this));
                    }
                    if (replaceText != null) {
                        replaceText.addKeyListener(new ReplaceTextKeyListener(this));
                    }
                    if (replaceText != null) {
                        replaceText.addFocusListener(new ReplaceTextFocusListener(this));
                    }
                } else {
                    // read only viewer with packet navigation
                    ViewerPanelBuilder viewer = new ViewerPanelBuilder(this);
                    JPanel panel = new JPanel();
                    panel.setLayout(new FlowLayout());
                    JButton prev = new JButton("prev", owner.prevIcon);
                    prev.setToolTipText("Show previous packet");
                    prev.addActionListener(new PreviousPacketListener(viewer));
                    panel.add(prev);
                    packetIndexLabel = new JLabel("Packet " + packet.packetIndex);
                    panel.add(packetIndexLabel);
                    JButton next = new JButton("next", owner.nextIcon);
                    next.setToolTipText("Show next packet");
                    next.addActionListener(new NextPacketListener(viewer));
                    panel.add(next);
                    panel.setBackground(Color.white);
                    editSplit.add(tabs);
                    editSplit.add(panel);
                    editSplit.setDividerLocation(610);
                    getContentPane().add(editSplit);
                }
                // The frame is shown only after every panel has been added.
                setVisible(true);
                requestFocus();
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Mirrors the textArea selection onto hex table rows. With no selection, the caret covers one
     * row. For example, a selection from 3 to 6 selects rows 3 to 5 and scrolls to the cell at row
     * (3+6)/2 = 4, column 1. A range that runs past the last row selects nothing.
     */
    public final void selectTextRange() {
        selectedText = textArea.getSelectedText();
        if (selectedText != null) {
            selectionStart = textArea.getSelectionStart();
            selectionEnd = textArea.getSelectionEnd();
        } else {
            selectionStart = textArea.getCaretPosition();
            selectionEnd = selectionStart + 1;
        }
        if (selectionStart >= 0 && selectionEnd >= 0 && selectionEnd > selectionStart
                && selectionEnd <= table.getRowCount()) {
            table.setRowSelectionInterval(selectionStart, selectionEnd - 1);
            Rectangle r = table.getCellRect((selectionStart + selectionEnd) / 2, 1, true);
            table.scrollRectToVisible(r);
        }
    }

    /**
     * Only delegates to commitTable, which rebuilds packetbytes from the hex table.
     */
    protected final void saveEdits() {
        commitTable();
    }

    /**
     * Writes the text of replaceText into the Text children of the selected XML node. It then puts
     * the re-serialized document into bodyEditor and pushes it through applyBodyEdit.
     */
    protected final void applyXmlEdit() {
        if (!this.xmlEditable) {
            return;
        }
        XmlNode node = this.xmlNodeHolder;
        String newContent = replaceText.getText();
        NodeList children = node.element.getChildNodes();
        // Only direct children are visited. Nested elements keep their text, and each direct Text
        // child receives the full new value.
        for (int i = 0; i < children.getLength(); i++) {
            // written xml value will be inside a text node
            if (children.item(i) instanceof Text) {
                ((Text) children.item(i)).setTextContent(newContent);
            }
        }
        bodyEditor.setText(xmlSerializer.getXmlText());
        // Must be set before the call below, or applyBodyEdit returns without doing anything.
        dirty = true;
        applyBodyEdit();
    }

    /**
     * Rebuilds the packet from bodyEditor. The body is gzip-compressed when needed, chunked
     * encoding is turned into a Content-Length header, and the bytes are reassembled as header,
     * blank line, then body. The hex, header and XML views are refreshed afterwards.
     */
    protected final void applyBodyEdit() {
        if (!dirty) {
            return;
        }
        try {
            // Marks the table as out of step, so the next tab switch or save runs
            // syncTableToPacket.
            editing = true;
            setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            // if gzip encoded, recompute content-length from gzip size
            String resp = HttpProxyTools.getHeaderValueFromText(packet.httpHeader, "Content-Encoding");
            // String.equals is case sensitive, so this branch runs only when the returned header
            // value is exactly "GZIP". An absent header (null) leaves the body plain.
            if ("GZIP".equals(resp)) {
                // The trimmed text is compressed for the wire, and the plain trimmed text is kept
                // in unzippedContent for display.
                packet.responseBytes = HttpProxyTools.gzipCompress(bodyEditor.getText().trim().getBytes());
                packet.unzippedContent = bodyEditor.getText().trim();
            } else {
                // Text and bytes are both stored. getBytes uses the platform default charset.
                packet.httpContent = bodyEditor.getText().trim();
                packet.responseBytes = packet.httpContent.getBytes();
            }
            resp = HttpProxyTools.getHeaderValueFromText(packet.httpHeader, "Transfer-Encoding");
            // The Transfer-Encoding line is removed and a "Content-Length: 0" placeholder is
            // appended. A ticked checkbox is then added, so the next step replaces the 0 with the
            // real size. buttonPanel exists only in zoom mode.
            if ("CHUNKED".equals(resp)) {
                packet.httpHeader = HttpProxyTools.removeHeaderLine(packet.httpHeader, "Transfer-Encoding");
                packet.httpHeader += '\r';
                packet.httpHeader += '\n';
                packet.httpHeader += "Content-Length: 0";
                recomputeLengthBox = new javax.swing.JCheckBox("Automatically recompute content-length");
                recomputeLengthBox.setSelected(true);
                recomputeLengthBox.setBackground(Color.white);
                GridBagConstraints c2;
                c2 = new GridBagConstraints();
                c2.gridx = 0;
                c2.gridy = 1;
                c2.gridwidth = 2;
                buttonPanel.add(recomputeLengthBox, c2);
            }
            if (recomputeLengthBox != null && recomputeLengthBox.isSelected()) {
                // Example: a 120-byte body makes the header read "Content-Length: 120".
                packet.httpHeader = HttpProxyTools.setContentLengthValue(packet.httpHeader, packet.responseBytes.length);
            }
            // restore full http flow and compute length
            packet.requestBytes = packet.httpHeader.getBytes();
            // Packet layout is header bytes, then CRLF CRLF, then body. A 40-byte header with a
            // 12-byte body gives 56 bytes.
            packet.packetbytes = BytesUtil.concat(packet.requestBytes, "\r\n\r\n".getBytes());
            packet.packetbytes = BytesUtil.concat(packet.packetbytes, packet.responseBytes);
            mainView.refreshView();
            headerView.updateDisplay();
            hexEditor.formatXml();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            // Cleared even after a failure, so a failed edit is not retried until the next change
            // marks it dirty again.
            dirty = false;
        }
    }

    /**
     * sync back from bytes table to packet bytes
     * 
     */
    protected final void commitTable() {
        // One byte per table row, taken from column 1 of the model. parseByte accepts only decimal
        // text from -128 to 127; other values throw out of this method. After the rebuild the
        // packet is parsed again and all four HTTP views are rebuilt.
        packet.packetbytes = new byte[table.getRowCount()];
        for (int i = 0; i < table.getRowCount(); i++) {
            packet.packetbytes[i] = Byte.parseByte(tableListener.getValueAt(i, 1) + "");
        }
        HttpProxyTools.refreshPacket(packet, owner);
        headerView.buildView();
        hexEditor.updateXmlView();
        hexView.buildImageView();
        bodyView.buildJsonView();
    }

    /*
     * show another packet in this frame
     */
    public final void setPacket(CapturedPacket p) {
        // Switches the frame to another packet. The hex view and title always refresh; the HTTP
        // views refresh only if they were built.
        packet = p;
        HttpProxyTools.refreshPacket(packet, owner);
        this.updateTitle();
        mainView.refreshView();
        if (headerView != null) {
            headerView.buildView();
            hexEditor.updateXmlView();
            hexView.buildImageView();
            bodyView.buildJsonView();
        }
    }

    /**
     * sync back from gzip to deflated bytes
     * 
     */
    protected final void applyBodyText() {
        // Same rebuild as applyBodyEdit, but from bodyArea. This version also parses the packet
        // again afterwards and reloads headers instead of updating the header display. In the
        // non-gzip case httpContent is not set here.
        if (!this.bodyChanged) {
            return;
        }
        try {
            setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            // if gzip encoded, recompute content-length from gzip size
            String resp = HttpProxyTools.getHeaderValueFromText(packet.httpHeader, "Content-Encoding");
            if ("GZIP".equals(resp)) {
                // The size shown is the character count of the text before compression.
                bodyLabel.setText("<html>Http Content<br>(Deflated size=" + bodyArea.getText().length()
                        + ")&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;</html>");

                packet.responseBytes = HttpProxyTools.gzipCompress(bodyArea.getText().trim().getBytes());
                packet.unzippedContent = bodyArea.getText().trim();
            } else {
                packet.responseBytes = bodyArea.getText().trim().getBytes();
            }
            // remove chunked encoding if present
            resp = HttpProxyTools.getHeaderValueFromText(packet.httpHeader, "Transfer-Encoding");
            if ("CHUNKED".equals(resp)) {
                packet.httpHeader = HttpProxyTools.removeHeaderLine(packet.httpHeader, "Transfer-Encoding");
                packet.httpHeader += '\r';
                packet.httpHeader += '\n';
                packet.httpHeader += "Content-Length: 0";
                recomputeLengthBox = new JCheckBox("Automatically recompute content-length");
                recomputeLengthBox.setSelected(true);
                recomputeLengthBox.setBackground(Color.white);
                GridBagConstraints c2;
                c2 = new GridBagConstraints();
                c2.gridx = 0;
                c2.gridy = 1;
                c2.gridwidth = 2;
                buttonPanel.add(recomputeLengthBox, c2);
            }

            if (recomputeLengthBox != null && recomputeLengthBox.isSelected()) {
                packet.httpHeader = HttpProxyTools.setContentLengthValue(packet.httpHeader, packet.responseBytes.length);
            }

            // restore full http flow and compute length
            packet.requestBytes = packet.httpHeader.getBytes();
            packet.packetbytes = BytesUtil.concat(packet.requestBytes, "\r\n\r\n".getBytes());
            packet.packetbytes = BytesUtil.concat(packet.packetbytes, packet.responseBytes);

            // Parsing again keeps the derived packet fields in step with the new bytes before the
            // views read them.
            HttpProxyTools.refreshPacket(packet, owner);
            mainView.refreshView();
            headerView.loadHeaders();
            hexEditor.updateXmlView();
            bodyView.buildJsonView();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            // Cleared in finally, so a failure does not leave the flag set.
            this.bodyChanged = false;
        }
    }

    // refresh packet bytes from http header field
    protected final void applyHeaderEdits() {
        // Rebuilds the header from the first-line field plus one "key: value" row per table row,
        // joined by CRLF with none after the last row. For example, "GET / HTTP/1.1" with rows
        // Host=a and Accept=* becomes "GET / HTTP/1.1\r\nHost: a\r\nAccept: *", followed by CRLF
        // CRLF and the body.
        if (!headerChanged && !headerEdited) {
            return;
        }
        try {
            String header;
            setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            header = this.headerField.getText() + '\r' + '\n';
            // append each row
            packet.headerLines = new String[headerTable.getModel().getRowCount()][2];
            for (int i = 0; i < headerTable.getModel().getRowCount(); i++) {
                // for key and value get current validated data table value
                packet.headerLines[i][0] = (headerTable.getModel().getValueAt(i, 0) + "").trim();
                packet.headerLines[i][1] = (headerTable.getModel().getValueAt(i, 1) + "").trim();
                header += packet.headerLines[i][0] + ": " + packet.headerLines[i][1];
                if (i < headerTable.getRowCount() - 1) {
                    header += "\r\n";
                }
            }
            packet.httpHeader = header;
            packet.requestBytes = header.getBytes();
            packet.packetbytes = BytesUtil.concat(packet.requestBytes, "\r\n\r\n".getBytes());
            // The body is appended only if one exists, so a request with no body ends at the blank
            // line.
            if (packet.responseBytes != null) {
                packet.packetbytes = BytesUtil.concat(packet.packetbytes, packet.responseBytes);

            }
            // Only the hex view is refreshed; the HTTP views are left as they were.
            mainView.refreshView();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            headerChanged = false;
            headerEdited = false;
        }

    }

    /**
     * the packet bytes, or only the http content, are saved into a file as
     * chosen by user
     * 
     */
    protected final void saveToFile(boolean httponly) {
        // Pending table edits are pushed into the packet first. The resource name is then offered
        // as the file name, and either the response body (httponly) or the whole packet is
        // written. Cancelling the dialog writes nothing.
        JFileChooser chooser;
        int returnVal;
        File selectedFile;
        FileOutputStream fos;
        try {
            // apply table edits to packet
            syncTableToPacket();
            chooser = new JFileChooser();
            if (packet.httpResourceName != null) {
                chooser.setSelectedFile(new File(packet.httpResourceName));
            }

            returnVal = chooser.showSaveDialog(this);
            if (returnVal != JFileChooser.APPROVE_OPTION) {
                return;
            }
            selectedFile = chooser.getSelectedFile();
            // FileOutputStream truncates an existing file, so a chosen file is overwritten.
            fos = new FileOutputStream(selectedFile);
            try {
                if (httponly) {
                    fos.write(packet.responseBytes);
                } else {
                    fos.write(packet.packetbytes);
                }
            } finally {
                // Closed in finally, so the stream is released even when the write throws.
                fos.close();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Case-insensitive plain-text search in textArea, starting at the end of the current
     * selection. On a miss the selection is reset to 0, so the next call starts from the top. For
     * example, in "abcABC" searching "abc" finds 0, then 3, then nothing, and wraps.
     */
    public final void findNext() {
        int pos;
        pos = textArea.getSelectionEnd();
        pos = textArea.getText().toUpperCase().indexOf(findField.getText().toUpperCase(), pos);
        if (pos >= 0) {
            textArea.setSelectionStart(pos);
            textArea.setSelectionEnd(pos + findField.getText().length());
            selectTextRange();
            textArea.requestFocus();
        } else {
            textArea.setSelectionStart(0);
            textArea.setSelectionEnd(0);
        }
    }

    /**
     * Returns the start offset of the next regex match in bodyArea, or -1 after resetting the
     * selection to 0.
     */
    public final int findNextRegex() {
        // pattern finding method

        int pos;
        pos = bodyArea.getSelectionEnd();
        // The pattern is matched ignoring case. An invalid pattern
        // throws out of this method.
        String text = httpSearchField.getText();
        boolean found;

        Pattern p = Pattern.compile(text, Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
        Matcher m = p.matcher(this.bodyArea.getText());
        // find(pos) resets the matcher and searches from pos onward, so a match starting at the
        // selection end is still found.
        found = m.find(pos);
        pos = -1;
        if (found) {
            pos = m.start();
        }
        if (pos >= 0) {
            bodyArea.setSelectionStart(pos);
            bodyArea.setSelectionEnd(m.end());
            selectTextRange();
            bodyArea.requestFocus();
            try {
                bodyArea.scrollRectToVisible(bodyArea.modelToView(pos));
            } catch (BadLocationException ble) {
                ble.printStackTrace();
            }
        } else {
            bodyArea.setSelectionStart(0);
            bodyArea.setSelectionEnd(0);
        }
        return pos;
    }

    /**
     * If the current selection contains a match anywhere, the whole selection is replaced, not
     * just the matched part. Otherwise it moves to the next match first. For example, pattern "a+"
     * with "xaay" selected replaces all four characters. Returns 0 after a replacement and -1 when
     * no match remains.
     */
    private int replaceCurrent() {
        int pos = bodyArea.getSelectionStart();
        int endpos = bodyArea.getSelectionEnd();
        String selectedText = bodyArea.getText().substring(pos, endpos);
        String text;
        boolean found;
        Matcher m;

        text = httpSearchField.getText();
        Pattern p = Pattern.compile(text, Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);

        m = p.matcher(selectedText);
        found = m.find(0);
        // if needed selection text does not match, move finding forward
        if (!found) {
            pos = findNextRegex();
            if (pos < 0) {
                return -1;
            }
            pos = bodyArea.getSelectionStart();
            endpos = bodyArea.getSelectionEnd();
        }
        // The replacement is spliced in and then selected. With pos 5 and replacement "xyz", the
        // new selection runs from 5 to 8.
        selectedText = bodyArea.getText().substring(0, pos) + replaceField.getText()
                + bodyArea.getText().substring(endpos);
        bodyArea.setText(selectedText);
        bodyArea.setSelectionStart(pos);
        bodyArea.setSelectionEnd(pos + replaceField.getText().length());
        try {
            bodyArea.scrollRectToVisible(bodyArea.modelToView(pos));
        } catch (BadLocationException ble) {
            ble.printStackTrace();
        }
        return 0;
    }

    /**
     * applyBodyText runs only when a replacement actually happened.
     */
    public final void replaceOne() {
        int pos = replaceCurrent();
        if (pos >= 0) {
            bodyChanged = true;
            this.applyBodyText();
        }
    }

    /**
     * Setting the caret to 0 empties the selection, so the first replaceCurrent searches from the
     * top. Replacements go on until no match remains.
     */
    public final void replaceAll() {
        // starting from first, find next and replace all
        bodyArea.setCaretPosition(0);

        while (replaceCurrent() >= 0) {
            // the next search starts after the inserted text, which is never matched again
            bodyArea.setSelectionStart(bodyArea.getSelectionEnd());
        }
        // The packet is rebuilt once, after all replacements, even if nothing was replaced.
        bodyChanged = true;
        this.applyBodyText();
    }

    /**
     * Saves the frame location for the next frame and commits any header cell still being edited.
     * In HTTP mode the packet is parsed again and, for client packets, adjusted for the proxy
     * target. The bytes are then sent. When toggledisable is true, catch mode is reset before
     * sending.
     */
    protected final void sendPacket(boolean toggledisable) {
        // save frame location
        this.owner.selectedRow = this.getLocation().x;
        this.owner.lastRow = this.getLocation().y;

        // stopCellEditing pushes the pending cell text into the model before the header is rebuilt
        // from it.
        if (headerTable != null && headerTable.getCellEditor() != null) {
            headerTable.getCellEditor().stopCellEditing();
            headerChanged = true;
            this.applyHeaderEdits();
        }
        if (this.owner.httpMode) {
            HttpProxyTools.refreshPacket(packet, this.owner);
            if (packet.fromClient) {
                HttpProxyTools.refreshPacketForProxy(packet, this.owner.proxyTargeted, this.owner);
            }
        }

        if (this.owner == null) {
            return;
        }
        try {
            if (toggledisable) {
                this.owner.resetCatchMode();
            }
            if (this.customRequest) {
                try {
                    // A custom request is written on its own thread started here, with the current
                    // packetbytes.
                    LocalSocketWriter writer = new LocalSocketWriter(this.owner, packet.packetbytes);
                    writer.start();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                sender.receive(packet.packetbytes);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * All WindowListener callbacks and actionPerformed are empty; they exist only to satisfy the
     * implemented interfaces.
     */
    @Override
    public final void windowOpened(WindowEvent e) {
    }

    /*
     * all unneeded methods
     */
    @Override
    public final void windowClosing(WindowEvent e) {
    }

    @Override
    public final void windowClosed(WindowEvent e) {
    }

    @Override
    public final void windowIconified(WindowEvent e) {
    }

    @Override
    public final void windowDeiconified(WindowEvent e) {
    }

    @Override
    public final void windowActivated(WindowEvent e) {

    }

    @Override
    public final void windowDeactivated(WindowEvent e) {
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
    }

    /**
     * Drag state for valueChanged. lastRow records the last index of the first adjusting event.
     */
    private int lastRow = 0;
    private boolean adjusting = false;

    /**
     * sync table selected region to textarea
     */
    @Override
    public final void valueChanged(ListSelectionEvent e) {
        // The final, non-adjusting event selects the text of the selected rows, first to last,
        // using the same row-to-offset mapping as selectTextRange (row r is offset r).
        if (!adjusting && e.getValueIsAdjusting()) {
            // The first adjusting event of a drag only records state. Later adjusting events fall
            // through and change nothing until the final event arrives.
            lastRow = e.getLastIndex();
            adjusting = true;
            return;
        }

        if (!e.getValueIsAdjusting()) {
            adjusting = false;

            // Example: rows 4 to 7 selected give a text selection from offset 4 to 8.
            textArea.setSelectionStart(table.getSelectionModel().getMinSelectionIndex());
            textArea.setSelectionEnd(table.getSelectionModel().getMaxSelectionIndex() + 1);
        }
    }

    @Override
    public final void tableChanged(TableModelEvent e) {

    }

    /**
     * from our table model back to packet bytes
     */
    private void syncTableToPacket() {
        // Runs only while editing. Column 1 is read through Integer.valueOf and then byteValue, so
        // values wrap instead of failing, unlike parseByte in commitTable. For example, "200"
        // becomes -56. Clears editing afterwards.
        if (!editing) {
            return;
        }

        packet.packetbytes = new byte[table.getRowCount()];
        for (int i = 0; i < table.getRowCount(); i++) {
            String val = "";
            val += table.getValueAt(i, 1);
            Byte b = Integer.valueOf(val).byteValue();
            packet.packetbytes[i] = b;
        }
        HttpProxyTools.refreshPacket(packet, owner);
        editing = false;

    }

    /**
     * Builds a title such as "Packet 5 from Server at <time> <date>   index.html". A custom client
     * request replaces the base title, and packets over 2,000,000 bytes get a warning prefix.
     */
    public final void updateTitle() {
        String time = MainWindow.timeFormat.format(packet.captureTime) + " " + MainWindow.dateFormat.format(packet.captureTime);

        if (packet.fromClient) {
            this.setTitle("Packet " + packet.packetIndex + " from Client at " + time);
            if (customRequest) {
                this.setTitle("Custom HTTP REQUEST");
            }
        } else {
            this.setTitle("Packet " + packet.packetIndex + " from Server at " + time);
        }
        if (packet.httpResourceName != null && packet.httpResourceName.length() > 0) {
            this.setTitle(this.getTitle() + "   " + packet.httpResourceName);
        }
        if (packet.packetbytes.length > 2000000) {
            // The prefix goes in front of whatever title was built above.
            this.setTitle("ONLY FIRST 2000000 Bytes-" + this.getTitle());
        }

        // navigation packet label
        if (this.packetIndexLabel != null) {
            this.packetIndexLabel.setText("Packet " + packet.packetIndex);
        }
    }

    /**
     * Replacement text that replaceCurrent inserts in place of the matched selection.
     */
    public PlaceholderTextField replaceField;

    // when tab view status changes
    @Override
    public final void stateChanged(ChangeEvent e) {
        // sync table to packet for form view refresh
        if (!editing) {
            return;
        }
        if ((e.getSource()) instanceof JTabbedPane) {
            syncTableToPacket();
            if ((tabs.getSelectedComponent()).equals(headerPanel)) {
                mainView.refreshView();
            }
            else if (tabs.getSelectedComponent().equals(tablePanel)) {
                headerView.updateDisplay();
            }

            // when going to hex edit, refresh
            else if (tabs.getSelectedComponent().equals(hexPanel)) {
                hexEditor.formatXml();
            } // when going image view, refresh
            else if (tabs.getSelectedComponent().equals(imagePanel)) {
                try {
                    // The image tab is rebuilt from responseBytes on every visit, replacing the
                    // old scroll pane.
                    imagePanel.remove(imageScrollPane);
                    ImageIcon icon = new ImageIcon(packet.responseBytes);
                    imageLabel = new JLabel(icon);
                    imageScrollPane = new JScrollPane(imageLabel);
                    imagePanel.add("Center", imageScrollPane);
                    imageLabel.repaint();
                } catch (Exception ex) {
                    imageLabel = new JLabel(ex.getMessage());
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * The hex view, built in every mode.
     */
    public HexPanel mainView;
    /**
     * The image view, created only with HTTP views, like the three views that follow.
     */
    public ImageViewTab hexView;
    public HttpViewTab headerView;
    public JsonViewTab bodyView;

    /**
     * The XML view manager: formatXml and updateXmlView refresh its display.
     */
    public XmlViewManager hexEditor;
    public JTextField replaceText;
    /**
     * The XML node whose direct Text children applyXmlEdit overwrites with replaceText.
     */
    public XmlNode xmlNodeHolder;
    // http packet navigation
    public JLabel packetIndexLabel;
}
