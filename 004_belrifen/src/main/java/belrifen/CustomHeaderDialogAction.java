/*
 * Opens a small window for composing a custom HTTP header: an editable combo of known header names
 * with description tooltips, a value field and an Add button. The builder field is package-visible
 * because CustomHeaderAddAction, wired to the Add button, appends the result to
 * builder.insertedHeadersCombo and disposes this window. Each click opens a new, independent
 * window.
 */
package belrifen;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JTextField;

final class CustomHeaderDialogAction implements ActionListener {
	final HookBuilder builder;
	private final JButton button;

	CustomHeaderDialogAction(HookBuilder builder, JButton button) {
		super();
		this.builder = builder;
		this.button = button;
	}

	@Override
	public final void actionPerformed(final ActionEvent e) {
		final JFrame dialog = new JFrame("Create custom HTTP Header");
		dialog.setIconImage(builder.mainWindow.appIcon.getImage());
		dialog.setEnabled(true);
		dialog.setResizable(true);
		dialog.setLayout(new GridBagLayout());
		dialog.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);

		// Editable, so a header name missing from allHeaderNames can still be typed in.
		final JComboBox headerCombo = new JComboBox(HttpProxyTools.allHeaderNames);
		final CustomHeaderComboRenderer comboRenderer = new CustomHeaderComboRenderer(this, headerCombo);
		headerCombo.setRenderer(comboRenderer);

		headerCombo.setToolTipText("Header Name");
		headerCombo.setEditable(true);
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.gridwidth = 1;
		dialog.add(headerCombo, gbc);
		final JTextField headerValueEditor = new JTextField("");
		gbc = new GridBagConstraints();
		headerValueEditor.setToolTipText("Header value");
		headerValueEditor.setColumns(15);
		headerValueEditor.setSize(80, 30);
		gbc.gridx = 1;
		gbc.gridy = 0;
		gbc.gridwidth = 1;
		dialog.add(headerValueEditor, gbc);

		final JButton btnAdd = new JButton("Add");
		btnAdd.addActionListener(new CustomHeaderAddAction(this, headerCombo, headerValueEditor, dialog));

		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 1;
		// Spanning both columns centres the Add button under the name and value cells.
		gbc.gridwidth = 2;
		dialog.add(btnAdd, gbc);
		dialog.pack();
		dialog.setVisible(true);
		// Moved to the clicking button's screen position only after being shown; pack has already
		// sized it to its contents.
		dialog.setLocation(button.getLocationOnScreen());
		dialog.requestFocus();
	}
}
