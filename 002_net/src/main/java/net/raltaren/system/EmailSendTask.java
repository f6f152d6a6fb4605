package net.raltaren.system;

import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JProgressBar;
import javax.swing.JTextArea;

import net.raltaren.util.BackgroundTask;

/**
 * Background sender for SendEmailAction. It reports the outcome only through the shared status
 * panel widgets.
 */
class EmailSendTask extends BackgroundTask {
  final SendEmailAction parent;
  
  final String title;
  final String[] attachments;
  
  final String sender, recipient, password;
  
  final JProgressBar progressBar;
  final JTextArea outputArea;
  final JButton sendButton, closeButton;
  final int mode;
  
  EmailSendTask(SendEmailAction parent, String title, String[] attachments,
      String sender, String recipient, String password, JProgressBar progressBar,
      JTextArea outputArea, JButton sendButton, JButton closeButton, int mode) {
    this.parent = parent;
    this.title = title;
    
    this.attachments = attachments;
    
    this.sender = sender;
    this.recipient = recipient;
    this.password = password;
    
    this.progressBar = progressBar;
    this.outputArea = outputArea;
    
    this.sendButton = sendButton;
    this.closeButton = closeButton;
    
    this.mode = mode;
  }
  
  @Override public Object work() {
    // Send order as email
    String resultString = null;
    
    // send returns null on success and a message on failure. After a failure parent.sent stays
    // false, so the next trigger sends again.
    if((resultString = parent.owner.progressHandler.sendMail(
        parent.from, parent.to, title, "", attachments,
        sender, recipient, password)) != null) {
      showFailure(resultString);
    }
    else {
      // Create email body from prepared string
      String bodyString = "";
      // The active sheet code must have at least 4 characters, or substring throws.
      String code = System180.activeSheet.getCode2().substring(0, 4);
      // Mode 0, or code DSYS, DSYI or DSYH with mode 4 (| binds tighter than &&: bracketed).
      // Mode 4 with code DSYX gets an empty body. The copy to the sender goes out either way.
      if(mode == 0 | ((code.equals("DSYS") | code.equals("DSYI") | code.equals("DSYH")) && mode == 4)) {
        bodyString = parent.owner.messages.getString("order.emailBody.text");
      }
      
      // Send order as copy to sender address
      resultString = parent.owner.progressHandler.sendMail(parent.from, parent.from,
        title+"(COPY)", bodyString, attachments,
        sender, recipient, password);
      
      // Send order to the order address
      if(mode == 0 | ((code.equals("DSYS") | code.equals("DSYI") | code.equals("DSYH")) && mode == 4)) {
        // Only orders meeting the same condition go to the fixed order inbox.
        String orderResult = parent.owner.progressHandler.sendMail(parent.from, "inbox@shop.example",
          title, bodyString, attachments,
          System.getProperty("s180.orderSmtp", "smtp.1und1.de"), "mailer@shop.example",
          System.getProperty("s180.smtp.password", "SMTP_PASSWORD"));
        if(orderResult != null) resultString = orderResult;
      }
      
      if(resultString != null) {
        showFailure(resultString);
        return null;
      }
      
      // Mark as sent
      parent.sent = true;
      // sent is set only when the two later sends succeeded.
      if(System180.isMacOs) progressBar.setVisible(false);
      else progressBar.setIndeterminate(false);
      
      // Write success message
      outputArea.setText(parent.owner.messages.getString("sendMessage.success.msg"));
      
      // Enable close button
      sendButton.setEnabled(true);
      closeButton.setEnabled(true);
      closeButton.setText(ResourceBundle.getBundle("com/qubelab/gui/Bundle").
          getString("EmailStatusPanel.closeButton.text"));
    }
    
    // Always returns null; the outcome is shown only in the UI.
    return null;
  }
  
  private void showFailure(String resultString) {
    // Shut down progress bar
    if(System180.isMacOs) progressBar.setVisible(false);
    else progressBar.setIndeterminate(false);
    
    // Write result message
    outputArea.setText(resultString);
    
    // Enable close button
    sendButton.setEnabled(true);
    closeButton.setEnabled(true);
    closeButton.setText(ResourceBundle.getBundle("com/qubelab/gui/Bundle").
        getString("EmailStatusPanel.retryButton.text"));
  }
  
}
