/*
 * Passes the selected view row to openRowPacket with false. The value is -1 when nothing is
 * selected, and the server variant passes true.
 */
package belrifen;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ResendFromClientListener implements ActionListener {
	private MainWindow monInterface;

	ResendFromClientListener(MainWindow maFenetre) {
		monInterface = maFenetre;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		int displayedRow = MainWindow.packetTable.getSelectedRow();
		monInterface.openRowPacket(displayedRow, false);
	}
}
