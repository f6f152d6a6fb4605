package belrifen;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RemoveRowListener implements ActionListener {
	private MainWindow thewindow;

	RemoveRowListener(MainWindow maFenetre) {
		this.thewindow = maFenetre;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		int displayedRow = MainWindow.packetTable.getSelectedRow();

		// Nothing selected means nothing is removed.
		if (displayedRow == -1)
			return;

		try {
			MainWindow.mainFrame.setCursor(Cursor
					.getPredefinedCursor(Cursor.WAIT_CURSOR));

			int modelRow = MainWindow.packetTable.convertRowIndexToModel(displayedRow);
			// The displayed index is reused for the new selection afterwards. It lands on the next
			// displayed row.
			thewindow.tableModel.removeRow(modelRow);

			// select the neighbour row
			MainWindow.packetTable.getSelectionModel().setSelectionInterval(
					displayedRow, displayedRow);

		} catch (Exception exp) {
			exp.printStackTrace();
		} finally {
			MainWindow.mainFrame.setCursor(Cursor
					.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		}
	}
}
