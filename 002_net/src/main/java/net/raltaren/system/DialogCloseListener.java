/*
 * Hides the ColorChooserDialog it was created with whenever its action fires.
 */
package net.raltaren.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Schließt den Dialog.
 */

class DialogCloseListener implements ActionListener {
	final ColorChooserDialog dialog;
	DialogCloseListener(ColorChooserDialog dialog) {
		this.dialog = dialog;
	}
	public void actionPerformed(ActionEvent e) {
		dialog.setVisible(false);
	}
}
