/*
 * Re-runs the window's search filter on every key release, so the filter follows the field after
 * each keystroke. Press and type events do nothing.
 */
package belrifen;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

final class FilterKeyListener implements KeyListener {
	private MainWindow thewindow;

	FilterKeyListener(MainWindow maFenetre) {
		this.thewindow = maFenetre;
	}

	@Override
	public final void keyPressed(KeyEvent ke) {
	}

	@Override
	public final void keyReleased(KeyEvent ke) {
			thewindow.applySearchFilter();
	}

	@Override
	public final void keyTyped(KeyEvent ke) {
	}

}
