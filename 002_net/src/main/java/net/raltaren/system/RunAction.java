/*
 * Labelled action that opens the contact dialog through window.showContactDialog whenever it is
 * triggered.
 */
package net.raltaren.system;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.KeyStroke;

class RunAction extends AbstractAction {
    final System180 window;

    public RunAction(final System180 window, final String string, final KeyStroke keyStroke) {
        super(string);
        this.window = window;
    }

    public void actionPerformed(final ActionEvent e) {
        window.showContactDialog();
    }
}
