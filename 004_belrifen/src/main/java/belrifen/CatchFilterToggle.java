package belrifen;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 *  {@code CatchFilterToggle}
 *  Listener class to enable/disable the corporate proxy field
 */
final class CatchFilterToggle implements ActionListener {
	
	/** owner frame */
	private MainWindow frame;

	/**
	 *  Constructor
	 *  @param window
	 */
	CatchFilterToggle(final MainWindow window) {
		frame = window;
	}

	public final void actionPerformed(final ActionEvent arg0) {
		// Each click sets the proxy field's enabled state from the checkbox state at that moment.
		if(frame.corporateProxyBox.isSelected()) {
			frame.corporateProxyField.setEnabled(true);
		}
		else {
			frame.corporateProxyField.setEnabled(false);
		}
	}
	
}
