/*
 * Builds a fixed 250 by 480 pixel address form of labelled text fields plus title and country
 * combo boxes. Every font is two points smaller than its default, and every label text comes from
 * the com/qubelab/gui/Bundle resource bundle. The constructor lays everything out through
 * initComponents, and the getters hand the components to callers, which read and write them
 * directly. setListener wires an outside container into both combo boxes as an ActionListener and
 * into the ten text fields as a KeyListener, so that container hears every selection and
 * keystroke. Enter in the first-name field travels through FirstNameListener and dispatchAction to
 * handleAction.
 */
package com.elrara.panels;

import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyListener;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * The panel keeps no address model of its own: the components hold the state, and the changed flag
 * is only stored and returned.
 */
public class AddressPanel extends javax.swing.JPanel {

    /** Creates new form AddressPanel */
    public AddressPanel() {

        // Every component field is null until this call, so the getters and setListener depend on
        // the constructor having run it; changed and listener have no initializers and start as
        // false and null.
        initComponents();
    }

    /**
     * Creates each component, sizes and labels it, then lays them out with the swing-layout
     * GroupLayout. In the numeric arguments 1 means LEADING, 2 TRAILING and 3 BASELINE; -1 is
     * DEFAULT_SIZE, -2 PREFERRED_SIZE and 32767 the unbounded maximum; addPreferredGap(0) is a
     * RELATED gap.
     */
    private void initComponents() {

        firstNameLabel = new javax.swing.JLabel();
        firstNameField = new javax.swing.JTextField();
        titleBox = new javax.swing.JComboBox();
        lastNameLabel = new javax.swing.JLabel();
        lastNameField = new javax.swing.JTextField();
        companyLabel = new javax.swing.JLabel();
        companyField = new javax.swing.JTextField();
        streetLabel = new javax.swing.JLabel();
        streetField = new javax.swing.JTextField();
        zipLabel = new javax.swing.JLabel();
        zipField = new javax.swing.JTextField();
        cityLabel = new javax.swing.JLabel();
        cityField = new javax.swing.JTextField();
        countryBox = new javax.swing.JComboBox();
        phoneLabel = new javax.swing.JLabel();
        phoneField = new javax.swing.JTextField();
        faxLabel = new javax.swing.JLabel();
        faxField = new javax.swing.JTextField();
        mobileLabel = new javax.swing.JLabel();
        mobileField = new javax.swing.JTextField();
        emailLabel = new javax.swing.JLabel();
        emailField = new javax.swing.JTextField();

        setFocusable(false);
        // The 2.0f shrink is relative to the current font, so a 13-point default becomes 11
        // points; each component below applies the same rule to its own font.
        setFont(getFont().deriveFont(getFont().getSize()-2.0f));
        // Minimum, preferred and maximum are all 250 by 480, so an enclosing layout can neither
        // stretch nor squeeze this panel.
        setMaximumSize(new java.awt.Dimension(250, 480));
        setMinimumSize(new java.awt.Dimension(250, 480));
        setOpaque(false);
        setPreferredSize(new java.awt.Dimension(250, 480));
        setRequestFocusEnabled(false);
        setVerifyInputWhenFocusTarget(false);

        firstNameLabel.setFont(firstNameLabel.getFont().deriveFont(firstNameLabel.getFont().getSize()-2.0f));
        // getBundle throws MissingResourceException when the bundle is not on the classpath, and
        // getString does the same for an absent key, so construction fails rather than showing
        // blank labels.
        java.util.ResourceBundle bundle = java.util.ResourceBundle.getBundle("com/qubelab/gui/Bundle"); // NOI18N
        firstNameLabel.setText(bundle.getString("AddressPanel.First_Name")); // NOI18N

        firstNameField.setFont(firstNameField.getFont().deriveFont(firstNameField.getFont().getSize()-2.0f));
        // Enter here reaches handleAction through FirstNameListener and dispatchAction, and
        // handleAction takes no action; edits reach the outside listener only through the key
        // listener that setListener adds.
        firstNameField.addActionListener(new FirstNameListener(this));

        titleBox.setFont(titleBox.getFont().deriveFont(titleBox.getFont().getSize()-2.0f));
        // Index 0 is the placeholder entry and indices 1 and 2 the two salutations; copying
        // selected indices between two panels relies on both keeping this same three-entry model.
        titleBox.setModel(new javax.swing.DefaultComboBoxModel(new String[] { bundle.getString("AddressPanel.Title"), bundle.getString("AddressPanel.Mr"), bundle.getString("AddressPanel.Ms") }));
        titleBox.setFocusable(false);
        titleBox.setVerifyInputWhenFocusTarget(false);

        lastNameLabel.setFont(lastNameLabel.getFont().deriveFont(lastNameLabel.getFont().getSize()-2.0f));
        lastNameLabel.setText(bundle.getString("AddressPanel.Last_Name")); // NOI18N

        lastNameField.setFont(lastNameField.getFont().deriveFont(lastNameField.getFont().getSize()-2.0f));

        companyLabel.setFont(companyLabel.getFont().deriveFont(companyLabel.getFont().getSize()-2.0f));
        companyLabel.setText(bundle.getString("AddressPanel.Company")); // NOI18N

        companyField.setFont(companyField.getFont().deriveFont(companyField.getFont().getSize()-2.0f));

        streetLabel.setFont(streetLabel.getFont().deriveFont(streetLabel.getFont().getSize()-2.0f));
        streetLabel.setText(bundle.getString("AddressPanel.Street")); // NOI18N

        streetField.setFont(streetField.getFont().deriveFont(streetField.getFont().getSize()-2.0f));

        zipLabel.setFont(zipLabel.getFont().deriveFont(zipLabel.getFont().getSize()-2.0f));
        zipLabel.setText(bundle.getString("AddressPanel.Zip_Code")); // NOI18N

        zipField.setFont(zipField.getFont().deriveFont(zipField.getFont().getSize()-2.0f));

        cityLabel.setFont(cityLabel.getFont().deriveFont(cityLabel.getFont().getSize()-2.0f));
        cityLabel.setText(bundle.getString("AddressPanel.City")); // NOI18N

        cityField.setFont(cityField.getFont().deriveFont(cityField.getFont().getSize()-2.0f));

        countryBox.setFont(countryBox.getFont().deriveFont(countryBox.getFont().getSize()-2.0f));
        // The country model holds a single entry, so its selected index stays 0 unless a caller
        // installs a larger model.
        countryBox.setModel(new javax.swing.DefaultComboBoxModel(new String[] { bundle.getString("AddressPanel.Country") }));
        countryBox.setFocusable(false);
        countryBox.setVerifyInputWhenFocusTarget(false);

        phoneLabel.setFont(phoneLabel.getFont().deriveFont(phoneLabel.getFont().getSize()-2.0f));
        phoneLabel.setText(bundle.getString("AddressPanel.Phone")); // NOI18N

        phoneField.setFont(phoneField.getFont().deriveFont(phoneField.getFont().getSize()-2.0f));

        faxLabel.setFont(faxLabel.getFont().deriveFont(faxLabel.getFont().getSize()-2.0f));
        faxLabel.setText(bundle.getString("AddressPanel.Fax")); // NOI18N

        faxField.setFont(faxField.getFont().deriveFont(faxField.getFont().getSize()-2.0f));

        mobileLabel.setFont(mobileLabel.getFont().deriveFont(mobileLabel.getFont().getSize()-2.0f));
        mobileLabel.setText(bundle.getString("AddressPanel.Mobile")); // NOI18N

        mobileField.setFont(mobileField.getFont().deriveFont(mobileField.getFont().getSize()-2.0f));

        emailLabel.setFont(emailLabel.getFont().deriveFont(emailLabel.getFont().getSize()-2.0f));
        emailLabel.setText(bundle.getString("AddressPanel.Email")); // NOI18N

        emailField.setFont(emailField.getFont().deriveFont(emailField.getFont().getSize()-2.0f));

        org.jdesktop.layout.GroupLayout layout = new org.jdesktop.layout.GroupLayout(this);
        this.setLayout(layout);
        // Horizontal rows: the title box at 116 wide followed by a fixed 124 pixel gap, first and
        // last name side by side, zip (64 wide) and city separated by a fixed 60 pixels, and
        // company, street, email and country spanning 240 pixels.
        layout.setHorizontalGroup(layout.createParallelGroup(1)
            .add(layout.createSequentialGroup()
                .add(titleBox, 0, 116, 32767)
                .add(124, 124, 124))
            .add(layout.createSequentialGroup()
                .add(companyLabel)
                .addContainerGap(199, -2))
            .add(layout.createSequentialGroup()
                .add(streetLabel)
                .add(206, 206, 206))
            .add(layout.createSequentialGroup()
                .add(layout.createParallelGroup(1)
                    .add(firstNameField, -2, 116, -2)
                    .add(firstNameLabel))
                .addPreferredGap(0)
                .add(layout.createParallelGroup(1)
                    .add(lastNameLabel)
                    .add(lastNameField, -2, 116, -2)))
            .add(2, layout.createSequentialGroup()
                .add(layout.createParallelGroup(1)
                    .add(phoneField, -2, 116, -2)
                    .add(phoneLabel))
                .addPreferredGap(0)
                .add(layout.createParallelGroup(1)
                    .add(faxLabel)
                    .add(faxField, -2, 116, -2))
                .addContainerGap())
            .add(layout.createSequentialGroup()
                .add(mobileLabel)
                .addContainerGap())
            .add(layout.createSequentialGroup()
                .add(mobileField, -2, 116, -2)
                .addContainerGap())
            .add(layout.createSequentialGroup()
                .add(emailLabel)
                .addContainerGap())
            .add(2, layout.createSequentialGroup().addContainerGap()
                .add(emailField, -1, 240, 32767)
                .addContainerGap())
            .add(layout.createSequentialGroup()
                .add(layout.createParallelGroup(2)
                    .add(countryBox, -2, 240, -2)
                    .add(1, layout.createParallelGroup(2, false)
                        .add(1, layout.createSequentialGroup()
                            .add(layout.createParallelGroup(1)
                                .add(zipLabel)
                                .add(zipField, -2, 64, -2))
                            .add(60, 60, 60)
                            .add(layout.createParallelGroup(1)
                                .add(cityField, -2, 116, -2)
                                .add(cityLabel)))
                        .add(1, companyField, -1, 240, 32767)
                        .add(1, streetField)))
                .add(10, 10, 10)));
        // Axis 1 is horizontal, so the three full-width fields share one width, the largest of
        // their preferred widths.
        layout.linkSize(new java.awt.Component[] {companyField, emailField, streetField}, 1);
        // The seven half-width components likewise share one width, which keeps the two-column
        // rows aligned.
        layout.linkSize(new java.awt.Component[] {cityField, faxField, firstNameField, lastNameField, mobileField, phoneField, titleBox}, 1);
        // Vertically the components stack in reading order with related gaps, and paired items
        // share a parallel group; the last container gap, preferred 30 with an unbounded maximum,
        // takes up any extra height.
        layout.setVerticalGroup(layout.createParallelGroup(1)
            .add(layout.createSequentialGroup().addContainerGap()
                .add(layout.createParallelGroup(2)
                    .add(layout.createSequentialGroup()
                        .add(titleBox, -2, -1, -2)
                        .addPreferredGap(0)
                        .add(firstNameLabel))
                    .add(lastNameLabel))
                .addPreferredGap(0)
                .add(layout.createParallelGroup(2)
                    .add(firstNameField, -2, -1, -2)
                    .add(lastNameField, -2, -1, -2))
                .addPreferredGap(0)
                .add(companyLabel)
                .addPreferredGap(0)
                .add(companyField, -2, -1, -2)
                .addPreferredGap(0)
                .add(streetLabel)
                .addPreferredGap(0)
                .add(streetField, -2, -1, -2)
                .addPreferredGap(0)
                .add(layout.createParallelGroup(1)
                    .add(layout.createSequentialGroup()
                        .add(zipLabel)
                        .addPreferredGap(0)
                        .add(zipField, -2, -1, -2))
                    .add(layout.createSequentialGroup()
                        .add(cityLabel)
                        .addPreferredGap(0)
                        .add(cityField, -2, -1, -2)))
                .addPreferredGap(0)
                .add(countryBox, -2, -1, -2)
                .addPreferredGap(0)
                .add(layout.createParallelGroup(3)
                    .add(phoneLabel)
                    .add(faxLabel))
                .addPreferredGap(0)
                .add(layout.createParallelGroup(3)
                    .add(phoneField, -2, -1, -2)
                    .add(faxField, -2, -1, -2))
                .addPreferredGap(0)
                .add(mobileLabel)
                .addPreferredGap(0)
                .add(mobileField, -2, -1, -2)
                .addPreferredGap(0)
                .add(emailLabel)
                .addPreferredGap(0)
                .add(emailField, -2, -1, -2)
                .addContainerGap(30, 32767)));
    }

    /**
     * Receives the first-name field's Enter action through dispatchAction and does nothing with
     * it.
     */
    private void handleAction(java.awt.event.ActionEvent evt) {
    }

    /**
     * The getters return the live components, so callers such as AddressPreferencesPanel read and
     * set their text and selection directly.
     */
    public JComboBox getTitleBox() {
        return titleBox;
    }

    public JComboBox getCountryBox() {
        return countryBox;
    }

    public JLabel getFirstNameLabel() {
        return firstNameLabel;
    }

    public JLabel getLastNameLabel() {
        return lastNameLabel;
    }

    public JLabel getCompanyLabel() {
        return companyLabel;
    }

    public JLabel getStreetLabel() {
        return streetLabel;
    }

    public JLabel getZipLabel() {
        return zipLabel;
    }

    public JLabel getCityLabel() {
        return cityLabel;
    }

    public JLabel getPhoneLabel() {
        return phoneLabel;
    }

    public JLabel getFaxLabel() {
        return faxLabel;
    }

    public JLabel getMobileLabel() {
        return mobileLabel;
    }

    public JLabel getEmailLabel() {
        return emailLabel;
    }

    public JTextField getFirstNameField() {
        return firstNameField;
    }

    public JTextField getLastNameField() {
        return lastNameField;
    }

    public JTextField getCompanyField() {
        return companyField;
    }

    public JTextField getStreetField() {
        return streetField;
    }

    public JTextField getZipField() {
        return zipField;
    }

    public JTextField getCityField() {
        return cityField;
    }

    public JTextField getPhoneField() {
        return phoneField;
    }

    public JTextField getFaxField() {
        return faxField;
    }

    public JTextField getMobileField() {
        return mobileField;
    }

    public JTextField getEmailField() {
        return emailField;
    }

    /**
     * The value changes only when a caller invokes setChanged; no handler in this class sets it.
     */
    public boolean isChanged() {
        return changed;
    }

    public void setChanged(boolean changed) {
        this.changed = changed;
    }

    /**
     * The container must implement both ActionListener and KeyListener, or a cast throws
     * ClassCastException. Each call adds another registration, so calling twice delivers every
     * event twice. Only the two combo boxes get the action listener and only the ten text fields
     * get the key listener; text set through setText raises no key event and so reaches no
     * listener.
     */
    public void setListener(Container listener) {
        // Stored for reference only; nothing in this class reads it after the registrations below.
        this.listener = listener;

        titleBox.addActionListener((ActionListener)listener);
        countryBox.addActionListener((ActionListener)listener);
        firstNameField.addKeyListener((KeyListener)listener);
        lastNameField.addKeyListener((KeyListener)listener);
        companyField.addKeyListener((KeyListener)listener);
        streetField.addKeyListener((KeyListener)listener);
        zipField.addKeyListener((KeyListener)listener);
        cityField.addKeyListener((KeyListener)listener);
        phoneField.addKeyListener((KeyListener)listener);
        faxField.addKeyListener((KeyListener)listener);
        mobileField.addKeyListener((KeyListener)listener);
        emailField.addKeyListener((KeyListener)listener);


    }
    // Variables declaration - do not modify
    private JLabel cityLabel;
    private JTextField cityField;
    private JLabel companyLabel;
    private JTextField companyField;
    private JComboBox countryBox;
    private JLabel emailLabel;
    private JTextField emailField;
    private JLabel faxLabel;
    private JTextField faxField;
    private JLabel firstNameLabel;
    private JTextField firstNameField;
    private JLabel lastNameLabel;
    private JTextField lastNameField;
    private JLabel mobileLabel;
    private JTextField mobileField;
    private JLabel phoneLabel;
    private JTextField phoneField;
    private JLabel streetLabel;
    private JTextField streetField;
    private JComboBox titleBox;
    private JLabel zipLabel;
    private JTextField zipField;
    // End of variables declaration

    boolean changed;
    /**
     * Holds the container last passed to setListener, or null before any call; replacing it leaves
     * earlier registrations attached.
     */
    Container listener;

    /**
     * Static package-level bridge that lets FirstNameListener reach the private handleAction.
     */
    static void dispatchAction(AddressPanel act, ActionEvent evt) {
        act.handleAction(evt);
    }

}
