package belrifen;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyVetoException;

/**
 * Creates a new internal demo frame, shows it, adds it to the demo's desktop and tries to make it
 * the selected frame.
 */
final class NewInternalFrameAction implements ActionListener {
	private JInternalFrameDemo demo;

	NewInternalFrameAction(final JInternalFrameDemo parent) {
		super();
		demo = parent;
	}

	@Override
	public final void actionPerformed(final ActionEvent e) {
		// ...Create a new internal frame.
		final InternalDemoFrame f = new InternalDemoFrame(demo);
		f.setVisible(true);
		demo.desktop.add(f);
		try {
			// A vetoed selection is ignored; the frame stays added but not selected.
			f.setSelected(true);
		} catch (final PropertyVetoException e2) {
		}
	}
}
