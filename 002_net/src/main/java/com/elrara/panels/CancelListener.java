/*
 * Forwards action events from the proxy panel's Cancel button to that panel's cancel handling
 * through its static bridge.
 */
package com.elrara.panels;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CancelListener implements ActionListener {

    CancelListener(ProxyAuthPanel owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent evt) {
        ProxyAuthPanel.invokeCancel(owner, evt);
    }

    private final ProxyAuthPanel owner;
}
