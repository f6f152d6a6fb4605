/*
 * Builds a Swing window where the user defines a packet hook, and applies that hook to HTTP
 * packets. buildUi creates the controls and stores those that modifyPacket reads in fields, so
 * buildUi must run before modifyPacket; the constructor only keeps the MainWindow. modifyPacket
 * first tests a packet against the criteria controls. On a match it removes the headers listed in
 * one combo, inserts those listed in the other, and runs a regex search and replace over the
 * header block, the content, or both. Buttons in the window pass this builder to separate action
 * classes that edit the header lists, test the replacement and save the hook.
 */
package belrifen;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

/**
 * User Interface dialog that provides tools to user in order to
 * define a hook. 
 */
public class HookBuilder extends JFrame {

    /**
     * Checked by default in buildUi; when it is cleared, modifyPacket returns without changes for
     * any packet whose fromClient flag is true.
     */
    private JCheckBox fromClientBox;
    /**
     * Counterpart for packets whose fromClient flag is false, also checked by default.
     */
    private JCheckBox fromServerBox;
    /**
     * Comma separated host fragments; modifyPacket tests them only for server packets, in the host
     * branch there.
     */
    private JTextField hostField;
    /**
     * Enables the resource name test; the field text is only consulted while this box is checked.
     */
    private JCheckBox resourceNameBox;
    private JTextField resourceNameField;
    private JCheckBox contentTypeBox;
    // Removed headers combo
    public JComboBox removedHeadersCombo;
    // Inserted headers combo
    public JComboBox insertedHeadersCombo;
    // the search regex
    public JTextField searchField;
    // the replace regex
    public JTextField replaceField;
    // if replace all is selected
    public JRadioButton replaceAllButton;
    /**
     * Passed as the second argument of setHttpContent after a content replacement; off by default.
     */
    private JCheckBox zipContentBox;
    /**
     * Editable, so getSelectedItem may be one of the preset entries or any text the user typed.
     */
    private JComboBox contentTypeCombo;
    // Label used to display errors
    JLabel errorLabel;

    /**
     * Supplies the window icon in buildUi, so it must be non-null when buildUi runs.
     */
    MainWindow mainWindow;
    // indicates whether replace is case sensitive
    JCheckBox caseSensitiveBox;
    /**
     * Scope switch: when checked, the search and replace runs over packet.httpHeader.
     */
    private JCheckBox httpHeaderBox;
    /**
     * Scope switch for the packet content, which is read through getHttpContent.
     */
    private JCheckBox httpContentBox;

    /**
     * Only stores the main window; no control exists until buildUi runs, and modifyPacket
     * dereferences the control fields.
     */
    public HookBuilder(MainWindow mainWindow) {
        this.mainWindow = mainWindow;
    }

    /**
     * Apply modification to packet
     *
     * @param packet original packet
     */
    public final void modifyPacket(final BelriFenPacket packet) {
        // Starts true; the criteria below clear it, and the host and content type branches clear
        // it first and then set it back on a match.
        boolean apply = true;
        // Check criteria
        if (packet.fromClient && !fromClientBox.isSelected()) {
            apply = false;
        } else if (!packet.fromClient && !fromServerBox.isSelected()) {
            apply = false;
        } else if (!packet.fromClient && hostField.getText() != null && packet.host != null) {
            apply = false;
            // Each comma separated entry is trimmed and searched for as a substring of
            // packet.host, so "abc, xyz" matches any host containing "xyz". An empty field splits
            // into one empty entry, and indexOf("") is 0, so every host matches, as the field's
            // tooltip says.
            String[] hosts = hostField.getText().split(",");
            for (int i = 0; i < hosts.length; i++) {
                int j = packet.host.indexOf(hosts[i].trim());
                if (j >= 0) {
                    apply = true;
                    break;
                }
            }
        } else if (resourceNameBox.isSelected()
                && resourceNameField.getText() != null
                && packet.httpResourceName.indexOf(resourceNameField.getText()) == -1) {
            // Reached when the resource name box is checked and packet.httpResourceName does not
            // contain the field text. An empty field is contained in every name, so it never
            // rejects a packet.
            apply = false;
        } else if (contentTypeBox.isSelected()
                && contentTypeCombo.getSelectedItem() != null) {
            // The header value must contain the chosen or typed entry in upper case, so
            // "text/html" is searched for as "TEXT/HTML". getHttpHeader returns the value upper
            // cased, so any case matches. A packet with no Content-Type header stays unmatched.
            apply = false;
            String typeContent = packet.getHttpHeader("Content-Type");
            // The two empty branches leave apply false; only the last branch sets it back to true.
            if (typeContent == null) {
            } else if (typeContent.indexOf(((String) contentTypeCombo.getSelectedItem()).toUpperCase()) == -1) {
            } else {
                apply = true;
            }
        }
        // do not apply
        if (!apply) {
            // A rejected packet is returned untouched, and none of the header or content steps
            // below run.
            return;
        } else {
            if (removedHeadersCombo == null) {
                System.out.println("oops");
            }
            // Else apply
            int itemCount = removedHeadersCombo.getItemCount();
            // remove headers
            for (int i = 0; i < itemCount; i++) {
                // Each entry is turned into text by concatenating it with "", so a non-String item
                // goes through its toString and a null item becomes "null". Every removal call
                // happens before any insertion call below.
                packet.removeHttpHeader(removedHeadersCombo.getItemAt(i) + "");
            }
            // The inserted list is read after all removals, so a name present in both lists is
            // first removed and then inserted.
            int customHeaderCount = insertedHeadersCombo.getItemCount();
            //insert headers
            for (int i = 0; i < customHeaderCount; i++) {
                String s = (String) insertedHeadersCombo.getItemAt(i);
                // The entry is split at the first colon only, so "X-Test: a:b" gives the name
                // "X-Test" and the value "a:b", both trimmed. An entry with no colon gives colon =
                // -1, and substring(0, -1) throws StringIndexOutOfBoundsException. That stops the
                // method after the removals have already been applied.
                int colon = s.indexOf(':');
                String[] header = new String[2];
                header[0] = s.substring(0, colon);
                header[1] = s.substring(colon + 1, s.length());
                // Name and value are trimmed, so spaces around the colon in the entry do not reach
                // insertHttpHeader.
                packet.insertHttpHeader(header[0].trim(), header[1].trim());
            }
            // search replace for content and header
            if (searchField.getText() != null
                    && searchField.getText().length() > 0) {
                // Empty search text skips both replacements, leaving only the header removals and
                // insertions applied.
                String s;
                // The header block is handled first and written back with setHttpHeaderBloc. The
                // content step then reads the content separately, so a match is never looked for
                // across the boundary between the two scopes.
                if (httpHeaderBox.isSelected()
                        && packet.httpHeader != null
                        && packet.httpHeader.length() > 0) {
                    // With case sensitivity on, String.replaceAll treats the search text as a Java
                    // regex, and in the replacement text $n refers to group n. For example, search
                    // "(\d+)px" with replace "$1em" turns "12px" into "12em". With it off,
                    // HttpProxyTools does the replacement.
                    if (replaceAllButton.isSelected()) {
                        if(caseSensitiveBox.isSelected())
                            s = packet.httpHeader.replaceAll(searchField.getText(),
                                replaceField.getText());
                        else
                            s = HttpProxyTools.replaceAllRegex(packet.httpHeader,
                                    searchField.getText(), replaceField.getText());
                            
                    } else {
                        // Replace-first branch: it is chosen when replaceAllButton is off, which
                        // under the ButtonGroup means replaceFirstButton is on.
                        // String.replaceFirst changes only the leftmost match.
                        if(caseSensitiveBox.isSelected())
                            s = packet.httpHeader.replaceFirst(searchField.getText(),
                                replaceField.getText());
                        else
                            s = HttpProxyTools.replaceFirstRegex(packet.httpHeader,
                                    searchField.getText(), replaceField.getText());
                        
                    }
                    // Written back even when nothing matched, in which case s has the same text as
                    // the old header.
                    packet.setHttpHeaderBloc(s);
                }
                // Checked independently of the header step, so both scopes can be modified in one
                // call.
                if (httpContentBox.isSelected()
                        && packet.getHttpContent() != null
                        && packet.getHttpContent().length() > 0) {
                    if (replaceAllButton.isSelected()) {
                        if(caseSensitiveBox.isSelected())
                            s = packet.getHttpContent().replaceAll(searchField.getText(),
                                replaceField.getText());
                        else
                            s = HttpProxyTools.replaceAllRegex(packet.getHttpContent(),
                                searchField.getText(), replaceField.getText());
                    } else {
                        if(caseSensitiveBox.isSelected())
                            s = packet.getHttpContent().replaceFirst(searchField.getText(),
                                replaceField.getText());
                        else
                            s = HttpProxyTools.replaceFirstRegex(packet.getHttpContent(),
                                    searchField.getText(), replaceField.getText());
                    }
                    // The zip choice is passed along with the new content, and setHttpContent
                    // receives it on every content replacement.
                    packet.setHttpContent(s, zipContentBox.isSelected());
                }
            }
        }
    }

    /**
     * Build User Interface
     */
    public final void buildUi() {
        // Each call creates new controls and reassigns the fields, so modifyPacket always reads
        // the controls from the most recent call.
        this.setTitle("Hook Builder");
        // set location
        if (MainWindow.mainFrame != null) {
            // Places the frame 300 px right of and 120 px below the main frame; without a main
            // frame the default location is kept.
            setLocation(MainWindow.mainFrame.getX() + 300,
                    MainWindow.mainFrame.getY() + 120);
        }
        // Dereferences mainWindow, which is therefore required here.
        this.setIconImage(this.mainWindow.appIcon.getImage());
        JPanel criteriaPanel = new JPanel();
        criteriaPanel.setToolTipText("Define criteria to filter packets on which modification will be applied");
        criteriaPanel.setLayout(new GridBagLayout());
        criteriaPanel.setBorder(BorderFactory.createCompoundBorder(
                BorderFactory.createTitledBorder("Criteria"),
                BorderFactory.createEmptyBorder(5, 5, 5, 5)));
        // Apply from client
        fromClientBox = new JCheckBox("from Clients");
        fromClientBox.setToolTipText("Apply hook on packets sent by clients");
        // Both direction boxes start checked, so a new hook matches traffic in both directions.
        fromClientBox.setSelected(true);
        // Row 0 of the criteria grid holds the two direction boxes and the host field, in columns
        // 0 to 2.
        GridBagConstraints c2 = new GridBagConstraints();
        c2.gridx = 0;
        c2.gridy = 0;
        c2.gridwidth = 1;
        c2.anchor = GridBagConstraints.WEST;
        criteriaPanel.add(fromClientBox, c2);
        // apply from server
        fromServerBox = new JCheckBox("from Servers");
        fromServerBox.setToolTipText("Apply hook on packets sent by servers");
        fromServerBox.setSelected(true);
        GridBagConstraints c6 = new GridBagConstraints();
        c6.gridx = 1;
        c6.gridy = 0;
        c6.gridwidth = 1;
        c6.anchor = GridBagConstraints.WEST;
        criteriaPanel.add(fromServerBox, c6);
        // apply host name criteria
        hostField = new JTextField("");
        hostField.setToolTipText("<html><div width=500>If left empty, hook will be applied on any packets received by any web server. You can enter a server name, a part of a server name, or serveral server names separated with commas to define servers onto which hook will be applied.</div></html>");
        hostField.setColumns(15);
        GridBagConstraints c5 = new GridBagConstraints();
        c5.gridx = 2;
        c5.gridy = 0;
        c5.gridwidth = 1;
        c5.anchor = GridBagConstraints.WEST;
        criteriaPanel.add(hostField, c5);

        // apply resource name
        resourceNameBox = new JCheckBox("Resource Name");
        resourceNameBox.setToolTipText("<html>When this option is checked, hook will be applied only on requests matching this resource name.</html>");
        GridBagConstraints c3 = new GridBagConstraints();
        c3.gridx = 0;
        c3.gridy = 1;
        c3.gridwidth = 1;
        criteriaPanel.add(resourceNameBox, c3);
        resourceNameField = new JTextField("");
        resourceNameField.setToolTipText("<html>When this option is checked, hook will be applied only on requests matching this resource name.</html>");
        resourceNameField.setColumns(15);
        GridBagConstraints c4 = new GridBagConstraints();
        c4.gridx = 1;
        c4.gridy = 1;
        c4.gridwidth = 2;
        c4.anchor = GridBagConstraints.WEST;
        // The field takes column 1 and spans two cells, so it lines up under the server box and
        // the host field.
        criteriaPanel.add(resourceNameField, c4);

        // apply content type
        contentTypeBox = new JCheckBox("Content-Type");
        contentTypeBox.setToolTipText("<html>When this option is checked, hook will be applied only on packets matching content-type.</html>");
        GridBagConstraints c7 = new GridBagConstraints();
        c7.gridx = 0;
        c7.gridy = 2;
        c7.gridwidth = 1;
        c7.anchor = GridBagConstraints.WEST;
        criteriaPanel.add(contentTypeBox, c7);

        // The preset entries are matched as substrings of the Content-Type value in modifyPacket,
        // so "image" covers both image/png and image/gif.
        Vector items = new Vector();
        items.add("text/html");
        items.add("text/plain");
        items.add("image");
        items.add("pdf");
        items.add("audio");
        items.add("video");
        items.add("application");
        contentTypeCombo = new JComboBox(items);
        // Editable, so a content type that is not in the list can be typed in and is matched the
        // same way.
        contentTypeCombo.setEditable(true);
        contentTypeCombo.setToolTipText("<html>If you enter a content-type, hook will be applied only packets matching content-type.</html>");
        GridBagConstraints c8 = new GridBagConstraints();
        c8.gridx = 1;
        c8.gridy = 2;
        c8.gridwidth = 1;
        criteriaPanel.add(contentTypeCombo, c8);

        // modification panel
        JPanel headerModifPanel = new JPanel();
        headerModifPanel.setToolTipText("Change HTTP header of packets matching criteria");
        headerModifPanel.setLayout(new GridBagLayout());
        headerModifPanel.setBorder(BorderFactory.createCompoundBorder(
                BorderFactory.createTitledBorder("Add or Remove HTTP headers"),
                BorderFactory.createEmptyBorder(5, 5, 5, 5)));
        /////////////////////////////////////////////
        JLabel removedLabel = new JLabel("Removed Headers ");
        removedLabel.setToolTipText("List of HTTP headers that will be removed");
        GridBagConstraints c2b = new GridBagConstraints();
        c2b.gridx = 0;
        c2b.gridy = 0;
        c2b.gridwidth = 1;
        headerModifPanel.add(removedLabel, c2b);
        // Removed header combo box
        removedHeadersCombo = new JComboBox();
        // Fixes the combo at 290 by 25 for GridBagLayout, whatever entries it holds.
        removedHeadersCombo.setPreferredSize(new Dimension(290, 25));
        c2b = new GridBagConstraints();
        c2b.gridx = 1;
        c2b.gridy = 0;
        c2b.gridwidth = 1;
        headerModifPanel.add(removedHeadersCombo, c2b);
        // add button
        JButton b = new JButton("+");
        b.setToolTipText("Add another HTTP header to be removed");
        b.addActionListener(new HeaderSelectDialogAction(this, b));
        c2b = new GridBagConstraints();
        c2b.gridx = 2;
        c2b.gridy = 0;
        c2b.gridwidth = 1;
        headerModifPanel.add(b, c2b);
        // remove button
        b = new JButton("-");
        b.addActionListener(new RemoveSelectedHeaderAction(this));
        b.setToolTipText("Withdraw this HTTP header from the removed list");
        c2b = new GridBagConstraints();
        c2b.gridx = 3;
        c2b.gridy = 0;
        c2b.gridwidth = 1;
        headerModifPanel.add(b, c2b);
        ////////////////////////////////////////////
        JLabel addLabel = new JLabel("Inserted Headers ");
        addLabel.setToolTipText("List of HTTP headers that will be inserted (or replaced)");
        GridBagConstraints c2c = new GridBagConstraints();
        c2c.gridx = 0;
        c2c.gridy = 1;
        c2c.gridwidth = 1;
        c2c.anchor = GridBagConstraints.WEST;
        headerModifPanel.add(addLabel, c2c);
        insertedHeadersCombo = new JComboBox();
        insertedHeadersCombo.setPreferredSize(new Dimension(290, 25));
        c2c = new GridBagConstraints();
        c2c.gridx = 1;
        c2c.gridy = 1;
        c2c.gridwidth = 1;
        headerModifPanel.add(insertedHeadersCombo, c2c);
        // Row 1 repeats the add and withdraw pair for the inserted list, using separate action
        // classes from row 0.
        b = new JButton("+");
        b.setToolTipText("Add another HTTP header to be inserted");
        b.addActionListener(new CustomHeaderDialogAction(this, b));
        c2c = new GridBagConstraints();
        c2c.gridx = 2;
        c2c.gridy = 1;
        c2c.gridwidth = 1;
        headerModifPanel.add(b, c2c);
        b = new JButton("-");
        b.addActionListener(new RemoveSelectedCustomHeaderAction(this));
        b.setToolTipText("Withdraw this HTTP header from the added list");
        c2c = new GridBagConstraints();
        c2c.gridx = 3;
        c2c.gridy = 1;
        c2c.gridwidth = 1;
        headerModifPanel.add(b, c2c);

        // Content Modification Panel
        JPanel contentModifPanel = new JPanel();
        contentModifPanel.setToolTipText("<html>Modify packets matching defined criteria. This will be a plain text search and replace modification.</html>");
        contentModifPanel.setLayout(new GridBagLayout());
        contentModifPanel.setBorder(BorderFactory.createCompoundBorder(
                BorderFactory.createTitledBorder("Modify HTTP packet"),
                BorderFactory.createEmptyBorder(5, 5, 5, 5)));

        // --------------------------------

        JLabel targetLabel = new JLabel("Modification scope");
        targetLabel.setToolTipText("Define the scope of this search and replace modification");
        GridBagConstraints c11 = new GridBagConstraints();
        c11.gridx = 0;
        c11.gridy = 0;
        c11.gridwidth = 1;
        c11.anchor = GridBagConstraints.WEST;
        contentModifPanel.add(targetLabel, c11);
        // Header button
        httpHeaderBox = new JCheckBox("Http Header");
        httpHeaderBox.setToolTipText("Should the modification be applied to the HTTP header (the first part of the packet)");
        // Both scope boxes start checked, so by default a replacement touches the header and the
        // content.
        httpHeaderBox.setSelected(true);
        c11 = new GridBagConstraints();
        c11.gridx = 1;
        c11.gridy = 0;
        c11.gridwidth = 1;
        c11.anchor = GridBagConstraints.WEST;
        contentModifPanel.add(httpHeaderBox, c11);
        // content button
        httpContentBox = new JCheckBox("Http Content");
        httpContentBox.setToolTipText("Should the modification be applied to the HTTP content (the second part of the packet)");
        httpContentBox.setSelected(true);
        c11 = new GridBagConstraints();
        c11.gridx = 2;
        c11.gridy = 0;
        c11.gridwidth = 1;
        c11.anchor = GridBagConstraints.WEST;
        contentModifPanel.add(httpContentBox, c11);



        // --------------------------------
        // search label
        JLabel label = new JLabel("Search");
        GridBagConstraints c9 = new GridBagConstraints();
        c9.gridx = 0;
        c9.gridy = 1;
        c9.gridwidth = 1;
        c9.anchor = GridBagConstraints.WEST;
        contentModifPanel.add(label, c9);

        // search field
        searchField = new JTextField();
        searchField.setColumns(30);
        // With the case sensitive box checked, this text goes straight to String.replaceAll or
        // replaceFirst, so characters such as '.' or '(' have regex meaning.
        searchField.setToolTipText("Enter Regular Expression");
        c9.gridx = 1;
        c9.gridy = 1;
        c9.gridwidth = 3;
        c9.anchor = GridBagConstraints.WEST;
        contentModifPanel.add(searchField, c9);

        // replace label
        label = new JLabel("Replace with");
        GridBagConstraints c10 = new GridBagConstraints();
        c10.gridx = 0;
        c10.gridy = 2;
        c10.gridwidth = 1;
        c10.anchor = GridBagConstraints.WEST;
        contentModifPanel.add(label, c10);
        // replace field
        replaceField = new JTextField();
        replaceField.setToolTipText("Enter Regular Expression");
        replaceField.setColumns(30);
        c10.gridx = 1;
        c10.gridy = 2;
        c10.gridwidth = 3;
        c10.anchor = GridBagConstraints.WEST;
        contentModifPanel.add(replaceField, c10);

        // replace first
        JRadioButton replaceFirstButton = new JRadioButton("Replace first ");
        replaceFirstButton.setToolTipText("Replace only first occurence");
        GridBagConstraints cs = new GridBagConstraints();
        cs.gridx = 0;
        cs.gridy = 3;
        cs.gridwidth = 1;
        cs.anchor = GridBagConstraints.WEST;
        contentModifPanel.add(replaceFirstButton, cs);
        // replace all
        replaceAllButton = new JRadioButton("Replace all          ");
        replaceAllButton.setToolTipText("Replace all occurences");
        // Replace all is the default choice.
        replaceAllButton.setSelected(true);
        GridBagConstraints cr = new GridBagConstraints();
        cr.gridx = 1;
        cr.gridy = 3;
        cr.gridwidth = 1;
        cr.anchor = GridBagConstraints.WEST;
        contentModifPanel.add(replaceAllButton, cr);
        // The ButtonGroup makes the two radio buttons exclusive. Only replaceAllButton is kept in
        // a field, because modifyPacket reads the choice from that one button's state.
        ButtonGroup replaceButtons = new ButtonGroup();
        replaceButtons.add(replaceFirstButton);
        replaceButtons.add(replaceAllButton);

        // case sensitive box
        caseSensitiveBox = new JCheckBox("Case sensitive");
        caseSensitiveBox.setToolTipText("<html>Should the search be case sensitive </html>");
        // Off by default, so modifyPacket uses the HttpProxyTools helpers unless the user checks
        // the box.
        caseSensitiveBox.setSelected(false);
        GridBagConstraints ce = new GridBagConstraints();
        ce.gridx = 2;
        ce.gridy = 3;
        ce.gridwidth = 1;
        ce.anchor = GridBagConstraints.EAST;
        contentModifPanel.add(caseSensitiveBox, ce);

        // zip content back
        zipContentBox = new JCheckBox("Zip content back");
        zipContentBox.setToolTipText("<html>In case of packet being zipped at network level,<br>"
                + " indicates if BelriFen should zip the HTTP content"
                + " again after modification</html>");
        zipContentBox.setSelected(false);
        GridBagConstraints cez = new GridBagConstraints();
        cez.gridx = 3;
        cez.gridy = 3;
        cez.gridwidth = 1;
        cez.anchor = GridBagConstraints.EAST;
        contentModifPanel.add(zipContentBox, cez);

        // error line
        errorLabel = new JLabel(" ");
        // The label starts as a single space, which gives it a line's height in the grid before
        // any message is set. The large red font makes any text placed on it stand out.
        errorLabel.setFont(new Font("Arial", Font.PLAIN, 30));
        errorLabel.setForeground(Color.red);
        GridBagConstraints cl = new GridBagConstraints();
        cl.gridx = 0;
        cl.gridy = 4;
        cl.gridwidth = 3;
        cl.anchor = GridBagConstraints.CENTER;
        contentModifPanel.add(errorLabel, cl);
        //--------------------------------
        // Testing panel
        JLabel textLabel = new JLabel("Test Content");
        GridBagConstraints c12 = new GridBagConstraints();
        c12.gridx = 0;
        c12.gridy = 5;
        c12.gridwidth = 1;
        c12.anchor = GridBagConstraints.CENTER;
        contentModifPanel.add(textLabel, c12);
        textLabel = new JLabel("          Test Result");
        c12 = new GridBagConstraints();
        c12.gridx = 2;
        c12.gridy = 5;
        c12.gridwidth = 1;
        c12.anchor = GridBagConstraints.WEST;
        contentModifPanel.add(textLabel, c12);
        // test area
        final JTextArea testField = new JTextArea();
        testField.setAutoscrolls(false);
        testField.setLineWrap(true);
        testField.setRows(7);
        testField.setColumns(10);
        GridBagConstraints c13 = new GridBagConstraints();
        c13.gridx = 0;
        c13.gridy = 6;
        c13.gridwidth = 1;
        c13.anchor = GridBagConstraints.WEST;
        contentModifPanel.add(testField, c13);
        // test button
        JButton testButton = new JButton("Test");
        testButton.setToolTipText("Test search and replace on sample content");
        GridBagConstraints c14 = new GridBagConstraints();
        c14.gridx = 1;
        c14.gridy = 6;
        c14.gridwidth = 1;
        c14.anchor = GridBagConstraints.CENTER;
        contentModifPanel.add(testButton, c14);
        // test result area
        final JTextArea testResultField = new JTextArea();
        testResultField.setAutoscrolls(false);
        testResultField.setLineWrap(true);
        testResultField.setRows(7);
        testResultField.setEditable(true);
        testResultField.setColumns(10);
        GridBagConstraints c15 = new GridBagConstraints();
        c15.gridx = 2;
        c15.gridy = 6;
        c15.gridwidth = 2;
        c15.anchor = GridBagConstraints.WEST;
        contentModifPanel.add(testResultField, c15);
        // Registered after both text areas exist, because the action is constructed with
        // references to the result area and the sample area.
        testButton.addActionListener(new ReplaceTextAction(
                this, testResultField, testField));

        //-------------------------------------
        // main panel
        this.setLayout(new GridBagLayout());
        JPanel mainPanel = new JPanel();
        mainPanel.setLayout(new GridBagLayout());
        ////////////////////////////////////

        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.gridwidth = 2;
        gbc.anchor = GridBagConstraints.WEST;
        // All panels get a white background so they match the main panel set below.
        criteriaPanel.setBackground(Color.white);
        mainPanel.add(criteriaPanel, gbc);
        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 1;
        gbc.gridwidth = 2;
        gbc.anchor = GridBagConstraints.WEST;
        headerModifPanel.setBackground(Color.white);
        mainPanel.add(headerModifPanel, gbc);
        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 2;
        gbc.gridwidth = 2;
        gbc.anchor = GridBagConstraints.WEST;
        contentModifPanel.setBackground(Color.white);
        mainPanel.add(contentModifPanel, gbc);



        JButton okButton = new JButton("Ok");
        okButton.setToolTipText("Save this hook");
        // validates hook
        okButton.addActionListener(new HookSetupDoneAction(this));
        GridBagConstraints cp = new GridBagConstraints();
        cp.gridx = 0;
        cp.gridy = 3;
        cp.gridwidth = 1;
        cp.anchor = GridBagConstraints.WEST;
        mainPanel.add(okButton, cp);


        // help label
        final JEditorPane helpLabel = new JEditorPane("text/html", "<html><a href='fgdg'>(?)</a></html>");
        // Not editable and not opaque, so the pane shows only the link over the white panel;
        // hyperlink events go to TutorialLinkListener.
        helpLabel.setEditable(false);
        helpLabel.setOpaque(false);
        helpLabel.setToolTipText("Read online tutorial on Hook Builder");
        helpLabel.addHyperlinkListener(new TutorialLinkListener(this));
        GridBagConstraints cph = new GridBagConstraints();
        cph.gridx = 1;
        cph.gridy = 3;
        cph.gridwidth = 1;
        cph.anchor = GridBagConstraints.WEST;
        mainPanel.add(helpLabel, cph);

        // end main panel
        mainPanel.setBackground(Color.white);
        // The whole form sits in a scroll pane that becomes the content pane, so the form can be
        // scrolled when the frame is smaller than it.
        JScrollPane scroll = new JScrollPane(mainPanel);
        scroll.setSize(500, 500);
        setContentPane(scroll);
        // The frame is shown first and then resized to 580 by 660. pack is never called, so this
        // size, not the components' preferred sizes, sets the window.
        this.setVisible(true);
        this.setSize(580, 660);
    }

    /**
     * Main method used to launch HookBuilder as standalone
     *
     * @param args command line arguments (unused)
     */
    public static void main(String[] args) {
        try {
            // Nimbus is requested by its com.sun class name. Each possible failure is printed, and
            // the window still opens with the default look and feel.
            UIManager.setLookAndFeel("com.sun.java.swing.plaf.nimbus.NimbusLookAndFeel");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (UnsupportedLookAndFeelException e) {
            e.printStackTrace();
        }
        // A standalone run creates its own MainWindow, because buildUi takes the window icon from
        // it.
        MainWindow window = new MainWindow();
        HookBuilder c = new HookBuilder(window);
        c.buildUi();
    }
}
