/*
 * Passes repeatCount new N2 instances to addC on the first element of bi.getEntityList(), then
 * refreshes bi once; an empty list leaves everything as it is.
 */
package net.raltaren.system;

import java.awt.event.ActionEvent;
import java.util.ArrayList;

import javax.swing.AbstractAction;
import javax.swing.KeyStroke;

class RepeatCommandAction extends AbstractAction {
    final System180 window;
    private int repeatCount;

    public RepeatCommandAction(final System180 window, final String string, final KeyStroke keyStroke, final int value) {
        super(string);
	this.window = window;
        // The accelerator is optional here: a null keystroke leaves the property unset.
        if (keyStroke != null) {
            putValue("AcceleratorKey", keyStroke);
        }
	repeatCount = value;

    }

    public void actionPerformed(final ActionEvent e) {
        final ArrayList entityList = bi.getEntityList();
        if (entityList.size() > 0) {
            final AbstractKnot node = (AbstractKnot)entityList.get(0);
            for (int i = 0; i < repeatCount; ++i) {
                // The code handed to N2 is 2561, or 3329 when bi.getMetalType() returns 2577; it
                // is checked again on each pass.
                int polyColor = 2561;
		if (bi.getMetalType() == 2577) {
	            polyColor = 3329;
		}
		node.addC(new N2(polyColor), null);
            }
            // The refresh runs once after all additions, not once per item.
            bi.refreshAll();
        }
    }
}
