package belrifen;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 *  {@code FrameActionC}
 *  Listener class to sync 'tcp monitor'
 */
final class FrameActionC implements ActionListener {
	
	/** owner frame */
	private MainWindow frame;

	/**
	 *  COnstructor
	 *  @param window
	 */
	FrameActionC(final MainWindow window) {
		frame = window;
	}

	/**
	 * The event is not read. Every trigger syncs the tcp monitor through the frame.
	 */
	public final void actionPerformed(final ActionEvent arg0) {
		frame.syncTcpMonitor();
	}
	
}
