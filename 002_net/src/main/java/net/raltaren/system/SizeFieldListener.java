/*
 * Sets the static System180.defaultLimit from the text of the field that fired: empty text gives
 * 16, "EXT" gives 256, "BRO+5" gives 4096, and any other text leaves the limit unchanged.
 */
package net.raltaren.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JTextField;

class SizeFieldListener implements ActionListener {
    final System180 window;

    SizeFieldListener(final System180 window) {
		super();
		this.window = window;
	}

	public void actionPerformed(final ActionEvent e) {
		// Matching is exact and case-sensitive, so "ext" or " EXT" changes nothing.
		if (((JTextField) e.getSource()).getText().equals("")) {
              System180.defaultLimit = 16;
	    } else if (((JTextField) e.getSource()).getText().equals("EXT")) {
	      System180.defaultLimit = 256;
	    } else if (((JTextField) e.getSource()).getText().equals("BRO+5")) {
	      System180.defaultLimit = 4096;
	    }

    }
}
