/*
 * Shows username and password fields with captions plus Cancel and Okay buttons, and exposes only
 * the two entered values, through getUsername and getPassword. The constructor builds and lays out
 * all components; no listeners are attached in this class.
 */
package com.elrara.panels;

import java.awt.Font;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

public class LoginPanel extends JPanel {

// <editor-fold defaultstate="collapsed" desc=" Constructors ">
  //*******************************************************************
  // Constructors
  //*******************************************************************

  public LoginPanel() {
    initComponents();
  }
  //*******************************************************************
  // End of Constructors
  //*******************************************************************
// </editor-fold>

// <editor-fold defaultstate="collapsed" desc=" initComponents ">
  //*******************************************************************
  // Initialization
  //*******************************************************************
  /** This method is called from within the constructor to
   * initialize the form.
   */
  // <editor-fold defaultstate="collapsed" desc="Generated Code">                          
  private void initComponents() {

    // All components are created first because the layout below refers to each of them.
    usernameField = new JTextField();
    usernameLabel = new JLabel();
    passwordLabel = new JLabel();
    okButton = new JButton();
    cancelButton = new JButton();
    passwordField = new JPasswordField();

    // Style 0 is Font.PLAIN, so the panel font is plain at 12 points.
    this.setFont(new Font("Lucida Grande", 0, 12));

    usernameLabel.setText("Username:");

    passwordLabel.setText("Password:");

    okButton.setText("Okay");

    cancelButton.setText("Cancel");

    passwordField.setText("");

    org.jdesktop.layout.GroupLayout layout = new org.jdesktop.layout.GroupLayout(this);
    this.setLayout(layout);
    // Horizontally there is one trailing-aligned column. It holds Cancel then Okay, and a row of
    // captions and fields. The caption group does not resize, so it is as wide as the wider
    // caption. Both fields are fixed at 98 pixels, because min and max are the preferred size (-2)
    // and 98 is given as that preferred width.
    layout.setHorizontalGroup(layout.createParallelGroup(1)
    .add(layout.createSequentialGroup()
    .addContainerGap()
    .add(layout.createParallelGroup(2)
    .add(layout.createSequentialGroup()
    .add(cancelButton)
    .addPreferredGap(0)
    .add(okButton))
    .add(layout.createSequentialGroup()
    .add(layout.createParallelGroup(1, false)
    .add(passwordLabel, -1, -1, 32767)
    .add(usernameLabel, -1, -1, 32767))
    .addPreferredGap(0)
    .add(layout.createParallelGroup(1)
    .add(passwordField, -2, 98, -2)
    .add(usernameField, -2, 98, -2))))
    .addContainerGap()));
    // Vertically a fixed 36-pixel top margin comes first, then the username and password rows,
    // each baseline-aligned. The gap before the button row can grow to 32767, so extra height goes
    // above the buttons and keeps them at the bottom.
    layout.setVerticalGroup(layout.createParallelGroup(1)
    .add(layout.createSequentialGroup()
    .add(36, 36, 36)
    .add(layout.createParallelGroup(3)
    .add(usernameLabel)
    .add(usernameField, -2, -1, -2))
    .addPreferredGap(0)
    .add(layout.createParallelGroup(3)
    .add(passwordLabel)
    .add(passwordField, -2, -1, -2))
    .addPreferredGap(0, -1, 32767)
    .add(layout.createParallelGroup(3)
    .add(okButton)
    .add(cancelButton))
    .addContainerGap()));
  }// </editor-fold>                        
  //*******************************************************************
  // End of Initialization
  //*******************************************************************
// </editor-fold>

// <editor-fold defaultstate="collapsed" desc=" getters, setters ">
  //*******************************************************************
  // Getters, setters
  //*******************************************************************

  public String getUsername() {
    // Reads the current field text on each call; an untouched field gives an empty string.
    return usernameField.getText();
  }

  public char[] getPassword() {
    // Returns the password as a char array rather than a String, so the caller can overwrite it
    // once it has been used.
    return passwordField.getPassword();
  }

  //**********************************************************************
  // End of Getters, setters
  //**********************************************************************
// </editor-fold>   
  
// <editor-fold defaultstate="collapsed" desc=" Members ">
    private javax.swing.JButton cancelButton;
    private javax.swing.JButton okButton;
    private javax.swing.JLabel passwordLabel;
    private javax.swing.JPasswordField passwordField;
    private javax.swing.JTextField usernameField;
    private javax.swing.JLabel usernameLabel;

  // End of variables declaration
// </editor-fold>

}
