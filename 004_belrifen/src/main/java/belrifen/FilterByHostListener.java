/*
 * Filters the table to the selected row's Host value. The cell is found through the view by header
 * name, and applyColumnFilter receives model column 9, the column export writes as Host.
 */
package belrifen;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class FilterByHostListener implements ActionListener {
	private MainWindow monInterface;

	FilterByHostListener(MainWindow maFenetre) {
		this.monInterface = maFenetre;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {

		String host = (String) MainWindow.packetTable.getValueAt(
				MainWindow.packetTable.getSelectedRow(),
				MainWindow.packetTable.getColumnModel().getColumnIndex("Host"));

		monInterface.applyColumnFilter(host, 9);
	}

}
