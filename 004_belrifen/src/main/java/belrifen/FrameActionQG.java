package belrifen;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 *  {@code FrameActionQG}
 *  Listener class that applies the mode selection
 */
final class FrameActionQG implements ActionListener {
	
	/** owner frame */
	private MainWindow frame;

	/**
	 *  Constructor
	 *  @param aFrame
	 */
	FrameActionQG(final MainWindow aFrame) {
		frame = aFrame;
	}

	/**
	 * The event is not read. This listener and QF and QH all apply the mode selection.
	 */
	public final void actionPerformed(final ActionEvent arg0) {
		frame.applyModeSelection();
	}
	
}
