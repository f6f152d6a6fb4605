/*
 * Forwards each action event to startServer on the window given to the constructor.
 */
package belrifen;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RefreshListener implements ActionListener {
	private MainWindow monInterface;

	RefreshListener(MainWindow maFenetre) {
		this.monInterface = maFenetre;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		monInterface.startServer();
	}
}
