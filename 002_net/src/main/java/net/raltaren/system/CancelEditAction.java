/*
 * Handles cancel in the contact edit dialog. It records result code 2 in the shared editResult,
 * hides the dialog, then runs the address-field check over both the billing and shipping fields.
 */
package net.raltaren.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CancelEditAction implements ActionListener {
    final System180 outer;

    CancelEditAction(System180 outer) {
        this.outer = outer;
    }

    /**
     * Code 2 is the value ImportCsvAction reads after each dialog round to end a CSV import.
     */
    public void actionPerformed(ActionEvent event) {
        // Abbruchbedingung
        outer.editResult = 2;
        // versteckt Dialogfenster
        System180.editContactDialog.setVisible(false);

        // Rechnungsadresse auswerten, alles OK?
        System180.validateAddressFields(outer, System180.billingFields, 8, true);
        // Versandadresse auswerten, alles OK?
        System180.validateAddressFields(outer, System180.shippingFields, 8, true);
    }
}
