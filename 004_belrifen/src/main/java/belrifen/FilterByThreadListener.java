/*
 * Filters the table to the selected row's thread id. The id is read through the view by the
 * "ThreadId" header, unboxed from Integer, and passed as text to applyColumnFilter for model
 * column 10.
 */
package belrifen;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class FilterByThreadListener implements ActionListener {
	private MainWindow monInterface;

	FilterByThreadListener(MainWindow maFenetre) {
		this.monInterface = maFenetre;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		int selectedThreadId = (Integer) MainWindow.packetTable
				.getValueAt(MainWindow.packetTable.getSelectedRow(),
						MainWindow.packetTable.getColumnModel().getColumnIndex(
								"ThreadId"));
		
		monInterface.applyColumnFilter(String.valueOf(selectedThreadId), 10);
	}

}
