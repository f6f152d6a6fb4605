package net.raltaren.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Reacts to the montage checkbox. While it is checked, the copy checkbox is forced on and locked.
 */
class MontageCheckAction implements ActionListener {
    final System180 outer;

    MontageCheckAction(System180 outer) {
        this.outer = outer;
    }

    public void actionPerformed(ActionEvent event) {
        boolean isChecked = System180.dontShowCheckBox.isSelected();
        // Dropdown-Menu einsichtbar?
        if (System180.finishCombo != null) {
            // Finish index 2 and a missing finish combo take the same path. Any other index
            // switches the comment fields instead.
            if (System180.finishCombo.getSelectedIndex() == 2) {
                // Menü ist sichtbar, aktiviert STP-Angabe bei Montage
                if (System180.copyCheckBox != null) {
                    // Unchecking montage unlocks the copy checkbox but keeps its current
                    // selection.
                    if (isChecked) {
                        System180.copyCheckBox.setSelected(true);
                    }
                    // aktiviert Bearbeitung, wenn Button nicht gesetzt
                    System180.copyCheckBox.setEnabled(!isChecked);
                }
            } else {
                // ansonsten Kommentarfelder schalten
                System180.commentLabel.setEnabled(isChecked);
                System180.commentField.setEnabled(isChecked);
            }
        } else {
            // kein Menü eingeblendet:
            // aktiviert STP-Angabe bei Montage
            if (System180.copyCheckBox != null) {
                if (isChecked) {
                    System180.copyCheckBox.setSelected(true);
                }
                // aktiviert Bearbeitung, wenn Button nicht gesetzt
                System180.copyCheckBox.setEnabled(!isChecked);
            }
        }
    }
}
