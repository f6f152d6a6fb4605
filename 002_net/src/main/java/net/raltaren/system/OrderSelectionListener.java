/*
 * Enables window.helpButton only when the order file for the selected detail-table row exists in
 * the Orders folder under dataDirectory, either under its bare name or with .sy8 appended.
 */
package net.raltaren.system;

import java.io.File;

import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class OrderSelectionListener implements ListSelectionListener {
	final System180 window;
	
    OrderSelectionListener(final System180 window) {
		super();
		this.window = window;
	}

	public void valueChanged(final ListSelectionEvent e) {
		if (e.getValueIsAdjusting())
			return;
		final ListSelectionModel selectionModel = (ListSelectionModel) e
				.getSource();
		if (!selectionModel.isSelectionEmpty()) {
			// A non-empty selection model but no selected column gives no usable row, so the
			// button keeps its state.
			if (window.detailTable.getSelectedColumnCount() == 0)
				return;
			final String fileName = System180.dataDirectory.getPath()
			+ File.separator
			+ "Orders"
			+ File.separator
			+ window.detailTableModel.getValueAt(window.detailTable.getSelectedRow(), 0)
					.toString();
			File testFile = new File(fileName);
			// For row A1 this checks Orders/A1 and, if that is absent, Orders/A1.sy8; the button
			// follows whichever file was checked last.
			if (!testFile.exists())
				testFile = new File(fileName + ".sy8");
			window.helpButton.setEnabled(testFile.exists());
		}
    }
}
