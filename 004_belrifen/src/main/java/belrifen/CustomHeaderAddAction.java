package belrifen;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JTextField;

/**
 * Turns the header name and value chosen in the custom header dialog into one entry of the hook
 * builder's inserted-headers list, then closes that dialog.
 */
final class CustomHeaderAddAction implements ActionListener {
	private CustomHeaderDialogAction dialogOpener;
	private final JComboBox nameCombo;
	private final JTextField valueField;
	private final JFrame frame;

	CustomHeaderAddAction(final CustomHeaderDialogAction customHeaderDialogAction,
			final JComboBox headerCombo, final JTextField headerValueEditor, final JFrame frame) {
		super();
		dialogOpener = customHeaderDialogAction;
		nameCombo = headerCombo;
		valueField = headerValueEditor;
		this.frame = frame;

	}

	@Override
	public final void actionPerformed(final ActionEvent e) {
		// Because the combo is editable, the selected item may be typed text, and prefixing ""
		// turns a null selection into "null"; Accept and text/html become "Accept:    text/html"
		// with four spaces.
		dialogOpener.builder.insertedHeadersCombo.addItem(""+nameCombo.getSelectedItem()+":    "+valueField.getText());
		frame.dispose();
	}
}
