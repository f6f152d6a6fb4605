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
		MainWindow fenetre = monInterface;
		// Selected means locked. The label and the dispatch thread's scrollLocked flag are both
		// set from the button state, so they stay in step.
		if (fenetre.scrollToggleButton.isSelected()) {
			fenetre.scrollToggleButton.setSize(120, 30);
			fenetre.scrollToggleButton
					.setText("<html>Scroll:&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;Locked</html>");
			fenetre.dispatchThread.scrollLocked = true;
		} else {
			fenetre.scrollToggleButton.setSize(120, 30);
			fenetre.scrollToggleButton
					.setText("<html>Scroll:&nbsp;Unlocked</html>");
			fenetre.dispatchThread.scrollLocked = false;
		}
	}
}
