/*
 * Switches the owner window's catch mode on each button action. Turning it on sets the window's
 * flags and shows the button as ON in green. Turning it off is left to the window's
 * resetCatchMode.
 */
package belrifen;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 *  {@code CatchModeToggle}
 *  Listener class to toggle catch mode
 */
final class CatchModeToggle implements ActionListener {
	
	/** owner frame */
	private MainWindow frame;

	/**
	 *  Constructor
	 *  @param window
	 */
	CatchModeToggle(final MainWindow window) {
		frame = window;
	}

	public final void actionPerformed(final ActionEvent arg0) {
		if(!frame.catchMode) {
			frame.catchMode = true;
			// hashSeed starts at Integer.MAX_VALUE each time catch mode is switched on.
			frame.hashSeed = Integer.MAX_VALUE;
			frame.catchModeButton.setSelected(true);
			frame.catchModeButton.setText("<html>Catch Mode :<br>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;ON</html>");
			// The button's current background is saved in barColor before the button turns green.
			frame.barColor = frame.catchModeButton.getBackground();
			frame.catchModeButton.setBackground(PacketEditorFrame.greenColor);
		}
		else {
			frame.resetCatchMode();
		}
		return;
	}
	
}
