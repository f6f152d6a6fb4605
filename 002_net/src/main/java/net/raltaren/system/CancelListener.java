package net.raltaren.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Cancel button of the colour dialog: hides it and asks open() to restore the initial colour.
 */
class CancelListener implements ActionListener {
	final ColorChooserDialog dialog;
	CancelListener(ColorChooserDialog dialog) {
		this.dialog = dialog;
	}
	public void actionPerformed(ActionEvent e) {
		dialog.syncRequested = true;
		dialog.setVisible(false);
	}
}
