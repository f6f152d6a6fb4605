/*
 * Passes every action event it receives to dispatchUseProxyChanged, which runs the panel's private
 * proxy handler for its GeneralPreferencesPanel.
 */
package com.elrara.panels;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ProxyServerListener implements ActionListener {
    private final GeneralPreferencesPanel guiTarget;

    ProxyServerListener(GeneralPreferencesPanel gui) {
        super();
        this.guiTarget = gui;
    }

    @Override
    public void actionPerformed(ActionEvent evt) {
        GeneralPreferencesPanel.dispatchUseProxyChanged(guiTarget, evt);
    }
}
