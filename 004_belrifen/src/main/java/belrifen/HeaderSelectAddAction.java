package belrifen;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.JFrame;

/**
 * Adds the header name picked in the removal dialog to the hook builder's removed-headers list as
 * a HeaderItem, then disposes that dialog window.
 */
final class HeaderSelectAddAction implements ActionListener {
	private HeaderSelectDialogAction dialogOpener;
	private final JComboBox headerCombo;
	private final JFrame frame;

	HeaderSelectAddAction(HeaderSelectDialogAction dialogOpener,
			JComboBox headerCombo, JFrame frame) {
		super();
		this.dialogOpener = dialogOpener;
		this.headerCombo = headerCombo;
		this.frame = frame;

	}

	@Override
	public final void actionPerformed(final ActionEvent e) {
		// Concatenation with "" stores a typed name as it is and a null selection as "null".
		dialogOpener.builder.removedHeadersCombo.addItem(new HeaderItem(this, ""
				+ headerCombo.getSelectedItem()));
		frame.dispose();
	}
}
