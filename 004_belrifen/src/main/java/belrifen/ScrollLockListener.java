/*
 * Keeps the scroll toggle and the dispatch thread in step. When the button is selected it shows
 * Locked and sets dispatchThread.scrollLocked; otherwise it shows Unlocked and clears it. The
 * button is resized to 120 by 30 on each toggle.
 */
package belrifen;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ScrollLockListener implements ActionListener {
	private MainWindow monInterface;

	ScrollLockListener(MainWindow maFenetre) {
		this.monInterface = maFenetre;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		if (monInterface.scrollToggleButton.isSelected()) {
			monInterface.scrollToggleButton.setSize(120, 30);
			monInterface.scrollToggleButton
					.setText("<html>Scroll:&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;Locked</html>");
			monInterface.dispatchThread.scrollLocked = true;
		} else {
			monInterface.scrollToggleButton.setSize(120, 30);
			monInterface.scrollToggleButton
					.setText("<html>Scroll:&nbsp;Unlocked</html>");
			monInterface.dispatchThread.scrollLocked = false;
		}
	}
}
