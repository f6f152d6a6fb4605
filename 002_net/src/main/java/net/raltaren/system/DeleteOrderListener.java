/*
 * Confirms and deletes the order selected in the detail table. It removes the table row, saves the
 * contacts, then deletes the order file from the Orders folder and its PDF from the PDF folder
 * under dataDirectory.
 */
package net.raltaren.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JOptionPane;

class DeleteOrderListener implements ActionListener {
	final System180 window;

	DeleteOrderListener(final System180 window) {
		super();
		this.window = window;
	}

	public void actionPerformed(final ActionEvent arg0) {
		// Needs exactly one selected column; otherwise nothing happens.
		if (window.detailTable.getSelectedColumnCount() != 1) {
                return;
            }
		String msg = System180.messages.getString("contactDialog.deleteOrderDialog.msg");
		String item = window.detailTableModel.getValueAt(window.detailTable.getSelectedRow(), 0).toString();
		// The first '*' in the message becomes the order name; the same name is used below to find
		// the files.
		int pos = msg.indexOf("*");
		if (pos != -1) {
		msg = msg.substring(0, pos) + item + msg.substring(pos + 1);
		}
		if (JOptionPane.showConfirmDialog(window, msg, "", 0) == 0) {
		    window.detailTableModel.removeRow(window.detailTable.getSelectedRow());
		    // Contacts are saved right after the row goes, before any file is touched.
		    window.itemListModel.saveContacts();
		    // The order file is tried under the bare name first, then with .sy8 appended; for item
		    // A1 that is Orders/A1, then Orders/A1.sy8.
		    File f = new File(System180.dataDirectory.getPath() + File.separator + "Orders" + File.separator, item);
		    if (!f.exists()) {
			f = new File(System180.dataDirectory.getPath() + File.separator + "Orders" + File.separator, item + ".sy8");
		    }
		    if (f.exists()) {
			f.delete(); }
		    // The PDF name is always the item plus .pdf; files that do not exist are skipped.
		    File p = new File(System180.dataDirectory.getPath() + File.separator + "PDF" + File.separator, item + ".pdf");
		    if (p.exists()) {
			p.delete(); }
            }
    }
}
