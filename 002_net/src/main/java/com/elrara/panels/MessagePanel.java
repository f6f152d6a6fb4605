/*
 * Builds a panel with a bold header, a read-only message area that wraps at word boundaries, and
 * Cancel and OK buttons whose texts come from a resource bundle. Callers replace the placeholder
 * header and message through the getters. Clicks on OK pass through a MessagePanelListener into
 * forwardAction and then onButtonClicked; the Cancel button gets no listener here.
 */
package com.elrara.panels;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;

import org.jdesktop.layout.GroupLayout;

public class MessagePanel extends JPanel {
    private JButton cancelButton;
    private JLabel headerLabel;
    private JButton okButton;
    private JTextArea messageArea;

    public MessagePanel() {
      
        this.initComponents();
    }

    /**
     * Creates all four components before configuring any, because the layout at the end refers to
     * every one of them.
     */
    private void initComponents() {

        headerLabel = new JLabel();
        messageArea = new JTextArea();
        cancelButton = new JButton();
        okButton = new JButton();

        // The panel paints no background of its own, so its container shows through everywhere
        // except the message area, which paints its own colour.
        setOpaque(false);

        // Keeps the inherited style, adds bold and drops two points, so a 12-point plain font
        // becomes 10-point bold.
        headerLabel.setFont(headerLabel.getFont().deriveFont(headerLabel.getFont().getStyle() | Font.BOLD, headerLabel.getFont().getSize() - 2f));
        headerLabel.setText("Header");

        messageArea.setBackground(new Color(255, 153, 102));
        messageArea.setEditable(false);
        messageArea.setFont(messageArea.getFont().deriveFont(messageArea.getFont().getSize() - 2f));
        messageArea.setLineWrap(true);
        // Placeholder that stays until a caller sets text through getMessageArea.
        messageArea.setText("Message.");
        messageArea.setWrapStyleWord(true);

        // getBundle and getString throw MissingResourceException if the bundle or an OptionPanel
        // key is absent, so construction fails instead of leaving a button blank.
        ResourceBundle bundle = ResourceBundle.getBundle("com/qubelab/gui/Bundle");
        cancelButton.setText(bundle.getString("OptionPanel.cancelButton.text"));
        cancelButton.setFocusPainted(false);

        okButton.setText(bundle.getString("OptionPanel.okButton.text"));
        okButton.setFocusPainted(false);
        // Only OK is wired here; the listener keeps this panel and calls back through
        // forwardAction.
        okButton.addActionListener(new MessagePanelListener(this));

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        // Horizontal: the header, and 20 pixels further in the message area held at its preferred
        // width, share one column. The button row is trailing-aligned, with a leading gap that
        // prefers 166 pixels and can stretch to 32767, so Cancel and then OK sit against the right
        // edge.
        layout.setHorizontalGroup(layout.createParallelGroup(1)
                .add(layout.createSequentialGroup()
                        .addContainerGap()
                        .add(layout.createParallelGroup(1)
                                .add(layout.createSequentialGroup()
                                        .add(20, 20, 20)
                                        .add(messageArea, -2, -1, -2))
                                .add(headerLabel))
                        .addContainerGap())
                .add(2, layout.createSequentialGroup()
                        .addContainerGap(166, 32767)
                        .add(cancelButton)
                        .addPreferredGap(0)
                        .add(okButton)
                        .addContainerGap()));
        // Vertical: header, an unrelated-size gap, the message area, a fixed 18-pixel gap, then OK
        // and Cancel on a shared baseline (3).
        layout.setVerticalGroup(layout.createParallelGroup(1)
                .add(2, layout.createSequentialGroup()
                        .addContainerGap()
                        .add(headerLabel)
                        .addPreferredGap(1)
                        .add(messageArea)
                        .add(18, 18, 18)
                        .add(layout.createParallelGroup(3)
                                .add(okButton)
                                .add(cancelButton))
                        .addContainerGap()));

    }

    /**
     * Receives every OK-button event that MessagePanelListener forwards.
     */
    private void onButtonClicked(ActionEvent evt) {

    }

    public JButton getCancelButton() {
        return cancelButton;
    }

    public JButton getOkButton() {
        return okButton;
    }

    public JLabel getHeaderLabel() {
        return headerLabel;
    }

    public JTextArea getMessageArea() {
        return messageArea;
    }

    /**
     * Package-private static bridge that lets MessagePanelListener, a separate class, reach the
     * private onButtonClicked.
     */
    static void forwardAction(MessagePanel messagePanel, ActionEvent evt) {
        messagePanel.onButtonClicked(evt);
    }

}
