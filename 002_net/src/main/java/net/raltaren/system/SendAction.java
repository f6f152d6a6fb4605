/*
 * Send-button action of BugReportDialog. Once result has become OK, a further press just hides the
 * dialog. Otherwise the action disables both buttons, starts the progress indicator, writes a
 * connecting message and hands the widgets to a MailSendTask.
 */
package net.raltaren.system;

import java.awt.event.ActionEvent;
import java.util.Locale;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JProgressBar;
import javax.swing.JTextArea;

import com.elrara.panels.EmailStatusPanel;

class SendAction extends AbstractAction {
    
    MailSender germanHelper = new MailSender(Locale.GERMAN);
    final BugReportDialog dialog;
    
    /**
     * The given text becomes the action name and so the button label.
     */
    public SendAction(BugReportDialog owner, String s) {
        super(s);
        
        this.dialog = owner;
    }
    
    
    public void actionPerformed(ActionEvent e) {
        // check whether to close
        if (dialog.result == BugReportDialog.OK) {
            dialog.setVisible(false);
            return;
        }
        
        EmailStatusPanel panel = dialog.panel;
        final JButton cancel = panel.getCancelButton();
        final JButton send = panel.getSendButton();
        final JProgressBar bar = panel.getProgressBar();
        final JTextArea text = panel.getOrderTextArea();
        
        cancel.setEnabled(false);
        send.setEnabled(false);
        
        // Mirrors the idle setup in the BugReportDialog constructor: on Mac the hidden bar is
        // shown, and on other systems the bar is switched to indeterminate.
        if (System180.isMacOs) {
            bar.setVisible(true);
        }
        else {
            bar.setIndeterminate(true);
        }
        final String key = "1234567";
        int i = new Integer(key).intValue();
        // The host comes from the s180.smtp system property when it is set, and here it is used
        // for the status text.
        String host = System.getProperty("s180.smtp", "smtp.1und1.de");
        String sender = "order@vendor.example";
        final String password = System.getProperty("s180.smtp.password", new Integer(i).toString());
        text.setText("Connecting to " + host + "...");
        
        // sending in progress
        dialog.result = 1;
        
        // result now holds 1, which matches neither OK nor CANCEL, while the task runs.
        new MailSendTask(this, password, bar, text, cancel, send).launch();
    }
}
