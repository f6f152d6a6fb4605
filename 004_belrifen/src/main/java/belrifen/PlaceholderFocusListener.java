package belrifen;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

/**
 * Swaps a PlaceholderTextField between placeholder and editing states: on focus it clears the
 * placeholder and restores 14-point black text, and on leaving an empty field it puts the
 * placeholder back.
 */
final class PlaceholderFocusListener implements FocusListener {
	private PlaceholderTextField field;

	PlaceholderFocusListener(final PlaceholderTextField parent) {
		super();
		field = parent;
	}

	@Override
	public final void focusGained(final FocusEvent event) {
		// Text typed to equal the placeholder exactly is also cleared here.
		if (field.getText().equals(field.placeholder)) {
			field.setFont(new Font("sansserif", Font.PLAIN, 14));
			field.setForeground(Color.black);
			field.setText("");
		}
	}

	@Override
	public final void focusLost(final FocusEvent event) {
		if (field.getText().equals("")) {
			field.resetPlaceholder();
		}
	}
}
