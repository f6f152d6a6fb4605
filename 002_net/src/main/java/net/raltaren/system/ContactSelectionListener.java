/*
 * Keeps the detail list in step with the item table. Once a selection change has settled and a row
 * is selected, it loads that row's OrderData items into detailListModel, or clears the list when
 * the row holds no order.
 */
package net.raltaren.system;

import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class ContactSelectionListener implements ListSelectionListener {
	final System180 window;
	
	ContactSelectionListener(final System180 window) {
		super();
		this.window = window;
	}

	public void valueChanged(final ListSelectionEvent event) {
		// Skips the interim events fired while the selection is still being dragged, so the detail
		// list is rebuilt once per settled selection.
		if (event.getValueIsAdjusting())
			return;
		final ListSelectionModel selectionModel = (ListSelectionModel) event
				.getSource();
		if (!selectionModel.isSelectionEmpty()) {
			final OrderData selectedOrder = (OrderData) window.itemTableModel
					.getValueAt(window.itemTable.getSelectedRow(), 1);
			if (selectedOrder != null)
				window.detailListModel.setRows(selectedOrder.getItems());
			else
				window.detailListModel.setRows(null);
		}
	}

}
