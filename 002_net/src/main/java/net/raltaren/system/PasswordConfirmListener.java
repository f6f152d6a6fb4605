package net.raltaren.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * OK button of the password dialog: takes over the user name and password and hides it.
 */
class PasswordConfirmListener implements ActionListener {
	final PasswordDialog dialog;
	PasswordConfirmListener(PasswordDialog dialog) {
		this.dialog = dialog;
	}
	public void actionPerformed(ActionEvent e) {
		dialog.user = dialog.panel.getUsernameField().getText();
		dialog.password = dialog.panel.getPasswordField().getPassword();
		dialog.confirmed = true;
		dialog.setVisible(false);
	}
}
