package belrifen;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 *  {@code FrameActionQH}
 *  Listener class that applies the mode selection
 */
final class FrameActionQH implements ActionListener {
	
	/** owner frame */
	private MainWindow frame;

	/**
	 *  Constructor
	 *  @param window
	 */
	FrameActionQH(final MainWindow window) {
		frame = window;
	}

	/**
	 * The event is not read. This listener and QF and QG all apply the mode selection.
	 */
	public final void actionPerformed(final ActionEvent arg0) {
		frame.applyModeSelection();
	}
	
}
