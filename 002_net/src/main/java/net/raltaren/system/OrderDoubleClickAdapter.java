/*
 * On a double click in the detail table, builds a path from the data directory, the "Orders"
 * folder and the first column of the selected row. It tries that path as given, then with ".sy8"
 * appended, loads the first file that exists and hides the contact dialog.
 */
package net.raltaren.system;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;

class OrderDoubleClickAdapter extends MouseAdapter {
    final System180 outer;

    OrderDoubleClickAdapter(System180 outer) {
        this.outer = outer;
    }

    @Override
    public void mouseClicked(MouseEvent evt) {
        // Single clicks are ignored, and nothing happens when neither file exists. For example,
        // row value "A1" tries Orders/A1 and then Orders/A1.sy8.
        if (evt.getClickCount() == 2) {
            // ermittelt Dateiname
            String fileName = System180.dataDirectory.getPath() + File.separator + "Orders" + File.separator + outer.detailTableModel.getValueAt(outer.detailTable.getSelectedRow(), 0).toString();
            // bereitet Aufruf vor
            File file = new File(fileName);
            // sonst mit Endung .sy8 versuchen
            if (!file.exists())
                file = new File(fileName + ".sy8");
            // Datei vorhanden?
            if (file.exists()) {
                // Datei einlesen
                outer.readFile(file.getPath());
                // versteckt Dialog
                System180.contactDialog.setVisible(false);
            }
        }
    }
}
