package belrifen;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JTextArea;

/**
 * Writes the input area's text to the output area after replacing the search field's pattern with
 * the replacement field's text, taking all-or-first and case mode from the hook builder's
 * controls.
 */
final class ReplaceTextAction implements ActionListener {
	private HookBuilder builder;
	private final JTextArea outputArea;
	private final JTextArea inputArea;

	ReplaceTextAction(final HookBuilder parent, final JTextArea output, final JTextArea input) {
		super();
		builder = parent;
		outputArea = output;
		inputArea = input;
	}

	@Override
	public final void actionPerformed(final ActionEvent event) {
		try {
			if (builder.replaceAllButton.isSelected()) {
				// Case-sensitive mode uses String.replaceAll, so the search is a regex: with
				// search "." and replacement "-", input "a.b" becomes "---".
				if (builder.caseSensitiveBox.isSelected()) {
					outputArea.setText(inputArea.getText().replaceAll(builder.searchField
							.getText(), builder.replaceField.getText()));
				} else {
					outputArea.setText(HttpProxyTools.replaceAllRegex(
							inputArea.getText(), builder.searchField.getText(),
							builder.replaceField.getText()));
				}
			} else {
				if (builder.caseSensitiveBox.isSelected()) {
					outputArea.setText(inputArea.getText().replaceFirst(builder.searchField.getText(),
							builder.replaceField.getText()));
				} else {
					outputArea.setText(HttpProxyTools.replaceFirstRegex(
							inputArea.getText(), builder.searchField.getText(),
							builder.replaceField.getText()));
				}
			}
			builder.errorLabel.setText(" ");
		} catch (final Exception e2) {
			// Errors such as an invalid pattern or a bad group reference in the replacement leave
			// the output unchanged and show the message instead.
			builder.errorLabel.setText("ERROR:" + e2.getMessage());
		}
	}
}
