/*
 * Hides the shared static dialogP dialog whenever an action event reaches this listener, whatever
 * its source.
 */
package net.raltaren.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CloseDialogListener implements ActionListener {
    final System180 window;

    CloseDialogListener(final System180 window) {
		super();
		this.window = window;
	}

	public void actionPerformed(final ActionEvent arg0) {
		System180.dialogP.setVisible(false);
    }
}
