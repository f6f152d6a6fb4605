/*
 * Checks that an error dialog's label carries its message and that each of display() and show()
 * blocks until the dialog's button is pressed. Both calls go through invokeAndWait and stay there
 * while the dialog is up, so whenShown presses the button from outside. After each call returns
 * the dialog must be hidden.
 */
package net.raltaren.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.awt.Component;
import java.awt.Container;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.Test;

/** Driven as a user would; needs a display (xvfb-run). */
public class ErrorDialogTest {

	/** Runs the action on the event thread once the dialog shows. */
	private static void whenShown(final JDialog dialog, final Runnable action) {
		// The watcher has its own thread because invokeAndWait blocks the test until the dialog
		// closes. It polls every 20 ms so the click is only queued once the dialog is on screen.
		new Thread() {
			public void run() {
				while (!dialog.isShowing()) {
					try { Thread.sleep(20); } catch (InterruptedException e) { return; }
				}
				// The click goes back onto the event thread, which keeps dispatching events while
				// the dialog is up.
				SwingUtilities.invokeLater(action);
			}
		}.start();
	}

	/**
	 * Searches depth first and returns the first component of the type in child order, or null if
	 * there is none.
	 */
	private static Component find(Container c, Class type) {
		for (Component child : c.getComponents()) {
			if (type.isInstance(child)) return child;
			if (child instanceof Container) {
				Component found = find((Container)child, type);
				if (found != null) return found;
			}
		}
		return null;
	}

	@Test
	public void errorDialogShowsItsMessageUntilOkInBothCallForms() throws Exception {
		final ErrorDialog dialog = new ErrorDialog(null, "Reseller code rejected");
		assertEquals("Reseller code rejected",
				((JLabel)find(dialog.getContentPane(), JLabel.class)).getText());
		final Runnable ok = new Runnable() {
			public void run() { ((JButton)find(dialog.getContentPane(), JButton.class)).doClick(); }
		};
		whenShown(dialog, ok);
		SwingUtilities.invokeAndWait(new Runnable() { public void run() { dialog.display(); } });
		assertFalse(dialog.isShowing());
		whenShown(dialog, ok);
		SwingUtilities.invokeAndWait(new Runnable() { public void run() { dialog.show(); } });
		assertFalse(dialog.isShowing());
	}
}
