/*
 * Passes the selected view row to openRowPacket with true. The value is -1 when nothing is
 * selected, and the client variant passes false.
 */
package belrifen;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ResendFromServerListener implements ActionListener {
	private MainWindow monInterface;

	ResendFromServerListener(MainWindow maFenetre) {
		monInterface = maFenetre;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		int displayedRow = MainWindow.packetTable.getSelectedRow();
		monInterface.openRowPacket(displayedRow, true);
	}
}
