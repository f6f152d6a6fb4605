package belrifen;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyVetoException;

final class NewInternalFrameAction implements ActionListener {
	private JInternalFrameDemo demo;

	NewInternalFrameAction(final JInternalFrameDemo parent) {
		super();
		demo = parent;
	}

	@Override
	public final void actionPerformed(final ActionEvent e) {
		final JInternalFrameDemo parent2 = demo;
		// ...Create a new internal frame.
		final InternalDemoFrame f = new InternalDemoFrame(parent2);
		f.setVisible(true);
		parent2.desktop.add(f);
		try {
			f.setSelected(true);
		} catch (final PropertyVetoException e2) {
		}
	}
}
