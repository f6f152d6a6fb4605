/*
 * Terminates the whole JVM with status 0 as soon as the window it listens to begins closing.
 */
package belrifen;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class ExitOnCloseAdapter extends WindowAdapter {

	ExitOnCloseAdapter(final JInternalFrameDemo parent) {
		super();
	}

	@Override
	public final void windowClosing(final WindowEvent e) {
		System.exit(0);
	}
}
