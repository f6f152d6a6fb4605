/*
 * Keeps currentOrder in step with the contact combo. The selected index reads column 1 of
 * itemTableModel, then the grain box is enabled or disabled according to canSendEmail.
 */
package net.raltaren.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ContactSelectAction implements ActionListener {
    final System180 outer;

    ContactSelectAction(System180 outer) {
        this.outer = outer;
    }

    public void actionPerformed(ActionEvent event) {
        int index = System180.contactCombo.getSelectedIndex();
        // Index -1 means no selection, for example an empty combo. currentOrder then keeps its
        // previous value.
        if (index != -1) {
            outer.currentOrder = (OrderData) outer.itemTableModel.getValueAt(index, 1);
            // schaltet Auswahl ein oder aus
            if (System180.grainBox != null)
                System180.grainBox.setEnabled(outer.canSendEmail());
        }
    }
}
