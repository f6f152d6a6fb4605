/*
 * Drives the update panel's buttons by their text: the quit label quits, the continue label quits
 * only once aboutDialog2 reports confirmation, and any other label installs the components ticked
 * in the panel's table. Installation matches each ticked row against aboutDialog2's entries,
 * orders the matches, and installs them one by one, letting the user pick the target directory
 * through the owner's file dialog for entries whose directory starts with c: when not on macOS.
 */
package net.raltaren.system;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JTable;

import com.elrara.panels.UpdatePanel;

class UpdateAction extends AbstractAction {
  /** The texts UpdateDialog gives the install button once a file is installed. */
  static final String QUIT = ResourceBundle.getBundle("com/qubelab/gui/Bundle").getString("UpdatePanel.quitButton.text");
  /**
   * Both labels are read when the class loads, so a missing bundle or key makes class
   * initialisation fail.
   */
  static final String CONTINUE = ResourceBundle.getBundle("com/qubelab/gui/Bundle").getString("UpdatePanel.continueButton.text");
  final System180 owner;
  
  private UpdatePanel panel;
  
  public UpdateAction(System180 owner, UpdatePanel panel) {
    super("Update");
    this.owner = owner;
    this.panel = panel;
  }
  
  public void actionPerformed(ActionEvent event) {
    Object source = event.getSource();
    JButton button = null;
    // Events from anything other than a JButton are ignored.
    if(source instanceof JButton)
      button = (JButton)source;
    // The button is disabled before dispatch. With Continue and no confirmation it stays
    // disabled.
    if(button == null) return;
    
    // Disable button
    button.setEnabled(false);
    
    // Process commands
    if(button.getText().equals(QUIT)) {
      // Quit the application
      owner.quit();
    }
    else if(button.getText().equals(CONTINUE)) {
      // Continue with the installation process
      if(System180.aboutDialog2.isConfirmed() == true) {
        // Quit the application
        owner.quit();
      }
    }
    else {
      // Disable cancel/confirm buttons
      this.panel.getCancelButton().setEnabled(false);
      this.panel.getInstallButton().setEnabled(false);
      
      // Install selected components
      ArrayList updates, selection;
      updates = System180.aboutDialog2.getEntries();
      selection = new ArrayList();
      
      ArrayList currentSelected = null;
      
      JTable table = this.panel.getTable();
      // Rows are scanned from last to first; column 1 holds the tick as a Boolean, and columns 2
      // to 4 hold the values matched against entry fields 2 to 4.
      for(int i = table.getRowCount()-1; i >= 0; i--) {
        Boolean selected = (Boolean)table.getValueAt(i, 1);
        if(selected.booleanValue()) {
          // Mark selected entry
          String value2, value3, value4;
          value2 = table.getValueAt(i, 2).toString();
          value3 = table.getValueAt(i, 3).toString();
          value4 = table.getValueAt(i, 4).toString();
          
          // Locate entry; without a match the last entry stays selected
          found:
            for(int j = 0; j < updates.size(); j++) {
              currentSelected = (ArrayList)updates.get(j);
              if(currentSelected.get(2).toString().equals(value2) == true &&
                  currentSelected.get(3).toString().equals(value3) == true &&
                  currentSelected.get(4).toString().equals(value4) == true) {
                break found;
              }
            }
          
          // Generate entry
          if(currentSelected.get(8).toString().equals("plugin")) {
            // Plugins go to the front and others to the back, so for ticked rows 1 (plugin), 2 and
            // 3 (not plugins) the scan yields row 1, then row 3, then row 2: plugins install first
            // in ascending row order, and the rest in descending order.
            selection.add(0, currentSelected);
          }
          else {
            selection.add(currentSelected);
          }
        }
      }
      
      // Update the modules
      ArrayList current;
      String currentEntry;
      String choosenDir = null;
      for(int i = 0; i < selection.size(); i++) {
        current = (ArrayList)selection.get(i);
        currentEntry = current.get(2).toString();
        // Entry field 7 gives the target directory and field 8 the extension, which also names the
        // file offered in the dialog as the entry name plus a dot plus the extension.
        choosenDir = current.get(7).toString();
        String extension = current.get(8).toString();
        if(System180.isMacOs == false && choosenDir.startsWith("c:") == true) {
          // Set additional file dialog options
          owner.showFileDialog(false);
          owner.fileDialog.setMode(1);
          owner.fileDialog.setTitle(owner.messages.getString("fileDialog.saveInstaller.title"));
          owner.fileDialog.setFilenameFilter(new SuffixFileFilter(owner,
              new String[] { "*.msi" }, new String[] { "Windows Installer Package" }));
          owner.fileDialog.setFile(currentEntry+"."+extension);
          owner.fileDialog.setDirectory(choosenDir);
          owner.fileDialog.setLocationRelativeTo(null);
          owner.fileDialog.setVisible(true);
          owner.showFileDialog(true);
        }
        
        // After the dialog closes, the directory chosen in it replaces the entry's default before
        // the install.
        if(System180.isMacOs == false && choosenDir.startsWith("c:") == true) {
          choosenDir = owner.fileDialog.getDirectory();
        }
        
        System180.aboutDialog2.install(choosenDir, currentEntry, extension);
      }
    }
  }
}
