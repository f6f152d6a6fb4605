package belrifen;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 *  {@code FrameActionHR}
 *  Listener class to update ssl controls
 */
final class FrameActionHR implements ActionListener {
	
	/** owner frame */
	private MainWindow frame;

	/**
	 *  Constructor
	 *  @param aFrame
	 */
	FrameActionHR(final MainWindow aFrame) {
		frame = aFrame;
	}

	/**
	 * The event is not read. This listener and FrameActionH both update the ssl controls.
	 */
	public final void actionPerformed(final ActionEvent arg0) {
		frame.updateSslControls();
	}

}
