/*
 * Removes the selected salesperson from the combo after confirmation, then rewrites the
 * "reseller.salesman" setting from the entries that remain. Index 0 cannot be deleted, and the
 * rebuilt list always starts with "---", the same default AddSalesmanAction uses when reading the
 * setting.
 */
package net.raltaren.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

class DeleteSalesmanAction implements ActionListener {
    final System180 outer;

    DeleteSalesmanAction(System180 outer) {
        this.outer = outer;
    }

    public void actionPerformed(ActionEvent event) {
        // '---' soll nicht löschbar sein
        if (System180.backCombo.getSelectedIndex() > 0) {
            // Nachricht holen, den Stern durch den Namen ersetzen
            String message_temp = System180.messages.getString("deleteSalesmanDialog.msg");
            // This is the same "*" substitution as in DeleteContactAction: only the first asterisk
            // becomes the selected name.
            int cursor = message_temp.indexOf("*");
            if (cursor != -1) {
                message_temp = message_temp.substring(0, cursor) + System180.backCombo.getSelectedItem().toString() + message_temp.substring(cursor + 1);
            }
            // Frage bestätigen lassen und Eintrag löschen
            if (JOptionPane.showConfirmDialog(outer, message_temp, "", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
                // Eintrag löschen und Anzeige aktualisieren
                System180.backCombo.removeItemAt(System180.backCombo.getSelectedIndex());
                System180.backCombo.validate();
                // neue Bearbeiterliste holen
                int m = 1;
                // The rebuild starts at index 1 and writes "---" for slot 0, so the stored list
                // mirrors the combo. For example, items ---, A, B, C with B removed give
                // "---;A;C".
                String list = "---";
                while (m < System180.backCombo.getItemCount()) {
                    list += ";" + System180.backCombo.getItemAt(m).toString();
                    m += 1;
                }
                // Bearbeiterliste speichern
                System180.settings.setProperty("reseller.salesman", list);
            }
        }
    }
}
