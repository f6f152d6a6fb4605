/*
 * Places two AddressPanel forms, billing on the left and shipping on the right, under a read-only
 * info text and a check box. While that box is cleared, the shipping form mirrors the billing
 * form. The constructor selects the box and registers this panel as the billing form's listener,
 * so billing combo selections arrive at actionPerformed and billing keystrokes at keyReleased;
 * each copies the changed value across only while the box is unselected. Clearing the box runs
 * onCheckBoxChanged through CheckBoxListener and dispatchAction, which disables the shipping
 * components and copies every billing value at once. Selecting it re-enables them and leaves their
 * contents as they are.
 */
package com.elrara.panels;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JCheckBox;
import javax.swing.JTextArea;

public class AddressPreferencesPanel extends javax.swing.JPanel implements ActionListener, KeyListener {

    /** Creates new form AddressPreferencesPanel */
    public AddressPreferencesPanel() {
        initComponents();
        // setSelected fires no ActionEvent, so onCheckBoxChanged does not run here; the shipping
        // components start enabled, which matches the selected state.
        shippingCheckBox.setSelected(true);
        // Only the billing form reports events. The shipping form gets no listener, so its edits
        // are never copied back, and values written into it cannot re-enter these handlers.
        billingPanel.setListener(this);
    }

    private void initComponents() {

        billingLabel = new javax.swing.JLabel();
        shippingLabel = new javax.swing.JLabel();
        shippingCheckBox = new javax.swing.JCheckBox();
        infoArea = new javax.swing.JTextArea();
        billingPanel = new AddressPanel();
        shippingPanel = new AddressPanel();

        // Minimum and maximum are both 576 by 600; no preferred size is set here.
        setMaximumSize(new java.awt.Dimension(576, 600));
        setMinimumSize(new java.awt.Dimension(576, 600));

        // Bold is OR-ed into the existing style so that other style bits survive, and the size
        // drops by one point.
        billingLabel.setFont(billingLabel.getFont().deriveFont(billingLabel.getFont().getStyle() | java.awt.Font.BOLD, billingLabel.getFont().getSize()-1));
        java.util.ResourceBundle bundle = java.util.ResourceBundle.getBundle("com/qubelab/gui/Bundle"); // NOI18N
        billingLabel.setText(bundle.getString("AddressPreferencesPanel.billingAddressLabel.text")); // NOI18N
        billingLabel.setFocusable(false);

        shippingLabel.setFont(shippingLabel.getFont().deriveFont(shippingLabel.getFont().getStyle() | java.awt.Font.BOLD, shippingLabel.getFont().getSize()-1));
        shippingLabel.setText(bundle.getString("AddressPreferencesPanel.shippingAddressLabel.text")); // NOI18N
        shippingLabel.setFocusable(false);

        // With zero margin and no focus, the box stays compact and out of keyboard traversal, so
        // it changes only by mouse or by code.
        shippingCheckBox.setFont(shippingCheckBox.getFont().deriveFont(shippingCheckBox.getFont().getSize()-3.0f));
        shippingCheckBox.setText(bundle.getString("AddressPreferencesPanel.shippingAddressIsDifferentCheckBox.text")); // NOI18N
        shippingCheckBox.setFocusPainted(false);
        shippingCheckBox.setFocusable(false);
        shippingCheckBox.setMargin(new java.awt.Insets(0, 0, 0, 0));
        // The action reaches the private onCheckBoxChanged through CheckBoxListener and the static
        // dispatchAction.
        shippingCheckBox.addActionListener(new CheckBoxListener(this));

        // Non-editable, non-focusable and transparent, the area works as a wrapped multi-line
        // label; the vertical layout fixes its height at 32 pixels.
        infoArea.setColumns(20);
        infoArea.setEditable(false);
        infoArea.setFont(infoArea.getFont().deriveFont(infoArea.getFont().getSize()-2.0f));
        infoArea.setLineWrap(true);
        infoArea.setRows(5);
        infoArea.setText(bundle.getString("AddressPreferencesPanel.textArea.text")); // NOI18N
        infoArea.setWrapStyleWord(true);
        infoArea.setAutoscrolls(false);
        infoArea.setDragEnabled(false);
        infoArea.setFocusable(false);
        infoArea.setOpaque(false);

        org.jdesktop.layout.GroupLayout layout = new org.jdesktop.layout.GroupLayout(this);
        this.setLayout(layout);
        // The info area spans the width, the label row is right-aligned, and the two address
        // panels keep their preferred widths with a stretchable gap of preferred 54 between them.
        layout.setHorizontalGroup(layout.createParallelGroup(1)
            .add(layout.createSequentialGroup().addContainerGap()
                .add(layout.createParallelGroup(1)
                    .add(infoArea)
                    .add(2, layout.createSequentialGroup()
                        .add(billingLabel)
                        .addPreferredGap(0, 189, 32767)
                        .add(shippingLabel)
                        .add(46, 46, 46)
                        .add(shippingCheckBox)
                        .add(41, 41, 41))
                    .add(layout.createSequentialGroup()
                        .add(billingPanel, -2, -1, -2)
                        .addPreferredGap(0, 54, 32767)
                        .add(shippingPanel, -2, -1, -2)))
                .addContainerGap()));
        // A stretchable top gap of preferred 33 pushes the content down, the label row aligns on
        // baseline, and a fixed 24 pixel gap closes the bottom.
        layout.setVerticalGroup(layout.createParallelGroup(1)
            .add(2, layout.createSequentialGroup()
                .addContainerGap(33, 32767)
                .add(infoArea, -2, 32, -2)
                .addPreferredGap(0)
                .add(layout.createParallelGroup(3)
                    .add(billingLabel)
                    .add(shippingCheckBox)
                    .add(shippingLabel))
                .addPreferredGap(0)
                .add(layout.createParallelGroup(2)
                    .add(billingPanel, -2, -1, -2)
                    .add(shippingPanel, -2, -1, -2))
                .add(24, 24, 24)));
    }

    /**
     * Runs for billing title and country selections. The index is copied rather than the item,
     * which keeps the boxes in step only while both models have the same size, because
     * setSelectedIndex throws IllegalArgumentException for an index at or beyond the target's
     * size. Selecting index 2 in the billing title box selects index 2 in the shipping one.
     */
    public void actionPerformed(java.awt.event.ActionEvent evt) {
        if (!shippingCheckBox.isSelected()) {
            Object source = evt.getSource();
            if (source == billingPanel.getTitleBox()) {
                shippingPanel.getTitleBox().setSelectedIndex(billingPanel.getTitleBox().getSelectedIndex());
            } else if (source == billingPanel.getCountryBox()) {
                shippingPanel.getCountryBox().setSelectedIndex(billingPanel.getCountryBox().getSelectedIndex());
            }
        }
    }

    public void keyTyped(KeyEvent e) {
    }

    public void keyPressed(KeyEvent e) {
    }

    /**
     * By key release the typed character is already in the billing field, so the whole text is
     * copied over the shipping text; typing "Bo" copies "B", then "Bo". Text changed without a key
     * event reaches the shipping form only when onCheckBoxChanged next copies everything.
     */
    public void keyReleased(KeyEvent e) {
        if (!shippingCheckBox.isSelected()) {
            Object source = e.getSource();
            if (source == billingPanel.getFirstNameField()) {
                shippingPanel.getFirstNameField().setText(billingPanel.getFirstNameField().getText());
            } else if (source == billingPanel.getLastNameField()) {
                shippingPanel.getLastNameField().setText(billingPanel.getLastNameField().getText());
            } else if (source == billingPanel.getCompanyField()) {
                shippingPanel.getCompanyField().setText(billingPanel.getCompanyField().getText());
            } else if (source == billingPanel.getStreetField()) {
                shippingPanel.getStreetField().setText(billingPanel.getStreetField().getText());
            } else if (source == billingPanel.getZipField()) {
                shippingPanel.getZipField().setText(billingPanel.getZipField().getText());
            } else if (source == billingPanel.getCityField()) {
                shippingPanel.getCityField().setText(billingPanel.getCityField().getText());
            } else if (source == billingPanel.getPhoneField()) {
                shippingPanel.getPhoneField().setText(billingPanel.getPhoneField().getText());
            } else if (source == billingPanel.getFaxField()) {
                shippingPanel.getFaxField().setText(billingPanel.getFaxField().getText());
            } else if (source == billingPanel.getMobileField()) {
                shippingPanel.getMobileField().setText(billingPanel.getMobileField().getText());
            } else if (source == billingPanel.getEmailField()) {
                shippingPanel.getEmailField().setText(billingPanel.getEmailField().getText());
            }
        }
    }

    /**
     * Ignores events from any other source. The enabled state of the shipping components always
     * follows the box, but values are copied only when it is cleared, so selecting it again leaves
     * the copied values in place for editing.
     */
    private void onCheckBoxChanged(ActionEvent evt) {
        if (evt.getSource() == shippingCheckBox) {
            boolean selected = shippingCheckBox.isSelected();
            shippingPanel.getFirstNameField().setEnabled(selected);
            shippingPanel.getLastNameField().setEnabled(selected);
            shippingPanel.getCompanyField().setEnabled(selected);
            shippingPanel.getStreetField().setEnabled(selected);
            shippingPanel.getZipField().setEnabled(selected);
            shippingPanel.getCityField().setEnabled(selected);
            shippingPanel.getPhoneField().setEnabled(selected);
            shippingPanel.getFaxField().setEnabled(selected);
            shippingPanel.getMobileField().setEnabled(selected);
            shippingPanel.getEmailField().setEnabled(selected);
            shippingPanel.getTitleBox().setEnabled(selected);
            shippingPanel.getCountryBox().setEnabled(selected);

            if (selected == false) {
                shippingPanel.getFirstNameField().setText(billingPanel.getFirstNameField().getText());
                shippingPanel.getLastNameField().setText(billingPanel.getLastNameField().getText());
                shippingPanel.getCompanyField().setText(billingPanel.getCompanyField().getText());
                shippingPanel.getStreetField().setText(billingPanel.getStreetField().getText());
                shippingPanel.getZipField().setText(billingPanel.getZipField().getText());
                shippingPanel.getCityField().setText(billingPanel.getCityField().getText());
                shippingPanel.getPhoneField().setText(billingPanel.getPhoneField().getText());
                shippingPanel.getFaxField().setText(billingPanel.getFaxField().getText());
                shippingPanel.getMobileField().setText(billingPanel.getMobileField().getText());
                shippingPanel.getEmailField().setText(billingPanel.getEmailField().getText());

                // The index copy has the same equal-model-size condition as in actionPerformed.
                shippingPanel.getTitleBox().setSelectedIndex(billingPanel.getTitleBox().getSelectedIndex());
                shippingPanel.getCountryBox().setSelectedIndex(billingPanel.getCountryBox().getSelectedIndex());
            }
        }
    }

    public JTextArea getInfoArea() {
        return infoArea;
    }

    public AddressPanel getBillingPanel() {
        return billingPanel;
    }

    public AddressPanel getShippingPanel() {
        return shippingPanel;
    }

    /**
     * setSelected called on this box from outside does not run onCheckBoxChanged, so the enabled
     * state and copied values then no longer match the box.
     */
    public JCheckBox getShippingCheckBox() {
        return shippingCheckBox;
    }

    private javax.swing.JLabel billingLabel;
    private javax.swing.JCheckBox shippingCheckBox;
    private javax.swing.JLabel shippingLabel;
    private javax.swing.JTextArea infoArea;
    private AddressPanel billingPanel;
    private AddressPanel shippingPanel;

  /**
   * Static bridge that lets CheckBoxListener call the private onCheckBoxChanged.
   */
  static void dispatchAction(AddressPreferencesPanel act, ActionEvent evt) {act.onCheckBoxChanged(evt);}

}
