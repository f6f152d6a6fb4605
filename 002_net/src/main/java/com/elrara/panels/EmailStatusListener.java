/*
 * Forwards every action event it receives, with the panel given at construction, to
 * EmailStatusPanel.handleSendClicked; the panel registers it on its send button.
 */
package com.elrara.panels;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EmailStatusListener implements ActionListener {

    private final EmailStatusPanel panel;

    EmailStatusListener(EmailStatusPanel emailStatusPanel) {
        panel = emailStatusPanel;
    }

    public void actionPerformed(ActionEvent event) {
        EmailStatusPanel.handleSendClicked(panel, event);
    }
}
