/*
 * Background job that sends the mail prepared by an OrderEmailAction. run passes that action's
 * texts, recipient and attachments, plus the given login and server, to mailSender.sendMail. A
 * non-null result is treated as an error text: the progress bar is stopped (hidden on macOS, taken
 * out of indeterminate mode elsewhere), the text is shown, and both buttons are enabled with the
 * retry label from a resource bundle.
 */
package net.raltaren.system;

import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JProgressBar;
import javax.swing.JTextArea;

import net.raltaren.util.BackgroundTask;

class SendTask extends BackgroundTask {
    final String userName;
    final String password;
    final String server;
    final JProgressBar progressBar;
    final JTextArea statusArea;
    final JButton sendButton;
    final JButton retryButton;
    final OrderEmailAction outer;

    SendTask(OrderEmailAction outer,
             String userName,
             String password,
             String server,
             JProgressBar progressBar,
             JTextArea statusArea,
             JButton sendButton,
             JButton retryButton) {
        this.outer = outer;
        this.userName = userName;
        this.password = password;
        this.server = server;
        this.progressBar = progressBar;
        this.statusArea = statusArea;
        this.sendButton = sendButton;
        this.retryButton = retryButton;
    }

    @Override
    public Object run() {
        // The fourth argument is an empty string here.
        String errorMsg = outer.mailSender.sendMail(outer.primaryText,
                outer.secondaryText,
                outer.recipient,
                "",
                outer.attachments,
                userName,
                password,
                server);
        if (errorMsg != null) {
            if (System180.isMacOs) {
                progressBar.setVisible(false);
            } else {
                progressBar.setIndeterminate(false);
            }
            statusArea.setText(errorMsg);
            sendButton.setEnabled(true);
            retryButton.setEnabled(true);
            retryButton.setText(ResourceBundle.getBundle("com/qubelab/gui/Bundle").getString("EmailStatusPanel.retryButton.text"));
        }
        // run returns null in every case, so the result carries no send status; errors show up
        // only in the status area.
        return null;
    }
}
