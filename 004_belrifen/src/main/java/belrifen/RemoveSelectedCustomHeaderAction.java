package belrifen;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Removes the currently selected entry from the hook builder's inserted-headers combo.
 */
final class RemoveSelectedCustomHeaderAction implements ActionListener {
	private HookBuilder builder;

	RemoveSelectedCustomHeaderAction(final HookBuilder hookBuilder) {
		super();
		builder = hookBuilder;
	}

	@Override
	public final void actionPerformed(final ActionEvent e) {
		final int selectedIndex = builder.insertedHeadersCombo.getSelectedIndex();
		// getSelectedIndex is -1 with no selection or an empty list, so nothing is removed then.
		if (selectedIndex >= 0) {
			builder.insertedHeadersCombo.removeItemAt(selectedIndex);
		}
	}
}
