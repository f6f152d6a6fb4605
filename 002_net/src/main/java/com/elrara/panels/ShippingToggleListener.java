package com.elrara.panels;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards checkbox clicks to the ClientPanel it was built for.
 */
class ShippingToggleListener implements ActionListener {

    private final ClientPanel panel;

    ShippingToggleListener(ClientPanel clientPanel) {
        panel = clientPanel;
    }

    public void actionPerformed(ActionEvent event) {
        ClientPanel.handleShippingToggle(panel, event);
    }
}
