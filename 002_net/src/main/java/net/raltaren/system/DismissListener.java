/*
 * Cancel-button listener that records CANCEL in the owning BugReportDialog and hides it, which
 * ends the blocking showDialog call.
 */
package net.raltaren.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DismissListener implements ActionListener {
    final BugReportDialog owner;
    
    DismissListener(BugReportDialog owner) {
        this.owner = owner;
    }
    
    public void actionPerformed(ActionEvent e) {
        owner.result = BugReportDialog.CANCEL;
        owner.setVisible(false);
    }
}
