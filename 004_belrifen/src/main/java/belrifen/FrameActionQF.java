package belrifen;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 *  {@code FrameActionQF}
 *  Listener class that applies the mode selection
 */
final class FrameActionQF implements ActionListener {
	
	/** owner frame */
	private MainWindow frame;

	/**
	 *  Constructor
	 *  @param window
	 */
	FrameActionQF(final MainWindow window) {
		frame = window;
	}

	/**
	 * The event is not read. This listener and QG and QH all apply the mode selection.
	 */
	public final void actionPerformed(final ActionEvent arg0) {
		frame.applyModeSelection();
	}
	
}
