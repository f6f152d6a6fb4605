/*
 * Reacts to a change in the order type combo that is the event source, first refreshing the grain
 * box from canSendEmail. For index 2 it relabels the montage checkbox and disables the comment
 * field. The checkbox stays usable only when the chosen reseller item is flagged, or the active
 * sheet when there is no reseller combo. For any other index it clears the copy checkbox, restores
 * the plain label and enables the comment field if the checkbox is set.
 */
package net.raltaren.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;

class OrderTypeChangeAction implements ActionListener {
    final System180 outer;

    OrderTypeChangeAction(System180 outer) {
        this.outer = outer;
    }

    public void actionPerformed(ActionEvent event) {
        // This local resellerCombo is the source combo, not the static System180.resellerCombo
        // read further down.
        JComboBox resellerCombo = (JComboBox)event.getSource();
        // aktiviert Schalter je nach Auswahl
        System180.grainBox.setEnabled(outer.canSendEmail());
        // Lieferschema-Auswahl: Montage gewählt?
        if (resellerCombo.getSelectedIndex() == 2) {
            // aktiviert STP-Auswahl wenn 'Montage' nicht aktiviert
            if (!System180.dontShowCheckBox.isSelected())
                System180.copyCheckBox.setEnabled(true);
            // wertet Verkaufsartikel Option 'Montage' aus?
            boolean flag;
            // Without a reseller combo, the flag comes from the active sheet instead of the
            // selected reseller item.
            if (System180.resellerCombo != null) {
                OrderLine resellerItem = new OrderLine(outer.readEntryFields(System180.resellerCombo.getSelectedItem().toString()));
                flag = resellerItem.isFlagged();
            } else {
                flag = System180.activeSheet.isFlagged();
            }
            // setzt Beschriftung
            System180.dontShowCheckBox.setText(System180.messages.getString("orderDialog.montageSystem180.label"));
            // kein Montageartikel?
            if (!flag && System180.dontShowCheckBox.isSelected())
                System180.dontShowCheckBox.setSelected(false);
            // Unchecking before disabling keeps a disabled checkbox from staying selected.
            System180.dontShowCheckBox.setEnabled(flag);
            // deaktiviert Kommentarfeld
            System180.commentLabel.setEnabled(false);
            System180.commentField.setEnabled(false);
        } else {
            // entschärft Montage-Option
            if (System180.copyCheckBox != null) {
                System180.copyCheckBox.setSelected(false);
            }
            // setzt Beschriftung zurück
            System180.dontShowCheckBox.setText(System180.messages.getString("orderDialog.montage.label"));
            // aktiviert Bearbeitung wenn Montage gewählt
            if (System180.dontShowCheckBox.isSelected()) {
                // This branch only enables the comment field, so when the checkbox is clear the
                // field keeps whatever state it had.
                System180.commentLabel.setEnabled(true);
                System180.commentField.setEnabled(true);
            }
        }
    }
}
