/*
 * When a detail-table row is selected, passes the name in its first column to window.exportPdf and
 * then hides the static contact dialog.
 */
package net.raltaren.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OpenContactListener implements ActionListener {
	final System180 window;

	OpenContactListener(final System180 window) {
		super();
		this.window = window;
	}

	public void actionPerformed(final ActionEvent e) {
		if (window.detailTable.getSelectedColumnCount() != 0) {
			window.exportPdf(window.detailTableModel.getValueAt(window.detailTable.getSelectedRow(), 0).toString());
			System180.contactDialog.setVisible(false);
		}
	}
}
