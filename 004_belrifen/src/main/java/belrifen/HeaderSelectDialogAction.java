package belrifen;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;

/**
 * Opens a window for choosing a header to remove: an editable combo of known header names with
 * description tooltips and an Add button below it. HeaderSelectAddAction, attached to the button,
 * reaches builder.removedHeadersCombo through the package-visible builder field and closes the
 * window after adding.
 */
final class HeaderSelectDialogAction implements ActionListener {
	final HookBuilder builder;
	private final JButton button;

	HeaderSelectDialogAction(final HookBuilder builder, final JButton button) {
		super();
		this.builder = builder;
		this.button = button;
	}

	@Override
	public final void actionPerformed(final ActionEvent e) {
		final JFrame dialog = new JFrame("Select Header to be removed");
		dialog.setIconImage(builder.mainWindow.appIcon.getImage());
		dialog.setLayout(new GridBagLayout());
		dialog.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);

		final JComboBox headerCombo = new JComboBox(HttpProxyTools.allHeaderNames);
		final HeaderComboRenderer comboRenderer = new HeaderComboRenderer(this, headerCombo);
		headerCombo.setRenderer(comboRenderer);

		headerCombo.setEditable(true);
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.gridwidth = 1;
		dialog.add(headerCombo, gbc);
		final JButton btnAdd= new JButton("Add");
		btnAdd.addActionListener(new HeaderSelectAddAction(this,headerCombo,dialog));

		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.gridwidth = 1;
		dialog.add(btnAdd, gbc);
		
		// No pack here: the window is shown, moved to the clicked button, focused, and only then
		// given its 300 by 100 size.
		dialog.setVisible(true);
		dialog.setLocation(button.getLocationOnScreen());
		dialog.requestFocus();
		dialog.setSize(300, 100);
	}
}
