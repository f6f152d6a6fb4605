package net.raltaren.system;

import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JProgressBar;
import javax.swing.JTextArea;

import net.raltaren.util.BackgroundTask;

/**
 * Background job that sends the bug report of SendAction's dialog to its recipient, or to the
 * backup recipient when that fails. On success the send button closes the dialog; on failure the
 * dialog is put back into a state where the user can retry. The SMTP host is the system property
 * s180.smtp (the mail server setting the order mails use too), by default the one SendAction names.
 */
class MailSendTask extends BackgroundTask {
    static final String SENDER = "order@vendor.example";

    final SendAction action;
    final String password;
    final JProgressBar progressBar;
    final JTextArea statusArea;
    final JButton cancelButton;
    final JButton sendButton;

    MailSendTask(SendAction action, String password, JProgressBar progressBar,
                 JTextArea statusArea, JButton cancelButton, JButton sendButton) {
        this.action = action;
        this.password = password;
        this.progressBar = progressBar;
        this.statusArea = statusArea;
        this.cancelButton = cancelButton;
        this.sendButton = sendButton;
    }

    void launch() {
        start();
    }

    @Override
    public Object work() {
        BugReportDialog dialog = action.dialog;
        String host = System.getProperty("s180.smtp", "smtp.1und1.de");
        String errorMsg = action.germanHelper.sendMail(SENDER, dialog.recipient, dialog.subject,
                "", dialog.attachments, host, SENDER, password);
        if (errorMsg != null && dialog.backupRecipient != null) {
            errorMsg = action.germanHelper.sendMail(SENDER, dialog.backupRecipient,
                    dialog.subject, "", dialog.attachments, host, SENDER, password);
        }
        if (System180.isMacOs) {
            progressBar.setVisible(false);
        } else {
            progressBar.setIndeterminate(false);
        }
        if (errorMsg != null) {
            statusArea.setText(errorMsg);
            cancelButton.setEnabled(true);
            sendButton.setEnabled(true);
            sendButton.setText(ResourceBundle.getBundle("com/qubelab/gui/Bundle").getString(
                    "EmailStatusPanel.retryButton.text"));
        } else {
            dialog.result = BugReportDialog.OK;
            sendButton.setEnabled(true);
            sendButton.setText(ResourceBundle.getBundle("com/qubelab/gui/Bundle").getString(
                    "EmailStatusPanel.closeButton.text"));
        }
        return null;
    }
}
