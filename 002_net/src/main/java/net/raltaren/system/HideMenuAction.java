/*
 * Hides the startup window and then calls owner.openDocument, so the window is already hidden by
 * the time the document is opened.
 */
package net.raltaren.system;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;

public class HideMenuAction extends AbstractAction {
  final System180 owner;
  
  public HideMenuAction(System180 owner, String name, Icon icon) {
    super(name, icon);
    this.owner = owner;
  }
  
  public void actionPerformed(ActionEvent event) {
    owner.startupWindow.setVisible(false);
    owner.openDocument();
  }
}
