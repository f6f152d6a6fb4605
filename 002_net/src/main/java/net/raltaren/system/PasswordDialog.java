/*
 * Shows a modal ProxyAuthPanel that asks for a user name and a password. open blocks until the
 * dialog is hidden; afterwards isConfirmed, getUser and getPassword expose what the cancel and
 * confirm listeners left in the package-visible fields. Listeners and layout are set up on the
 * first open only.
 */
package net.raltaren.system;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;

import javax.swing.BoxLayout;
import javax.swing.JDialog;

import com.elrara.panels.ProxyAuthPanel;

/**
 * Modal dialog that asks for a user name and a password.
 */
public class PasswordDialog extends JDialog {
    
    /**
     * Created in dialogInit, which the JDialog constructors call before this class's field
     * initializers run; giving this field an initializer would overwrite the panel.
     */
    ProxyAuthPanel panel;
    
    String user = null;
    char[] password = null;
    
    private boolean initialized = false;
    boolean confirmed = false;
    
    public PasswordDialog(Frame owner) {
        super(owner);
    }
    
    public PasswordDialog(Frame owner, String title, boolean modal) {
        super(owner, title, modal);
    }
    
    @Override
    public boolean isDoubleBuffered() {
        return true;
    }
    
    @Override
    protected void dialogInit() {
        super.dialogInit();
        
        panel = new ProxyAuthPanel();
    }
    
    public boolean isConfirmed() {
        return confirmed;
    }
    
    public String getUser() {
        return user;
    }
    
    /**
     * Returns the stored array itself, not a copy.
     */
    public char[] getPassword() {
        return password;
    }
    
    /**
     * Sizes the dialog to the panel's preferred size plus the top inset for the title bar.
     */
    private void fitToContent() {
        Dimension preferred = panel.getPreferredSize();
        setSize(preferred.width, preferred.height + getInsets().top);
    }
    
    public void open() {
        // Reset on each call so that a previous confirmation does not carry over.
        confirmed = false;
        if (!initialized) {
            // cancel
            panel.getCancelButton().addActionListener(new PasswordCancelListener(this));
            
            // confirm
            panel.getOkButton().addActionListener(new PasswordConfirmListener(this));
            
            // default button
            getRootPane().setDefaultButton(panel.getOkButton());
            
            Container contentPane = this.getContentPane();
            contentPane.setLayout(new BoxLayout(contentPane, BoxLayout.Y_AXIS));
            contentPane.add(panel);
            pack();
            pack();
            
            // Forces modality whatever the constructor was given, which is what makes setVisible
            // below block.
            setModal(true);
            setResizable(false);
        }
        
        setLocationRelativeTo(null);
        setVisible(true);
        
        // This is reached only after the modal dialog has been hidden.
        initialized = true;
    }
}
