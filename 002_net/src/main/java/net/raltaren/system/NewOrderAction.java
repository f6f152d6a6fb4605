/*
 * Works like NewContactAction: rowCount -1 and an empty OrderData, then the edit dialog.
 * ConfirmEditAction therefore checks the name against every existing contact.
 */
package net.raltaren.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class NewOrderAction implements ActionListener {
    final System180 outer;

    NewOrderAction(System180 outer) {
        this.outer = outer;
    }

    public void actionPerformed(ActionEvent event) {
        // initialisiert neues Kundenobjekt
        outer.rowCount = -1;
        outer.currentOrder = new OrderData();
        // zeigt Dialogfenster
        outer.showEditContactDialog();
    }
}
