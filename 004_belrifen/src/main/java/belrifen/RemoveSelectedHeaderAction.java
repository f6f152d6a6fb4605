package belrifen;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Deletes the selected header from the hook builder's removed-headers combo.
 */
final class RemoveSelectedHeaderAction implements ActionListener {
	private HookBuilder builder;

	RemoveSelectedHeaderAction(final HookBuilder parent) {
		super();
		builder = parent;
	}

	@Override
	public final void actionPerformed(final ActionEvent e) {
		final int selectedIndex = builder.removedHeadersCombo.getSelectedIndex();
		// Skipped when nothing is selected, since getSelectedIndex then returns -1.
		if (selectedIndex >= 0) {
			builder.removedHeadersCombo.removeItemAt(selectedIndex);
		}
	}
}
