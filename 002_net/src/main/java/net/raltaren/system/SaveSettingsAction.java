/*
 * Applies the preferences dialog. The code typed in nameField is passed to applyResellerCode, and
 * flagDirty and flagSaved are read afterwards; a false flagDirty ends in an error dialog.
 * Otherwise it adds the address tab and the reseller tab the first time each flag turns true, and
 * stores the mail server and proxy settings. It then writes the addresses into the active sheet or
 * into a new currentOrder, saves the properties and checks the address fields. The dialog is
 * hidden unless that check fails or the reseller tab was just added.
 */
package net.raltaren.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

class SaveSettingsAction implements ActionListener {
    final System180 outer;

    SaveSettingsAction(System180 outer) {
        this.outer = outer;
    }

    public void actionPerformed(ActionEvent event) {
        // Zustand merken
        boolean tempD = outer.flagDirty;
        boolean tempS = outer.flagSaved;
        // Freizeichen löschen
        String tempString = System180.nameField.getText().replaceAll(" ", "");
        System180.nameField.setText(tempString);
        // Angaben auswerten und Fewler übergeben
        outer.applyResellerCode(tempString);
        // Eingabe sperren
        System180.nameField.setEnabled(!outer.flagDirty);
        // Fehler?
        if (!outer.flagDirty) {
            // When flagDirty is false after evaluation, the field stays enabled for another try
            // and nothing below runs.
            new ErrorDialog(outer, System180.messages.getString("err002.msg")).show();
        } else {
            // Auftragsfenster initialisieren
            outer.initOrderDialog();
            // sichert Angaben, wenn Benutzereinstellungen geändert sind
            if (outer.flagDirty && !tempD) {
                // erstellt Tab-Panel zum Eintragen von Versand und Rechungsadresse
                System180.mainTabs.insertTab(System180.messages.getString("preferencesTabbedPane.addressTab.title"),
                                             null,
                                             System180.addressTab,
                                             null,
                                             1);
                // The address tab is inserted only on the save that first sets flagDirty, so
                // repeated saves do not add a second copy at index 1.
                System180.mainTabs.setSelectedIndex(1);
            }
            // Likewise, the reseller tab and the preferences menu item are added only on the save
            // that first sets flagSaved. The form panel is created before its fields are filled.
            if (outer.flagSaved && !tempS) {
                // erzeugt erweiterte Tab-Panels
                outer.ensureFormPanel();
                // Adresse und Kontaktfelder werden geladen
                System180.fillAddressFields(outer, System180.activeSheet, System180.addressForm, System180.currencyComboB);
                System180.fillContactFields(outer, System180.activeSheet);
                // erstellt Tab-Panel zum Eintragen der Reseller-Angaben
                System180.mainTabs.insertTab(System180.messages.getString("preferencesTabbedPane.resellerTab.title"),
                                             null,
                                             System180.footnoteFields,
                                             null,
                                             2);
                // Index 1 is selected again after inserting at 2, so the address tab stays in
                // front.
                System180.mainTabs.setSelectedIndex(1);
                System180.fileMenu.add(System180.preferencesItem);
                // Benutzerangaben wurden neu geladen: Kunden-Code holen und auswerten
                String code = System180.activeSheet.getSku();
                // Option 'Montage' prüfen
                if (code.indexOf("VA") != -1 || code.indexOf("VZ") != -1) {
                }
            }
            // Default-Server setzen
            boolean isDefault = System180.enabledBox.isSelected();
            // Server, user and password are written only when enabledBox is clear. The password
            // goes through encryptToBytes and toHexString, so the settings hold hex text rather
            // than the typed characters.
            System180.settings.setProperty("useDefinedServer", new Boolean(isDefault).toString());
            if (!isDefault) {
                // sichert Benutzer Einstellungen
                System180.settings.setProperty("smtp", System180.smtpServerField.getText());
                System180.settings.setProperty("smtpUsername", System180.smtpUserField.getText());
                System180.settings.setProperty("smtpPassword", System180.toHexString(outer.encryptToBytes(new String (System180.passwordField.getPassword()))));
            }
            // Proxy definiert?
            isDefault = System180.autoSaveBox.isSelected();
            System180.settings.setProperty("useProxyServer", new Boolean(isDefault).toString());
            // The proxy is stored and also passed to aboutDialog2. When the box is clear,
            // setProxy(null, null) is called and the stored host and port are left as they were.
            if (isDefault) {
                String hostName = System180.proxyHostField.getText();
                String portNumber = System180.proxyPortField.getText();
                System180.settings.setProperty("proxyHost", hostName);
                System180.settings.setProperty("proxyPort", portNumber);
                System180.aboutDialog2.setProxy(hostName, portNumber);
            } else {
                System180.aboutDialog2.setProxy(null, null);
            }
            // Anwender-Angaben gespeichert?
            if (outer.flagSaved) {
                // Adresse und Referent-Daten werden gespeichert
                System180.saveAddresses(outer, System180.activeSheet, System180.addressForm, System180.currencyComboB);
                // ermittelt Rechnungsschema
                boolean temp = System180.addressTab.getShippingCheckBox().isSelected();
                System180.settings.setProperty("shippingAddressIsDifferent", new Boolean(temp).toString());
                System180.activeSheet.setFlag(temp);
                // übergibt Eintragungen
                System180.readContactFields(outer, System180.activeSheet);
                // erzeugt Aufschlags-Code
                if (!System180.statusLabel.getText().equals("") && !System180.statusLabel.getText().equals("0123456789")) {
                    // A new code is built only when the status label is neither empty nor the
                    // literal "0123456789". Its tail comes from characters 10 to 15 of the current
                    // code2, which must therefore be at least 16 characters long.
                    String code = System180.statusLabel.getText() + System180.activeSheet.getCode2().substring(10, 16);
                    System180.settings.setProperty("resellerCode", code);
                    System180.activeSheet.setCode2(code);
                    // wertet Code aus
                    int number = Integer.parseInt(outer.xorEncodeLower(code.substring(7, 10), code.substring(1, 4)));
                    // Faktor aktualisieren
                    float percent = ((float)number / 10 - 50f) / 100;
                    // Characters 7 to 9, run through xorEncodeLower with characters 1 to 3 as key,
                    // give a number on the scale PriceSpinnerListener writes, round((percent + 50)
                    // * 10). For example, 520 gives 52 - 50 = 2 percent, so factor 1.02.
                    System180.activeSheet.setFactor(1 + percent);
                }
            } else if (outer.flagDirty) {
                // Without saved user data, the form addresses go into a fresh OrderData that
                // replaces currentOrder instead of into the active sheet.
                outer.currentOrder = new OrderData();
                System180.saveAddresses(outer, outer.currentOrder, System180.addressForm, System180.currencyComboB);
                // ermittelt Rechnungsschema
                boolean temp = System180.addressTab.getShippingCheckBox().isSelected();
                System180.settings.setProperty("shippingAddressIsDifferent", new Boolean(temp).toString());
                outer.currentOrder.setFlag(temp);
            }
            // Benutzereinstellungen sichern
            System180.saveProperties();
            // Properties are written before the address check, so a failed check below still
            // leaves the new values saved. Only hiding the dialog and recalculate are skipped.
            if (outer.flagSaved || outer.flagDirty) {
                // Dialogtyp der Fehlermeldung
                int layout = JOptionPane.DEFAULT_OPTION;
                boolean shipping = System180.addressTab.getShippingCheckBox().isSelected();
                // Rechnungsadresse prüfen
                boolean main = System180.validateAddressFields(outer, System180.addressForm, outer.flagSaved ? 0 : 8, false);
                // Versandadresse prüfen
                boolean temp = System180.validateAddressFields(outer, System180.currencyComboB, outer.flagSaved ? 0 : 8, !shipping);
                // The third argument is 0 when flagSaved is set and 8 otherwise. The shipping form
                // is checked with the negated shipping-different box, as ConfirmEditAction does.
                if (!main || !temp) {
                    // informiert Anwender über die fehlenden Angaben
                    JOptionPane.showConfirmDialog(outer, System180.messages.getString("preferencesDialog.err0.msg"), "", layout);
                    // verhindert Rückkehr auf Startseite
                    return;
                }
            }
            // The dialog stays open on the save that first sets flagSaved, so the newly inserted
            // tabs can be filled in. On later saves, or without saved data, it closes.
            if (!outer.flagSaved || tempS)
                // versteckt Benutzer-Einstellungen-Fenster
                System180.preferencesDialog.setVisible(false);
            // aktualisiert Anzeige
            outer.recalculate();
        }
    }
}
