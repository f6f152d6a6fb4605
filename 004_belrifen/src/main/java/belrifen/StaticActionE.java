package belrifen;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 *  {@code StaticActionE}
 *  Listener class to init belrifen
 */
final class StaticActionE implements ActionListener {
	
	/** owner frame */
	private MainWindow frame;

	/**
	 *  Constructor
	 *  @param window
	 */
	StaticActionE(final MainWindow window) {
		frame = window;
	}

	/**
	 * A static call that ignores the event and reads no frame state. StaticActionEV does the same.
	 */
	public final void actionPerformed(final ActionEvent arg0) {
		MainWindow.onInit();
	}
	
}
