/*
 * Key listener that mirrors the Shift state into the static bi.locked, clearing the overlay when
 * the lock changes while the hover entity is an Enclosure. Meta alone sets the owner's mode to 2
 * and Alt alone to 3, Alt+Meta+V shows the preview, and every key release sets the mode to
 * System180.getMaxCount().
 */
package net.raltaren.system;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class ShiftKeyListener extends KeyAdapter {

    final bi owner;

    ShiftKeyListener(bi owner) {
	super();
	this.owner = owner;
    }

    public void keyPressed(KeyEvent ke) {
        boolean ctrlPressed = ke.isControlDown();
        boolean altPressed = ke.isAltDown();
        boolean metaPressed = ke.isMetaDown();
	bi.locked = ke.isShiftDown();
	// Only keys with no character, such as modifier keys, reach the overlay and mode handling.
	if (ke.getKeyChar() == ke.CHAR_UNDEFINED) {
	    if (bi.locked && bi.hoverEntity != null && bi.hoverEntity instanceof Enclosure) {
		bi.clearOverlay((AbstractKnot) null);
	    }
	    if (altPressed || ctrlPressed || metaPressed || !bi.locked) {
		if (!altPressed && !ctrlPressed && metaPressed && !bi.locked) {
		    owner.setMode(2);
		} else if ((altPressed && !ctrlPressed && !metaPressed && !bi.locked)) {
		    owner.setMode(3);
		}
	    }
	}
	if (ke.getKeyCode() == KeyEvent.VK_V && altPressed && metaPressed) {
	    System180.setPreviewVisible(true);
	}
	if (ke.getKeyCode() == KeyEvent.VK_BACK_SPACE) {
	} 
    }

    @Override
    public void keyReleased(KeyEvent ke) {
	if (bi.locked && !ke.isShiftDown()) {
	    bi.locked = false;
	    if (bi.hoverEntity != null && bi.hoverEntity instanceof Enclosure) {
		bi.clearOverlay((AbstractKnot) null);
	    }
	}
	// Runs on every release, so the mode set by pressing Alt or Meta lasts only while the key is
	// held.
	owner.setMode(System180.getMaxCount());
    }

}
