/*
 * Starts sending an order by e-mail. It disables the panel's cancel and send buttons, starts the
 * progress bar and shows a connecting message. Then it hands the mail settings and these widgets
 * to a SendTask and starts it. dialog must be assigned before the action fires. Once dismissed is
 * true, firing the action only hides the dialog.
 */
package net.raltaren.system;

import java.awt.event.ActionEvent;
import java.util.Locale;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JProgressBar;
import javax.swing.JTextArea;

import com.elrara.panels.EmailStatusPanel;

// E-mail send action
public class OrderEmailAction extends AbstractAction
{	
	MailSender mailSender;
	BugReportDialog dialog;
    String primaryText;
    String secondaryText;
    
    String recipient;
    String reference;
    String[] attachments;
	
	boolean dismissed = false;

    public OrderEmailAction (String name, String primary, String secondary)
    {
		super(name);
		primaryText = primary;
		secondaryText = secondary;
		// The sender is created with Locale.GERMAN, whatever the default locale is.
		mailSender = new MailSender(Locale.GERMAN);
    }
	
	public void setAttachments (String[] allFiles) { attachments = allFiles; }
	public void setReference (String r) { reference = r; }
	public void setRecipient (String s) { recipient = s; }
	
    public void actionPerformed (ActionEvent e)
    {
		if (dismissed) {
			dialog.setVisible(false);
			return;
		}
		
		EmailStatusPanel emailPanel = dialog.getPanel();
		
		JButton cancel = emailPanel.getCancelButton();
		cancel.setEnabled(false);
		
		JButton send = emailPanel.getSendButton();
		send.setEnabled(false);
		
		JProgressBar p = emailPanel.getProgressBar();
		// When System180.isMac is true the bar is only made visible. Otherwise it switches to
		// indeterminate mode.
		if (System180.isMac) { p.setVisible(true); } else { p.setIndeterminate(true); }
		
		// SMTP credentials
		int password = 0;
		String host = "smtp.1und1.de";
		String username = "order@shop.example";
		
		// The int is turned into its decimal string before being passed to SendTask.
		String c = new Integer(password).toString();
		
		JTextArea text = emailPanel.getOrderTextArea();
		text.setText("Connecting to " + host + "...");
		
		SendTask enterTask = new SendTask(this, host, username, c, p, text, cancel, send);
		enterTask.start();
    }
}
