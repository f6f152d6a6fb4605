package belrifen;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 *  {@code FrameActionK}
 *  Listener class for reassemble mode
 */
final class FrameActionK implements ActionListener {
	
	/** owner frame */
	private MainWindow frame;

	/**
	 *  Constructor
	 *  @param window
	 */
	FrameActionK(final MainWindow window) {
		frame = window;
	}

	/**
	 * The event is not read. Every trigger updates reassemble mode from the frame's current state.
	 */
	public final void actionPerformed(final ActionEvent arg0) {
		frame.updateReassembleMode();
	}
	
}
