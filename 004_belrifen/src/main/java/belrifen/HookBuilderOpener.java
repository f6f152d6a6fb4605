/*
 * Shows the hook builder window on each action. The builder is created and its UI built only the
 * first time, then the same instance is reused.
 */
package belrifen;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 *  {@code HookBuilderOpener}
 *  Listener for hookbuilder
 */
final class HookBuilderOpener implements ActionListener {
	
	/** owner frame */
	private MainWindow frame;

	/**
	 *  Constructor
	 *  @param window
	 */
	HookBuilderOpener(final MainWindow window) {
		frame = window;
	}

	public final void actionPerformed(final ActionEvent arg0) {
		// A null hookBuilder means none exists yet, so buildUi runs just once, right after
		// creation.
		if(frame.hookBuilder==null) {
			frame.hookBuilder = new HookBuilder(frame);
			frame.hookBuilder.buildUi();
		}
		frame.hookBuilder.setVisible(true);
	}
	
}
