/*
 * Builds a Swing action from a label and icon, registers the keystroke as its accelerator only
 * when one is given, and keeps the owner.
 */
package net.raltaren.system;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.KeyStroke;

public class AcceleratorAction extends AbstractAction {

	final bi owner;

	public AcceleratorAction(bi owner, String label, Icon icon, KeyStroke key) {
		super(label, icon);
		this.owner = owner;
		if (key != null) {
			putValue(AbstractAction.ACCELERATOR_KEY, key);
		}
	}

	public void actionPerformed(ActionEvent actionEvent) {
	}
	
}
