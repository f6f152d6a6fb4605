package belrifen;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 *  {@code StaticActionEV}
 *  Listeners class to init belrifen
 */
final class StaticActionEV implements ActionListener {
	
	/** owner frame */
	private MainWindow frame;

	/**
	 *  Constructor
	 *  @param window
	 */
	StaticActionEV(final MainWindow window) {
		frame = window;
	}

	/**
	 * A static call that ignores the event and reads no frame state. StaticActionE does the same.
	 */
	public final void actionPerformed(final ActionEvent arg0) {
		MainWindow.onInit();
	}
	
}
