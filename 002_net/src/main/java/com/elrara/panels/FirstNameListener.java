/*
 * Forwards every action event, with the held AddressPanel, to AddressPanel.dispatchAction and so
 * to handleAction.
 */
package com.elrara.panels;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FirstNameListener implements ActionListener {

    private final AddressPanel act;

    FirstNameListener(AddressPanel act) {
        this.act = act;
    }

    public void actionPerformed(ActionEvent evt) {
        AddressPanel.dispatchAction(act, evt);
    }
}
