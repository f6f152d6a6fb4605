/*
 * Resets the editing state: drops all undo history, refreshes the edit menu, resets every object
 * held by colorSettings and recalculates.
 */
package net.raltaren.system;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.KeyStroke;

class ResetAction extends AbstractAction {
    final System180 window;

    public ResetAction(final System180 window, final String string, final KeyStroke keyStroke) {
        super(string);
        this.window = window;
        putValue("AcceleratorKey", keyStroke);
    }

    public void actionPerformed(final ActionEvent e) {
        window.undoManager.discardAllEdits();
        // The menu is refreshed right after the history is discarded so that its entries match the
        // empty history.
        window.refreshEditMenu();
        System180.colorSettings.resetAllObjects();
        window.recalculate();
    }
}
