package belrifen;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 *  {@code CaptureToggle}
 *  Listener class to toggle the custom hook
 */
final class CaptureToggle implements ActionListener {
	
	/** owner frame */
	private MainWindow frame;

	/**
	 *  Constructor
	 *  @param window
	 */
	CaptureToggle(final MainWindow window) {
		frame = window;
	}

	public final void actionPerformed(final ActionEvent arg0) {
		// hookEnabled is copied from the checkbox on every action.
		if(frame.customHookBox.isSelected()) frame.hookEnabled = true;
		else frame.hookEnabled = false;
	}

}
