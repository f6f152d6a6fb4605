/*
 * A modal dialog that shows a message with the look-and-feel's error icon and an OK button that
 * hides it. The title, button text and icon come from UIManager's option-pane keys.
 */
package net.raltaren.system;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;

/**
 * Modal error message with an OK button. It is laid out when built, so both display() and the
 * inherited show() open it.
 */
public class ErrorDialog extends JDialog {

	public ErrorDialog(Frame owner, String message) {
		super(owner, UIManager.getString("OptionPane.messageDialogTitle"), true);
		JButton ok = new JButton(UIManager.getString("OptionPane.okButtonText"));
		ok.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				setVisible(false);
			}
		});
		JPanel buttons = new JPanel();
		buttons.add(ok);
		JLabel text = new JLabel(message, UIManager.getIcon("OptionPane.errorIcon"), JLabel.LEADING);
		text.setIconTextGap(12);
		text.setBorder(BorderFactory.createEmptyBorder(16, 16, 8, 16));
		getContentPane().add(text, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		// Making OK the default button lets Enter close the dialog.
		getRootPane().setDefaultButton(ok);
		setResizable(false);
		// pack runs before setLocationRelativeTo so the size is known when the dialog is centred
		// on the owner.
		pack();
		setLocationRelativeTo(owner);
	}

	public void display() {
		// Because the dialog is modal, this call blocks until OK hides it.
		setVisible(true);
	}
}
