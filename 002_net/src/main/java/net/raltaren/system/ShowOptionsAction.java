/*
 * Hides the startup window and then calls owner.showTemplates, in that order, every time the
 * action fires.
 */
package net.raltaren.system;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;

public class ShowOptionsAction extends AbstractAction {
  final System180 owner;
  
  public ShowOptionsAction(System180 owner, String name, Icon icon) {
    super(name, icon);
    this.owner = owner;
  }
  
  public void actionPerformed(ActionEvent event) {
    owner.startupWindow.setVisible(false);
    owner.showTemplates();
  }
}
