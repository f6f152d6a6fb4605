/*
 * Forwards each action event to importSession on the window given to the constructor.
 */
package belrifen;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ClearTableListener implements ActionListener {
	private MainWindow monInterface;

	ClearTableListener(MainWindow maFenetre) {
		this.monInterface = maFenetre;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		monInterface.importSession();
	}
}
