package net.raltaren.system;

import javax.swing.JSpinner;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class PriceSpinnerListener implements ChangeListener {
    final System180 outer;

    PriceSpinnerListener(System180 outer) {
        this.outer = outer;
    }

    /**
     * Only a 16-character code is rewritten. The spinner percentage becomes the price factor and a
     * three-digit field of the code.
     */
    public void stateChanged(ChangeEvent event) {
        // ignoriert Auswahl, wenn der Code nicht 16 Zeichen hat
        if (System180.activeSheet.getCode2().length() == 16 ) {
            // Änderung des Auf-/Abschlags in Prozent
            float spinnerValue = ((Double)((JSpinner)event.getSource()).getValue()).floatValue();
            // berechnet Faktor
            System180.activeSheet.setFactor(1 + spinnerValue / 100);
            // Aufschlagcode wird um 50 verschoben damit immer positiv
            String adjustmentText = "" + Math.round((spinnerValue + 50) * 10) + "";
            // String soll 3 Stellen besitzen
            if (adjustmentText.length() == 1) {
                // Worked example: -45.5 % gives (-45.5 + 50) * 10 = 45, padded to "045". 0 % gives
                // "500". Only values from -50 up to below 50 give exactly three digits.
                adjustmentText = "00" + adjustmentText;
            } else if (adjustmentText.length() == 2) {
                adjustmentText = "0" + adjustmentText;
            }
            // Prüfschlüssel A wird hinzugefügt
            String encodedCode = outer.xorEncodeLower(adjustmentText, System180.activeSheet.getCode2().substring(1, 4));
            // Characters 0-5 of the old code are kept, followed by the computeKeyPartA result and
            // the encoded field.
            String finalCode = System180.activeSheet.getCode2().substring(0, 6) + outer.computeKeyPartA(encodedCode) + encodedCode;
            // Aufschlagcode wird aktualisiert
            System180.statusLabel.setText(finalCode);
            // The name field also gets characters 10-15 of the stored code appended.
            System180.nameField.setText(finalCode + System180.activeSheet.getCode2().substring(10, 16));
            outer.recalculate();
        }
    }
}
