package belrifen;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 *  {@code FrameActionV}
 *  Listener class for clearing the session
 */
final class FrameActionV implements ActionListener {
	
	/** owner  */
	private MainWindow frame;

	/**
	 *  Constructor
	 */
	FrameActionV(final MainWindow window) {
		frame = window;
	}

	/**
	 * The event is not read. Every trigger clears the frame's session.
	 */
	public final void actionPerformed(final ActionEvent arg0) {
		frame.clearSession();
	}
	
}
