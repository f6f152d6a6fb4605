/*
 * Opens the edit dialog for the row selected in itemTable, as EditContactAction does for the
 * combo. rowCount is set first, and column 1 of that row becomes currentOrder.
 */
package net.raltaren.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class TableSelectAction implements ActionListener {
    final System180 outer;

    TableSelectAction(System180 outer) {
        this.outer = outer;
    }

    public void actionPerformed(ActionEvent event) {
        // A selected column count of 0 is taken as no selection, and then nothing happens.
        if (outer.itemTable.getSelectedColumnCount() != 0) {
            // merkt Auswahl vor
            outer.rowCount = outer.itemTable.getSelectedRow();
            // Titel ausfindig machen
            outer.currentOrder = (OrderData) outer.itemTableModel.getValueAt(outer.rowCount, 1);
            // zeigt Dialogfenster
            outer.showEditContactDialog();
        }
    }
}
