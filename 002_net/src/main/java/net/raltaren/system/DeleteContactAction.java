/*
 * Deletes the selected contact after a yes/no confirmation. The prompt comes from the message
 * bundle with its first "*" replaced by the contact name. On yes, the contact is removed from
 * itemListModel and the detail list is cleared with setRows(null).
 */
package net.raltaren.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

class DeleteContactAction implements ActionListener {
    final System180 outer;

    DeleteContactAction(System180 outer) {
        this.outer = outer;
    }

    public void actionPerformed(ActionEvent event) {
        // mind. ein Eintrag vorhanden?
        if (System180.contactCombo.getItemCount() > 0) {
            // mask first holds the selected index but is overwritten with the "*" position before
            // it is used. The removal below reads the index from the combo again.
            int mask = System180.contactCombo.getSelectedIndex();
            // Nachricht holen, den Stern durch den Namen ersetzen
            String message = System180.messages.getString("deleteContactDialog.msg");
            mask = message.indexOf("*");
            if (mask != -1) {
                // Only the first asterisk is replaced. For example, "Delete *?" with name "Meier"
                // becomes "Delete Meier?".
                message = message.substring(0, mask) + System180.contactCombo.getSelectedItem().toString() + message.substring(mask + 1);
            }
            // Frage bestätigen lassen und Eintrag löschen
            if (JOptionPane.showConfirmDialog(outer, message, "", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
                // Eintrag löschen
                outer.itemListModel.removeContact(System180.contactCombo.getSelectedIndex());
                // löscht Details
                outer.detailListModel.setRows(null);
            }
        }
    }
}
