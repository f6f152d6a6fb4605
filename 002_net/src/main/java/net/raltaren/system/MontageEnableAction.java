/*
 * When the finish combo is on index 2, reads the reseller item selected in resellerCombo. The
 * dontShow checkbox can then be used only if that item is flagged, and an unflagged item also
 * clears a checkbox that is set.
 */
package net.raltaren.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MontageEnableAction implements ActionListener {
    final System180 outer;

    MontageEnableAction(System180 outer) {
        this.outer = outer;
    }

    public void actionPerformed(ActionEvent event) {
        // Dropdown-Menu Lieferschema auf Montage?
        if (System180.finishCombo != null && System180.finishCombo.getSelectedIndex() == 2) {
            // Verkaufsartikel und Montage
            OrderLine dealerItem = new OrderLine(outer.readEntryFields(System180.resellerCombo.getSelectedItem().toString()));
            boolean flagged = dealerItem.isFlagged();
            // Clearing happens before disabling, so a disabled checkbox never stays selected.
            if (!flagged && System180.dontShowCheckBox.isSelected())
                System180.dontShowCheckBox.setSelected(false);
            System180.dontShowCheckBox.setEnabled(flagged);
        }
    }
}
