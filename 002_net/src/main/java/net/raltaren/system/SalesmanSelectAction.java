package net.raltaren.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;

class SalesmanSelectAction implements ActionListener {
    final System180 outer;

    SalesmanSelectAction(System180 outer) {
        this.outer = outer;
    }

    /**
     * Builds a three-letter reference from the last word of the selected name and puts it into the
     * customer code.
     */
    public void actionPerformed(ActionEvent event) {
        JComboBox evtCombo = (JComboBox)event.getSource();
        // ermittelt Text von Listeneintrag (ComboBox)
        String name = evtCombo.getSelectedItem().toString();
        // trennt den Nachnamen ab
        String[] tokens = name.split(" ");
        // übername Nachnamen (letzer Eintrag)
        outer.currentTitle = tokens[tokens.length - 1].toUpperCase();
        // ersetzt 'Ä', 'Ö', 'Ü' und 'ß' durch je zwei Buchstaben
        outer.currentTitle = outer.currentTitle.replaceAll("Ä", "AE");
        // Umlauts are replaced after upper-casing, so only the upper-case forms are listed.
        outer.currentTitle = outer.currentTitle.replaceAll("Ö", "OE");
        outer.currentTitle = outer.currentTitle.replaceAll("Ü", "UE");
        outer.currentTitle = outer.currentTitle.replaceAll("ß", "SS");
        // soll 3 Zeichen haben
        outer.currentTitle += "___";
        // Padding then cutting always gives 3 characters: "Müller" becomes "MUE" and "Li" becomes
        // "LI_". customerAddress needs at least 9 characters, and characters 4-8 become "-XXX-".
        outer.currentTitle = outer.currentTitle.substring(0, 3);
        // existiert eine Kundennummer?
        if (outer.customerAddress != null) {
            // setzt Referenzkurzzeichen
            outer.customerAddress = outer.customerAddress.substring(0, 4) + "-" + outer.currentTitle + "-" + outer.customerAddress.substring(9, outer.customerAddress.length());
            // aktualisiert Anzeige im Dialogfenster
            System180.codeLabel.setText(outer.customerAddress);
        }
    }
}
