package belrifen;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 *  {@code StaticActionI}
 *  Listener class to reset hooking
 */
final class StaticActionI implements ActionListener {
	
	/** owner frame */
	private MainWindow frame;

	/**
	 *  Constructor
	 *  @param window
	 */
	StaticActionI(final MainWindow window) {
		frame = window;
	}

	/**
	 * A static call. No frame state is read, and the event is ignored.
	 */
	public final void actionPerformed(final ActionEvent arg0) {
		MainWindow.onHookReset();
	}
	
}
