/*
 * Holds a pair of scale values fixed at construction and passes them to colorSettings.moveBounds,
 * with true as the third argument, each time the action fires.
 */
package net.raltaren.system;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.KeyStroke;

class SetZoomAction extends AbstractAction {

	private double scaleX;
	private double scaleY;
	final System180 window;

	public SetZoomAction(final System180 window, final String string, final KeyStroke keyStroke, final double x, final double y) {
		super(string);
		this.window = window;
		scaleX = x;
		scaleY = y;
	}

	public void actionPerformed(final ActionEvent e) {
		System180.colorSettings.moveBounds(scaleX, scaleY, true);
	}
}
