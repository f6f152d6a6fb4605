package belrifen;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 *  {@code FrameActionJ}
 *  Listener class for unzip mode
 */
final class FrameActionJ implements ActionListener {
	
	/** owner frame */
	private MainWindow frame;

	/**
	 *  Constructor
	 *  @param window
	 */
	FrameActionJ(final MainWindow window) {
		frame = window;
	}

	/**
	 * The event is not read. Every trigger updates unzip mode from the frame's current state.
	 */
	public final void actionPerformed(final ActionEvent arg0) {
		frame.updateUnzipMode();
	}

}
