/*
 * Imports contacts from a semicolon-separated file picked in a load dialog. Each line becomes a
 * new OrderData and is shown in the edit dialog with rowCount -1, so it is treated as a new
 * contact. The file menus are disabled while the chooser is open. Cancelling the chooser ends the
 * action, and cancelling an edit dialog (editResult 2) stops the import with the remaining lines
 * unread.
 */
package net.raltaren.system;

import javax.swing.JOptionPane;
import java.awt.FileDialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

class ImportCsvAction implements ActionListener {
    final System180 outer;

    ImportCsvAction(System180 outer) {
        this.outer = outer;
    }

    public void actionPerformed(ActionEvent event) {
        // deaktiviert Dateimenus
        System180.enableFileMenus(outer, false);

        // Name und Pfad per Dialog erfragen
        outer.fileDialog.setMode(FileDialog.LOAD);
        outer.fileDialog.setTitle(System180.messages.getString("fileDialog.loadClientCSV.title"));
        String suffixes[] = {".csv"};
        String multiSuffixes[] = {"Comma-seperated values"};
        outer.fileDialog.setFilenameFilter(new SuffixFileFilter(outer, suffixes, multiSuffixes));
        outer.fileDialog.setVisible(true);
        // aktiviert Dateimenus
        System180.enableFileMenus(outer, true);
        if(outer.fileDialog.getFile() == null) {
            return;
        }

        BufferedReader inStr = null;
        try {
            inStr = new BufferedReader(new FileReader(outer.fileDialog.getDirectory() + outer.fileDialog.getFile()));
            String line;
            while ((line = inStr.readLine()) != null) {
                // split drops trailing empty strings, so a line ending in ";;" yields fewer values
                // than it has columns.
                String[] values = line.split(";");
                outer.rowCount = -1;
                outer.currentOrder = new OrderData(values);
                // The editResult check below relies on showEditContactDialog not returning until
                // the user has confirmed or cancelled.
                outer.showEditContactDialog();

                // Abbruch im Dialog beendet den Import
                if(outer.editResult == 2) {
                    // This return passes through finally, so the reader is still closed.
                    return;
                }
            }
        } catch (IOException e) {
            // Fehlerbehandlung
            e.printStackTrace();
            // getMessage may be null, and String.valueOf turns that into the text "null" instead
            // of failing.
            JOptionPane.showMessageDialog(null, String.valueOf(e.getMessage()),
                    System180.messages.getString("fileDialog.loadClientCSV.title"), JOptionPane.ERROR_MESSAGE);
        } finally {
            try {
                if(inStr != null) {
                    inStr.close();
                }
            }catch(Exception ex) {}
        }
    }
}
