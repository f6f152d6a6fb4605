/*
 * Labelled menu action that does nothing when triggered; the keystroke is stored under
 * "AcceleratorKey", the same key as Action.ACCELERATOR_KEY, so menus show and bind it.
 */
package net.raltaren.system;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.KeyStroke;

class NoOpAction extends AbstractAction {
    final System180 window;

    public NoOpAction(final System180 window, final String string, final KeyStroke keyStroke) {
        super(string);
        this.window = window;
        putValue("AcceleratorKey", keyStroke);
    }

    public void actionPerformed(final ActionEvent e) {
    }
}
