/*
 * Loads the file bound at construction through owner.readFile and only afterwards hides the
 * startup window, so the window stays visible while the read runs.
 */
package net.raltaren.system;

import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.AbstractAction;
import javax.swing.Icon;

public class OpenFileAction extends AbstractAction {
  final System180 owner;
  private File file;
  
  public OpenFileAction(System180 owner, String name, Icon icon, File file) {
    super(name, icon);
    this.owner = owner;
    this.file = file;
  }
  
  public void actionPerformed(ActionEvent event) {
    // Load selected file
    owner.readFile(file.getPath());
    
    // Hide dialog
    owner.startupWindow.setVisible(false);
  }
}
