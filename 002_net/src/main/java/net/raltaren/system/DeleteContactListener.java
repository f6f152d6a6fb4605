/*
 * Asks for confirmation, then deletes the contact selected in the item table and clears the detail
 * list, which would otherwise still show the removed contact's orders.
 */
package net.raltaren.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

class DeleteContactListener implements ActionListener {
    final System180 window;

    DeleteContactListener(final System180 window) {
		super();
		this.window = window;
	}

	public void actionPerformed(final ActionEvent arg0) {
		// Only a selection spanning exactly one column proceeds; any other selection makes the
		// action do nothing.
		if (window.itemTable.getSelectedColumnCount() != 1) {
                return;
            }
		String msg = System180.messages.getString("deleteContactDialog.msg");
		// The first '*' in the localized message is replaced by column 0 of the selected row; a
		// message without '*' is shown as is.
		int pos = msg.indexOf("*");
		if (pos != -1) {
		Object o = window.itemTableModel.getValueAt(window.itemTable.getSelectedRow(), 0);
		msg = msg.substring(0, pos) + o.toString() + msg.substring(pos + 1);
		}
		// Option type 0 is YES_NO and result 0 is YES, so only a yes answer deletes.
		if (JOptionPane.showConfirmDialog(window, msg, "", 0) == 0) {
		    window.itemListModel.removeContact(window.itemTable.getSelectedRow());
	 		window.detailListModel.setRows(null);
            }
	}
    }
