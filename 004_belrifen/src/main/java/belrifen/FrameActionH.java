package belrifen;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 *  {@code FrameActionH}
 *  Listener class to update ssl controls
 */
final class FrameActionH implements ActionListener {
	
	/** owner frame */
	private MainWindow frame;

	/**
	 *  Constructor
	 *  @param window
	 */
	FrameActionH(final MainWindow window) {
		frame = window;
	}

	/**
	 * The event is not read. This listener and FrameActionHR both update the ssl controls.
	 */
	public final void actionPerformed(final ActionEvent arg0) {
		frame.updateSslControls();
	}

}
