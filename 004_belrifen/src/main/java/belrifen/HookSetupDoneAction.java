package belrifen;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Finishes hook setup by updating the main window's status label and radio button, when there is a
 * main window, and hiding the builder.
 */
final class HookSetupDoneAction implements ActionListener {
	private HookBuilder builder;

	HookSetupDoneAction(final HookBuilder parent) {
		super();
		builder = parent;
	}

	@Override
	public final void actionPerformed(final ActionEvent e) {
		if (builder.mainWindow != null) {
			builder.mainWindow.hookSetupLabel.setText("Hook successfully set up");
			builder.mainWindow.hookBuilderRadio.setSelected(true);
		}
		// Hidden rather than disposed, so the builder's fields and lists keep their values if it
		// is shown again.
		builder.setVisible(false);
	}
}
