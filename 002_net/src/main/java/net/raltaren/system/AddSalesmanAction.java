package net.raltaren.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

class AddSalesmanAction implements ActionListener {
    final System180 outer;

    AddSalesmanAction(System180 outer) {
        this.outer = outer;
    }

    /**
     * Appends a new editor to the ";"-separated list in settings. Cancel or empty input changes
     * nothing. Without a stored list it starts with "---".
     */
    public void actionPerformed(ActionEvent event) {
        // Anwender um Angabe des Bearbeiters bitten
        String temp = JOptionPane.showInputDialog(outer, System180.messages.getString("newSalesmanDialog.msg"), "");
        // wurde eine Eingabe gemacht?
        if (temp != null && !temp.equals("")) {
            // holt Bearbeiterliste, (Standard '---')
            String backName = System180.settings.getProperty("reseller.salesman", "---");
            // hängt neuen Bearbeiter an
            backName += ";" + temp;

            // speichert neue Bearbeiterliste
            System180.settings.setProperty("reseller.salesman", backName);
            // fügt Bearbeiter der Liste hinzu und setzt aktiv
            System180.backCombo.addItem(temp);
            // The new name becomes the active selection.
            System180.backCombo.setSelectedItem(temp);
            System180.backCombo.validate();
        }
    }
}
