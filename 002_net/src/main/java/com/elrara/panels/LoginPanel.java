package com.elrara.panels;

import java.awt.Font;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

/**
 * Username and password form; callers read the entered credentials through getUsername and
 * getPassword.
 */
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

    usernameField = new JTextField();
    usernameLabel = new JLabel();
    passwordLabel = new JLabel();
    okButton = new JButton();
    cancelButton = new JButton();
    passwordField = new JPasswordField();

    // Style 0 is Font.PLAIN, at 12 points.
    this.setFont(new Font("Lucida Grande", 0, 12));

    usernameLabel.setText("Username:");

    passwordLabel.setText("Password:");

    okButton.setText("Okay");

    cancelButton.setText("Cancel");

    passwordField.setText("jPasswordField1");

    org.jdesktop.a.f layout = new org.jdesktop.a.f(this);
    this.setLayout(layout);
    layout.a(layout.a(1)
    .a(layout.f()
    .f()
    .a(layout.a(2)
    .a(layout.f()
    .a(cancelButton)
    .g(0)
    .a(okButton))
    .a(layout.f()
    .a(layout.a(1, false)
    .a(passwordLabel, -1, -1, 32767)
    .a(usernameLabel, -1, -1, 32767))
    .g(0)
    .a(layout.a(1)
    .a(passwordField, -2, -1, -2)
    .a(usernameField, -2, 98, -2))))
    .f()));
    layout.b(layout.a(1)
    .a(layout.f()
    .b(36, 36, 36)
    .a(layout.a(3)
    .a(usernameLabel)
    .a(usernameField, -2, -1, -2))
    .g(0)
    .a(layout.a(3)
    .a(passwordLabel)
    .a(passwordField, -2, -1, -2))
    .c(0, -1, 32767)
    .a(layout.a(3)
    .a(okButton)
    .a(cancelButton))
    .f()));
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
    // Returns the text exactly as typed; it may be empty and is not trimmed.
    return usernameField.getText();
  }

  /**
   * JPasswordField returns a new array on each call; callers should clear it with Arrays.fill
   * after use and not keep it.
   */
  public char[] getPassword() {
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
