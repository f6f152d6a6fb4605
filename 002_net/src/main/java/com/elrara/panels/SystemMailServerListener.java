/*
 * Holds one GeneralPreferencesPanel and passes every action event to
 * dispatchSystemMailServerChanged; the private handler ignores events not coming from its
 * checkbox.
 */
package com.elrara.panels;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SystemMailServerListener implements ActionListener {
    private final GeneralPreferencesPanel guiTarget;

    SystemMailServerListener(GeneralPreferencesPanel gui) {
        super();
        this.guiTarget = gui;
    }

    @Override
    public void actionPerformed(ActionEvent evt) {
        GeneralPreferencesPanel.dispatchSystemMailServerChanged(guiTarget, evt);
    }
}
