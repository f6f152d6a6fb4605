/*
 * Opens the edit dialog for the contact selected in the combo. The index is kept in rowCount,
 * which ConfirmEditAction uses to skip that entry in its duplicate-name check. Column 1 of that
 * table row becomes currentOrder.
 */
package net.raltaren.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EditContactAction implements ActionListener {
    final System180 outer;

    EditContactAction(System180 outer) {
        this.outer = outer;
    }

    public void actionPerformed(ActionEvent event) {
        // merkt Auswahl vor
        outer.rowCount = System180.contactCombo.getSelectedIndex();
        // Titel ausfindig machen
        outer.currentOrder = (OrderData) outer.itemTableModel.getValueAt(outer.rowCount, 1);
        // zeigt Dialogfenster
        outer.showEditContactDialog();
    }
}
