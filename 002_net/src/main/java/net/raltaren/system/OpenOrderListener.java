/*
 * When a detail-table row is selected, builds the path of the order file from dataDirectory, the
 * Orders folder and the row's first column, hands it to window.readFile, then hides the contact
 * dialog.
 */
package net.raltaren.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

class OpenOrderListener implements ActionListener {
	final System180 window;

	OpenOrderListener(final System180 window) {
		super();
		this.window = window;
	}

	public void actionPerformed(final ActionEvent e) {
		// A selected-column count of zero means no row is selected, so nothing is opened.
		if (window.detailTable.getSelectedColumnCount() != 0) {
			window.readFile(System180.dataDirectory.getPath() + File.separator + "Orders" + File.separator + window.detailTableModel.getValueAt(window.detailTable.getSelectedRow(), 0).toString());
			System180.contactDialog.setVisible(false);
		}
	}
}
