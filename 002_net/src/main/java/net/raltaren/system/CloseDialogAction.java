/*
 * Hides the shared static contact dialog on any action event and leaves its contents in place for
 * the next time it is shown.
 */
package net.raltaren.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CloseDialogAction implements ActionListener {
    final System180 outer;

    CloseDialogAction(System180 outer) {
        this.outer = outer;
    }

    public void actionPerformed(ActionEvent event) {
        // versteckt Dialogfenster
        System180.contactDialog.setVisible(false);
    }
}
