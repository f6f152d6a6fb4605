/*
 * Builds a customer form with a name search field and two address panels, billing on the left and
 * shipping on the right. While the checkbox between them is cleared, the form keeps the shipping
 * address in step with billing. Clearing the checkbox sends an action event through
 * ShippingToggleListener to toggleShippingAddress, which disables twelve shipping inputs and
 * copies the matching billing values across. After that, keyReleased and actionPerformed copy
 * single billing fields as they change. The panel registers itself with the billing panel through
 * setListener, and both mirroring handlers act only on events whose source is a billing component.
 */
package com.elrara.panels;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.ResourceBundle;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.jdesktop.layout.GroupLayout;

public class ClientPanel extends JPanel implements ActionListener, KeyListener {

    private AddressPanel billingAddress;
    private AddressPanel shippingAddress;
    private JLabel billingAddressLabel;
    private JLabel searchNameLabel;
    private JTextField searchNameField;
    /**
     * Selected means the shipping address is edited on its own; cleared means it mirrors billing.
     * All three event handlers branch on this state.
     */
    private JCheckBox shippingDifferentCheckBox;
    private JLabel shippingAddressLabel;

    /** Creates new form ClientPanel */
    public ClientPanel() {
        // Must run first: every field is null until initComponents creates it, and the two lines
        // below dereference them.
        initComponents();
        // setSelected fires no action event, so toggleShippingAddress does not run here; the panel
        // starts with mirroring off and the shipping inputs in their default enabled state.
        shippingDifferentCheckBox.setSelected(true);
        // Hands this panel to the billing address panel; the mirroring in keyReleased and
        // actionPerformed depends on billing components delivering their events here.
        billingAddress.setListener(this);
    }

    private void initComponents() {

        billingAddress = new AddressPanel();
        shippingAddress = new AddressPanel();
        searchNameField = new JTextField();
        searchNameLabel = new JLabel();
        billingAddressLabel = new JLabel();
        shippingAddressLabel = new JLabel();
        shippingDifferentCheckBox = new JCheckBox();

        // Only a preferred size is set, so a parent layout may still grow or shrink the panel.
        setPreferredSize(new Dimension(568, 612));

        // deriveFont(float) keeps the style and changes only the size, here one point down; for
        // example, 12 becomes 11.
        searchNameField.setFont(searchNameField.getFont().deriveFont(searchNameField.getFont().getSize() - 1f));

        // The (int, float) overload ORs a style flag onto the current style and sets the size two
        // points down; the int result of getSize() - 2 is widened to float.
        searchNameLabel.setFont(searchNameLabel.getFont().deriveFont(searchNameLabel.getFont().getStyle() | 1, searchNameLabel.getFont().getSize() - 2));
        // getBundle and getString throw MissingResourceException if the bundle or a key is absent,
        // so every key used below must exist there.
        ResourceBundle bundle = ResourceBundle.getBundle("com/qubelab/gui/Bundle");
        searchNameLabel.setText(bundle.getString("ClientPanel.searchNameLabel.text"));

        billingAddressLabel.setFont(billingAddressLabel.getFont().deriveFont(billingAddressLabel.getFont().getStyle() | 1, billingAddressLabel.getFont().getSize() - 1));
        billingAddressLabel.setText(bundle.getString("ClientPanel.billingAddressLabel.text"));

        shippingAddressLabel.setFont(shippingAddressLabel.getFont().deriveFont(shippingAddressLabel.getFont().getStyle() | 1, shippingAddressLabel.getFont().getSize() - 1));
        shippingAddressLabel.setText(bundle.getString("ClientPanel.shippingAddressLabel.text"));

        // Three points smaller than the checkbox's current font.
        shippingDifferentCheckBox.setFont(shippingDifferentCheckBox.getFont().deriveFont(shippingDifferentCheckBox.getFont().getSize() - 3f));
        shippingDifferentCheckBox.setText(bundle.getString("ClientPanel.shippingAddressIsDifferentCheckBox.text"));
        // The checkbox has no painted background or margin and takes no focus; it also skips the
        // focus owner's input verifier, so clicking it leaves focus and validation in whatever
        // text field was active.
        shippingDifferentCheckBox.setContentAreaFilled(false);
        shippingDifferentCheckBox.setFocusPainted(false);
        shippingDifferentCheckBox.setFocusable(false);
        shippingDifferentCheckBox.setMargin(new Insets(0, 0, 0, 0));
        shippingDifferentCheckBox.setRequestFocusEnabled(false);
        shippingDifferentCheckBox.setVerifyInputWhenFocusTarget(false);
        // toggleShippingAddress is private, so the listener reaches it through the static bridge
        // handleShippingToggle.
        shippingDifferentCheckBox.addActionListener(new ShippingToggleListener(this));

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        // Horizontally, the search label and field stack in one column. Below them, the billing
        // column and the shipping column sit side by side, separated by a stretchable gap. The
        // shipping label, an 18-pixel gap, the checkbox and a 57-pixel gap form one row above the
        // shipping panel, and the search field gets width 116.
        layout.setHorizontalGroup(layout.createParallelGroup(1)
                .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(layout.createParallelGroup(1)
                .add(searchNameLabel)
                .add(searchNameField, -2, 116, -2)
                .add(2, layout.createSequentialGroup()
                .add(layout.createParallelGroup(1)
                .add(billingAddressLabel)
                .add(billingAddress, -2, -1, -2))
                .addPreferredGap(0, 46, 32767)
                .add(layout.createParallelGroup(2)
                .add(layout.createSequentialGroup()
                .add(shippingAddressLabel)
                .add(18, 18, 18)
                .add(shippingDifferentCheckBox)
                .add(57, 57, 57))
                .add(shippingAddress, -2, -1, -2)))).addContainerGap()));
        // Vertically: 23 pixels of top space, the search label, the search field, 18 pixels, then
        // one row for both labels and the checkbox, then the two address panels in parallel.
        // Billing requests 493, while shipping's size may range from 0 up to 32767 to fill the
        // rest.
        layout.setVerticalGroup(layout.createParallelGroup(1)
                .add(layout.createSequentialGroup()
                .add(23, 23, 23)
                .add(searchNameLabel)
                .addPreferredGap(0)
                .add(searchNameField, -2, -1, -2)
                .add(18, 18, 18)
                .add(layout.createParallelGroup(3)
                .add(billingAddressLabel)
                .add(shippingAddressLabel)
                .add(shippingDifferentCheckBox))
                .addPreferredGap(0)
                .add(layout.createParallelGroup(1)
                .add(billingAddress, -2, 493, -2)
                .add(shippingAddress, 0, 0, 32767)).addContainerGap()));
    }

    /**
     * Runs on each checkbox click; the source check ignores any other event source. Selected
     * enables the twelve shipping inputs, and cleared disables them so they only show mirrored
     * values.
     */
    private void toggleShippingAddress(ActionEvent evt) {
        if (evt.getSource() == shippingDifferentCheckBox) {
            // Selecting the checkbox again re-enables the inputs but keeps the copied values, so
            // editing starts from the billing data.
            boolean shipSelected = shippingDifferentCheckBox.isSelected();
            shippingAddress.getFirstNameField().setEnabled(shipSelected);
            shippingAddress.getLastNameField().setEnabled(shipSelected);
            shippingAddress.getCompanyField().setEnabled(shipSelected);
            shippingAddress.getStreetField().setEnabled(shipSelected);
            shippingAddress.getZipField().setEnabled(shipSelected);
            shippingAddress.getCityField().setEnabled(shipSelected);
            shippingAddress.getPhoneField().setEnabled(shipSelected);
            shippingAddress.getFaxField().setEnabled(shipSelected);
            shippingAddress.getMobileField().setEnabled(shipSelected);
            shippingAddress.getEmailField().setEnabled(shipSelected);
            shippingAddress.getTitleBox().setEnabled(shipSelected);
            shippingAddress.getCountryBox().setEnabled(shipSelected);
            // copy everything from the billing address to the shipping address when the checkbox is cleared
            if (!shipSelected) {
                shippingAddress.getFirstNameField().setText(billingAddress.getFirstNameField().getText());
                shippingAddress.getLastNameField().setText(billingAddress.getLastNameField().getText());
                shippingAddress.getCompanyField().setText(billingAddress.getCompanyField().getText());
                shippingAddress.getStreetField().setText(billingAddress.getStreetField().getText());
                shippingAddress.getZipField().setText(billingAddress.getZipField().getText());
                shippingAddress.getCityField().setText(billingAddress.getCityField().getText());
                shippingAddress.getPhoneField().setText(billingAddress.getPhoneField().getText());
                shippingAddress.getFaxField().setText(billingAddress.getFaxField().getText());
                shippingAddress.getMobileField().setText(billingAddress.getMobileField().getText());
                shippingAddress.getEmailField().setText(billingAddress.getEmailField().getText());
                // Combo boxes are copied by position, not by item, so the result is right only
                // while both boxes list the same entries in the same order. A billing index of -1
                // clears the shipping selection, and an index past the shipping box's size throws
                // IllegalArgumentException.
                shippingAddress.getTitleBox().setSelectedIndex(billingAddress.getTitleBox().getSelectedIndex());
                shippingAddress.getCountryBox().setSelectedIndex(billingAddress.getCountryBox().getSelectedIndex());
            }
        }
    }

    /**
     * While the checkbox is cleared, a new title or country chosen in billing is copied by index
     * to the matching shipping box. Events from other sources, and all events while the checkbox
     * is selected, change nothing.
     */
    public void actionPerformed(ActionEvent evt) {
        if (shippingDifferentCheckBox.isSelected() == false) {
            Object source = evt.getSource();
            if (source == billingAddress.getTitleBox()) {
                shippingAddress.getTitleBox().setSelectedIndex(billingAddress.getTitleBox().getSelectedIndex());
            } else if (source == billingAddress.getCountryBox()) {
                shippingAddress.getCountryBox().setSelectedIndex(billingAddress.getCountryBox().getSelectedIndex());
            }
        }
    }

    /**
     * Left empty because copying happens on key release. By then the typed character is already in
     * the field's text, while during keyPressed and keyTyped the field still holds the old text.
     */
    public void keyTyped(KeyEvent ke) {
    }

    public void keyPressed(KeyEvent ke) {
    }

    /**
     * Copies only the billing field the key was released in to its shipping twin. For example,
     * typing "A" into billing's city field while mirroring makes shipping's city read "A". Keys
     * released elsewhere, and all keys while the checkbox is selected, change nothing.
     */
    public void keyReleased(KeyEvent ke) {
        if (shippingDifferentCheckBox.isSelected() == false) {
            Object source = ke.getSource();
            if (source == billingAddress.getFirstNameField()) {
                shippingAddress.getFirstNameField().setText(billingAddress.getFirstNameField().getText());
            } else if (source == billingAddress.getLastNameField()) {
                shippingAddress.getLastNameField().setText(billingAddress.getLastNameField().getText());
            } else if (source == billingAddress.getCompanyField()) {
                shippingAddress.getCompanyField().setText(billingAddress.getCompanyField().getText());
            } else if (source == billingAddress.getStreetField()) {
                shippingAddress.getStreetField().setText(billingAddress.getStreetField().getText());
            } else if (source == billingAddress.getZipField()) {
                shippingAddress.getZipField().setText(billingAddress.getZipField().getText());
            } else if (source == billingAddress.getCityField()) {
                shippingAddress.getCityField().setText(billingAddress.getCityField().getText());
            } else if (source == billingAddress.getPhoneField()) {
                shippingAddress.getPhoneField().setText(billingAddress.getPhoneField().getText());
            } else if (source == billingAddress.getFaxField()) {
                shippingAddress.getFaxField().setText(billingAddress.getFaxField().getText());
            } else if (source == billingAddress.getMobileField()) {
                shippingAddress.getMobileField().setText(billingAddress.getMobileField().getText());
            } else if (source == billingAddress.getEmailField()) {
                shippingAddress.getEmailField().setText(billingAddress.getEmailField().getText());
            }
        }
    }

    /**
     * Getters return the live components, not copies, so changes made through them show on screen
     * at once.
     */
    public JLabel getSearchNameLabel() {
        return searchNameLabel;
    }

    public JTextField getSearchNameField() {
        return searchNameField;
    }

    public AddressPanel getBillingAddress() {
        return billingAddress;
    }

    public AddressPanel getShippingAddress() {
        return shippingAddress;
    }

    public JCheckBox getShippingDifferentCheckBox() {
        return shippingDifferentCheckBox;
    }

    /**
     * Package-private static bridge that lets ShippingToggleListener call the private
     * toggleShippingAddress; a null panel causes a NullPointerException.
     */
    static void handleShippingToggle(ClientPanel panel, ActionEvent event) {
        panel.toggleShippingAddress(event);
    }
}
