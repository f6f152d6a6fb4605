/*
 * Turns a close request on the startup window into a hide: windowClosing only makes that window
 * invisible.
 */
package net.raltaren.system;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class CloseWindowAdapter extends WindowAdapter {
    final System180 outer;

    CloseWindowAdapter(System180 outer) {
        this.outer = outer;
    }

    @Override
    public void windowClosing(WindowEvent event) {
        // Schliessen des Fensters = verstecken
        outer.startupWindow.setVisible(false);
    }
}
