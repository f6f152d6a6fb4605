package belrifen;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 *  {@code FrameActionL}
 *  Listener class to clear a running filter
 */
final class FrameActionL implements ActionListener {
	
	/** owner frame */
	private MainWindow frame;

	/**
	 *  Constructor
	 *  @param window
	 */
	FrameActionL(final MainWindow window) {
		frame = window;
	}

	/**
	 * The event is not read. Every trigger clears the frame's filter the same way.
	 */
	public final void actionPerformed(final ActionEvent arg0) {
		frame.clearFilter();
	}
	
}
