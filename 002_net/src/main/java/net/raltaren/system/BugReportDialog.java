/*
 * Builds a modal dialog around an EmailStatusPanel that shows a status message and details and
 * lets the user send a report or cancel. The two-argument constructor wires a SendAction onto the
 * send button. showDialog lays the panel out on first use, blocks while the modal dialog is
 * visible, and then returns the result field. DismissListener and SendAction write that field
 * through package access before hiding the dialog, so it is the only channel back to the caller.
 */
package net.raltaren.system;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.util.ResourceBundle;

import javax.swing.Action;
import javax.swing.BoxLayout;
import javax.swing.JDialog;
import javax.swing.JProgressBar;

import com.elrara.panels.EmailStatusPanel;

/**
 * Dialog in order to confirm and send an unexpected error to recipients via
 * e-mail. Can be used as error message in combination with attachments e.g.
 * logfiles or screendumps.
 */
public class BugReportDialog extends JDialog {
    
    /**
     * Package-visible so SendAction can reach the buttons, progress bar and text area.
     */
    EmailStatusPanel panel;
    private boolean initialized = false;
    
    String recipient;
    String backupRecipient;
    String subject;
    private String note;
    
    String[] attachments;
    
    public static final int OK = 0;
    public static final int CANCEL = 2;
    /**
     * Starts as CANCEL and is reset to CANCEL on every showDialog call, so closing the window
     * without a listener writing this field reports CANCEL.
     */
    int result = CANCEL;
    
    public BugReportDialog(Frame owner) {
        super(owner);
        setTitle("");
        
        panel = new EmailStatusPanel();
    }
    
    /**
     * Unlike the one-argument constructor, this one hides the PDF check box, prepares the progress
     * bar and installs the send action.
     */
    public BugReportDialog(Frame owner, String title) {
        super(owner, title);
        
        panel = new EmailStatusPanel();
        panel.getOpenPdfCheckBox().setVisible(false);
        
        // on Mac the progress bar is hidden while idle
        JProgressBar bar = panel.getProgressBar();
        if (System180.isMacOs) {
            bar.setVisible(false);
        }
        else {
            bar.setIndeterminate(false);
        }
        
        // install the send action on the send button
        String defaultTextForSendButton = ResourceBundle.getBundle("com/qubelab/gui/Bundle").getString("EmailStatusPanel.sendButton.text");
        // The action's name, taken from the resource bundle, becomes the button text once
        // setAction is called.
        Action action = new SendAction(this, defaultTextForSendButton);
        panel.getSendButton().setAction(action);
    }
    
    public void setMessage(String s) {
        panel.getStatusLabel().setText(s);
    }
    
    public void setDetails(String s) {
        panel.getOrderTextArea().setText(s);
    }
    
    public void setRecipient(String s) {
        this.recipient = s;
    }
    
    public void setBackupRecipient(String s) {
        this.backupRecipient = s;
    }
    
    public void setSubject(String s) {
        this.subject = s;
    }
    
    public void setNote(String s) {
        this.note = s;
    }
    
    public void setAttachments(String[] s) {
        this.attachments = s;
    }
    
    public EmailStatusPanel getPanel() {
        return panel;
    }
    
    public int showDialog() {
        // Layout and listeners are added only once; a second pass would attach a second cancel
        // listener.
        if (!initialized) {
            initialized = true;
            
            // cancel
            panel.getCancelButton().addActionListener(new DismissListener(this));
            
            // default button
            getRootPane().setDefaultButton(panel.getSendButton());
            
            Container contentPane = this.getContentPane();
            contentPane.setLayout(new BoxLayout(contentPane, BoxLayout.Y_AXIS));
            contentPane.add(panel);
            
            // progress bar always with bullet mode
            panel.getProgressBar().putClientProperty("JProgressBar.style", "circular");
            pack();
            pack();
            
            panel.getOrderTextArea().getPreferredSize();
            
            Dimension size2 = panel.getPreferredSize();
            // The height adds the top inset so that the panel keeps its preferred height below the
            // title bar.
            setSize(size2.width, size2.height + getInsets().top);
            
            setModal(true);
            setResizable(false);
        }
        
        result = CANCEL;
        // Centers the dialog on screen. Because the dialog is modal, setVisible blocks until a
        // listener hides it, and only then is result read.
        setLocationRelativeTo(null);
        setVisible(true);
        
        return result;
    }
}
