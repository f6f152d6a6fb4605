/*
 * Starts sending an order by email from the project handler's status panel: it disables the panel
 * buttons, starts the progress bar, picks the SMTP settings, builds the attachment list and hands
 * everything to an EmailSendTask running in the background. The task sets sent once its sends
 * succeed, after which a further trigger only hides the dialog.
 */
package net.raltaren.system;

import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JProgressBar;
import javax.swing.JTextArea;

import com.elrara.panels.EmailStatusPanel;

class SendEmailAction extends AbstractAction {
  final System180 owner;
  
  Order order;
  String from, to, installer;
  /**
   * Stays false after a failed send, so the same action can be fired again to retry.
   */
  boolean sent = false;
  
  public SendEmailAction(System180 owner, String name, Order order,
      String from, String to, String installer) {
    super(name);
    this.owner = owner;
    
    this.order = order;
    this.from = from;
    this.to = to;
    this.installer = installer;
  }

  public void actionPerformed(ActionEvent event) {
    // Check if email was already sent
    if(sent == true) {
      owner.projectHandler.setVisible(false);
      return;
    }
    
    // Get project handler dialog objects
    EmailStatusPanel emailStatus = owner.projectHandler.getPanel();
    JButton cancelButton = emailStatus.getCancelButton();
    cancelButton.setEnabled(false);
    JButton sendButton = emailStatus.getSendButton();
    sendButton.setEnabled(false);
    JProgressBar progressBar = emailStatus.getProgressBar();
    if(System180.isMacOs) progressBar.setVisible(true);
    else progressBar.setIndeterminate(true);
    
    // Get mail configuration
    String server, user, password;
    
    // Any value other than true, case ignored, parses as false; a missing setting defaults to
    // true, so the predefined server applies unless the setting says otherwise.
    if(new Boolean(System180.settings.getProperty("useDefinedServer", "true")).booleanValue()) {
      // Use the predefined server
      server = System.getProperty("s180.smtp", "smtp.1und1.de");
      user = "mailer@shop.example";
      password = System.getProperty("s180.smtp.password", "SMTP_PASSWORD");
    }
    else {
      // Read server information
      server = System180.settings.getProperty("smtp", "");
      user = System180.settings.getProperty("smtpUsername", "");
      password = owner.fromHexString(System180.decodeSetting(
          System180.settings.getProperty("smtpPassword", "")));
    }
    
    // Set up connecting info
    JTextArea outputArea = emailStatus.getOrderTextArea();
    outputArea.setText("Connecting to "+server+"...");
    
    String customerRefNumber = order.getName();
    String dataFile = System180.dataDirectory.getPath()+File.separator+"Orders"
        +File.separator+customerRefNumber+".sy8";
    // The order type is passed on to the task as its mode, and cancelButton and sendButton go to
    // it in that order, filling its sendButton and closeButton slots.
    int type = order.getType();
    boolean isLightOrder = type == 4;
    boolean isOrder = type == 0 | isLightOrder;
    String title = "Order Planner - "+order.getName();
    
    // Collect attachments
    String[] attachments;
    // Types 0 and 4 count as orders and get four attachments: the installer, the .sy8 data file
    // and the AE_ and SE_ text files; any other type gets only the first two.
    if(isOrder) {
      String orderDir = System180.dataDirectory.getPath()+File.separator+"Orders"+File.separator;
      String custRefNo = order.getName();
      String aefile = orderDir+File.separator+"AE_"+customerRefNumber+".txt";
      String sefile = orderDir+File.separator+"SE_"+customerRefNumber+".txt";
      attachments = new String[] { installer, dataFile, aefile, sefile };
    }
    else {
      attachments = new String[] { installer, dataFile };
    }
    
    // Spawn send task
    new EmailSendTask(this, title, attachments, server, user, password,
        progressBar, outputArea, cancelButton, sendButton, type).start();
  }
}
