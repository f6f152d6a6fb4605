/*
 * Hides the startup window and then opens the contact dialog through owner.showContactDialog each
 * time the action fires.
 */
package net.raltaren.system;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;

public class ShowPanelAction extends AbstractAction {
  final System180 owner;
  
  public ShowPanelAction(System180 owner, String name, Icon icon) {
    super(name, icon);
    this.owner = owner;
  }
  
  public void actionPerformed(ActionEvent event) {
    owner.startupWindow.setVisible(false);
    owner.showContactDialog();
  }
}
