/*
 * Builds a fixed-size preferences form of three stacked sections (reseller code, outgoing mail
 * server and proxy server), each a panel with a bold heading, a wrapped read-only caption and its
 * input rows. initComponents creates and styles all components, takes the reseller and mail texts
 * from a resource bundle, lays out each section with org.jdesktop.layout.GroupLayout and then
 * stacks the sections on this panel. Two checkboxes control whether their input rows are enabled.
 * Their listener objects pass each click through the static dispatch methods to private handlers,
 * which switch the matching labels and fields together. Callers read and change the settings
 * through the getters, which return the live components.
 */
package com.elrara.panels;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.ResourceBundle;

import javax.swing.JCheckBox;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.jdesktop.layout.GroupLayout;

/**
 * After construction, only the two private handlers change whether the mail and proxy rows are
 * enabled, so those rows stay in step with their checkbox only while changes come through a click.
 */
public class GeneralPreferencesPanel extends JPanel {
    /**
     * Checked means the system mail server is used, so the SMTP server, username and password rows
     * are disabled; unchecked enables them.
     */
    private JCheckBox useSystemMailServer;
    private JEditorPane editorPane;
    private JLabel resellerCodeLabel;
    private JScrollPane scrollPane;
    private JLabel resellerLabel;
    private JLabel emailLabel;
    private JLabel internetConnectionLabel;
    private JPanel resellerPanel;
    private JPanel mailPanel;
    private JPanel proxyPanel;
    private JLabel proxyHostLabel;
    private JTextField proxyHostField;
    private JLabel portLabel;
    private JTextField portField;
    /**
     * Checked enables the proxy host and port rows; unlike useSystemMailServer its meaning is not
     * inverted.
     */
    private JCheckBox useProxyServer;
    private JTextField resellerCodeField;
    private JLabel smtpServerLabel;
    private JTextField smtpServerField;
    private JPasswordField passwordField;
    private JLabel passwordLabel;
    private JLabel usernameLabel;
    private JTextField usernameField;
    /**
     * Read-only captions for the three sections, reachable by index through getTextArea.
     */
    private JTextArea resellerTextArea;
    private JTextArea emailTextArea;
    private JTextArea proxyTextArea;

    /**
     * setSelected is a programmatic change and fires no ActionEvent, so neither handler runs here;
     * the enabled flags keep the values initComponents gave them.
     */
    public GeneralPreferencesPanel() {
        super();
        initComponents();
        useSystemMailServer.setSelected(true);
        // Overrides the checked state set inside initComponents, so the proxy box starts
        // unchecked, which agrees with its host and port rows having been created disabled.
        useProxyServer.setSelected(false);
    }

    /**
     * All components are created up front so any layout below can refer to any of them; each
     * section is then styled, given text and laid out in turn, and the three section panels are
     * finally placed on this panel.
     */
    private void initComponents() {
        scrollPane = new JScrollPane();
        editorPane = new JEditorPane();
        resellerPanel = new JPanel();
        resellerCodeLabel = new JLabel();
        resellerCodeField = new JTextField();
        resellerTextArea = new JTextArea();
        resellerLabel = new JLabel();
        mailPanel = new JPanel();
        usernameLabel = new JLabel();
        emailTextArea = new JTextArea();
        emailLabel = new JLabel();
        passwordField = new JPasswordField();
        smtpServerField = new JTextField();
        passwordLabel = new JLabel();
        useSystemMailServer = new JCheckBox();
        smtpServerLabel = new JLabel();
        usernameField = new JTextField();
        proxyPanel = new JPanel();
        proxyTextArea = new JTextArea();
        internetConnectionLabel = new JLabel();
        proxyHostField = new JTextField();
        useProxyServer = new JCheckBox();
        proxyHostLabel = new JLabel();
        portLabel = new JLabel();
        portField = new JTextField();
        scrollPane.setViewportView(editorPane);
        // Equal minimum and maximum of 576 by 600 pin the panel's size in any parent layout that
        // honours these hints.
        setMaximumSize(new Dimension(576, 600));
        setMinimumSize(new Dimension(576, 600));
        setRequestFocusEnabled(false);
        // deriveFont(float) keeps family and style and only changes the size, here one point
        // smaller, so a 13-point default becomes 12.
        resellerCodeLabel.setFont(resellerCodeLabel.getFont().deriveFont(resellerCodeLabel.getFont().getSize() - 1f));
        // Loaded once and reused for every reseller and mail text; getBundle throws
        // MissingResourceException when the bundle cannot be found, and getString does the same
        // for an absent key.
        ResourceBundle bundle = ResourceBundle.getBundle("com/qubelab/gui/Bundle");
        resellerCodeLabel.setText(bundle.getString("GeneralPreferencesPanel.resellerCodeLabel.text"));
        resellerCodeField.setFont(resellerCodeField.getFont().deriveFont(resellerCodeField.getFont().getSize() - 1f));
        // Read-only, non-focusable and transparent, the area acts as a wrapped caption over the
        // panel background; word wrapping keeps words whole at the 494-pixel width set in the
        // layout.
        resellerTextArea.setEditable(false);
        resellerTextArea.setFont(resellerTextArea.getFont().deriveFont(resellerTextArea.getFont().getSize() - 2f));
        resellerTextArea.setLineWrap(true);
        resellerTextArea.setText(bundle.getString("GeneralPreferencesPanel.resellerTextArea.text"));
        resellerTextArea.setWrapStyleWord(true);
        resellerTextArea.setFocusable(false);
        resellerTextArea.setOpaque(false);
        // The (int style, float size) overload ORs BOLD into the current style and subtracts two
        // points, so a plain 13-point font gives an 11-point bold heading.
        resellerLabel.setFont(resellerLabel.getFont().deriveFont(resellerLabel.getFont().getStyle() | Font.BOLD, resellerLabel.getFont().getSize() - 2));
        resellerLabel.setText(bundle.getString("GeneralPreferencesPanel.resellerLabel.text"));
        GroupLayout resellerPanelLayout = new GroupLayout(resellerPanel);
        resellerPanel.setLayout(resellerPanelLayout);
        // In org.jdesktop.layout.GroupLayout, the 1 given to createParallelGroup is LEADING and 3
        // is BASELINE. In add(component, min, pref, max), -1 is DEFAULT_SIZE and -2 is
        // PREFERRED_SIZE, so (resellerCodeField, -2, 181, -2) fixes the field at 181 pixels.
        // addPreferredGap(0) is a related gap and 1 an unrelated one. The fixed 20-pixel gap
        // indents the caption and code row under the heading.
        resellerPanelLayout.setHorizontalGroup(resellerPanelLayout.createParallelGroup(1)
                .add(resellerPanelLayout.createSequentialGroup()
                        .addContainerGap()
                        .add(resellerPanelLayout.createParallelGroup(1)
                                .add(resellerLabel)
                                .add(resellerPanelLayout.createSequentialGroup()
                                        .add(20, 20, 20)
                                        .add(resellerPanelLayout.createParallelGroup(1)
                                                .add(resellerPanelLayout.createSequentialGroup()
                                                        .add(resellerCodeLabel)
                                                        .addPreferredGap(0)
                                                        .add(resellerCodeField, -2, 181, -2))
                                                .add(resellerTextArea, -2, 494, -2))))
                        .addContainerGap()
                )
        );
        // Heading, unrelated gap, caption preferring 32 pixels but able to grow, fixed 18-pixel
        // gap, then the code label and field sharing a text baseline; the final container gap
        // takes any extra height.
        resellerPanelLayout.setVerticalGroup(resellerPanelLayout.createParallelGroup(1)
                .add(resellerPanelLayout.createSequentialGroup()
                        .addContainerGap()
                        .add(resellerLabel)
                        .addPreferredGap(1)
                        .add(resellerTextArea, -1, 32, Short.MAX_VALUE)
                        .add(18, 18, 18)
                        .add(resellerPanelLayout.createParallelGroup(3)
                                .add(resellerCodeLabel)
                                .add(resellerCodeField, -2, -1, -2))
                        .addContainerGap(-1, Short.MAX_VALUE))
        );
        // Every SMTP, username and password component starts disabled to match the initially
        // checked system-mail box; onSystemMailServerChanged later switches all six together.
        usernameLabel.setFont(usernameLabel.getFont().deriveFont(usernameLabel.getFont().getSize() - 1f));
        usernameLabel.setText(bundle.getString("GeneralPreferencesPanel.usernameLabel.text"));
        usernameLabel.setEnabled(false);
        emailTextArea.setEditable(false);
        emailTextArea.setFont(emailTextArea.getFont().deriveFont(emailTextArea.getFont().getSize() - 2f));
        emailTextArea.setLineWrap(true);
        emailTextArea.setText(bundle.getString("GeneralPreferencesPanel.emailTextArea.text"));
        emailTextArea.setWrapStyleWord(true);
        emailTextArea.setFocusable(false);
        emailTextArea.setOpaque(false);
        emailLabel.setFont(emailLabel.getFont().deriveFont(emailLabel.getFont().getStyle() | Font.BOLD, emailLabel.getFont().getSize() - 2));
        emailLabel.setText(bundle.getString("GeneralPreferencesPanel.emailLabel.text"));
        passwordField.setFont(passwordField.getFont().deriveFont(passwordField.getFont().getSize() - 1f));
        passwordField.setEnabled(false);
        smtpServerField.setFont(smtpServerField.getFont().deriveFont(smtpServerField.getFont().getSize() - 1f));
        smtpServerField.setEnabled(false);
        passwordLabel.setFont(passwordLabel.getFont().deriveFont(passwordLabel.getFont().getSize() - 1f));
        passwordLabel.setText(bundle.getString("GeneralPreferencesPanel.passwordLabel.text"));
        passwordLabel.setEnabled(false);
        useSystemMailServer.setFont(useSystemMailServer.getFont().deriveFont(useSystemMailServer.getFont().getSize() - 2f));
        useSystemMailServer.setSelected(true);
        useSystemMailServer.setText(bundle.getString("GeneralPreferencesPanel.useSystemMailServerCheckBox.text"));
        // With focus turned off and requestFocusEnabled false, a click on the box leaves keyboard
        // focus where it was. With verifyInputWhenFocusTarget false, no InputVerifier of the
        // current focus owner is consulted first.
        useSystemMailServer.setFocusPainted(false);
        useSystemMailServer.setFocusable(false);
        // Zero insets remove the button's inner padding around the box and text.
        useSystemMailServer.setMargin(new Insets(0, 0, 0, 0));
        useSystemMailServer.setRequestFocusEnabled(false);
        useSystemMailServer.setVerifyInputWhenFocusTarget(false);
        // The listener keeps a reference to this panel and routes each click to
        // onSystemMailServerChanged through dispatchSystemMailServerChanged.
        useSystemMailServer.addActionListener(new SystemMailServerListener(this));
        smtpServerLabel.setFont(smtpServerLabel.getFont().deriveFont(smtpServerLabel.getFont().getSize() - 1f));
        smtpServerLabel.setText(bundle.getString("GeneralPreferencesPanel.smtpServerLabel.text"));
        smtpServerLabel.setEnabled(false);
        usernameField.setFont(usernameField.getFont().deriveFont(usernameField.getFont().getSize() - 1f));
        usernameField.setEnabled(false);
        GroupLayout mailPanelLayout = new GroupLayout(mailPanel);
        mailPanel.setLayout(mailPanelLayout);
        // Passing false to createParallelGroup makes the group non-resizable, so rows stay at
        // their preferred widths. The fixed 499-pixel gap after emailLabel reserves that width
        // beside the heading. The server rows sit 20 + 12 = 32 pixels in from the heading, with
        // labels preferring 121 pixels and fields 171.
        mailPanelLayout.setHorizontalGroup(mailPanelLayout.createParallelGroup(1)
                .add(mailPanelLayout.createSequentialGroup()
                        .addContainerGap()
                        .add(mailPanelLayout.createParallelGroup(1, false)
                                .add(mailPanelLayout.createSequentialGroup()
                                        .add(emailLabel)
                                        .add(499, 499, 499))
                                .add(mailPanelLayout.createSequentialGroup()
                                        .add(20, 20, 20)
                                        .add(mailPanelLayout.createParallelGroup(1, false)
                                                .add(mailPanelLayout.createSequentialGroup()
                                                        .add(12, 12, 12)
                                                        .add(mailPanelLayout.createParallelGroup(1, false)
                                                                .add(passwordLabel, -2, 121, -2)
                                                                .add(usernameLabel, -1, 121, Short.MAX_VALUE)
                                                                .add(smtpServerLabel, -2, 121, -2))
                                                        .addPreferredGap(0)
                                                        .add(mailPanelLayout.createParallelGroup(1)
                                                                .add(passwordField, -2, -1, -2)
                                                                .add(usernameField, -1, 171, Short.MAX_VALUE)
                                                                .add(smtpServerField, -2, 171, -2))
                                                        .add(182, 182, 182))
                                                .add(useSystemMailServer)
                                                .add(emailTextArea, -2, 494, -2))
                                        .add(17, 17, 17)))
                )
        );
        // Axis 1 is horizontal: all three fields take the width of the widest field, and all three
        // labels the width of the widest label, so the columns stay aligned even when a localized
        // label runs longer.
        mailPanelLayout.linkSize(new Component[] {smtpServerField, passwordField, usernameField}, 1);
        mailPanelLayout.linkSize(new Component[] {smtpServerLabel, passwordLabel, usernameLabel}, 1);
        // Heading, caption, checkbox, then three baseline-aligned label and field rows separated
        // by related gaps; the closing container gap takes leftover height.
        mailPanelLayout.setVerticalGroup(mailPanelLayout.createParallelGroup(1)
                .add(mailPanelLayout.createSequentialGroup()
                        .addContainerGap()
                        .add(emailLabel)
                        .addPreferredGap(1)
                        .add(emailTextArea, -1, 32, Short.MAX_VALUE)
                        .add(18, 18, 18)
                        .add(useSystemMailServer).addPreferredGap(0).add(mailPanelLayout.createParallelGroup(3)
                        .add(smtpServerField, -2, -1, -2)
                        .add(smtpServerLabel))
                        .addPreferredGap(0).add(mailPanelLayout.createParallelGroup(3)
                        .add(usernameField, -2, -1, -2)
                        .add(usernameLabel))
                        .addPreferredGap(0).add(mailPanelLayout.createParallelGroup(3)
                        .add(passwordLabel)
                        .add(passwordField, -2, -1, -2))
                        .addContainerGap(-1, Short.MAX_VALUE))
        );
        // Axis 2 is vertical, giving the three labels one shared height so the rows are equally
        // tall.
        mailPanelLayout.linkSize(new Component[] {smtpServerLabel, passwordLabel, usernameLabel}, 2);
        proxyTextArea.setEditable(false);
        proxyTextArea.setFont(proxyTextArea.getFont().deriveFont(proxyTextArea.getFont().getSize() - 2f));
        proxyTextArea.setLineWrap(true);
        // Unlike the reseller and mail sections, the proxy heading, caption, checkbox and labels
        // use literal English strings rather than bundle entries.
        proxyTextArea.setText("If you want to use a proxy server to access the internet, please enter the ip address and port number.");
        proxyTextArea.setWrapStyleWord(true);
        proxyTextArea.setFocusable(false);
        proxyTextArea.setOpaque(false);
        proxyTextArea.setRequestFocusEnabled(false);
        proxyTextArea.setVerifyInputWhenFocusTarget(false);
        internetConnectionLabel.setFont(internetConnectionLabel.getFont().deriveFont(internetConnectionLabel.getFont().getStyle() | Font.BOLD, internetConnectionLabel.getFont().getSize() - 2));
        internetConnectionLabel.setText("Internet Connection");
        proxyHostField.setFont(proxyHostField.getFont().deriveFont(proxyHostField.getFont().getSize() - 1f));
        // Host and port components start disabled; the constructor then unchecks useProxyServer so
        // box and rows agree.
        proxyHostField.setEnabled(false);
        useProxyServer.setFont(useProxyServer.getFont().deriveFont(useProxyServer.getFont().getSize() - 2f));
        // Checked here, but the constructor unchecks it afterwards; the unchecked state is what
        // the user first sees.
        useProxyServer.setSelected(true);
        useProxyServer.setText("Use Proxy Server");
        useProxyServer.setFocusPainted(false);
        useProxyServer.setFocusable(false);
        useProxyServer.setMargin(new Insets(0, 0, 0, 0));
        useProxyServer.setRequestFocusEnabled(false);
        useProxyServer.setVerifyInputWhenFocusTarget(false);
        // Clicks reach onUseProxyChanged through ProxyServerListener and dispatchUseProxyChanged.
        useProxyServer.addActionListener(new ProxyServerListener(this));
        proxyHostLabel.setFont(proxyHostLabel.getFont().deriveFont(proxyHostLabel.getFont().getSize() - 1f));
        proxyHostLabel.setText("Proxy host:");
        proxyHostLabel.setEnabled(false);
        proxyHostLabel.setRequestFocusEnabled(false);
        proxyHostLabel.setVerifyInputWhenFocusTarget(false);
        portLabel.setFont(portLabel.getFont().deriveFont(portLabel.getFont().getSize() - 1f));
        portLabel.setText("Port:");
        portLabel.setEnabled(false);
        portLabel.setRequestFocusEnabled(false);
        portLabel.setVerifyInputWhenFocusTarget(false);
        portField.setFont(portField.getFont().deriveFont(portField.getFont().getSize() - 1f));
        portField.setEnabled(false);
        GroupLayout proxyPanelLayout = new GroupLayout(proxyPanel);
        proxyPanel.setLayout(proxyPanelLayout);
        // One row indented 20 + 12 pixels: host label, 171-pixel host field, fixed 18-pixel gap,
        // port label and 81-pixel port field. The right edge ends in a fixed 17-pixel gap rather
        // than a container gap.
        proxyPanelLayout.setHorizontalGroup(proxyPanelLayout.createParallelGroup(1)
                .add(proxyPanelLayout.createSequentialGroup()
                        .addContainerGap()
                        .add(proxyPanelLayout.createParallelGroup(1)
                                .add(internetConnectionLabel)
                                .add(proxyPanelLayout.createSequentialGroup()
                                        .add(20, 20, 20)
                                        .add(proxyPanelLayout.createParallelGroup(1)
                                                .add(proxyPanelLayout.createSequentialGroup()
                                                        .add(12, 12, 12)
                                                        .add(proxyHostLabel)
                                                        .addPreferredGap(0)
                                                        .add(proxyHostField, -2, 171, -2)
                                                        .add(18, 18, 18)
                                                        .add(portLabel)
                                                        .addPreferredGap(0)
                                                        .add(portField, -2, 81, -2))
                                                .add(useProxyServer)
                                                .add(proxyTextArea, -2, 494, -2))))
                        .add(17, 17, 17)
                )
        );
        // Host label, host field, port label and port field share one baseline row below the
        // checkbox.
        proxyPanelLayout.setVerticalGroup(proxyPanelLayout.createParallelGroup(1)
                .add(proxyPanelLayout.createSequentialGroup()
                        .addContainerGap()
                        .add(internetConnectionLabel)
                        .addPreferredGap(1)
                        .add(proxyTextArea, -1, 32, Short.MAX_VALUE)
                        .add(18, 18, 18)
                        .add(useProxyServer).addPreferredGap(0).add(proxyPanelLayout.createParallelGroup(3)
                        .add(proxyHostField, -2, -1, -2)
                        .add(proxyHostLabel)
                        .add(portLabel)
                        .add(portField, -2, -1, -2))
                        .addContainerGap())
        );
        // Gives the host and port fields one shared height.
        proxyPanelLayout.linkSize(new Component[] {proxyHostField, portField}, 2);
        // The 2 passed to the first add is TRAILING, so the column holding the mail and reseller
        // panels is right-aligned; the reseller and proxy panels are fixed at 541 pixels wide.
        GroupLayout parentPanelLayout = new GroupLayout(this);
        setLayout(parentPanelLayout);
        parentPanelLayout.setHorizontalGroup(parentPanelLayout.createParallelGroup(1)
                .add(2, parentPanelLayout.createSequentialGroup()
                        .addContainerGap()
                        .add(parentPanelLayout.createParallelGroup(1)
                                .add(mailPanel, -2, -1, -2)
                                .add(resellerPanel, -2, 541, -2))
                        .addContainerGap()
                )
                .add(parentPanelLayout.createSequentialGroup()
                        .addContainerGap()
                        .add(proxyPanel, -2, 541, -2)
                        .addContainerGap()
                )
        );
        // Horizontal linking makes all three sections as wide as the widest of them, so their left
        // and right edges line up.
        parentPanelLayout.linkSize(new Component[] {resellerPanel, mailPanel, proxyPanel}, 1);
        // Sections are stacked top to bottom at their preferred heights with fixed 18-pixel gaps;
        // the bottom container gap prefers 57 pixels and absorbs the rest of the fixed 600-pixel
        // height.
        parentPanelLayout.setVerticalGroup(parentPanelLayout.createParallelGroup(1)
                .add(parentPanelLayout.createSequentialGroup()
                        .addContainerGap()
                        .add(resellerPanel, -2, -1, -2)
                        .add(18, 18, 18)
                        .add(mailPanel, -2, -1, -2)
                        .add(18, 18, 18)
                        .add(proxyPanel, -2, -1, -2)
                        .addContainerGap(57, Short.MAX_VALUE))
        );
    }

    /**
     * Maps 0 to the reseller caption, 1 to the mail caption and 2 to the proxy caption. Any other
     * index, negative ones included, leaves the switch and returns null, so callers must check the
     * result.
     */
    public JTextArea getTextArea (int area) {
        switch (area) {
            case 0: return resellerTextArea;
            case 1: return emailTextArea;
            case 2: return proxyTextArea;
        }
        return null;
    }

    /**
     * Returns the live field rather than a copy: its text is the current entry, and setting text
     * changes what the panel shows.
     */
    public JTextField getResellerCodeField() {
        return resellerCodeField;
    }

    /**
     * isSelected() true means the manual server rows are disabled. Calling setSelected on this box
     * fires no ActionEvent, so the rows will not follow such a change.
     */
    public JCheckBox getUseSystemMailServer() {
        return useSystemMailServer;
    }

    public JTextField getSmtpServerField() {
        return smtpServerField;
    }

    public JTextField getUsernameField() {
        return usernameField;
    }

    /**
     * Read the entry with getPassword, which returns a new char array each call.
     */
    public JPasswordField getPasswordField() {
        return passwordField;
    }

    /**
     * Checked enables host and port. As with the mail box, setSelected from code fires no
     * ActionEvent, so the host and port rows keep their current enabled state.
     */
    public JCheckBox getUseProxyServer() {
        return useProxyServer;
    }

    public JTextField getProxyHostField() {
        return proxyHostField;
    }

    /**
     * Port is free text; nothing in this panel checks that it is numeric or in range, so callers
     * must parse and validate it.
     */
    public JTextField getPortField() {
        return portField;
    }

    /**
     * The source check makes the handler ignore events from any component other than
     * useSystemMailServer.
     */
    private void onSystemMailServerChanged(java.awt.event.ActionEvent evt) {
        if (evt.getSource() == useSystemMailServer) {
            // Inverted on purpose of the checkbox meaning: checked (use the system server) gives
            // false and disables all six manual-server components, unchecked gives true and
            // enables them.
            boolean value = !useSystemMailServer.isSelected();
            smtpServerLabel.setEnabled(value);
            usernameLabel.setEnabled(value);
            passwordLabel.setEnabled(value);
            smtpServerField.setEnabled(value);
            usernameField.setEnabled(value);
            passwordField.setEnabled(value);
        }
    }

    /**
     * Same pattern as the mail handler, but not inverted: checking the box enables the proxy host
     * and port labels and fields, and unchecking disables them.
     */
    private void onUseProxyChanged(java.awt.event.ActionEvent evt) {
        if (evt.getSource() == useProxyServer) {
            boolean value = useProxyServer.isSelected();
            proxyHostLabel.setEnabled(value);
            proxyHostField.setEnabled(value);
            portLabel.setEnabled(value);
            portField.setEnabled(value);
        }
    }

    // Entry points for the listener classes, which cannot reach the private handlers.
    static void dispatchSystemMailServerChanged(GeneralPreferencesPanel panel, ActionEvent evt) {
        panel.onSystemMailServerChanged(evt);
    }

    static void dispatchUseProxyChanged(GeneralPreferencesPanel panel, ActionEvent evt) {
        panel.onUseProxyChanged(evt);
    }
}
