/*
 * Stores the current choices of the order dialog's combos and checkboxes in the settings as
 * strings under fixed "order." keys, then hides the order dialog. Each control is skipped when it
 * is null, so only controls that exist are written.
 */
package net.raltaren.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SaveComboSelectionsAction implements ActionListener {
    final System180 outer;

    SaveComboSelectionsAction(System180 outer) {
        this.outer = outer;
    }

    public void actionPerformed(ActionEvent event) {
        // speichert die Auswahl im Auftragsdialog
        if (System180.resellerCombo != null)
            System180.settings.setProperty("order.resellerComboBox.select",
                                           System180.resellerCombo.getSelectedItem().toString());
        if (System180.gradeCombo != null)
            System180.settings.setProperty("order.languageComboBox.select",
                                           System180.gradeCombo.getSelectedItem().toString());
        // getSelectedItem gives null when a combo has no selection, and toString on it throws, so
        // the method ends here before the dialog is hidden.
        if (System180.contactCombo != null)
            System180.settings.setProperty("order.contactComboBox.select",
                                           System180.contactCombo.getSelectedItem().toString());
        if (System180.backCombo != null)
            System180.settings.setProperty("order.salespersonComboBox.select",
                                           System180.backCombo.getSelectedItem().toString());
        // Checkbox states are stored as the strings "true" or "false".
        if (System180.lockedBox != null)
            System180.settings.setProperty("order.previewCheckBox.select",
                                           new Boolean(System180.lockedBox.isSelected()).toString());
        if (System180.overviewCheckBox != null)
            System180.settings.setProperty("order.overviewCheckBox.select",
                                           new Boolean(System180.overviewCheckBox.isSelected()).toString());
        // versteckt Dialog
        System180.orderDialog.setVisible(false);
    }
}
