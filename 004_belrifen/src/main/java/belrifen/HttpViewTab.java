/*
 * Builds and refreshes the HTTP View tab of a packet editor frame, storing each component it
 * creates in fields of that frame so the search and replace listeners can reach them through
 * viewer. buildView decides whether the tab should show, builds the header table and the
 * searchable body editor once, puts a removed panel back, and then calls updateDisplay.
 * updateDisplay copies the packet's first header line, its headers and its body into those
 * components and places the split divider, and loadHeaders refills the header table from the
 * packet. Nothing is displayed until buildView has created bodyArea.
 */
package belrifen;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.fife.ui.rsyntaxtextarea.RSyntaxTextArea;
import org.fife.ui.rtextarea.RTextScrollPane;

public final class HttpViewTab {
	/**
	 * Read by the find, replace and search listeners through viewTab.viewer, so it must stay
	 * package-visible and point at the frame being edited.
	 */
	PacketEditorFrame viewer;
	/**
	 * Renderer for the header name column; buildView installs the one it creates on column 0.
	 */
	private HttpHeaderRenderer headerRenderer;

    public HttpViewTab(PacketEditorFrame viewer) {
    	this.viewer = viewer;
    }
    
    /**
     * Any exception while building is printed and swallowed, leaving whatever components were
     * already created in the frame's fields.
     */
    public final void buildView() {
    	try {
	        // A missing owner, either HTTP flag being off, or no request bytes all hide the tab.
	        // The panel object is kept, and turning the flags back on adds it again below.
	        if(this.viewer.owner == null || !this.viewer.owner.httpDecodingEnabled || !this.viewer.owner.httpViewEnabled || this.viewer.packet.requestBytes == null) {
	            if(this.viewer.tablePanel != null) {
	                this.viewer.tabs.remove(this.viewer.tablePanel);
	                return;
	            }
	            return;
	        }
	
	        // First call for this frame: every component of the tab is created here and stored on
	        // the viewer.
	        if(this.viewer.tablePanel == null) {
	        	this.viewer.tablePanel = new JPanel();
	        	this.viewer.tablePanel.setLayout(new BorderLayout());
	            JPanel headerPanel;
	            (headerPanel = new JPanel()).setLayout(new BorderLayout());
	            this.viewer.infoLabel = new JLabel();
	            if(this.viewer.packet.fromClient) {
	            	this.viewer.infoLabel.setText("  HTTP Request");
	            } else {
	            	this.viewer.infoLabel.setText("  HTTP Response");
	            }
	
	            this.viewer.headerField = new JTextField();
	            // Outside zoomMode the first header line is read-only; the same flag also decides
	            // whether the insert and delete tooltips are added.
	            if(!this.viewer.zoomMode) {
	            	this.viewer.headerField.setEditable(false);
	            }
	            this.viewer.lengthLabel = new JLabel("  Header");
	            if(this.viewer.zoomMode) {
	                this.viewer.lengthLabel.setToolTipText("<html>Type CTRL + I to insert a new header. <br> CTRL + D to delete selected one.</html>");
	            }
	
	            JPanel headerTopPanel;
	            (headerTopPanel = new JPanel(new BorderLayout())).add("North", this.viewer.infoLabel);
	            headerTopPanel.add("Center", this.viewer.headerField);
	            headerTopPanel.add("South", this.viewer.lengthLabel);
	            // The model gets two column identifiers, so each header row is a name and value
	            // pair, filled later by loadHeaders.
	            this.viewer.headerKeyListener = new HeadersTableModel(this.viewer);
	            String[] columnNames = new String[]{"Header Name", "Header Value"};
	            this.viewer.headerKeyListener.setColumnIdentifiers(columnNames);
	            this.viewer.headerTable = new JTable(this.viewer.headerKeyListener);
	            if(this.viewer.zoomMode) {
	            	this.viewer.headerTable.setToolTipText(this.viewer.lengthLabel.getToolTipText());
	            }
	
	            this.headerRenderer = new HttpHeaderRenderer(this.viewer);
	            this.viewer.headerTable.getColumnModel().getColumn(0).setCellRenderer(this.headerRenderer);
	            JComboBox headerNameCombo;
	            // The combo is a static field of HttpProxyTools chosen by direction, so one
	            // instance is shared by every HTTP view of that direction; setEditable and
	            // setRenderer here change it for all of them.
	            if(this.viewer.packet.fromClient) {
	                headerNameCombo = HttpProxyTools.requestHeaderCombo;
	            } else {
	                headerNameCombo = HttpProxyTools.responseHeaderCombo;
	            }
	
	            headerNameCombo.setEditable(true);
	            headerNameCombo.setRenderer(new FormattedComboRenderer(this.viewer.packet.fromClient));
	            DefaultCellEditor headerNameEditor;
	            (headerNameEditor = new DefaultCellEditor(headerNameCombo)).setClickCountToStart(1);
	            this.viewer.headerTable.getColumnModel().getColumn(0).setCellEditor(headerNameEditor);
	            this.viewer.hexScrollPane = new JScrollPane(this.viewer.headerTable);
	            headerPanel.add("North", headerTopPanel);
	            headerPanel.add("Center", this.viewer.hexScrollPane);
	            JPanel contentPanel;
	            (contentPanel = new JPanel()).setLayout(new BorderLayout());
	            this.viewer.bodyLabel = new JLabel(" Content                                                  ");
	            this.viewer.chunkPanel = new JPanel();
	            if(this.viewer.zoomMode) {
	            	this.viewer.chunkPanel.setPreferredSize(new Dimension(300, 70));
	            }
	
	            this.viewer.chunkPanel.setLayout(new FlowLayout());
	            // Typing in this field drives SearchKeyListener: Enter does a plain-text step
	            // forward and other keys run a live regex search.
	            this.viewer.httpSearchField = new PlaceholderTextField("Search http content (regex)");
	            this.viewer.httpSearchField.setToolTipText("<html><div width=500>Enter a Regular Expression to search within the HTTP content<br><br>For exemple, if you want to find the char sequence \'Very G*d\', (\'*\' being a wild card)<br>you would enter \'Very G.+d\' because \'.\' means any character and \'+\' indicates that there is one or more of the preceding element.<br><br>For more information on regular expressions, search on the web for a tutorial.</div></html>");
	            this.viewer.httpSearchField.setColumns(18);
	            this.viewer.httpSearchField.addKeyListener(new SearchKeyListener(this));
	            this.viewer.chunkPanel.add(this.viewer.bodyLabel);
	            this.viewer.chunkPanel.add(this.viewer.httpSearchField);
	            JButton nextButton;
	            (nextButton = new JButton(this.viewer.owner.findNextIcon)).setPreferredSize(new Dimension(40, 25));
	            nextButton.setToolTipText("Find next occurrence");
	            nextButton.addActionListener(new FindNextListener(this));
	            this.viewer.chunkPanel.add(nextButton);
	            JButton previousButton;
	            (previousButton = new JButton(this.viewer.owner.findPreviousIcon)).setPreferredSize(new Dimension(40, 25));
	            previousButton.setToolTipText("Find previous occurrence");
	            previousButton.addActionListener(new FindPreviousListener2(this));
	            this.viewer.chunkPanel.add(previousButton);
	            JLabel replaceLabel;
	            JButton replaceButton;
	            JButton replaceAllButton;
	            // The replace label, field and buttons are only created in zoomMode.
	            if(this.viewer.zoomMode) {
	                (replaceLabel = new JLabel("                      Replace with")).setToolTipText("Replace the Expression with the replacement string");
	                this.viewer.chunkPanel.add(replaceLabel);
	                this.viewer.replaceField = new PlaceholderTextField("enter replacement");
	                this.viewer.replaceField.setToolTipText("Replace the Expression with the replacement string");
	                this.viewer.replaceField.showPlaceholder = false;
	                this.viewer.replaceField.setColumns(15);
	                this.viewer.chunkPanel.add(this.viewer.replaceField);
	                (replaceButton = new JButton("Replace")).addActionListener(new ReplaceListener(this));
	                replaceButton.setToolTipText("Replace current (or next) occurence");
	                this.viewer.chunkPanel.add(replaceButton);
	                (replaceAllButton = new JButton("Replace all")).setToolTipText("Replace all occurences");
	                replaceAllButton.addActionListener(new ReplaceAllListener(this));
	                this.viewer.chunkPanel.add(replaceAllButton);
	            }
	
	            // An RSyntaxTextArea is created here, and the casts in updateDisplay rely on that;
	            // its popup menu and margin line are turned off.
	            this.viewer.bodyArea = new RSyntaxTextArea();
	            ((RSyntaxTextArea)this.viewer.bodyArea).setPopupMenu(null);
	            ((RSyntaxTextArea)this.viewer.bodyArea).setMarginLineEnabled(false);
	            this.viewer.bodyScrollPane = new RTextScrollPane((RSyntaxTextArea)this.viewer.bodyArea);
	            // Editability set here is provisional: updateDisplay sets it again from zoomMode
	            // and turns it off for image packets.
	            if(!this.viewer.zoomMode) {
	            	this.viewer.bodyArea.setEditable(false);
	            }
	
	            this.viewer.bodyArea.setCaretPosition(0);
	            contentPanel.add("North", this.viewer.chunkPanel);
	            contentPanel.add("Center", this.viewer.bodyScrollPane);
	            this.viewer.innerSplit = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
	            this.viewer.innerSplit.add(headerPanel);
	            this.viewer.innerSplit.add(contentPanel);
	            this.viewer.innerSplit.setDividerSize(9);
	            this.viewer.tablePanel.add(this.viewer.innerSplit);
	            this.viewer.tabs.addTab("HTTP View", this.viewer.tablePanel);
	            // When the frame has no packets list, the newly added tab is brought to the front;
	            // modified is then set on the frame.
	            if(this.viewer.packets == null) {
	            	this.viewer.tabs.setSelectedIndex(this.viewer.tabs.getTabCount() - 1);
	            }
	
	            this.viewer.modified = true;
	        } else if(this.viewer.tabs.indexOfComponent(this.viewer.tablePanel) < 0) {
	            this.viewer.tabs.addTab("HTTP View", this.viewer.tablePanel);
	        }
	
	        this.updateDisplay();
    	} catch (Exception ex) {
    		ex.printStackTrace();
    	}
    }

    /**
     * Returns early while bodyArea is null, so calling it before buildView has created the body
     * editor does nothing.
     */
    protected final void updateDisplay() {
    	if(this.viewer.bodyArea == null) {
    		return;
		}
	    this.headerRenderer = new HttpHeaderRenderer(this.viewer);
	    // Only the text before the first CRLF of httpHeader is shown, e.g. a header starting
	    // HTTP/1.1 200 OK then CRLF shows HTTP/1.1 200 OK; a header without CRLF is shown whole.
	    this.viewer.headerField.setText(this.viewer.packet.httpHeader.split("\r\n")[0]);
	    // Responses are coloured by the hundreds range of packet.port: 100 to 399 white except 200
	    // to 299 greenColor, and 400 or above pinkColor, so 404 turns pink; below 100, and for
	    // every request, the previous background is kept.
	    if(!this.viewer.packet.fromClient) {
	        if(this.viewer.packet.port >= 100 && this.viewer.packet.port < 200) {
	            this.viewer.headerField.setBackground(Color.white);
	        } else if(this.viewer.packet.port >= 200 && this.viewer.packet.port < 300) {
	            this.viewer.headerField.setBackground(PacketEditorFrame.greenColor);
	        } else if(this.viewer.packet.port >= 300 && this.viewer.packet.port < 400) {
	        	this.viewer.headerField.setBackground(Color.white);
	        } else if(this.viewer.packet.port >= 400) {
	        	this.viewer.headerField.setBackground(PacketEditorFrame.pinkColor);
	        }
	    }
	
	    this.viewer.headerField.setCaretPosition(0);
	    this.loadHeaders();
	    // Editability follows zoomMode, then the content-type checks below may turn it off again.
	    this.viewer.bodyArea.setEditable(this.viewer.zoomMode);
	    // requestLine is matched case-sensitively in order CSS, JAVASCRIPT, IMAGE, so a line
	    // holding both CSS and JAVASCRIPT gets CSS styling; anything else, including a null
	    // requestLine, is styled as HTML, and IMAGE keeps the previous style.
	    if(this.viewer.packet.requestLine != null && this.viewer.packet.requestLine.indexOf("CSS") >= 0) {
	        ((RSyntaxTextArea)this.viewer.bodyArea).setHighlightCurrentLine(false);
	        ((RSyntaxTextArea)this.viewer.bodyArea).setSyntaxEditingStyle("text/css");
	    } else if(this.viewer.packet.requestLine != null && this.viewer.packet.requestLine.indexOf("JAVASCRIPT") >= 0) {
	        ((RSyntaxTextArea)this.viewer.bodyArea).setHighlightCurrentLine(false);
	        ((RSyntaxTextArea)this.viewer.bodyArea).setSyntaxEditingStyle("text/javascript");
	    } else if(this.viewer.packet.requestLine != null && this.viewer.packet.requestLine.indexOf("IMAGE") >= 0) {
	        // Image bodies are never editable here; ImageViewTab shows them as a picture instead.
	        this.viewer.bodyArea.setEditable(false);
	    } else {
	        ((RSyntaxTextArea)this.viewer.bodyArea).setHighlightCurrentLine(false);
	        ((RSyntaxTextArea)this.viewer.bodyArea).setSyntaxEditingStyle("text/html");
	    }
	
	    // unzippedContent wins over httpContent when present, and the label reports its length in
	    // characters, e.g. a 5120-character body shows Deflated size=5120.
	    if(this.viewer.packet.unzippedContent != null) {
	    	this.viewer.bodyLabel.setText((new StringBuilder()).append("<html>Content<br>").append("(Deflated size=").append(this.viewer.packet.unzippedContent.length()).append(")&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;</html>").toString());
	        this.viewer.bodyArea.setText(this.viewer.packet.unzippedContent);
	    } else {
	        this.viewer.bodyLabel.setText(" Content                                                  ");
	        // A null or empty httpContent clears the editor so text from the previous packet does
	        // not remain.
	        if(this.viewer.packet.httpContent != null && this.viewer.packet.httpContent.length() > 0) {
	            this.viewer.bodyArea.setText(this.viewer.packet.httpContent);
	        } else {
	            this.viewer.bodyArea.setText("");
	        }
	    }
	
	    // The caret goes back to offset 0 so a newly loaded body opens at its start.
	    this.viewer.bodyArea.setCaretPosition(0);
	    this.viewer.bodyScrollPane.getHorizontalScrollBar().setValue(this.viewer.bodyScrollPane.getHorizontalScrollBar().getMinimum());
	    this.viewer.bodyScrollPane.getVerticalScrollBar().setValue(this.viewer.bodyScrollPane.getHorizontalScrollBar().getMinimum());
	    // The divider sits 30 pixels below the summed preferred heights of the two labels, the
	    // field and the header table, e.g. 16 + 20 + 16 + 96 = 148 puts it at 178.
	    int headerHeight = 0 + this.viewer.infoLabel.getPreferredSize().height + this.viewer.headerField.getPreferredSize().height + this.viewer.lengthLabel.getPreferredSize().height + this.viewer.headerTable.getPreferredSize().height;
	    this.viewer.innerSplit.setDividerLocation(headerHeight + 30);
    }

    /**
     * parseHeaders runs on the packet before its headerLines are read, and the model is emptied
     * first so a reload never duplicates rows.
     */
    protected final void loadHeaders() {
        HttpProxyTools.parseHeaders(this.viewer.packet);
        
        this.viewer.headerKeyListener.setRowCount(0);

        String[] row;
        // Each headerLines entry is copied as name at index 0 and value at index 1 into a new
        // two-element row; longer entries lose their extra elements.
        for(int i = 0; i < this.viewer.packet.headerLines.length; ++i) {
        	(row = new String[2])[0] = this.viewer.packet.headerLines[i][0];
        	row[1] = this.viewer.packet.headerLines[i][1];
            this.viewer.headerKeyListener.addRow(row);
        }
    }
}
