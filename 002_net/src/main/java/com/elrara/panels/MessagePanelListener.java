/*
 * Relays each OK-button click of a MessagePanel to that panel through its package-private
 * forwardAction hook.
 */
package com.elrara.panels;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MessagePanelListener implements ActionListener {
    private final MessagePanel panel;

    MessagePanelListener(MessagePanel panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent evt) {
        MessagePanel.forwardAction(panel, evt);
    }
}
