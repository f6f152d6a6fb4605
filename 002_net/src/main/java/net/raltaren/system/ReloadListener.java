/*
 * Starts a fresh session through window.resetSession whenever an action event arrives.
 */
package net.raltaren.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ReloadListener implements ActionListener {
    final System180 window;

    ReloadListener(final System180 window) {
		super();
		this.window = window;
	}

	public void actionPerformed(final ActionEvent e) {
		window.resetSession();
    }
}
