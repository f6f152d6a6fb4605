/*
 * Forwards every action event it receives to the OptionPanel3 given at construction, through
 * OptionPanel3.dispatchAction.
 */
package com.elrara.panels;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OptionPanelListener implements ActionListener {
    
    private final OptionPanel3 owner;
    
    OptionPanelListener(OptionPanel3 owner) {
        this.owner = owner;
    }
    
    @Override
    public void actionPerformed(ActionEvent e) {
        OptionPanel3.dispatchAction(owner, e);
    }
}
