package net.raltaren.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Hides the preferences dialog without storing anything. Saving is done by SaveSettingsAction,
 * which can hide the same dialog itself after its checks.
 */
class HideDialogAction implements ActionListener {
    final System180 outer;

    HideDialogAction(System180 outer) {
        this.outer = outer;
    }

    public void actionPerformed(ActionEvent event) {
        // versteckt Benutzer-Einstellungen-Fenster
        System180.preferencesDialog.setVisible(false);
    }
}
