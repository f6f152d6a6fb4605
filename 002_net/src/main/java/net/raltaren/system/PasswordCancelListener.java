package net.raltaren.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Cancel button of the password dialog: hides it unconfirmed.
 */
class PasswordCancelListener implements ActionListener {
	final PasswordDialog dialog;
	PasswordCancelListener(PasswordDialog dialog) {
		this.dialog = dialog;
	}
	public void actionPerformed(ActionEvent e) {
		dialog.confirmed = false;
		dialog.setVisible(false);
	}
}
