/*
 * Accepts the contact edit dialog. It checks that the name is filled in and not used by another
 * contact, and validates the billing and shipping fields where they are enabled. On any failure it
 * shows a message and sets editResult to 1. On success it sets editResult to 0 and copies the
 * name, the shipping-different checkbox and both address forms into currentOrder. It then stores
 * the order through itemListModel.addContact, selects it in the contact combo and hides the
 * dialog. rowCount and currentOrder must already have been set by the action that opened the
 * dialog.
 */
package net.raltaren.system;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

class ConfirmEditAction implements ActionListener {
    final System180 outer;

    ConfirmEditAction(System180 outer) {
        this.outer = outer;
    }

    public void actionPerformed(ActionEvent event) {
        // betrag ends up true only when the name is non-empty and differs from every other combo
        // entry. The name label turns red before the address checks run, so it is marked even when
        // an address field also fails.
        boolean betrag;
        // Namensfeld prüfen
        String name = System180.contactPanel.getSearchNameField().getText();
        // war kein Name eingetragen...
        if (name.equals("")) {
            // ...markieren wir den Namen als Unzulässig
            betrag = false;
        } else {
            // suche nach doppelten Namen
            betrag = true;
            // The scan runs over the combo items, which EditContactAction and ContactSelectAction
            // treat as index-aligned with the rows of itemTableModel.
            for (int m = 0; m < System180.contactCombo.getItemCount(); m++) {
                // überspringt den Eintrag der bearbeitet wird
                if (m == outer.rowCount) {
                    // rowCount is the index of the entry being edited, or -1 for a new contact, in
                    // which case nothing is skipped. For example, editing entry 2 named "Meier"
                    // keeps the name valid even though entry 2 itself matches.
                    continue;
                }
                // Vergleich
                if (name.equals(System180.contactCombo.getItemAt(m).toString())) {
                    // beendet Suche -> ACHTUNG Schleifendurchlauf abgebrochen
                    betrag = false;
                    // springt aus der Schleife
                    break;
                }
            }
        }
        // markiert den Namen, wenn er ungültig ist...
        System180.contactPanel.getSearchNameLabel().setForeground((betrag == true) ? Color.black : Color.red);
        // sucht Option 'RG-Schema'
        boolean isDefault = System180.contactPanel.getShippingDifferentCheckBox().isSelected();
        // Rechnungsadresse auswerten, alles OK?
        boolean temp = (System180.billingFields.isEnabled()) ?
                System180.validateAddressFields(outer, System180.billingFields, 8, false) :
                true;
        // Versandadresse auswerten, alles OK?
        boolean temp2 = (System180.shippingFields.isEnabled()) ?
                System180.validateAddressFields(outer, System180.shippingFields, 8, !isDefault) :
                true;
        // alles OK?
        if (!betrag || !temp || !temp2) {
            // informiert Anwender über die fehlenden Angaben
            JOptionPane.showConfirmDialog(outer, System180.messages.getString("preferencesDialog.err0.msg"), "", JOptionPane.DEFAULT_OPTION);
            // verhindert Rückkehr auf Startseite
            outer.editResult = 1;
            // Returning here leaves the dialog open and currentOrder untouched. Code 1 differs
            // from the cancel code 2 that ImportCsvAction stops on.
            return;
        }
        // Abbruchbedingung
        outer.editResult = 0;

        // Name und Rechnungsoption übernehmen
        outer.currentOrder.setTitle(name);
        // The checkbox state becomes the order's flag. The same state, negated, decided above how
        // the shipping fields were checked.
        outer.currentOrder.setFlag(isDefault);
        // sucht Daten der Rechnungsadresse
        ContactRecord csh_contact = outer.currentOrder.getLeft();
        // füllt Rechnungsadresse aus
        if (System180.billingFields.getTitleBox().getSelectedIndex() != 0) {
            // keine Anrede wenn 'nicht gewählt'
            csh_contact.setSalutation(System180.billingFields.getTitleBox().getSelectedItem().toString());
        }
        // The salutation setter is called only for title-box indexes other than 0, so choosing
        // index 0 keeps the record's previous salutation. The remaining billing fields are
        // overwritten unconditionally, empty text included.
        csh_contact.setCity(System180.billingFields.getCountryBox().getSelectedItem().toString());
        csh_contact.setFirstName(System180.billingFields.getFirstNameField().getText());
        csh_contact.setLastName(System180.billingFields.getLastNameField().getText());
        csh_contact.setFax(System180.billingFields.getFaxField().getText());
        csh_contact.setCompany(System180.billingFields.getCompanyField().getText());
        csh_contact.setStreet(System180.billingFields.getStreetField().getText());
        csh_contact.setZipCode(System180.billingFields.getZipField().getText());
        csh_contact.setCountry(System180.billingFields.getCityField().getText());
        csh_contact.setPhone(System180.billingFields.getPhoneField().getText());
        csh_contact.setEmail(System180.billingFields.getEmailField().getText());
        csh_contact.setNote(System180.billingFields.getMobileField().getText());
        // sucht Daten der Lieferadresse
        csh_contact = outer.currentOrder.getRight();
        // füllt Versandadresse aus
        if (System180.shippingFields.getTitleBox().getSelectedIndex() != 0) {
            // keine Anrede wenn 'nicht gewählt'
            csh_contact.setSalutation(System180.shippingFields.getTitleBox().getSelectedItem().toString());
        }
        // The shipping record from getRight is filled the same way, even when the shipping fields
        // are disabled and were therefore not validated.
        csh_contact.setCity(System180.shippingFields.getCountryBox().getSelectedItem().toString());
        csh_contact.setFirstName(System180.shippingFields.getFirstNameField().getText());
        csh_contact.setLastName(System180.shippingFields.getLastNameField().getText());
        csh_contact.setFax(System180.shippingFields.getFaxField().getText());
        csh_contact.setCompany(System180.shippingFields.getCompanyField().getText());
        csh_contact.setStreet(System180.shippingFields.getStreetField().getText());
        csh_contact.setZipCode(System180.shippingFields.getZipField().getText());
        csh_contact.setCountry(System180.shippingFields.getCityField().getText());
        csh_contact.setPhone(System180.shippingFields.getPhoneField().getText());
        csh_contact.setEmail(System180.shippingFields.getEmailField().getText());
        csh_contact.setNote(System180.shippingFields.getMobileField().getText());

        // Anwender-Datensatz aktualisieren
        outer.currentOrder = outer.itemListModel.addContact(outer.currentOrder);
        // aktualisiert Combobox fuer Kontakt
        System180.contactCombo.setSelectedItem(outer.currentOrder.getTitle());
        // The selection is made by title, and the duplicate check above keeps titles unique among
        // the combo entries, so setSelectedItem matches a single entry.
        System180.contactCombo.validate();

        // versteckt Dialogfenster
        System180.editContactDialog.setVisible(false);
    }
}
