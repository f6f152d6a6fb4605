/*
 * Builds a small Swing form that asks for a user name and password for an HTTP proxy. A wrapped,
 * read-only message sits above two labelled fields, with Cancel and Okay buttons below. The
 * constructor builds and lays out everything in one pass, and the fields and buttons are then
 * reached through accessors. A Cancel click goes to a CancelListener, which calls the static
 * invokeCancel bridge, which calls the private onCancel. No listener is attached to the Okay
 * button here, so it acts only through listeners added via getOkButton.
 */
package com.elrara.panels;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.jdesktop.layout.GroupLayout;

public class ProxyAuthPanel extends JPanel {

    public ProxyAuthPanel() {
        initComponents();
    }
    
    // <editor-fold defaultstate="collapsed" desc="Generated Code">
    private void initComponents() {
        // Every component is created before any is configured, because the layout code below
        // refers to all of them.
        okButton = new JButton();
        cancelButton = new JButton();
        formPanel = new JPanel();
        passwordLabel = new JLabel();
        messageArea = new JTextArea();
        passwordField = new JPasswordField();
        usernameField = new JTextField();
        usernameLabel = new JLabel();

        okButton.setText("Okay");
        // Neither button can take focus, so Tab moves only between the two text fields and a
        // button cannot be pressed from the keyboard by focusing it.
        okButton.setFocusPainted(false);
        okButton.setFocusTraversalKeysEnabled(false);
        okButton.setFocusable(false);
        cancelButton.setText("Cancel");
        cancelButton.setFocusPainted(false);
        cancelButton.setFocusTraversalKeysEnabled(false);
        cancelButton.setFocusable(false);
        // The listener keeps this panel, so each click reaches onCancel on this same instance
        // through invokeCancel.
        cancelButton.addActionListener(new CancelListener(this));
        // deriveFont with a float argument sets a new point size, so a 13-point default becomes
        // 12; the float matters because deriveFont(int) changes the style instead.
        passwordLabel.setFont(passwordLabel.getFont().deriveFont(passwordLabel.getFont().getSize() - 1f));
        // getBundle throws MissingResourceException if the bundle is not on the classpath, and
        // getString does the same for a missing key, so construction fails rather than showing
        // blank labels.
        ResourceBundle bundle = ResourceBundle.getBundle("com/qubelab/gui/Bundle");
        passwordLabel.setText(bundle.getString("GeneralPreferencesPanel.passwordLabel.text"));
        // The message is read-only, unfocusable and transparent, so it reads like a label on the
        // panel background while still wrapping at word boundaries.
        messageArea.setEditable(false);
        messageArea.setFont(messageArea.getFont().deriveFont(messageArea.getFont().getSize() - 2f));
        messageArea.setLineWrap(true);
        messageArea.setText("Your HTTP proxy server requires user authentication. Please enter the appropriate user name and password.");
        messageArea.setWrapStyleWord(true);
        messageArea.setFocusable(false);
        messageArea.setOpaque(false);
        passwordField.setFont(passwordField.getFont().deriveFont(passwordField.getFont().getSize() - 1f));
        usernameField.setFont(usernameField.getFont().deriveFont(usernameField.getFont().getSize() - 1f));
        usernameLabel.setFont(usernameLabel.getFont().deriveFont(usernameLabel.getFont().getSize() - 1f));
        usernameLabel.setText(bundle.getString("GeneralPreferencesPanel.usernameLabel.text"));
        GroupLayout formPanelLayout = new GroupLayout(formPanel);
        formPanel.setLayout(formPanelLayout);
        // In these GroupLayout calls 1 is LEADING and 3 BASELINE; size triples are minimum,
        // preferred and maximum, where -1 is the component's default, -2 its preferred size and
        // 32767 lets it stretch. The message spans the full width, preferring 303, and below it
        // the labels form one column and the fields, preferring 211, another, 18 pixels apart.
        formPanelLayout.setHorizontalGroup(formPanelLayout.createParallelGroup(1)
            .add(formPanelLayout.createSequentialGroup()
                .addContainerGap()
                .add(formPanelLayout.createParallelGroup(1)
                    .add(messageArea, -1, 303, 32767)
                    .add(formPanelLayout.createSequentialGroup()
                        .add(formPanelLayout.createParallelGroup(1, false)
                            .add(passwordLabel, -1, -1, 32767)
                            .add(usernameLabel, -2, 74, -2))
                        .add(18, 18, 18)
                        .add(formPanelLayout.createParallelGroup(1)
                            .add(passwordField, -1, 211, 32767)
                            .add(usernameField, -1, 211, 32767))))
                .addContainerGap()));
        // Axis 1 is horizontal: both labels take the wider label's width and both fields likewise,
        // so the two rows line up.
        formPanelLayout.linkSize(new Component[] {passwordLabel, usernameLabel}, 1);
        formPanelLayout.linkSize(new Component[] {passwordField, usernameField}, 1);
        // Each row is baseline-aligned, with 18 pixels under the message and a related gap (0)
        // between the user name and password rows.
        formPanelLayout.setVerticalGroup(formPanelLayout.createParallelGroup(1)
            .add(2, formPanelLayout.createSequentialGroup()
                .addContainerGap()
                .add(messageArea, -2, -1, -2)
                .add(18, 18, 18)
                .add(formPanelLayout.createParallelGroup(3)
                    .add(usernameField, -2, -1, -2)
                    .add(usernameLabel))
                .addPreferredGap(0)
                .add(formPanelLayout.createParallelGroup(3)
                    .add(passwordLabel)
                    .add(passwordField, -2, -1, -2))
                .addContainerGap()));
        // The outer layout right-aligns Cancel then Okay under the form, pushed right by a
        // flexible leading gap; the form prefers 138 pixels of height and may grow.
        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        layout.setHorizontalGroup(layout.createParallelGroup(1)
            .add(2, layout.createSequentialGroup()
                .addContainerGap(-1, 32767)
                .add(layout.createParallelGroup(2)
                    .add(layout.createSequentialGroup()
                        .add(cancelButton)
                        .addPreferredGap(0)
                        .add(okButton))
                    .add(formPanel, -2, -1, -2))
                .addContainerGap()));
        layout.setVerticalGroup(layout.createParallelGroup(1)
            .add(2, layout.createSequentialGroup()
                .addContainerGap()
                .add(formPanel, -2, 138, 32767)
                .addPreferredGap(0)
                .add(layout.createParallelGroup(3)
                    .add(cancelButton)
                    .add(okButton))
                .addContainerGap()));
    }// </editor-fold>

    private void onCancel(ActionEvent evt) {
        
    }

    /**
     * Accessor for the <code>usernameField</code>.
     * 
     * @return the desired field.
     */
    public JTextField getUsernameField() {
        // The live field is returned, so its text is whatever the user has typed at the moment of
        // reading.
        return usernameField;
    }

    /**
     * Accessor for the <code>passwordField</code>.
     * 
     * @return the desired field.
     */
    public JPasswordField getPasswordField() {
        // getPassword on this field yields a char array, which can be cleared after use, while
        // getText on password fields is deprecated.
        return passwordField;
    }

    /**
     * Accessor for the <code>okButton</code>.
     * 
     * @return the desired button.
     */
    public JButton getOkButton() {
        // The panel attaches nothing to this button, so listeners added through this reference are
        // the only ones it has.
        return okButton;
    }

    /**
     * Accessor for the <code>cancelButton</code>.
     * 
     * @return the desired button.
     */
    public JButton getCancelButton() {
        // Listeners added here run alongside the CancelListener attached during construction.
        return cancelButton;
    }


    // Variables declaration - do not modify
    private JButton cancelButton;
    /**
     * formPanel groups the message, labels and fields into one block so the outer layout can place
     * the buttons relative to it.
     */
    private JPanel formPanel;
    private JButton okButton;
    private JLabel passwordLabel;
    private JPasswordField passwordField;
    private JLabel usernameLabel;
    private JTextField usernameField;
    private JTextArea messageArea;
    // End of variables declaration

    static void invokeCancel(ProxyAuthPanel panel, ActionEvent event) {
        // Package-level bridge that lets CancelListener, a separate class, reach the private
        // onCancel.
        panel.onCancel(event);
    }
    
}
