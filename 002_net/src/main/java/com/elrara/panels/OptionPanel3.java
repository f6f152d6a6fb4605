/*
 * Lays out a small message panel: a bold header label, a wrapped read-only text area, and Cancel
 * and OK buttons, all inside one content panel. Callers reach each component through getters to
 * set texts or add listeners. Pressing OK sends the event to an OptionPanelListener, which calls
 * the static dispatchAction, which calls the private handleAction. Cancel gets no listener in this
 * class.
 */
package com.elrara.panels;

import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;

import org.jdesktop.layout.GroupLayout;

public class OptionPanel3 extends JPanel {

    public OptionPanel3() {
        initComponents();
    }

    private void initComponents() {

        // <editor-fold defaultstate="collapsed" desc=" Layout "> 
        contentPanel = new JPanel();
        cancelButton = new JButton();
        messageArea = new JTextArea();
        headerLabel = new JLabel();
        okButton = new JButton();
        

        // The button texts come from the resource bundle; getString throws
        // MissingResourceException for an absent key.
        java.util.ResourceBundle bundle = java.util.ResourceBundle.getBundle("com/qubelab/gui/Bundle"); // NOI18N
        cancelButton.setText(bundle.getString("OptionPanel.cancelButton.text")); // NOI18N
        cancelButton.setFocusPainted(false);

        // The area is transparent, read-only and not focusable, and matches the panel background,
        // so it reads like a label. Line wrap with word wrap breaks lines only between words.
        messageArea.setBackground(getBackground());
        messageArea.setEditable(false);
        messageArea.setFont(messageArea.getFont().deriveFont(messageArea.getFont().getSize()-2f));
        messageArea.setLineWrap(true);
        messageArea.setText("Message.");
        messageArea.setWrapStyleWord(true);
        messageArea.setFocusable(false);
        messageArea.setOpaque(false);

        headerLabel.setFont(headerLabel.getFont().deriveFont(headerLabel.getFont().getStyle() | java.awt.Font.BOLD, headerLabel.getFont().getSize()-2));
        headerLabel.setText("Header");

        okButton.setText(bundle.getString("OptionPanel.okButton.text")); // NOI18N
        okButton.setFocusPainted(false);
        // Each panel gets its own listener bound to it, so the event reaches this instance's
        // handleAction.
        okButton.addActionListener(new OptionPanelListener(this));

        GroupLayout contentLayout = new GroupLayout(contentPanel);
        contentPanel.setLayout(contentLayout);
        // The header sits between container gaps, and the message is indented 30 pixels at a fixed
        // width of 353. The buttons are right-aligned in a trailing row, Cancel then OK, whose
        // leading gap is at least 228 pixels and grows with the panel.
        contentLayout.setHorizontalGroup(contentLayout.createParallelGroup(1)
                .add(contentLayout.createSequentialGroup().addContainerGap()
                        .add(headerLabel)
                        .addContainerGap())
                .add(contentLayout.createSequentialGroup()
                        .add(30, 30, 30)
                        .add(messageArea, -2, 353, -2)
                        .addContainerGap())
                .add(2, contentLayout.createSequentialGroup()
                		.addContainerGap(228, Short.MAX_VALUE)
                		.add(cancelButton)
                		.addPreferredGap(0)
                		.add(okButton)));
        
        // Only the message area stretches vertically, preferring 34 pixels, so extra height goes
        // to it; the two buttons share a baseline 18 pixels below it.
        contentLayout.setVerticalGroup(contentLayout.createParallelGroup(1)
        		.add(contentLayout.createSequentialGroup().addContainerGap()
        				.add(headerLabel)
        				.addPreferredGap(0)
        				.add(messageArea, -1, 34, Short.MAX_VALUE)
        				.add(18, 18, 18)
        				.add(contentLayout.createParallelGroup(3)
        						.add(okButton)
        						.add(cancelButton))
        				.addContainerGap()));

        GroupLayout mainLayout = new GroupLayout(this);
        setLayout(mainLayout);
        // The content panel fills the width between container gaps. Vertically it has only a top
        // container gap and stretches to the bottom edge.
        mainLayout.setHorizontalGroup(mainLayout.createParallelGroup(1)
                .add(mainLayout.createSequentialGroup().addContainerGap()
                        .add(contentPanel, -1, -1, Short.MAX_VALUE)
                        .addContainerGap()));

        mainLayout.setVerticalGroup(mainLayout.createParallelGroup(1)
                .add(mainLayout.createSequentialGroup().addContainerGap()
                        .add(contentPanel, -1, -1, Short.MAX_VALUE)));

        //</editor-fold>

    }
    
    private void handleAction(ActionEvent ae) {
        
    }
    
    //<editor-fold defaultstate="collapsed" desc=" Get Methods ">
    public JButton getCancelButton() {
        return cancelButton;
    }

    public JButton getOkButton() {
        return okButton;
    }

    public JLabel getHeaderLabel() {
        return headerLabel;
    }

    public JPanel getContentPanel() {
        return contentPanel;
    }

    public JTextArea getMessageArea() {
        return messageArea;
    }
    //</editor-fold>
    
    private JButton cancelButton;
    private JLabel headerLabel;
    private JButton okButton;
    private JPanel contentPanel;
    private JTextArea messageArea;
    
    // Entry point for OptionPanelListener when the OK button fires.
    static void dispatchAction(OptionPanel3 op, ActionEvent evt) {
        // handleAction is private, so this package-private static method is how the separate
        // listener class reaches it.
        op.handleAction(evt);
    }
}
